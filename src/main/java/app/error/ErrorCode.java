/*
 * Error constants that each carry a numeric code; COMMON_ERROR is 90000.
 */
package app.error;

public enum ErrorCode {

    COMMON_ERROR(90000);

    public final int code;

    ErrorCode(int code) {
        this.code = code;
    }
}
