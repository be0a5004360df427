package com.welnemex.sdk.frame.type;

/**
 * Store channels the SDK pays through.
 */
public interface PayType {
    String GOOGLE = "google";
    String ONESTORE = "onestore";
    String AMAZON = "amazon";
    String SAMSUNG = "samsung";
    String HMS = "hms";
    String FACEBOOK_CLOUD = "fbcloud";
    String WEB = "web";
}
