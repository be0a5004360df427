/*
 * Builds the form parameters and target URLs for the SDK's reporting requests: login and
 * authorization clicks, error logs, share events, activation and init pings, free log info, image
 * click or exposure stats, clearing guest log data and push-token uploads. Every request extends
 * LogRequest, which adds a user_id taken from SdkUserInfo when the request object is constructed.
 * LogRoleRequest then adds the current GameRoleInfo fields. Each subclass calls
 * super.buildRequestParams() first and appends its own keys, so parameters pile up down the class
 * chain. Each class picks its endpoint by overriding getRequestUrl, mostly through ApiUrls, and
 * LogResponse is the shared reply type built from the raw response text.
 */
package com.tj.sdk.core.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.data.ApkUtils;
import com.tj.sdk.core.config.ApiUrls;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.thirdparty.adjust.AdjustApi;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class ReportLogEntity {

    /**
     * 登录日志
     */
    public static class LoginClickRequest extends LogRequest {

        protected String click_type;
        protected String username;
        protected String password;
        protected int agree;

        /**
         * Constructor for a login click that carries credentials; isFirstCheck is stored as the
         * agree flag, and psw is kept as given until buildRequestParams hashes it.
         */
        public LoginClickRequest(Context ctx, String clickType, int isFirstCheck, String userName, String psw) {
            super(ctx);
            click_type = clickType;
            agree = isFirstCheck;
            username = userName;
            password = psw;
        }

        /**
         * Constructor for clicks without credentials; it leaves username and password unset.
         */
        public LoginClickRequest(Context ctx, String clickType, int isFirstCheck) {
            super(ctx);
            click_type = clickType;
            agree = isFirstCheck;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();

            params.put("click_type", click_type);
            // agree is an int, so string concatenation turns it into text, e.g. 1 becomes "1".
            params.put("agree", agree + "");
            params.put("name", username);
            // The password given to the constructor is not sent as is; only the result of
            // Encryption.encodeMD5 on it goes under "pass".
            params.put("pass", Encryption.encodeMD5(password));
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getClickLoginUrl();
        }
    }

    /**
     * 确权界面log
     */
    public static class PermissionClickRequest extends LogRequest {

        protected String authorize_type;

        /**
         * Allowed values for authorize_type: "1" authorized, "0" not authorized, "2" about to
         * authorize.
         */
        public interface AuthorizeType{
            String TYPE_AUTHORIZED = "1";
            String TYPE_UNAUTHORIZE = "0";
            String TYPE_READY_AUTHORIZE = "2";
        }

        /**
         * clickType is expected to be one of the AuthorizeType strings and is sent unchanged as
         * authorize_type.
         */
        public PermissionClickRequest(Context ctx, String clickType) {
            super(ctx);
            authorize_type = clickType;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put("authorize_type", authorize_type);
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getClickAuthorizeUrl();
        }
    }

    /**
     * Reply type shared by these log requests; it only hands the raw response text to
     * BaseEntity.Response.
     */
    public static class LogResponse extends BaseEntity.Response {
        public LogResponse(String source) {
            super(source);
        }
    }

    /**
     * Base of every request in this file: it adds user_id to whatever BaseEntity.Request builds
     * and returns an empty URL, so subclasses that have an endpoint override getRequestUrl.
     */
    public static class LogRequest extends BaseEntity.Request {
        /**
         * Read from the SdkUserInfo singleton once, when the request object is created, so a later
         * login is not seen unless the field is replaced, as PushTokenRequest.updateUserId does.
         */
        protected String userId = SdkUserInfo.getInstance().getUserId();
        
        public LogRequest(Context ctx) {
            super(ctx);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put("user_id",userId);
            return map;
        }

        /**
         * True only when userId is neither null nor empty, so callers can check whether a user was
         * known when this request was created.
         */
        public boolean isHaveUserId(){
            return TextUtils.isEmpty(userId)? false:true;
        }

        @Override
        public String getRequestUrl() {
            return "";
        }
    }

    /**
     * Adds the current game role fields on top of user_id; unlike userId, these are read from
     * GameRoleInfo each time buildRequestParams runs, so they reflect the role at build time, not
     * at construction.
     */
    public static class LogRoleRequest extends LogRequest {

        public LogRoleRequest(Context ctx) {
            super(ctx);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put("game_name", GameRoleInfo.getInstance().getGameName());
            map.put("server_id", GameRoleInfo.getInstance().getServerId());
            map.put("server_name", GameRoleInfo.getInstance().getServerName());
            map.put("role_id", GameRoleInfo.getInstance().getRoleId());
            map.put("role_name", GameRoleInfo.getInstance().getRoleName());
            map.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            map.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());
            return map;
        }

        @Override
        public String getRequestUrl() {
            return "";
        }
    }

    /**
     * Error report that carries the role data plus the code and message of an ErrorInfo; the login
     * and pay variants below differ only in their URL.
     */
    public static class ErrorLogRequest extends LogRoleRequest {

        private final String _ERROR_CODE = "error_code";
        private final String _ERROR_MSG = "error_msg";
        private int errorCode;
        private String errorMsg;
        
        public ErrorLogRequest(Context ctx, ErrorInfo error) {
            super(ctx);
            // The code and message are read from the ErrorInfo once, at construction time.
            errorCode = error.getState();
            errorMsg = error.getMsg();
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            // The int code is sent as text, e.g. a state of 404 is sent as "404".
            map.put(_ERROR_CODE, errorCode+"");
            map.put(_ERROR_MSG, errorMsg);
            return map;
        }

        @Override
        public String getRequestUrl() {
            return "";
        }
    }
    
    public static class LoginErrorRequest extends ErrorLogRequest {

        public LoginErrorRequest(Context ctx, ErrorInfo error) {
            super(ctx, error);
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getLoginErrorLogUrl();
        }
    }
    
    public static class PayErrorRequest extends ErrorLogRequest {

        public PayErrorRequest(Context ctx, ErrorInfo error) {
            super(ctx, error);
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getPayErrorLogUrl();
        }
    }
    
    /**
     * Share or social action report: type names the action from GamType, state says whether the
     * action was only started or finished, and channel selects the endpoint.
     */
    public static class GamLogRequest extends LogRoleRequest {

        protected String channel;
        protected String type;//分享模式

        /**
         * <p>0为调用，1为成功分享</p>
         *
         */
        protected int state;


        public interface GamType{
            String SHARELINK = "sharelink";//分享链接
            String SHAREPHOTO = "sharephoto";//分享照片
            String SHAREMEDIA = "sharemedia";//分享媒体
            String APPINVITE = "appinvite";//邀请应用
            String LIKEPAGE = "likepage";//关注主页
            String SHARETEXT = "sharetext";//分享文字
            String SHAREVIDEO = "sharevideo";//分享视频
        }

        public interface GamChannel{
            String FACEBOOK = "facebook";
            String MESSENGER = "messenger";
            String TWITTER = "twitter";
        }

        /**
         * State values: CALL (0) when the action was started, COMPLETE_SUCCESS (1) when it
         * finished successfully.
         */
        public interface GamState{
            int CALL = 0;
            int COMPLETE_SUCCESS = 1;
        }

        public GamLogRequest(Context ctx, String channel,String type,int state) {
            super(ctx);
            this.channel = channel;
            this.type = type;
            this.state = state;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // channel is not added here; it is carried in the URL instead.
            RequestParamsMap map = super.buildRequestParams();
            map.put("type", type);
            map.put("state", state+"");
            return map;
        }

        @Override
        public String getRequestUrl() {
            // The channel is appended to the base URL, e.g. channel "twitter" gives
            // getAdvertTypeUrl() followed by "twitter".
            return ApiUrls.getAdvertTypeUrl() + channel;
        }
    }

    /**
     * Activation ping that sends only the base parameters plus user_id.
     */
    public static class ActiveRequest extends LogRequest {
        
        public ActiveRequest(Context ctx) {
            super(ctx);
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getActiveUrl();
        }
    }

    /**
     * Init request that also reports the package name that ApkUtils gives as the install marker
     * for this app.
     */
    public static class InitRequest extends LogRequest {

        private static final String _INSTALL_MARKER = "install_marker";

        public InitRequest(Context ctx) {
            super(ctx);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put(_INSTALL_MARKER, ApkUtils.getInstallMarkerPackageName(mCtx));
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getUserInitUrl();
        }
    }

    /**
     * 日志信息上报请求
     */
    public static class LogInfoRequest extends LogRoleRequest {

        private static final String _LOGINFO_TYPE = "loginfo_type";
        private static final String _LOGINFO_CONTENT = "loginfo_content";

        String logInfoType;//日志类型
        String logInfoContent;//日志内容

        /**
         * Type and content are free text from the caller, sent unchanged under loginfo_type and
         * loginfo_content next to the role fields.
         */
        public LogInfoRequest(Context ctx, String logInfoType,String logInfoContent) {
            super(ctx);
            this.logInfoType = logInfoType;
            this.logInfoContent = logInfoContent;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put(_LOGINFO_TYPE, logInfoType);
            map.put(_LOGINFO_CONTENT, logInfoContent);
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getSdkLogGoogleUrl();
        }
    }

    /**
     * 头像框被点击或曝光统计请求
     */
    public static class FacePaintingLogRequest extends LogRoleRequest{

        private static final String _IMG_ID = "img_id";//图片id
        private static final String _TYPE = "type";//日志类型
        private static final String _IMG = "img";//图片地址
        private static final String _IMG_TITLE = "img_title";//图片标题
        private static final String _SIGN = "sign";//签名

        /**
         * Values for logType: click for a click on the image, show for an exposure.
         */
        public final static String TYPE_CLICK = "click";//点击
        public final static String TYPE_SHOW = "show";//曝光

        String mLogType;
        String mImageId;
        String mImageUrl;
        String mImageTitle;

        /**
         * Mind the argument order: imageTitle comes before imageUrl, while the fields and
         * parameters list the URL first.
         */
        public FacePaintingLogRequest(Context ctx, String logType, String imageId,String imageTitle,String imageUrl) {
            super(ctx);
            mLogType = logType;
            mImageId = imageId;
            mImageUrl = imageUrl;
            mImageTitle = imageTitle;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put(_IMG_ID, mImageId);
            map.put(_TYPE, mLogType);
            map.put(_IMG, mImageUrl);
            map.put(_IMG_TITLE, mImageTitle);
            return map;
        }

        @Override
        public String getRequestUrl() {
            // Unlike most requests here, this one targets the bulletin host from IConfig and
            // selects the method through a query string rather than an ApiUrls entry.
            return IConfig.getBulletinHost() + "?method=facePainting.uploadReport";
        }
    }


    /**
     * 清除之前游客APP日志数据请求
     */
    public static class ClearAppGuestInfoRequest extends LogRoleRequest{

        /**
         * Open id of the earlier guest app session whose log data is to be cleared.
         */
        private String previousAppOpenId;

        public ClearAppGuestInfoRequest(Context ctx, String previousAppOpenId) {
            super(ctx);
            this.previousAppOpenId = previousAppOpenId;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            // The open id is not sent directly; it goes through getGuestToken, and the result is
            // sent as guest_token.
            map.put("guest_token", getGuestToken(previousAppOpenId));
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getCleanLogDataUrl();
        }
    }

    /**
     * PUSHTOKEN上报（包含用户ID信息）
     */
    public static class PushTokenRequest extends LogRoleRequest {

        private final String _PUSH_ID = "push_id";
        private final String _PUSH_TOKEN = "push_token";
        private final String _TOKEN_TYPE = "token_type";
        private String pushToken;
        private String tokenType;
        private String pushId;

        /**
         * Three-argument form: tokenType stays unset, unlike the four-argument constructor below.
         */
        public PushTokenRequest(Context ctx, String pushToken, String pushId) {
            super(ctx);
            this.pushToken = pushToken;
            this.pushId = pushId;
        }

        public PushTokenRequest(Context ctx, String pushToken,String tokenType ,String pushId) {
            super(ctx);
            this.pushToken = pushToken;
            this.tokenType = tokenType;
            this.pushId = pushId;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put(_PUSH_ID, pushId);
            map.put(_PUSH_TOKEN, pushToken);
            map.put(_TOKEN_TYPE, tokenType);

            // Building the parameters also passes the token to AdjustApi, so every call to
            // buildRequestParams repeats that update.
            AdjustApi.getInstance().updatePushToken(pushToken,mCtx);
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getPushTokenUrl();
        }

        /**
         * Replaces the user id captured at construction. Null or empty input is refused with false
         * and the old value is kept, and the new id reaches user_id only if buildRequestParams
         * runs afterwards.
         */
        public boolean updateUserId(String userId){
            if (TextUtils.isEmpty(userId)) {
                return false;
            }
            
            this.userId = userId;
            return true;
        }
    }
}
