/*
 * Holds request/response pairs for remote configuration. Each request here only overrides
 * getRequestUrl, taking its address from ApiUrls, and adds no parameters of its own. Each response
 * copies keys of its data object into private fields, defaulting missing strings to "" (or "0" for
 * statuses), and its getters return null or false until parsing has run. ExitResourcesResponse
 * also writes the jump link into the static LaunchState.exitJumpLink, which other code reads after
 * parsing. LoginTypeResponse turns integer flags into booleans, one set from login_type_data and
 * one from login_web_data.
 */
package com.tj.sdk.core.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.tj.sdk.core.config.ApiUrls;
import com.tj.sdk.core.config.LaunchState;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

/**
 * 云控信息实体类
 */
public class ConfigInfoEntity {

    /**
     * 独代请求实体
     */
    public static class SoloOutRequest extends BaseEntity.Request {

        public SoloOutRequest(Context context) {
            super(context);
        }

        /**
         * 信息接口地址
         *
         * @return 信息接口地址
         */
        @Override
        public String getRequestUrl() {
            return ApiUrls.getNoticeUrl();
        }

    }

    public static class SoloOutResponse extends BaseEntity.Response {

        /**
         * Status values are kept as strings and converted to int on every getter call.
         */
        private String loginStatus;
        private String loginTitle;
        private String loginTip;
        private String payStatus;
        private String payTitle;
        private String payTip;
        private String jumpUrl;

        public SoloOutResponse(String json) {
            super(json);
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public int getLoginStatus() {
            // An empty string, or null before parsing, yields 0. A non-numeric value makes
            // Integer.parseInt throw NumberFormatException to the caller.
            return TextUtils.isEmpty(loginStatus) ? 0 : Integer.parseInt(loginStatus);
        }

        public String getLoginTip() {
            return loginTip;
        }

        public String getLoginTitle() {
            return loginTitle;
        }

        public int getPayStatus() {
            // Same conversion as getLoginStatus: empty or null gives 0, and non-numeric text
            // throws.
            return TextUtils.isEmpty(payStatus) ? 0 : Integer.parseInt(payStatus);
        }

        public String getPayTip() {
            return payTip;
        }

        public String getPayTitle() {
            return payTitle;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // With a null data object every field stays null; the status getters then return 0 and
            // the text getters return null.
            if (dataJSON == null) {
                return;
            }
            // A missing status is stored as "0", so getLoginStatus gives 0 whether the key is
            // absent or set to 0.
            loginStatus = dataJSON.optString("login_status", "0");
            loginTitle = dataJSON.optString("login_title", "");
            loginTip = dataJSON.optString("login_tip", "");
            payTitle = dataJSON.optString("pay_title", "");
            payStatus = dataJSON.optString("pay_status", "0");
            payTip = dataJSON.optString("pay_tip", "");
            // The jump URL comes from the app_url key.
            jumpUrl = dataJSON.optString("app_url", "");
        }

    }
    /**
     * Translate translate_api_url还有subscription_key请求实体
     */
    public static class TranslateApiInfoRequest extends BaseEntity.Request {

        public TranslateApiInfoRequest(Context context) {
            super(context);
        }

        /**
         * 信息接口地址
         *
         * @return 信息接口地址
         */
        @Override
        public String getRequestUrl() {
            return ApiUrls.getTranslateUrl();
        }

    }

    /**
     * Translate translate_api_url还有subscription_key响应实体
     */
    public static class TranslateApiInfoResponse extends BaseEntity.Response {
        private String mUrl;
        private String mKey;

        public TranslateApiInfoResponse(String json) {
            super(json);
        }

        public String getApiUrl() {
            return mUrl;
        }

        public String getSubscriptionKey() {
            return mKey;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // Expects a non-null data object. Missing keys become empty strings, so after parsing
            // both getters return "" rather than null.
            mUrl = dataJSON.optString("translate_api_url", "");
            mKey = dataJSON.optString("subscription_key", "");
        }

    }

    /**
     * 退出资源请求实体
     */
    public static class ExitResourcesRequest extends BaseEntity.Request {

