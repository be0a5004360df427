/*
 * Builds the absolute request addresses the SDK calls by joining a host, read from IConfig on
 * every call, with a fixed path or query string, so a host changed at runtime takes effect on the
 * next call. Most addresses go to the API host. The role task, online and click reporting
 * addresses use the log host, and the coin terms fallback uses the coin host. The three terms
 * methods prefer a GameConfig address and build one only when that value is null or empty. Nothing
 * is cached and no call order is required.
 */
package com.tj.sdk.core.config;

import android.text.TextUtils;

import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Url配置类
 */
public class ApiUrls {
    /**
     * 获取Init配置地址
     *
     * @return Init配置地址
     */
    public static String getInitConfigUrl() {
        // The path form matters here: this and the other "index.php" addresses put the script name
        // between host and query, while most others start the query right after the host, yet all
        // of them use the same host string, so switching one form for the other changes the path
        // the request reaches.
        return IConfig.getApiHost() + "index.php?ct=config&ac=init";
    }

    public static String getThirdConnectGuestUnbindUrl() {
        // Two query styles appear in this class: "method=group.name" for user and pay calls, and
        // "ct=...&ac=..." for the rest. The method value is sent exactly as written, and with the
        // bind address further down it forms the unbind/bind pair, so any rename must match what
        // the server accepts.
        return IConfig.getApiHost() + "?method=user.thirdConnectGuestUnbund";
    }

    /**
     * Uses the fixed advert_type value "advert". The open-ended form below handles any other type.
     */
    public static String getAdvertUrl() {
        return IConfig.getApiHost() + "?ct=advert&ac=advert&advert_type=advert";
    }

    public static String getCitationLoginUrl() {
        return IConfig.getApiHost() + "?method=user.citationLogin";
    }

    /**
     * Ends with an empty advert_type value, so the caller must append the type. For example,
     * appending "advert_channel" gives the same address as getAdvertChannelUrl; with nothing
     * appended, the parameter reaches the server empty.
     */
    public static String getAdvertTypeUrl() {
        return IConfig.getApiHost() + "?ct=advert&ac=advert&advert_type=";
    }

    public static String getThirdConnectGuestLoginUrl() {
        return IConfig.getApiHost() + "?method=user.thirdConnectGuestLoign";
    }

    public static String getSdkLogGoogleUrl() {
        return IConfig.getApiHost() + "?ct=Sdklog&ac=google";
    }

    /**
     * 获取充值列表地址
     *
     * @return 充值列表地址
     */
    @Deprecated
    public static String getPayListUrl() {
        return IConfig.getApiHost() + "?ct=pay&ac=pay_list";
    }

    public static String getRecordAndroidLogUrl() {
        return IConfig.getApiHost() + "?ct=RecordScreen&ac=record_android_log";
    }

    public static String getThirdBindGuestUrl() {
        return IConfig.getApiHost() + "?method=user.thirdBindGuest";
    }

    /**
     * Sent to the log host rather than the API host, like the other role task, online and click
     * reporting addresses. These reach a different server whenever the two hosts differ.
     */
    public static String getRoleClickVipTaskUrl() {
        return IConfig.getApiLogHost() + "?ct=user&ac=role_click_vip_task";
    }

    public static String getThirdLoginUrl() {
        return IConfig.getApiHost() + "?method=user.thirdLogin";
    }

    public static String getRolePayCardTaskUrl() {
        return IConfig.getApiLogHost() + "?ct=user&ac=role_pay_card_task";
    }

    public static String getPaySpecialListUrl() {
        return IConfig.getApiHost() + "?ct=pay&ac=pay_special_list";
    }

    public static String getGuibinUrl() {
        return IConfig.getApiHost() + "?ct=Config&ac=guibin";
    }

    /**
     * Returns the configured coin terms address when GameConfig holds one. TextUtils.isEmpty
     * treats null and "" alike, so both fall back to the coin host with "?ct=terms" appended.
     */
    public static String getUgCoinTermsUrl() {
        String url = GameConfig.getUGCoinServiceTerm();
        if (TextUtils.isEmpty(url)) {
            return IConfig.getUGCoinHost() + "?ct=terms";
        }
        return url;
    }

    public static String getRoleVipTaskUrl() {
        return IConfig.getApiLogHost() + "?ct=user&ac=role_vip_task";
    }

    public static String getLoginUidUrl() {
        return IConfig.getApiHost() + "?method=user.loginUID";
    }

    /**
     * Stops at "method=user." so the caller appends the method name. For example, appending
     * "login" gives the same address as getLoginUrl and appending "register" the same as
     * getRegisterUrl.
     */
    public static String getUserMethodBaseUrl() {
        return IConfig.getApiHost() + "?method=user.";
    }

    /**
     * Follows the same GameConfig-first rule as the coin terms address, but the fallback is built
     * on the API host through "index.php" with ct=index&ac=terms.
     */
    public static String getUserServiceTermUrl() {
        String url = GameConfig.getUserServiceTerm();
        if (TextUtils.isEmpty(url)) {
            return IConfig.getApiHost() + "index.php?ct=index&ac=terms";
        }
        return url;
    }

