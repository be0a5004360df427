package com.tj.sdk.core.config;

/**
 * Settings the sdk receives from its server at run time
 */
public class SdkConfig {

    /** address of the translation api (ConfigKeys.TranslateApiUrl) */
    public static String translateApiUrl = "";

    /** subscription key of the translation api (ConfigKeys.SubscriptionKey) */
    public static String translateSubscriptionKey = "";

    private SdkConfig() {
    }
}