        public ExitResourcesRequest(Context context) {
            super(context);
        }

        /**
         * 信息接口地址
         *
         * @return 信息接口地址
         */
        @Override
        public String getRequestUrl() {
            return ApiUrls.getExitResourcesUrl();
        }

    }

    /**
     * 退出资源响应实体
     */
    public static class ExitResourcesResponse extends BaseEntity.Response {

        private final String _JUMP_LINK = "jump_link";
        private final String _IMAGE_URL = "image_url";
        private String mType;
        private String mImageUrl;

        public ExitResourcesResponse(String json) {
            super(json);
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        public String getType() {
            return mType;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // Stored in the static LaunchState field rather than on this object, so the value
            // outlives the response and is overwritten by every parse. It becomes "" when
            // jump_link is missing.
            LaunchState.exitJumpLink = dataJSON.optString(_JUMP_LINK, "");
            mType = dataJSON.optString("type", "");
            mImageUrl = dataJSON.optString(_IMAGE_URL, "");
        }

    }

    /**
     * 登录类型请求实体
     */
    public static class LoginTypeRequest extends BaseEntity.Request {

        public LoginTypeRequest(Context context) {
            super(context);
        }

        /**
         * 请求的API地址
         * @return API地址
         */
        @Override
        public String getRequestUrl() {

            return ApiUrls.getLoginTypeUrl();
        }
    }

    /**
     * 登录类型响应实体
     */
    public static class LoginTypeResponse extends BaseEntity.Response {

        /**
         * Two sub-objects of the data object, one per flag set.
         */
        private static final String _LOGIN_TYPE_DATA = "login_type_data";
        private static final String _LOGIN_WEB_DATA = "login_web_data";

        private boolean mOpenGuest;
        private boolean mOpenFacebook;
        private boolean mOpenGoogle;
        private boolean mOpenTwitter;
        private boolean mOpenNaver;
        private boolean mOpenWechat;
        private boolean mOpenAmazon;
        private boolean mOpenHms;
        /**
         * True only when login_type_data was a JSON object. This lets callers tell a missing
         * section from one where every flag is off, since both leave the flags false.
         */
        private boolean mExistLoginTypeJson;

        private boolean mOpenFacebookWeb;
        private boolean mOpenGoogleWeb;
        private boolean mOpenTwitterWeb;
        private boolean mOpenNaverWeb;
        private boolean mOpenWechatWeb;
        private boolean mOpenAmazonWeb;
        private boolean mOpenHmsWeb;
        /**
         * Same role as mExistLoginTypeJson, for login_web_data.
         */
        private boolean mExistLoginWebJson;

        public boolean ismOpenHms() {
            return mOpenHms;
        }

        public boolean ismOpenHmsWeb() {
            return mOpenHmsWeb;
        }

        public boolean isOpenAmazon() {
            return mOpenAmazon;
        }

        public boolean isOpenAmazonWeb() {
            return mOpenAmazonWeb;
        }

        public LoginTypeResponse(String json) {
            super(json);
        }



        public boolean existLoginTypeJson() {
            return mExistLoginTypeJson;
        }

        public boolean existLoginWebJson() {
            return mExistLoginWebJson;
        }

        public boolean isOpenFacebook() {
            return mOpenFacebook;
        }

        public boolean isOpenFacebookWeb() {
            return mOpenFacebookWeb;
        }


        public boolean isOpenGoogle() {
            return mOpenGoogle;
        }

        public boolean isOpenGoogleWeb() {
            return mOpenGoogleWeb;
        }

        public boolean isOpenTwitter() {
            return mOpenTwitter;
        }

        public boolean isOpenTwitterWeb() {
            return mOpenTwitterWeb;
        }


        public boolean isOpenNaver() {
            return mOpenNaver;
        }

        public boolean isOpenNaverWeb() {
            return mOpenNaverWeb;
        }

        public boolean isOpenWechat() {
            return mOpenWechat;
        }

        public boolean isOpenWechatWeb() {
            return mOpenWechatWeb;
        }