    public static String getAndroidOnlineUrl() {
        return IConfig.getApiLogHost() + "?ct=UserOnline&ac=android_online";
    }

    public static String getProductDataUrl() {
        return IConfig.getApiHost() + "?ct=pay&ac=getProductData";
    }

    public static String getLoginUrl() {
        return IConfig.getApiHost() + "?method=user.login";
    }

    /**
     * Points at a script path below the host and carries no query at all, unlike the other
     * addresses here.
     */
    public static String getSubGoogleProductUrl() {
        return IConfig.getApiHost() + "sub/google/product.php";
    }

    public static String getClickLoginUrl() {
        return IConfig.getApiLogHost() + "?ct=user&ac=click_login";
    }

    public static String getLoginErrorLogUrl() {
        return IConfig.getApiHost() + "index.php?ct=app&ac=login_error_log";
    }

    public static String getCallbackTokenUrl() {
        return IConfig.getApiHost() + "?ct=push&ac=callback_token";
    }

    public static String getPayCallbackUrl() {
        return IConfig.getApiHost() + "?method=pay.callback";
    }

    public static String getPayLogGoogleUrl() {
        return IConfig.getApiHost() + "?ct=paylog&ac=google";
    }

    public static String getPayErrorLogUrl() {
        return IConfig.getApiHost() + "index.php?ct=app&ac=pay_error_log";
    }

    public static String getPayLogGoogleOrderUrl() {
        return IConfig.getApiHost() + "?ct=paylog&ac=google_order";
    }

    /**
     * Subscriptions use their own set of addresses, parallel to the one-off purchase set:
     * subOrder, getSubOrderInfo, getSubProductInfo and this subCallback each pair with their
     * non-sub counterpart under the same "pay." prefix.
     */
    public static String getSubPayCallbackUrl() {
        return IConfig.getApiHost() + "?method=pay.subCallback";
    }

    public static String getPayLogGoogleSubUrl() {
        return IConfig.getApiHost() + "?ct=paylog&ac=google_sub";
    }

    public static String getClickAuthorizeUrl() {
        return IConfig.getApiLogHost() + "?ct=user&ac=click_authorize";
    }

    public static String getBindPhoneUrl() {
        return IConfig.getApiHost() + "?method=user.bindPhone";
    }

    public static String getLoginPhoneUrl() {
        return IConfig.getApiHost() + "?method=user.loginPhone";
    }

    public static String getLoginPhoneSmsUrl() {
        return IConfig.getApiHost() + "?method=user.loginPhoneSMS";
    }

    public static String getSendLoginPhoneSmsUrl() {
        return IConfig.getApiHost() + "?method=user.sendLoginPhoneSMS";
    }

    public static String getBindLoginUrl() {
        return IConfig.getApiHost() + "?method=user.bindLogin";
    }

    public static String getSendCodeBindPhoneUrl() {
        return IConfig.getApiHost() + "?method=user.sendCodeBindPhone";
    }

    public static String getActiveUrl() {
        return IConfig.getApiHost() + "?method=user.active";
    }

    public static String getPayOrderUrl() {
        return IConfig.getApiHost() + "?method=pay.order";
    }

    public static String getAppGuestUrl() {
        return IConfig.getApiHost() + "?method=user.appGuest";
    }

    public static String getFeedbackUrl() {
        return IConfig.getApiHost() + "?ct=problem&ac=feedback";
    }

    public static String getTokenLoginUrl() {
        return IConfig.getApiHost() + "?method=user.tokenLogin";
    }

    public static String getConfigProductInfoUrl() {
        return IConfig.getApiHost() + "?ct=config&ac=getProductInfo";
    }

    public static String getSendBackPhonePasswordSmsUrl() {
        return IConfig.getApiHost() + "?method=user.sendBackPhonePasswordSMS";
    }

    public static String getPushTokenUrl() {
        return IConfig.getApiHost() + "?ct=push&ac=token";
    }

    public static String getChangeMailUrl() {
        return IConfig.getApiHost() + "?method=user.changeMail";
    }

    public static String getOrderInfoUrl() {
        return IConfig.getApiHost() + "?method=pay.getOrderInfo";
    }

    public static String getChangePhoneUrl() {
        return IConfig.getApiHost() + "?method=user.changePhone";
    }

    /**
     * The dotted value nests a further "product" segment under "pay". This is a different address
     * from getConfigProductInfoUrl, which asks for product info through the ct/ac style.
     */
    public static String getPayProductInfoUrl() {
        return IConfig.getApiHost() + "?method=pay.product.getProductInfo";
    }

    public static String getCheckMailCodeUrl() {
        return IConfig.getApiHost() + "?method=user.checkMailCode";
    }

    public static String getSubOrderInfoUrl() {
        return IConfig.getApiHost() + "?method=pay.getSubOrderInfo";
    }

    public static String getEditPasswordUrl() {
        return IConfig.getApiHost() + "?method=user.editPassword";
    }

