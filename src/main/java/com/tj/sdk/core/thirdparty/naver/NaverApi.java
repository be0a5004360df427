/*
 * Wraps Naver ID login behind one shared instance. init sets up the Naver login SDK with the
 * client ID and secret from GameConfig and records success in a static flag. logOut, quickLogin
 * and startLogin hand the work to WebLoginControl when GameConfig selects web login; otherwise
 * they require both the library check and that flag. quickLogin renews the session from a stored
 * refresh token and startLogin opens the interactive login. Both report through LoginHandler,
 * which turns SDK outcomes into success with the access token, a cancel, or an error.
 */
package com.tj.sdk.core.thirdparty.naver;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.google.gson.Gson;
import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.NidOAuthLogin;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.tj.sdk.core.base.BaseThirdPartyApi;
import com.tj.sdk.core.control.WebLoginControl;
import com.tj.sdk.core.data.SdkError;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

public class NaverApi extends BaseThirdPartyApi {

    public static final String TAG = "NaverApi";
    private static NaverApi instance;
    /**
     * Set only when the SDK's initialize call returns without throwing. It stays false if init was
     * never called or the class check failed, and the login methods refuse to run while it is
     * false.
     */
    private static boolean initialized = false;

    private NaverApi() {
    }

    public static NaverApi getInstance() {
        if (instance == null) {
            synchronized (NaverApi.class) {
                if (instance == null) {
                    instance = new NaverApi();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // super.init is called before the library check, so it runs even when the check fails and
        // Naver initialization is skipped.
        super.init();
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        BlackLog.showLogD(TAG, "OAuthLogin.getVersion() = " + NaverIdLoginSDK.INSTANCE.getVersion());
        try {
            NaverIdLoginSDK.INSTANCE.initialize(context, GameConfig.getNaverClientId(), GameConfig.getNaverClientSecret(), "Naver Account");
            NaverIdLoginSDK.INSTANCE.showDevelopersLog(false);
            initialized = true;
        } catch (Exception e) {
            initialized = false;
            e.printStackTrace();
        }
    }

    @Override
    public boolean isClassRun(StackTraceElement stackTraceElement, Class... classes) {
        try {
            return super.isClassRun(stackTraceElement, NaverIdLoginSDK.class, Gson.class);
        } catch (NoClassDefFoundError | Exception err) {
            BlackLog.showLogW(TAG, err.toString());
            return false;
        }
    }

    public void logOut(Activity activity) {
        // When web login is selected, the native SDK is never touched, so neither the library
        // check nor the initialized flag applies on this path.
        if (GameConfig.getLoginNaverWebControl()) {
            WebLoginControl.logOut(activity, "naver");
            return;
        }
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        if (!initialized) {
            BlackLog.showLogE(TAG, "logOut() called not been initialized ");
            return;
        }
        BlackLog.showLogD(TAG, "logOut() ");
        // With no stored access token there is nothing to revoke, and the local logout below is
        // skipped too.
        String accessToken = NaverIdLoginSDK.INSTANCE.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        // The token is revoked on the server first. Every outcome, whether error, failure or
        // success, then clears the local session, so the user is logged out locally even when
        // revocation fails.
        new NidOAuthLogin().callDeleteTokenApi(activity, new OAuthLoginCallback() {
            @Override
            public void onError(int errorCode, String errorDesc) {
                BlackLog.showLogI(TAG, "callDeleteTokenApi onError->" + errorDesc);
                NaverIdLoginSDK.INSTANCE.logout();
            }

            @Override
            public void onFailure(int httpStatus, String errorDesc) {
                BlackLog.showLogI(TAG, "callDeleteTokenApi onFailure->" + errorDesc);
                NaverIdLoginSDK.INSTANCE.logout();
            }

            @Override
            public void onSuccess() {
                BlackLog.showLogI(TAG, "callDeleteTokenApi Success");
                NaverIdLoginSDK.INSTANCE.logout();
            }
        });
    }

    public void quickLogin(Activity activity, ISDK.Callback<String> callback) {
        if (GameConfig.getLoginNaverWebControl()) {
            WebLoginControl.quickLogin(activity, "naver", callback);
            return;
        }
        // A failed library check and a missing initialization reach a non-null callback as
        // distinct errors, ERR_NV_MISS_FRAME and FLAG_NV_LOGIN_FAIL.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) {
                callback.onError(SdkError.ERR_NV_MISS_FRAME);
            }
            return;
        }
        if (!initialized) {
            BlackLog.showLogE(TAG, "quickLogin() called not been initialized ");
            if (callback != null) {
                callback.onError(new ErrorInfo(SdkError.FLAG_NV_LOGIN_FAIL, "not been initialized"));
            }
            return;
        }
        BlackLog.showLogD(TAG, "quickLogin() called in the thread " + Thread.currentThread().getId());
        // Null arguments are only logged, and no callback is made, unlike the earlier checks.
        if (activity == null || callback == null) {
            BlackLog.showLogE(TAG, "quickLogin() called with null arguments");
            return;
        }
        String refreshToken = NaverIdLoginSDK.INSTANCE.getRefreshToken();
        BlackLog.showLogE(TAG, "quickLogin() getRefreshToken:" + (TextUtils.isEmpty(refreshToken) ? "" : "***"));
        // Without a refresh token the session cannot be renewed, so ERR_NV_LOGIN_AUTHORIZED is
        // reported. With one, the access token is refreshed and the outcome goes through
        // LoginHandler.
        if (TextUtils.isEmpty(refreshToken)) {
            callback.onError(SdkError.ERR_NV_LOGIN_AUTHORIZED);
        } else {
            new NidOAuthLogin().callRefreshAccessTokenApi(activity, new LoginHandler(activity, callback));
        }
    }

    /**
     * 登录操作
     */
    public void startLogin(final Activity activity, ISDK.Callback<String> callback) {
        if (GameConfig.getLoginNaverWebControl()) {
            WebLoginControl.startLogin(activity, "naver", TAG, callback);
            return;
        }
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) {
                callback.onError(SdkError.ERR_NV_MISS_FRAME);
            }
            return;
        }
        if (!initialized) {
            BlackLog.showLogE(TAG, "startLogin() called not been initialized ");
            if (callback != null) {
                callback.onError(new ErrorInfo(SdkError.FLAG_NV_LOGIN_FAIL, "not been initialized"));
            }
            return;
        }
        BlackLog.showLogD(TAG, "startLogin() called in the thread " + Thread.currentThread().getId());
        if (activity == null || callback == null) {
            BlackLog.showLogE(TAG, "startLogin() called with null arguments");
            return;
        }
        NaverIdLoginSDK.INSTANCE.authenticate(activity, new LoginHandler(activity, callback));
    }

    /**
     * 登录回调结果
     */
    private static class LoginHandler implements OAuthLoginCallback {
        private final Context context;
        private final ISDK.Callback<String> callback;

        LoginHandler(Context context, ISDK.Callback<String> callback) {
            this.context = context;
            this.callback = callback;
        }

        /**
         * 调用失败
         */
        @Override
        public void onError(int errorCode, String errorDesc) {
            if (callback != null) {
                BlackLog.showLogE(TAG, "LoginHandler -> errorCode=" + errorCode + ", errorDesc=" + errorDesc);
                // The Naver error code and description are folded into the message of a
                // FLAG_NV_LOGIN_FAIL error.
                callback.onError(new ErrorInfo(SdkError.FLAG_NV_LOGIN_FAIL, "ErrorCode:" + errorCode + " -> " + errorDesc));
            }
        }
        @Override
        public void onFailure(int i, String s) {
            if (callback != null) {
                // The parameters are not used; the code and description come from the SDK's last
                // recorded error.
                String errorCode = NaverIdLoginSDK.INSTANCE.getLastErrorCode().getCode();
                String errorCodeDesc = NaverIdLoginSDK.INSTANCE.getLastErrorCode().getCode();
                String errorDesc = NaverIdLoginSDK.INSTANCE.getLastErrorDescription();
                BlackLog.showLogE(TAG, "LoginHandler -> errorCode=" + errorCode + ", errorCodeDesc=" + errorCodeDesc + ", errorDesc=" + errorDesc);
                // A single-task activity error ends here without any callback, so the caller gets
                // no result for this attempt.
                if (NidOAuthErrorCode.ACTIVITY_IS_SINGLE_TASK.getCode().equals(errorCode)) {
                    return;
                }
                // A user cancel becomes onCancel rather than an error; every other code becomes
                // FLAG_NV_LOGIN_FAIL with its code and description.
                if(NidOAuthErrorCode.CLIENT_USER_CANCEL.getCode().equals(errorCode)){
                    callback.onCancel();
                }  else {
                    callback.onError(new ErrorInfo(SdkError.FLAG_NV_LOGIN_FAIL, "ErrorCode:" + errorCode + " -> " + errorDesc));
                }
            }
        }

        /**
         * 调用成功!!
         */
        @Override
        public void onSuccess() {
            if (callback != null) {
                // Success is confirmed by reading the access token back from the SDK. An empty
                // token is reported as ERR_NV_LOGIN_AUTHORIZED instead of success, and tokens are
                // masked in the log.
                String accessToken = NaverIdLoginSDK.INSTANCE.getAccessToken();
                BlackLog.showLogI(TAG, "LoginHandler -> accessToken=" + (TextUtils.isEmpty(accessToken) ? "" : "***")
                        + ", refreshToken=" + (TextUtils.isEmpty(NaverIdLoginSDK.INSTANCE.getRefreshToken()) ? "" : "***")
                        + ", expiresAt=" + NaverIdLoginSDK.INSTANCE.getExpiresAt()
                        + ", tokenType=" + NaverIdLoginSDK.INSTANCE.getTokenType()
                        + ", state=" + NaverIdLoginSDK.INSTANCE.getState().toString());
                if (TextUtils.isEmpty(accessToken)) {
                    callback.onError(SdkError.ERR_NV_LOGIN_AUTHORIZED);
                    return;
                } else {
                    callback.onSuccess(accessToken);
                }
            }
        }
    }
}
