package com.tj.sdk.core.b.translate;

/**
 * 翻译API配置
 */
public interface ConfigKeys {

    /**
     * 订阅密钥
     */
    String SubscriptionKey = "subscription_key";

    /**
     * 翻译API 地址
     */
    String TranslateApiUrl = "translate_api_url";
}
