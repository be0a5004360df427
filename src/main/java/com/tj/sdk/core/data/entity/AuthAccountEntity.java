/*
 * Builds the parameters and endpoints for account-security calls and parses their responses. These
 * calls bind or rebind a phone or mail, send and check verification codes, change or reset the
 * password, and query and claim bind rewards. Every request starts from the parameters made by
 * BaseEntity.Request and adds its own fields, mostly a token read from the SdkUserInfo singleton,
 * and several requests extend another request and add to or reuse its keys. Responses take a token
 * or flags out of the data object and write them into SdkUserInfo or LaunchState, so a later
 * request in the same flow reads what an earlier response stored. Call order therefore matters:
 * ChangeBindCodeResponse must have stored its token before ChangeBindPhoneRequest or
 * CheckOldPhoneCodeRequest builds parameters, or those requests send whatever token was stored
 * before.
 */
package com.tj.sdk.core.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.config.ApiUrls;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.GameConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves only as a namespace for the nested request and response types and the EVENT constants; it
 * holds no instance state of its own.
 */
public class AuthAccountEntity {

    /**
     * Parameter key for the bind-reward version control value, put by GetBindStateRequest and so
     * also by its subclass BindRewardReceiveRequest.
     */
    private static final String _BIND_VERSION_TYPE = "bind_version_type";

    public static class AuthAccountResponse extends BaseEntity.Response {

        public static final int STATE_BIND_ALREADY_EXISTS = 102; // 您已经绑定过，请不要重复绑定
        public static final int STATE_PHONE_BOUND = 106;          // 手机号码已经绑定

        public static final int AUTHACCOUNT_TYPE_SENDCODE_FLAG = 2004;  // 已发送验证码
        /**
         * Of the type values declared here, parseDataJSON acts only on this one; any other type is
         * just kept for getType.
         */
        public static final int AUTHACCOUNT_TYPE_BIND_FLAG = 2005;
        private int mType;

        public AuthAccountResponse(String jsonData) {
            super(jsonData);
        }

        public int getType() {
            return mType;
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            // A missing type yields 0, which matches no flag, so SdkUserInfo is left untouched.
            mType = data.optInt("type", 0);

            if (mType == AUTHACCOUNT_TYPE_BIND_FLAG) {
                String bindGiftCert = data.optString("bind_gift_cert", "");
                // Only a non-empty cert replaces the stored one, so a bind response without
                // bind_gift_cert keeps the cert from an earlier bind; BindRewardReceiveRequest
                // later sends this cert.
                if (!TextUtils.isEmpty(bindGiftCert)) {
                    BlackLog.showLogD("AuthAccountResponse -> bindGiftCert updated");
                    SdkUserInfo.getInstance().setBindGiftCert(bindGiftCert);
                }

                // Unlike the cert, the token is written unconditionally: a missing token stores an
                // empty string over any earlier change-password token.
                String token = data.optString("token", "");
                SdkUserInfo.getInstance().setChangePwdToken(token);
                BlackLog.showLogI("AuthAccountResponse -> changePwdToken updated");
            }
        }
    }

    /**
     * Uses the check token that ChangeBindAccountResponse stored, not the login token, so that
     * response must have been parsed before these parameters are built.
     */
    public static class SendChangePhoneVerCodeRequest extends BaseEntity.Request {

        private final String mPhone;

        public SendChangePhoneVerCodeRequest(Context context, String phone) {
            super(context);
            mPhone = phone;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // 换绑账号校验凭证
            params.put("token", SdkUserInfo.getInstance().getChangeBindAccountCheckToken());
            // 手机号
            params.put("bind_phone", mPhone);
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getSendCodeChangePhoneUrl();
        }
    }

    /**
     * Mail counterpart of SendChangePhoneVerCodeRequest, sending the same check token with
     * bind_mail in place of bind_phone.
     */
    public static class SendChangeMailVerCodeRequest extends BaseEntity.Request {

        private final String mMail;

        public SendChangeMailVerCodeRequest(Context context, String mail) {
            super(context);
            mMail = mail;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // 换绑账号校验凭证
            params.put("token", SdkUserInfo.getInstance().getChangeBindAccountCheckToken());
            // 邮箱
            params.put("bind_mail", mMail);
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getSendCodeChangeMailUrl();
        }
    }