    public static String getSubProductInfoUrl() {
        return IConfig.getApiHost() + "?method=pay.product.getSubProductInfo";
    }

    public static String getCheckPhoneCodeUrl() {
        return IConfig.getApiHost() + "?method=user.checkPhoneCode";
    }

    public static String getRefreshTokenUrl() {
        return IConfig.getApiHost() + "?ct=index&ac=refreshToken";
    }

    public static String getSendPhoneEditPasswordUrl() {
        return IConfig.getApiHost() + "?method=user.send_phone_edit_password";
    }

    public static String getRegisterUrl() {
        return IConfig.getApiHost() + "?method=user.register";
    }

    public static String getSendCodePhoneUrl() {
        return IConfig.getApiHost() + "?method=user.send_code_phone";
    }

    public static String getSendBindSafeMailUrl() {
        return IConfig.getApiHost() + "?method=user.send_bind_safemail";
    }

    public static String getSendMailUrl() {
        return IConfig.getApiHost() + "?method=user.sendMail";
    }

    public static String getSendCodeMailUrl() {
        return IConfig.getApiHost() + "?method=user.send_code_mail";
    }

    public static String getCheckCodeSecurityPhoneUrl() {
        return IConfig.getApiHost() + "?method=user.checkCodeSecurityPhone";
    }

    public static String getSendBackPhoneSmsUrl() {
        return IConfig.getApiHost() + "?method=user.sendBackPhoneSMS";
    }

    public static String getSendCheckCodeSecurityMailUrl() {
        return IConfig.getApiHost() + "?method=user.sendCheckCodeSecurityMail";
    }

    public static String getSendCodeChangePhoneUrl() {
        return IConfig.getApiHost() + "?method=user.sendCodeChangePhone";
    }

    public static String getCheckBackPhoneCodeUrl() {
        return IConfig.getApiHost() + "?method=user.checkBackPhoneCode";
    }

    public static String getSendCodeChangeMailUrl() {
        return IConfig.getApiHost() + "?method=user.sendCodeChangeMail";
    }

    public static String getCleanLogDataUrl() {
        return IConfig.getApiHost() + "?ct=Sdklog&ac=cleanLogData";
    }

    public static String getSendMailCodeUrl() {
        return IConfig.getApiHost() + "?method=user.sendMailCode";
    }

    public static String getEventInstallUrl() {
        return IConfig.getApiHost() + "?ct=AdjustConfig&ac=event_install";
    }

    public static String getSendCodeSecurityPhoneUrl() {
        return IConfig.getApiHost() + "?method=user.sendCodeSecurityPhone";
    }

    public static String getEventTokenUrl() {
        return IConfig.getApiHost() + "?ct=AdjustConfig&ac=event_token";
    }

    public static String getSendCodeSecurityMailUrl() {
        return IConfig.getApiHost() + "?method=user.sendCodeSecurityMail";
    }

    public static String getAdvertChannelUrl() {
        return IConfig.getApiHost() + "?ct=advert&ac=advert&advert_type=advert_channel";
    }

    public static String getGameDownloadUrl() {
        // Adds a fixed share_type of "native" to the query, so every caller gets that same share
        // type.
        return IConfig.getApiHost() + "index.php?ct=game&ac=download&share_type=native";
    }

    public static String getExitResourcesUrl() {
        return IConfig.getApiHost() + "?ct=appAdvert&ac=getExitResources";
    }

    public static String getBindRegisterUrl() {
        return IConfig.getApiHost() + "?method=user.bindRegister";
    }

    public static String getLoginTypeUrl() {
        return IConfig.getApiHost() + "?ct=config&ac=loginType";
    }

    public static String getSubOrderUrl() {
        return IConfig.getApiHost() + "?method=pay.subOrder";
    }

    public static String getNoticeUrl() {
        return IConfig.getApiHost() + "?ct=config&ac=notice";
    }

    /**
     * Subscription terms follow the same GameConfig-first rule and fall back to
     * ct=index&ac=subterms on the API host, with no "index.php" in the path.
     */
    public static String getSubUserServiceTermUrl() {
        String url = GameConfig.getSubUserServiceTerm();
        if (TextUtils.isEmpty(url)) {
            return IConfig.getApiHost() + "?ct=index&ac=subterms";
        }
        return url;
    }

    public static String getThirdUrl() {
        return IConfig.getApiHost() + "?ct=config&ac=getThirdUrl";
    }

    public static String getCitationRegisterUrl() {
        return IConfig.getApiHost() + "?method=user.citationRegister";
    }

    public static String getTranslateUrl() {
        return IConfig.getApiHost() + "?ct=Translate&ac=translate";
    }

    public static String getThirdConnectGuestBindUrl() {
        return IConfig.getApiHost() + "?method=user.thirdConnectGuestBund";
    }

    public static String getUserInitUrl() {
        return IConfig.getApiHost() + "?method=user.init";
    }

    public static String getThirdConnectGuestStateUrl() {
        return IConfig.getApiHost() + "?method=user.thirdConnectGuestState";
    }
}
