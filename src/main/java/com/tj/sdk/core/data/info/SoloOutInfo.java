/*
 * Shared store of login status and pay status, each with a title and tip text, plus a jump URL.
 * Callers get the single instance from getInstance and read or write its fields through plain
 * getters and setters. The two status ints start at 0 and the strings start as null until set.
 */
package com.tj.sdk.core.data.info;

/**
 * 登录/支付 状态提示信息
 */
public class SoloOutInfo {
    private static final String TAG = SoloOutInfo.class.getSimpleName();

    private static SoloOutInfo instance = null;

    private int loginStatus;
    private String loginTitle;
    private String loginTip;

    private int payStatus;
    private String payTitle;
    private String payTip;

    private String jumpUrl;

    private SoloOutInfo() {
    }

    /**
     * 单例模式
     */
    public static SoloOutInfo getInstance() {
        // Creates the instance lazily on first call without any locking, unlike the double-checked
        // singletons in this document.
        if (instance == null) {
            instance = new SoloOutInfo();
        }
        return instance;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public String getLoginTip() {
        return loginTip;
    }

    public String getLoginTitle() {
        return loginTitle;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getPayTip() {
        return payTip;
    }

    public String getPayTitle() {
        return payTitle;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setLoginTip(String loginTip) {
        this.loginTip = loginTip;
    }

    public void setLoginTitle(String loginTitle) {
        this.loginTitle = loginTitle;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayTip(String payTip) {
        this.payTip = payTip;
    }

    public void setPayTitle(String payTitle) {
        this.payTitle = payTitle;
    }

}
