/*
 * Pairs each outcome with an integer code. Success and the server errors use the standard HTTP
 * codes 200, 400 and 404; the preload and disconnected cases use the non-HTTP values 2001 and
 * 99999.
 */
package app.listener.task;

import java.net.HttpURLConnection;

public enum ResultCode {

    SUCCESS(HttpURLConnection.HTTP_OK),
    SUCCESS_PRELOAD(2001),
    ERROR_SERVER(HttpURLConnection.HTTP_BAD_REQUEST),
    ERROR_SERVER_NOT_EXIST(HttpURLConnection.HTTP_NOT_FOUND),
    NETWORK_DISCONNECTED(99999);

    public final int code;

    ResultCode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
