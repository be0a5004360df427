/*
 * Holds the request and response entities for account login, registration, guest binding, token
 * refresh and guest-state checks. Each request subclass takes the shared parameters from
 * super.buildRequestParams(), adds its own fields, and picks its endpoint from ApiUrls in
 * getRequestUrl(). Requests that carry a password send its MD5 digest from Encryption.encodeMD5
 * instead of the typed text. Responses read the server's data object in parseDataJSON and fall
 * back to empty strings for absent keys. RefreshTokenResponse writes a new token into the
 * SdkUserInfo singleton, which RefreshTokenRequest reads when it builds its parameters.
 */
package com.tj.sdk.core.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.config.ApiUrls;
import com.tj.sdk.core.control.GuestUidControl;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.GameConfig;

import org.json.JSONObject;

public class LoginUserEntity {
    /**
     * 各种登录/注册都要提交的数据
     */
    public static class ThirdLoginRequestData extends BaseEntity.Request {

        /**
         * Channel sent as open_type. The value "guest" makes buildRequestParams derive the token
         * itself, and "fbcloud" goes out as "facebook".
         */
        private final String mOpenType;
        /**
         * Not final because guest builds overwrite it with a freshly derived guest token.
         */
        private String mOpenToken;
        /**
         * Only consulted for guest logins: true takes the guest id from
         * GuestUidControl.getAppOpenId, false from getOpenId.
         */
        private boolean mIsApp;

        /**
         * Guest login keyed on the regular guest open id.
         */
        public ThirdLoginRequestData(Context context) {
            super(context);
            mOpenType = "guest";
            mIsApp = false;
        }

        /**
         * mIsApp stays false here, so if openType is "guest" the supplied openToken is replaced by
         * the regular guest token at build time.
         */
        public ThirdLoginRequestData(Context context, String openType, String openToken) {
            super(context);
            this.mOpenType = openType;
            this.mOpenToken = openToken;
        }

        public ThirdLoginRequestData(Context context, boolean app) {
            super(context);
            mOpenType = "guest";
            this.mIsApp = app;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // The guest token is recomputed on every build from the device guest id. It is not
            // cached, so each build reflects the current id.
            if("guest".equals(mOpenType)) {
                String guest_data = mIsApp ? GuestUidControl.getAppOpenId(mCtx) : GuestUidControl.getOpenId(mCtx);
                mOpenToken = getGuestToken(guest_data);
                BlackLog.showLogI("GuestToken generated, empty=" + TextUtils.isEmpty(mOpenToken));
            }
            RequestParamsMap map = super.buildRequestParams();
            // For example, openType "fbcloud" is sent as open_type=facebook, while getOpenType()
            // still returns "fbcloud".
            if("fbcloud".equals(mOpenType)) {
                map.put("open_type", "facebook");
            } else {
                map.put("open_type", mOpenType);
            }

            map.put("token", mOpenToken);

            return map;
        }

        /**
         * Returns the unmapped value, e.g. "fbcloud" rather than "facebook".
         */
        public String getOpenType() {
            return mOpenType;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getThirdLoginUrl();
        }
    }

    /**
     * 登录返回的用户数据
     */
    public static class LoginUserResponse extends BaseEntity.Response {


        private static final String _USER_TYPE = "user_type";
        private static final String _NICK_NAME = "nick_name";
        private static final String _BIND_GOOGLE_URL = "google_bindurl";
        private String googleBindUrl;
        private static final String _BIND_FACEBOOK_URL = "facebook_bindurl";
        private String facebookBindUrl;
        private static final String _CERT_TOKEN = "cert_token";
        private String certToken;

        /**
         * parseDataJSON fills every field with "" as the default, so after parsing the getters
         * return "" rather than null for keys the server left out.
         */
        private String userId, nickName, token, userName, userType;
        private String bindUid, bindMail, bindPhone, bindGiftCert;
        private String registerTime, loginTime;
        private boolean isAuto;

        public LoginUserResponse(String result) {
            super(result);
        }

        @Override
        protected void parseDataJSON(JSONObject dataObj) {
            userId = dataObj.optString("user_id", "");
            nickName = dataObj.optString(_NICK_NAME, "");
            token = dataObj.optString("token", "");

            userName = dataObj.optString("user_name", "");
            userType = dataObj.optString(_USER_TYPE, "");
            bindUid = dataObj.optString("bind_uid", "");
            bindMail = dataObj.optString("bind_mail", "");
            bindPhone = dataObj.optString("bind_phone", "");
            bindGiftCert = dataObj.optString("bind_gift_cert", "");
            // The registration time comes from "user_game_time" and the login time from "time".
            registerTime = dataObj.optString("user_game_time", "");
            loginTime = dataObj.optString("time", "");

            googleBindUrl = dataObj.optString(_BIND_GOOGLE_URL, "");
            facebookBindUrl = dataObj.optString(_BIND_FACEBOOK_URL, "");
            certToken = dataObj.optString(_CERT_TOKEN, "");

        }