    /**
     * Takes SendPhoneCodeRequest's parameter set as a starting point but overrides both the
     * parameters and the URL.
     */
    public static class ChangeBindPhoneRequest extends SendPhoneCodeRequest {

        private final String mVerCode;
        private final String mPhone;

        public ChangeBindPhoneRequest(Context context, String phone, String verCode) {
            super(context, phone);
            mVerCode = verCode;
            mPhone = phone;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // The superclass has already put the login token and bind_phone; the puts below reuse
            // those keys after that call, so where the map keeps the last value per key, token
            // carries the change-bind code token instead of the login token.
            RequestParamsMap params = super.buildRequestParams();
            params.put("code", mVerCode);
            params.put("bind_phone", mPhone);
            params.put("token", SdkUserInfo.getInstance().getChangeBindCodeToken());

            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getChangePhoneUrl();
        }
    }

    /**
     * Extends the base request directly, so unlike the phone variant nothing is put before token,
     * bind_mail and code.
     */
    public static class ChangeBindMailRequest extends BaseEntity.Request {

        private final String mMail;
        private final String mVerCode;

        public ChangeBindMailRequest(Context context, String mail, String verCode) {
            super(context);
            mMail = mail;
            mVerCode = verCode;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();

            params.put("token", SdkUserInfo.getInstance().getChangeBindCodeToken());
            params.put("bind_mail", mMail);
            params.put("code", mVerCode);

            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getChangeMailUrl();
        }
    }

    /**
     * Sent for the currently bound phone: the superclass supplies bind_phone and the login token,
     * then token is put again with the change-bind code token, and the typed code is added.
     */
    public static class CheckOldPhoneCodeRequest extends SendPhoneCodeRequest {

        private final String mVerCode;

        public CheckOldPhoneCodeRequest(Context context, String phone, String verCode) {
            super(context, phone);
            mVerCode = verCode;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put("code", mVerCode);
            params.put("token", SdkUserInfo.getInstance().getChangeBindCodeToken());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getCheckCodeSecurityPhoneUrl();
        }
    }

    /**
     * Passes the mail into SendPhoneCodeRequest's phone argument, so its parameters include
     * bind_phone holding the mail string alongside bind_mail, code and the change-bind code token.
     */
    public static class CheckOldMailCodeRequest extends SendPhoneCodeRequest {

        private final String mVerCode;
        private final String mMail;

        public CheckOldMailCodeRequest(Context context, String mail, String verCode) {
            super(context, mail);
            mVerCode = verCode;
            mMail = mail;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put("code", mVerCode);
            params.put("bind_mail", mMail);
            params.put("token", SdkUserInfo.getInstance().getChangeBindCodeToken());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getSendCheckCodeSecurityMailUrl();
        }
    }

    public static class ChangeBindAccountResponse extends BaseEntity.Response {

        public ChangeBindAccountResponse(String jsonData) {
            super(jsonData);
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            // A missing token stores an empty string, replacing any earlier check token that
            // SendChangePhoneVerCodeRequest and SendChangeMailVerCodeRequest would read.
            String token = data.optString("token", "");
            SdkUserInfo.getInstance().setChangeBindAccountCheckToken(token);
            BlackLog.showLogI("ChangeBindAccountResponse -> changeAccountToken updated");
        }
    }

    public static class ChangeBindCodeResponse extends BaseEntity.Response {

        public ChangeBindCodeResponse(String jsonData) {
            super(jsonData);
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            // Supplies the token read by ChangeBindPhoneRequest, ChangeBindMailRequest,
            // CheckOldPhoneCodeRequest and CheckOldMailCodeRequest; an absent token is stored as
            // an empty string.
            String token = data.optString("token", "");
            SdkUserInfo.getInstance().setChangeBindCodeToken(token);
            BlackLog.showLogI("ChangeBindCodeResponse -> changeBindCodeToken updated");
        }
    }

    public static class SendOldPhoneVerCodeRequest extends BaseEntity.Request {

        private final String mPhone;

        public SendOldPhoneVerCodeRequest(Context context, String phone) {
            super(context);
            mPhone = phone;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Identifies the user by the login token alone; no phone number is put into the
            // parameters.
            RequestParamsMap params = super.buildRequestParams();
            // 用户登录凭证
            params.put("token", SdkUserInfo.getInstance().getUserToken());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getSendCodeSecurityPhoneUrl();
        }
    }

