/*
 * Builds requests and parses replies for account takeover: logging in with a takeover username and
 * password, registering a takeover password for the current guest, linking or unlinking an outside
 * platform, and asking which platforms are linked. Each request adds its own keys to the
 * BaseEntity.Request parameter map and picks an ApiUrls endpoint. Requests tied to the current
 * guest read guest_token from SdkUserInfo.getUserToken() when their parameters are built. Replies
 * fill their fields in parseDataJSON with optString or optInt defaults, so a missing field becomes
 * an empty string or zero rather than an error. Passwords are passed through Encryption.encodeMD5
 * before they are put in a request.
 */
package com.tj.sdk.core.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.config.ApiUrls;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

/**
 * 账号托管实体类
 */
public class TakeOverEntity {

    /**
     * 账号托管登录请求
     */
    public static class TakeOverAccountImportRequest extends BaseEntity.Request {

        private String username;
        private String password;
        
        public TakeOverAccountImportRequest(Context ctx, String username, String password) {
            super(ctx);
            this.username = username;
            this.password = password;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // user_name is optional and left out when null or empty, while password is always
            // added, hashed.
            if (!TextUtils.isEmpty(username)) {
                params.put("user_name", username);
            }

            params.put("password", Encryption.encodeMD5(password));
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getCitationLoginUrl();
        }
    }

    /**
     * 账号托管登录返回
     */
    public static class TakeOverAccountImportUserResponse extends BaseEntity.Response {

        /**
         * JSON keys for some reply fields; the other keys are written inline in parseDataJSON.
         */
        private final String _NICK_NAME = "nick_name";
        private final String _USER_TYPE = "user_type";
        private final String _BIND_GOOGLE_URL = "google_bindurl";
        private final String _BIND_FACEBOOK_URL = "facebook_bindurl";

        private String userId;
        private String nickName;
        private String token;
        private String userName;
        private String userType;
        private String bindMail;

        /**
         * Returns the facebook_bindurl value stored by parseDataJSON.
         */
        public String getFacebookBindUrl() {
            return facebookBindUrl;
        }

        private String googleBindUrl;
        private String facebookBindUrl;
        private String guestToken;

        public TakeOverAccountImportUserResponse(String source) {
            super(source);
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            // Each field defaults to "" when its key is absent, so after parsing the getters
            // return empty strings rather than null.
            userId = data.optString("user_id", "");
            nickName = data.optString(_NICK_NAME, "");
            token = data.optString("token", "");
            userName = data.optString("user_name", "");
            userType = data.optString(_USER_TYPE, "");
            bindMail = data.optString("bind_mail", "");
            googleBindUrl = data.optString(_BIND_GOOGLE_URL, "");
            facebookBindUrl = data.optString(_BIND_FACEBOOK_URL, "");
            guestToken = data.optString("guest_token", "");
        }