        /**
         * Parses the user_type string. If parsing fails, the exception is logged and 0 is
         * returned: "2" gives 2, while "" or "abc" give 0.
         */
        public int getUserType() {
            int type = 0;
            try {
                type = Integer.parseInt(userType);
            } catch(Exception e) {
                BlackLog.showLogE("userType -> "+userType+" " + "Exception:" + e.toString());
            }

            return type;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getToken() {
            return token;
        }

        public String getUserName() {
            return userName;
        }

        public String getBindUid() {
            return bindUid;
        }

        public String getBindMail() {
            return bindMail;
        }

        public String getBindPhone() {
            return bindPhone;
        }

        public String getBindGiftCert() {
            return bindGiftCert;
        }

        public String getRegisterTime() {
            return registerTime;
        }

        public String getLoginTime() {
            return loginTime;
        }

        public String getGoogleBindUrl() {
            return googleBindUrl;
        }

        public String getFacebookBindUrl() {
            return facebookBindUrl;
        }


        public String getCertToken() {
            return certToken;
        }

        /**
         * Not read from the JSON; it reflects only what setIsAuto last stored, false by default.
         */
        public boolean getIsAuto() {
            return isAuto;
        }

        public void setIsAuto(boolean isAuto) {
            this.isAuto = isAuto;
        }

    }

    /**
     * 使用服务器下发的Token自动登录
     */
    public static class AutoLoginRequest extends BaseEntity.Request {

        /**
         * Sent under the same "open_type"/"token" keys as the third-party login, but posted to the
         * token-login URL.
         */
        private final String openType;
        private final String certToken;

        public AutoLoginRequest(Context context,String openType,String certToken) {
            super(context);
            this.openType = openType;
            this.certToken = certToken;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap paramsMap = super.buildRequestParams();
            paramsMap.put("open_type",openType);
            paramsMap.put("token",certToken);
            return paramsMap;
        }


        @Override
        public String getRequestUrl() {
            return ApiUrls.getTokenLoginUrl();
        }
    }

    /**
     * 平台账号登录
     */
    public static class PlatformLoginRequest extends BaseEntity.Request {

        private final String username;
        private final String password;

        public PlatformLoginRequest(Context context, String username, String password) {
            super(context);
            this.username = username;
            this.password = password;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getLoginUrl();
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap paramsMap = super.buildRequestParams();
            paramsMap.put("user_name",username);
            // Only the MD5 digest of the password is posted, next to the plain user name.
            paramsMap.put("password",Encryption.encodeMD5(password));
            return paramsMap;
        }
    }

    /**
     * 平台账号注册
     */
    public static class PlatformRegisterRequest extends PlatformLoginRequest {

        /**
         * Sends exactly the login parameters (user_name plus the MD5 password); only the endpoint
         * differs.
         */
        public PlatformRegisterRequest(Context context, String username, String password) {
            super(context, username, password);
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getRegisterUrl();
        }
    }

    /**
     * 手机号码登录
     */
    public static class PhoneLoginRequest extends BaseEntity.Request {

        private final String phone;
        private final String password;

        public PhoneLoginRequest(Context context, String phone, String password) {
            super(context);
            this.phone = phone;
            this.password = password;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getLoginPhoneUrl();
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap paramsMap = super.buildRequestParams();
            paramsMap.put("phone_number", phone);
            // Hashed the same way as the account login, so the server compares digests.
            paramsMap.put("password", Encryption.encodeMD5(password));
            return paramsMap;
        }
    }

    /**
     * 使用用户Uid登录
     */
    public static class UidLoginRequest extends BaseEntity.Request {

        private final String userId;
        private final String password;

        public UidLoginRequest(Context context,String userId,String password) {
            super(context);
            this.userId = userId;
            this.password = password;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getLoginUidUrl();
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap paramsMap = super.buildRequestParams();
            // Identifies the account by user_id instead of a name or phone number, with the same
            // MD5 password.
            paramsMap.put("user_id" ,userId);
            paramsMap.put("password", Encryption.encodeMD5(password));
            return paramsMap;
        }
    }

    /**
     * Registers or logs in by phone using an SMS code. The phone number, code and token are posted
     * unchanged, with no hashing.
     */
    public static class PhoneSMSRegisterRequest extends BaseEntity.Request {
        private String mPhone;
        private String mVerCode;
        private String mToken;

        public PhoneSMSRegisterRequest(Context context, String phone, String verCode, String token) {
            super(context);
            mPhone = phone;
            mVerCode = verCode;
            mToken = token;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getLoginPhoneSmsUrl();
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap paramsMap = super.buildRequestParams();
            paramsMap.put("phone_number", mPhone);
            paramsMap.put("code", mVerCode);
            paramsMap.put("token", mToken);
            return paramsMap;
        }
    }