    public static class SendOldSafeMailCodeRequest extends BaseEntity.Request {

        private final String mSafeMail;

        public SendOldSafeMailCodeRequest(Context context, String safeMail) {
            super(context);
            mSafeMail = safeMail;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Sends the login token together with the mail under bind_mail.
            RequestParamsMap params = super.buildRequestParams();
            // 用户登录凭证
            params.put("token", SdkUserInfo.getInstance().getUserToken());
            // 邮箱
            params.put("bind_mail", mSafeMail);
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getSendCodeSecurityMailUrl();
        }
    }

    /**
     * Same parameters as SendPhoneCodeRequest (login token and bind_phone) plus the code the user
     * typed, posted to the bind endpoint instead of the send-code endpoint.
     */
    public static class BindPhoneRequest extends SendPhoneCodeRequest {

        private final String mVerCode;

        public BindPhoneRequest(Context context, String bindPhone, String verCode) {
            super(context, bindPhone);
            mVerCode = verCode;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put("code", mVerCode);
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getBindPhoneUrl();
        }
    }

    /**
     * Parent of BindPhoneRequest, ChangeBindPhoneRequest, CheckOldPhoneCodeRequest and
     * CheckOldMailCodeRequest, which call this buildRequestParams first and then add or reuse
     * keys, so a key changed here changes what all of them send.
     */
    public static class SendPhoneCodeRequest extends BaseEntity.Request {

        private final String mBindPhone;

        public SendPhoneCodeRequest(Context context, String bindPhone) {
            super(context);
            mBindPhone = bindPhone;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // 用户登录凭证
            params.put("token", SdkUserInfo.getInstance().getUserToken());
            // 手机号
            params.put("bind_phone", mBindPhone);
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getSendCodeBindPhoneUrl();
        }
    }

    /**
     * Sends the login token and bind_mail from SendSafeMailCodeRequest plus the typed code, to the
     * bind endpoint rather than the send-code endpoint.
     */
    public static class BindSafeMailRequest extends SendSafeMailCodeRequest {
        private final String mVerCode;

        public BindSafeMailRequest(Context context, String safeMail, String verCode) {
            super(context, safeMail);
            mVerCode = verCode;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put("code", mVerCode);
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getSendBindSafeMailUrl();
        }
    }

    /**
     * Parent of BindSafeMailRequest; any key added here is also sent by that bind request.
     */
    public static class SendSafeMailCodeRequest extends BaseEntity.Request {
        private final String mSafeMail;

        public SendSafeMailCodeRequest(Context context, String safeMail) {
            super(context);
            mSafeMail = safeMail;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // 用户登录凭证
            params.put("token", SdkUserInfo.getInstance().getUserToken());
            // 邮箱
            params.put("bind_mail", mSafeMail);
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getSendCodeMailUrl();
        }
    }

    public static class BindGiftStateResponse extends BaseEntity.Response {

        public static final int AUTHACCOUNT_TYPE_TIP_ENTER_GAME_FLAG = 2006;

        public static final int _STATE_UNRECEIVE = 0; // 未领取
        /**
         * Values of the three state fields parsed below; because a missing state defaults to 0, an
         * absent key reads as unreceived.
         */
        public static final int _STATE_RECEIVED = 2;  // 已领取

        private static final String _BIND_GIFT_PHONE_STATE = "bind_phone_gift_state";
        private static final String _BIND_GIFT_MAIL_STATE = "bind_mail_gift_state";
        private static final String _BIND_GIFT_UID_STATE = "bind_uid_gift_state";

        private static final String _BIND_GIFT_PHONE_CODE = "bind_phone_gift_code";
        private static final String _BIND_GIFT_MAIL_CODE = "bind_mail_gift_code";
        private static final String _BIND_GIFT_UID_CODE = "bind_uid_gift_code";

        public BindGiftStateResponse(String jsonData) {
            super(jsonData);
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            // Results go into static LaunchState fields rather than this object, so any code
            // reading LaunchState sees them until the next parse replaces them.
            LaunchState.bindPhoneGiftState = data.optInt(_BIND_GIFT_PHONE_STATE, 0);
            LaunchState.bindMailGiftState = data.optInt(_BIND_GIFT_MAIL_STATE, 0);
            LaunchState.bindUidGiftState = data.optInt(_BIND_GIFT_UID_STATE, 0);

            // Missing code keys leave these fields null rather than an empty string.
            LaunchState.bindPhoneGiftCode = data.optString(_BIND_GIFT_PHONE_CODE, null);
            LaunchState.bindMailGiftCode = data.optString(_BIND_GIFT_MAIL_CODE, null);
            LaunchState.bindUidGiftCode = data.optString(_BIND_GIFT_UID_CODE, null);
        }
    }

