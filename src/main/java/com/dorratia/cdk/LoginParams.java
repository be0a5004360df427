/*
 * Holds one verified login in plain fields, each with a getter and a setter; unset strings stay
 * null and timestamp stays 0.
 */
package com.dorratia.cdk;

/** The player as the platform verified the login: ids, time, sign and the channel's user data. */
public class LoginParams {
    private String openId;
    private String snOpenId;
    /**
     * An int holds at most 2147483647, which fits a count of seconds since the Unix epoch but not
     * of milliseconds.
     */
    private int timestamp;
    private String sign;
    /**
     * Kept as a JSON string rather than parsed; its format is not checked here.
     */
    private String snUserInfoJson;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getSnOpenId() {
        return snOpenId;
    }

    public void setSnOpenId(String snOpenId) {
        this.snOpenId = snOpenId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSnUserInfoJson() {
        return snUserInfoJson;
    }

    public void setSnUserInfoJson(String snUserInfoJson) {
        this.snUserInfoJson = snUserInfoJson;
    }
}