        public boolean isOpenGuest() {
            return mOpenGuest;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // The two sections have separate try blocks, so a failure reading one does not stop
            // the other from being parsed.
            try {
                JSONObject loginTypeJsonObject = dataJSON.optJSONObject(_LOGIN_TYPE_DATA);
                if (loginTypeJsonObject != null) {
                    mExistLoginTypeJson = true;
                    // A flag is true only for a positive integer. For example, 1 or "2" gives
                    // true; 0, a missing key or a non-numeric string gives false through optInt's
                    // fallback.
                    mOpenFacebook = loginTypeJsonObject.optInt("facebook", 0) > 0;
                    mOpenGoogle = loginTypeJsonObject.optInt("google", 0) > 0;
                    mOpenTwitter = loginTypeJsonObject.optInt("twitter", 0) > 0;
                    mOpenNaver = loginTypeJsonObject.optInt("naver", 0) > 0;
                    mOpenGuest = loginTypeJsonObject.optInt("guest", 0) > 0;
                    mOpenWechat = loginTypeJsonObject.optInt("wechat", 0) > 0;
                    mOpenAmazon = loginTypeJsonObject.optInt("amazon", 0) > 0;
                    mOpenHms = loginTypeJsonObject.optInt("hms", 0) > 0;
                } else {
                    // Set explicitly so existLoginTypeJson reports false when the section is
                    // absent or not an object.
                    mExistLoginTypeJson = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject loginWebJsonObject = dataJSON.optJSONObject(_LOGIN_WEB_DATA);
                if (loginWebJsonObject != null) {
                    // This set reads no guest key, so there is no web counterpart of mOpenGuest.
                    mExistLoginWebJson = true;
                    mOpenFacebookWeb = loginWebJsonObject.optInt("facebook", 0) > 0;
                    mOpenGoogleWeb = loginWebJsonObject.optInt("google", 0) > 0;
                    mOpenTwitterWeb = loginWebJsonObject.optInt("twitter", 0) > 0;
                    mOpenNaverWeb = loginWebJsonObject.optInt("naver", 0) > 0;
                    mOpenWechatWeb = loginWebJsonObject.optInt("wechat", 0) > 0;
                    mOpenAmazonWeb = loginWebJsonObject.optInt("amazon", 0) > 0;
                    mOpenHmsWeb = loginWebJsonObject.optInt("hms", 0) > 0;
                } else {
                    mExistLoginWebJson = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adjust打点数据请求实体
     */
    public static class AdjustEventTokenRequest extends BaseEntity.Request {

        public AdjustEventTokenRequest(Context context) {
            super(context);
        }

        /**
         * 请求的API地址
         * @return API地址
         */
        @Override
        public String getRequestUrl() {

            return ApiUrls.getEventTokenUrl();
        }
    }

    /**
     * Adjust打点数据响应实体
     */
    public static class AdjustEventTokenResponse extends BaseEntity.Response {

        /**
         * Each key is an event name in the data object, and its value is the token stored in the
         * matching field.
         */
        private static final String _REGISTERGAMEACCOUNT = "RegisterGameAccount";
        private static final String _COMPLETENEWBIETASK = "CompleteNewbieTask";
        private static final String _LOGINAFTER7DAYSFROMACTIVATION = "LoginAfter7DaysFromActivation";
        private static final String _LOGINTWICEWITHIN5DAYSFROMACTIVATION = "LoginTwiceWithin5DaysFromActivation";
        private static final String _FIVELOGINSINDAY = "FiveLoginsInDay";
        private static final String _ONLINEOVER90MINUTESINDAY = "OnlineOver90MinutesInDay";
        private static final String _COMPLETEALLDAILYTASK = "CompleteAllDailyTask";
        private static final String _JOINGAMEGUILD = "JoinGameGuild";
        private static final String _ACCUMULATEDTHREETIMESSUCCESSFULPAYMENT = "AccumulatedThreeTimesSuccessfulPayment";
        private static final String _ACCUMULATEDTENTIMESSUCCESSFULPAYMENT = "AccumulatedTenTimesSuccessfulPayment";

        /**
         * Public, unlike the other keys, so code outside this class can use this event name.
         */
        public static final String _NUMBEROFSUCCESSFULPAYMENT = "NumberOfSuccessfulPayment";

        private String mRegisterGameAccountEventToken;
        private String mCompleteNewbieTaskEventToken;
        private String mLoginAfter7DaysFromActivationEventToken;
        private String mLoginTwiceWithin5DaysFromActivationEventToken;
        private String mFiveLoginsInDayEventToken;
        private String mOnlineOver90MinutesInDayEventToken;
        private String mNumberOfSuccessfulPaymentEventToken;
        private String mCompleteAllDailyTaskEventToken;
        private String mJoinGameGuildEventToken;
        private String mAccumulatedThreeTimesSuccessfulPaymentEventToken;
        private String mAccumulatedTenTimesSuccessfulPaymentEventToken;

        public AdjustEventTokenResponse(String json) {
            super(json);
        }

        public String getAccumulatedTenTimesSuccessfulPaymentEventToken() {
            return mAccumulatedTenTimesSuccessfulPaymentEventToken;
        }

        public String getAccumulatedThreeTimesSuccessfulPaymentEventToken() {
            return mAccumulatedThreeTimesSuccessfulPaymentEventToken;
        }

        public String getCompleteAllDailyTaskEventToken() {
            return mCompleteAllDailyTaskEventToken;
        }

        public String getCompleteNewbieTaskEventToken() {
            return mCompleteNewbieTaskEventToken;
        }

        public String getFiveLoginsInDayEventToken() {
            return mFiveLoginsInDayEventToken;
        }

        public String getJoinGameGuildEventToken() {
            return mJoinGameGuildEventToken;
        }

        public String getLoginAfter7DaysFromActivationEventToken() {
            return mLoginAfter7DaysFromActivationEventToken;
        }

        public String getLoginTwiceWithin5DaysFromActivationEventToken() {
            return mLoginTwiceWithin5DaysFromActivationEventToken;
        }

        public String getNumberOfSuccessfulPaymentEventToken() {
            return mNumberOfSuccessfulPaymentEventToken;
        }

        public String getOnlineOver90MinutesInDayEventToken() {
            return mOnlineOver90MinutesInDayEventToken;
        }

        public String getRegisterGameAccountEventToken() {
            return mRegisterGameAccountEventToken;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // Every missing key becomes "", so after parsing each getter returns a string, never
            // null, and callers can check for an empty token.
            mRegisterGameAccountEventToken = dataJSON.optString(_REGISTERGAMEACCOUNT, "");
            mCompleteNewbieTaskEventToken = dataJSON.optString(_COMPLETENEWBIETASK, "");
            mLoginAfter7DaysFromActivationEventToken = dataJSON.optString(_LOGINAFTER7DAYSFROMACTIVATION, "");
            mLoginTwiceWithin5DaysFromActivationEventToken = dataJSON.optString(_LOGINTWICEWITHIN5DAYSFROMACTIVATION, "");
            mFiveLoginsInDayEventToken = dataJSON.optString(_FIVELOGINSINDAY, "");
            mOnlineOver90MinutesInDayEventToken = dataJSON.optString(_ONLINEOVER90MINUTESINDAY, "");
            mNumberOfSuccessfulPaymentEventToken = dataJSON.optString(_NUMBEROFSUCCESSFULPAYMENT, "");
            mCompleteAllDailyTaskEventToken = dataJSON.optString(_COMPLETEALLDAILYTASK, "");
            mJoinGameGuildEventToken = dataJSON.optString(_JOINGAMEGUILD, "");
            mAccumulatedThreeTimesSuccessfulPaymentEventToken = dataJSON.optString(_ACCUMULATEDTHREETIMESSUCCESSFULPAYMENT, "");
            mAccumulatedTenTimesSuccessfulPaymentEventToken = dataJSON.optString(_ACCUMULATEDTENTIMESSUCCESSFULPAYMENT, "");

        }
    }
}