    public static class GetBindStateRequest extends BaseEntity.Request {
        public GetBindStateRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // The bind-reward version control value comes from GameConfig and is sent under the
            // shared bind_version_type key.
            params.put("user_id", SdkUserInfo.getInstance().getUserId());
            params.put(_BIND_VERSION_TYPE, GameConfig.getBindRewardGiveTypeControl());
            return params;
        }

        @Override
        public String getRequestUrl() {
            // Built from the game host in IConfig with the method name in the query string; this
            // request and BindRewardReceiveRequest are the only ones here that don't take their
            // URL from ApiUrls.
            return IConfig.getGamHost() + "?method=bindGift.bindGiftState";
        }
    }

    /**
     * Extends GetBindStateRequest, so it also sends user_id and bind_version_type, then adds the
     * cert saved by AuthAccountResponse, the event and the current role details from GameRoleInfo.
     */
    public static class BindRewardReceiveRequest extends GetBindStateRequest {
        private final String event;
        private static final String _EVENT = "event";

        public BindRewardReceiveRequest(Context context, String event) {
            super(context);
            this.event = event;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put("bind_gift_cert", SdkUserInfo.getInstance().getBindGiftCert());
            // The event string is sent unchanged; the EVENT constants give the values of this
            // kind.
            params.put(_EVENT, event);

            params.put("game_name", GameRoleInfo.getInstance().getGameName());
            params.put("server_id", GameRoleInfo.getInstance().getServerId());
            params.put("server_name", GameRoleInfo.getInstance().getServerName());
            params.put("role_id", GameRoleInfo.getInstance().getRoleId());
            params.put("role_name", GameRoleInfo.getInstance().getRoleName());
            params.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getGamHost() + "?method=bindGift.bindRewardReceive";
        }
    }

    /**
     * String constants of the kind passed as the event argument of BindRewardReceiveRequest,
     * covering first binds and rebinds of phone and mail.
     */
    public interface EVENT {
        String BIND_PHONE = "bind_phone";
        String BIND_EMAIL = "bind_mail";
        String BIND_UID = "bind_uid";
        String CHANGE_BIND_PHONE = "change_bind_phone";
        String CHANGE_BIND_MAIL = "change_bind_mail";
    }

    public static class ChangePwdRequest extends BaseEntity.Request {

        private final String mPassword;

        public ChangePwdRequest(Context context, String password) {
            super(context);
            mPassword = password;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // The password is put only as its MD5 value; the token is the change-password token
            // stored by AuthAccountResponse, ChangePwdResponse (type 2002) or CheckPhoneResponse,
            // whichever ran last.
            RequestParamsMap params = super.buildRequestParams();
            // 用户密码通过md5加密
            params.put("password", Encryption.encodeMD5(mPassword));
            // 密码修改token
            params.put("token", SdkUserInfo.getInstance().getChangePwdToken());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getEditPasswordUrl();
        }
    }

    /**
     * Builds the same parameters and targets the same endpoint as ChangePwdRequest.
     */
    public static class ChangePwdMailRequest extends BaseEntity.Request {

        private final String mPassword;

        public ChangePwdMailRequest(Context context, String password) {
            super(context);
            mPassword = password;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // 用户密码通过md5加密
            params.put("password", Encryption.encodeMD5(mPassword));
            // 密码修改token
            params.put("token", SdkUserInfo.getInstance().getChangePwdToken());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getEditPasswordUrl();
        }
    }

    public static class ChangePwdResponse extends BaseEntity.Response {

        public static final int TYPE_CHANGE_PWD = 2003;
        public static final int TYPE_CHECK_PWD_CODE = 2002;
        /**
         * Type codes for the three steps the server reports: code sent, code checked, password
         * changed.
         */
        public static final int TYPE_SEND_PWD_CODE = 2001;

        private int mType;
        private String mUid;

        public ChangePwdResponse(String jsonData) {
            super(jsonData);
        }

        public int getType() {
            return mType;
        }

        public String getUID() {
            return mUid;
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            // The token is read before the type is known, and only types 2001 and 2002 store it:
            // 2001 as the verification-code token, 2002 as the change-password token. For 2003
            // only user_id is kept; any other type, including the default 0, stores nothing and
            // leaves mUid null.
            String token = data.optString("token", "");
            mType = data.optInt("type", 0);

            try {
                switch (mType) {
                    case TYPE_SEND_PWD_CODE:  // 发送验证码成功
                        SdkUserInfo.getInstance().setVerificationCodeToken(token);
                        break;
                    case TYPE_CHECK_PWD_CODE: // 验证code成功
                        SdkUserInfo.getInstance().setChangePwdToken(token);
                        mUid = data.optString("user_id", "");
                        break;
                    case TYPE_CHANGE_PWD:     // 修改密码成功
                        mUid = data.optString("user_id", "");
                        break;
                }
            } catch (Exception e) {
                // If a setter throws, the type is reset to 0 so a caller checking getType sees no
                // recognised step.
                mType = 0;
            }
        }
    }

    public static class CheckPwdCodeRequest extends BaseEntity.Request {
        private final String mEmailCode;

        public CheckPwdCodeRequest(Context context, String emailCode) {
            super(context);
            mEmailCode = emailCode;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Sends the mail code with the change-password token, so a response that stores that
            // token must have been parsed first.
            RequestParamsMap params = super.buildRequestParams();
            // 邮件验证码
            params.put("code", mEmailCode);
            params.put("token", SdkUserInfo.getInstance().getChangePwdToken());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getCheckMailCodeUrl();
        }
    }

    public static class SendPwdCodeRequest extends BaseEntity.Request {

        private final String mBindMail;

        public SendPwdCodeRequest(Context context, String mBindMail) {
            super(context);
            this.mBindMail = mBindMail;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // No login token here; the token parameter is the signed mail built below.
            params.put("token", buildSignedToken(mBindMail));
            return params;
        }

        // Base64 of {"bind_mail", "sign"} signed with the client secret; falls back to the plain mail
        private String buildSignedToken(String mail) {
            // The sign is the MD5 of the mail with the client secret appended; the JSON holding
            // both is turned into bytes with the platform default charset before Base64 encoding.
            String sign = Encryption.encodeMD5(mail + GameConfig.getGameClientSecret());
            JSONObject obj = new JSONObject();
            try {
                obj.put("bind_mail", mail);
                obj.put("sign", sign);
                return Base64.encode(obj.toString().getBytes());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only when building the JSON throws, in which case the unsigned mail goes out
            // as the token.
            return mail;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getSendMailUrl();
        }
    }

    public static class ChangePwdPhoneRequest extends BaseEntity.Request {

        private final String mPassword;

        public ChangePwdPhoneRequest(Context context, String password) {
            super(context);
            mPassword = password;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Same password hashing and change-password token as ChangePwdRequest, but posted to
            // the phone password endpoint.
            RequestParamsMap params = super.buildRequestParams();
            params.put("password", Encryption.encodeMD5(mPassword));
            params.put("token", SdkUserInfo.getInstance().getChangePwdToken());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getSendPhoneEditPasswordUrl();
        }
    }

    public static class ChangePwdPhoneResponse extends BaseEntity.Response {

        public ChangePwdPhoneResponse(String jsonData) {
            super(jsonData);
        }

        /**
         * Keeps nothing from the data object.
         */
        @Override
        protected void parseDataJSON(JSONObject data) {
        }
    }

    public static class CheckPhoneVerCodeRequest extends BaseEntity.Request {

        private final String mVerCode;

        public CheckPhoneVerCodeRequest(Context context, String verCode) {
            super(context);
            mVerCode = verCode;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // The token is the verification-code token stored by PhoneVerCodeResponse or by
            // ChangePwdResponse with type 2001.
            RequestParamsMap params = super.buildRequestParams();
            // 输入验证码
            params.put("code", mVerCode);
            // 验证短信验证码token
            params.put("token", SdkUserInfo.getInstance().getVerificationCodeToken());
            return params;
        }

        @Override
        public String getRequestUrl() {
            // 验证短信验证码
            return ApiUrls.getCheckPhoneCodeUrl();
        }
    }

    public static class CheckPhoneResponse extends BaseEntity.Response {
        public CheckPhoneResponse(String jsonData) {
            super(jsonData);
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            // Stores the change-password token later sent by ChangePwdPhoneRequest,
            // ChangeForgetPwdPhoneRequest and the other password-change requests; a missing token
            // stores an empty string.
            String token = data.optString("token", "");
            SdkUserInfo.getInstance().setChangePwdToken(token);
        }
    }

    public static class SendForgetPhoneVerCodeRequest extends BaseEntity.Request {

        private final String mPhone;

        public SendForgetPhoneVerCodeRequest(Context context, String phone) {
            super(context);
            mPhone = phone;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Like SendPhoneVerCodeRegisterRequest, this carries no token; the user is given only
            // by phone_number.
            RequestParamsMap params = super.buildRequestParams();
            // 手机号
            params.put("phone_number", mPhone);
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getSendBackPhoneSmsUrl();
        }
    }

    public static class CheckForgetPhoneCodeRequest extends BaseEntity.Request {

        private final String mVerCode;

        public CheckForgetPhoneCodeRequest(Context context, String verCode) {
            super(context);
            mVerCode = verCode;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Sends the typed SMS code with the stored verification-code token, so a response that
            // stores that token must have been parsed first.
            RequestParamsMap params = super.buildRequestParams();
            // 手机验证码
            params.put("code", mVerCode);
            // 验证短信验证码token
            params.put("token", SdkUserInfo.getInstance().getVerificationCodeToken());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getCheckBackPhoneCodeUrl();
        }
    }

    public static class ChangeForgetPwdPhoneRequest extends BaseEntity.Request {

        private final String mPassword;

        public ChangeForgetPwdPhoneRequest(Context context, String password) {
            super(context);
            mPassword = password;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getSendBackPhonePasswordSmsUrl();
        }

        /**
         * Same parameters as ChangePwdPhoneRequest (MD5 password and change-password token), sent
         * to a different endpoint.
         */
        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // 用户密码通过md5加密
            params.put("password", Encryption.encodeMD5(mPassword));
            // 密码修改token
            params.put("token", SdkUserInfo.getInstance().getChangePwdToken());
            return params;
        }
    }

    public static class SendPhoneVerCodeRegisterRequest extends BaseEntity.Request {

        private final String mPhone;

        public SendPhoneVerCodeRegisterRequest(Context context, String phone) {
            super(context);
            mPhone = phone;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Sends only the base parameters and phone_number to the login-SMS endpoint, with no
            // token.
            RequestParamsMap params = super.buildRequestParams();
            // 手机号
            params.put("phone_number", mPhone);
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getSendLoginPhoneSmsUrl();
        }
    }

    public static class PhoneRegisterVerCodeResponse extends BaseEntity.Response {

        /**
         * Static, so the token is shared by every instance: getToken returns whatever the most
         * recent parse of any PhoneRegisterVerCodeResponse stored, and null if none has run yet.
         */
        private static String mToken;

        public PhoneRegisterVerCodeResponse(String jsonData) {
            super(jsonData);
        }

        public String getToken() {
            return mToken;
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            // A missing token stores an empty string rather than null.
            mToken = data.optString("token", "");
        }
    }

    public static class SendPhoneVerCodeRequest extends BaseEntity.Request {

        public SendPhoneVerCodeRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Login token only; the phone used is not part of these parameters.
            RequestParamsMap params = super.buildRequestParams();
            // 用户登录凭证
            params.put("token", SdkUserInfo.getInstance().getUserToken());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getSendCodePhoneUrl();
        }
    }

    public static class PhoneVerCodeResponse extends BaseEntity.Response {

        public PhoneVerCodeResponse(String jsonData) {
            super(jsonData);
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            // Stores the verification-code token that CheckPhoneVerCodeRequest and
            // CheckForgetPhoneCodeRequest later send; an absent token is stored as an empty
            // string.
            String token = data.optString("token", "");
            SdkUserInfo.getInstance().setVerificationCodeToken(token);
        }
    }

    public static class SendMailCodeRequest extends BaseEntity.Request {

        public SendMailCodeRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Sends only the base parameters and the login token to the mail-code endpoint.
            RequestParamsMap params = super.buildRequestParams();
            // 用户登录凭证
            params.put("token", SdkUserInfo.getInstance().getUserToken());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getSendMailCodeUrl();
        }
    }
}
