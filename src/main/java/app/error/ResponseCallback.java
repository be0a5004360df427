package app.error;

import app.logging.Logger;

/**
 * Receives the failure of an API call: the HTTP status (or {@link ErrorCode#COMMON_ERROR} when no answer
 * came), the service's own error code and its message.
 */
public class ResponseCallback {

    private static final Logger LOG = Logger.LoggerFactory.create("ResponseCallback");

    public void onError(int code, int subCode, String errorMessage) {
        LOG.warn("api error code=%s subCode=%s message=%s", code, subCode, errorMessage);
    }
}