    public static class RefreshTokenRequest extends BaseEntity.Request {
        /**
         * Stays 0 when the one-argument constructor is used, so create_time is then sent as "0".
         */
        protected long createTime;
        public RefreshTokenRequest(Context context) {
            super(context);
        }
        public RefreshTokenRequest(Context context, long createTime) {
            super(context);
            this.createTime = createTime;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap paramsMap = super.buildRequestParams();
            // The token is read from SdkUserInfo at build time, not at construction, so a token
            // stored in between is the one sent.
            paramsMap.put("token", SdkUserInfo.getInstance().getUserToken());
            // Concatenation turns the long into decimal text, e.g. 1500 becomes "1500".
            paramsMap.put("create_time", "" + createTime );
            return paramsMap;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getRefreshTokenUrl();
        }
    }

    public static class RefreshTokenResponse extends BaseEntity.Response {

        public RefreshTokenResponse(String result) {
            super(result);
        }

        @Override
        protected void parseDataJSON(JSONObject dataObj) {
            String token = dataObj.optString("token", "");
            // Also rejects the literal text "null", so an empty or null token from the server
            // never overwrites the stored one.
            if(!TextUtils.isEmpty(token) && !token.equals("null")) {
                SdkUserInfo.getInstance().setUserToken(token);
            }
        }
    }

    /**
     * Same parameters as GuestBindingRequest (user_name, MD5 password, token), but posted to the
     * bind-register URL.
     */
    public static class GuestBindingSignUpRequest extends BaseEntity.Request {

        private final String username;
        private final String password;
        private final String token;

        public GuestBindingSignUpRequest(Context context, String username, String password, String token) {
            super(context);
            this.username = username;
            this.password = password;
            this.token = token;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getBindRegisterUrl();
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap paramsMap = super.buildRequestParams();
            paramsMap.put("user_name",username);
            paramsMap.put("password",Encryption.encodeMD5(password));
            paramsMap.put("token", token);
            return paramsMap;
        }
    }

    /**
     * Same parameters as GuestBindingSignUpRequest, but posted to the bind-login URL.
     */
    public static class GuestBindingRequest extends BaseEntity.Request {

        private final String username;
        private final String password;
        private final String token;

        public GuestBindingRequest(Context context, String username, String password, String token) {
            super(context);
            this.username = username;
            this.password = password;
            this.token = token;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getBindLoginUrl();
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap paramsMap = super.buildRequestParams();
            paramsMap.put("user_name",username);
            paramsMap.put("password",Encryption.encodeMD5(password));
            paramsMap.put("token", token);
            return paramsMap;
        }
    }




    /**
     * 游客账号绑定第三方
     */

    public static class GuestBindingThirdRequest extends BaseEntity.Request {

        public static final String _GUEST_TOKEN = "guest_token";
        private final String openType;
        private final String openToken;
        private final String guestToken;

        public GuestBindingThirdRequest(Context context, String openType, String openToken, String guestToken) {
            super(context);
            this.openType = openType;
            this.openToken = openToken;
            this.guestToken = guestToken;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();

            map.put("open_type", openType);
            map.put("token", this.openToken);
            // The third-party token goes under "token" and the guest account's token under
            // "guest_token", so one request names both accounts.
            map.put(_GUEST_TOKEN, guestToken);
            BlackLog.showLogI("OpenLoginBindingRequestData -> open_type="+openType);
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getThirdBindGuestUrl();
        }
    }

    /**
     * 检测游客账号状态
     */
    public static class AppGuestStateRequest extends ThirdLoginRequestData {

        /**
         * Sets mIsApp to true, so the inherited build puts the app-level guest token under
         * "token".
         */
        public AppGuestStateRequest(Context context) {
            super(context,true);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            // Adds the token derived from the regular guest id under "guest_token", so the request
            // carries both guest identities at once.
            map.put("guest_token", getGuestToken(GuestUidControl.getOpenId(mCtx)));
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getAppGuestUrl();
        }
    }

    public static class AppGuestStateResponse extends BaseEntity.Response {

        private String sign;
        public AppGuestStateResponse(String result) {
            super(result);
        }

        /**
         * Hashes openToken with the client secret appended to it and compares the result to the
         * sign that parseDataJSON stored. It returns true only when they match exactly.
         */
        public boolean checkSign(String openToken) {
            String sign = Encryption.encodeMD5(openToken + GameConfig.getGameClientSecret());
            BlackLog.showLogD("checkSign -> "+sign + "");
            return this.sign.equals(sign);
        }

        @Override
        protected void parseDataJSON(JSONObject dataObj) {
            sign = dataObj.optString("sign", "");
        }
    }

}
