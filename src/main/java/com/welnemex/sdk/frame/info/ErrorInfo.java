package com.welnemex.sdk.frame.info;

/**
 * An SDK error: a state code and a message. Negative states are the SDK's own (see com.tj.sdk.core.data.SdkError),
 * positive ones come from the server's response envelope or a store.
 */
public class ErrorInfo {
    private final int state;
    private final String msg;

    public ErrorInfo(int state, String msg) {
        this.state = state;
        this.msg = msg == null ? "" : msg;
    }

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ErrorInfo)) {
            return false;
        }
        ErrorInfo other = (ErrorInfo) o;
        return state == other.state && msg.equals(other.msg);
    }

    @Override
    public int hashCode() {
        return 31 * state + msg.hashCode();
    }

    @Override
    public String toString() {
        return "ErrorInfo{state=" + state + ", msg='" + msg + "'}";
    }
}
