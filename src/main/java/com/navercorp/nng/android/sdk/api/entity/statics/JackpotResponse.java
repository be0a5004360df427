package com.navercorp.nng.android.sdk.api.entity.statics;

/**
 * Answer of the log collector: a result code (0 when the logs were taken) and its message.
 */
public class JackpotResponse {
    public int code;
    public String message;
}