        /**
         * Base64-decodes guest_token into the app open id using the platform default charset; if
         * decoding throws, the stack trace is printed and "" is returned.
         */
        public String getAppOpenId() {
            String openId = "";
            try {
                byte appBytes[] = Base64.decode(guestToken);
                openId = new String(appBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return openId;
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

        /**
         * Parses user_type as a decimal int; a missing or non-numeric value is logged and reported
         * as 0, e.g. "3" gives 3 and "x" gives 0.
         */
        public int getUserType() {
            int type = 0;
            try {
                type = Integer.parseInt(userType);
            } catch (Exception e) {
                BlackLog.showLogE("userType -> " + userType + " Exception:" + e.toString());
            }

            return type;
        }

        public String getBindmail() {
            return bindMail;
        }

        public String getGoogleBindUrl() {
            return googleBindUrl;
        }
    }

    /**
     * 账号托管外部平台授权请求
     */
    public static class TakeOverOuterImportRequest extends BaseEntity.Request {

        /**
         * The platform type and its token are sent unchanged as open_type and token.
         */
        protected String openType;
        protected String openToken;

        public TakeOverOuterImportRequest(Context ctx, String openType, String openToken) {
            super(ctx);
            this.openType = openType;
            this.openToken = openToken;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put("open_type", openType);
            params.put("token", openToken);
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getThirdConnectGuestLoginUrl();
        }
    }

    /**
     * 账号托管外部平台取消授权请求
     */
    public static class TakeOverOuterDisConnectRequest extends BaseEntity.Request {

        private String openType;

        /**
         * Unlinks the given platform from the current guest, who is identified by the SdkUserInfo
         * user token read at build time.
         */
        public TakeOverOuterDisConnectRequest(Context ctx, String openType) {
            super(ctx);
            this.openType = openType;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put("open_type", openType);
            params.put("guest_token", SdkUserInfo.getInstance().getUserToken());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getThirdConnectGuestUnbindUrl();
        }
    }
    
    /**
     * Sends the same open_type and token as the import request plus the current guest_token, but
     * to the bind endpoint, so the platform is linked to this guest.
     */
    public static class TakeOverOuterConnectRequest extends TakeOverOuterImportRequest {

        public TakeOverOuterConnectRequest(Context ctx, String openType, String openToken) {
            super(ctx, openType, openToken);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put("guest_token", SdkUserInfo.getInstance().getUserToken());
            // Only the platform type is written to the log; the token is not.
            BlackLog.showLogI("TakeOverOuterConnectRequest -> open_type=" + openType);
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getThirdConnectGuestBindUrl();
        }
    }
    
    /**
     * Asks which outside platforms are linked to the current guest; only guest_token is added.
     */
    public static class TakeOverConnectionStateRequest extends BaseEntity.Request {

        public TakeOverConnectionStateRequest(Context ctx) {
            super(ctx);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put("guest_token", SdkUserInfo.getInstance().getUserToken());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getThirdConnectGuestStateUrl();
        }
    }

    public static class TakeOverConnectionStateResponse extends BaseEntity.Response {

        private String userName;
        private boolean isConnectTwitter;

        public TakeOverConnectionStateResponse(String source) {
            super(source);
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            userName =  data.optString("user_name","");
            // The twitter flag is numeric: any value above zero means linked, and a missing value
            // defaults to 0, which means not linked.
            isConnectTwitter = data.optInt("twitter", 0) > 0;
        }

        public String getTakeOverUserName() {
            return userName;
        }

        public boolean isConnectTwitter(){
            return isConnectTwitter;
        }
    }
    
    /**
     * Sets a takeover password for the current guest; the password is hashed once before it is
     * sent.
     */
    public static class TakeOverAccountRegisterRequest extends BaseEntity.Request {

        private String password;
        
        public TakeOverAccountRegisterRequest(Context ctx, String password) {
            super(ctx);
            this.password = password;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put("guest_token", SdkUserInfo.getInstance().getUserToken());
            params.put("password", Encryption.encodeMD5(password));
            return params; 
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getCitationRegisterUrl();
        }
    }
    
    public static class TakeOverAccountRegisterResponse extends BaseEntity.Response {

        private String userName;
        private String password;
        
        public TakeOverAccountRegisterResponse(String source) {
            super(source);
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            userName = data.optString("user_name", "");
            // Password value returned by the server, checked later by isEqualsOfPassword.
            password = data.optString("password", "");
        }

        public String getUserName() {
            return userName;
        }

        /**
         * Applies encodeMD5 twice to psw and compares the result with the returned password, e.g.
         * "abc" is compared as encodeMD5(encodeMD5("abc")), one hash more than the register
         * request sends.
         */
        public boolean isEqualsOfPassword(String psw){
            String encodeMD5Psw = Encryption.encodeMD5(Encryption.encodeMD5(psw));
            return password.equals(encodeMD5Psw);
        }
    }
}
