package com.welnemex.sdk.frame.type;

/**
 * Login kinds accepted by ISDK.login(activity, type, callback) and ISDK.quickLogin(activity, type, callback).
 */
public interface LoginType {
    String GUEST = "guest";
    String ACCOUNT = "account";
    String PHONE = "phone";
    String FACEBOOK = "facebook";
    String FACEBOOK_CLOUD = "fbcloud";
    String GOOGLE = "google";
    String TWITTER = "twitter";
    String NAVER = "naver";
    String WECHAT = "wechat";
    String AMAZON = "amazon";
    String HMS = "hms";
}
