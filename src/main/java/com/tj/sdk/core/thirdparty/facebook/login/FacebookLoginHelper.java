/*
 * Handles Facebook login through a single shared instance that owns a lazily created
 * CallbackManager. login returns the current token when a refresh succeeds. Otherwise it falls
 * back to doLogin, which registers a result callback on LoginManager and starts a read-permission
 * login that always includes public_profile. The login result reaches that callback only if the
 * hosting activity forwards its results to onActivityResult. fetchAccessToken refreshes or reuses
 * the current token without ever starting an interactive login.
 */
package com.tj.sdk.core.thirdparty.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.ixbevia.tools.data.ApkUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.tj.sdk.core.data.SdkError;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FacebookLoginHelper {

    private static final String TAG = "FBSignInHelper";
    private static FacebookLoginHelper instance;
    private static final String DIFFERENT_USER_MSG = "User logged in as different Facebook user.";
    private FacebookLoginHelper() {
    }
    private CallbackManager callbackManager;


    /**
     * An empty permission array means only public_profile, which doLogin adds, is requested.
     */
    private void loginWithReadPermissions(Activity activity, ISDK.Callback<String> callback) {
        doLogin(activity, new String[]{}, false, callback);
    }


    /**
     * Created on first use and then kept, so the manager given to registerCallback is the same one
     * onActivityResult forwards to.
     */
    private CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }


    public static FacebookLoginHelper getInstance() {
        if (null == instance) {
            synchronized (FacebookLoginHelper.class) {
                if (null == instance) {
                    instance = new FacebookLoginHelper();
                }
            }
        }
        return instance;
    }


    /**
     * A missing or expired token goes straight to interactive login. Otherwise the token is
     * refreshed, and both a null refreshed token and a failed refresh also fall back to
     * interactive login.
     */
    public void login(final Activity act, final ISDK.Callback<String> callback) {
        final AccessToken originalAccessToken = AccessToken.getCurrentAccessToken();
        if (null == originalAccessToken || originalAccessToken.isExpired()) {
            CustomLog.showLogE(TAG, "Facebook AccessToken:Login() Null");
            loginWithReadPermissions(act, callback);
        } else {
            AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                @Override
                public void OnTokenRefreshed(AccessToken fbToken) {
                    BlackLog.showLogD(TAG, "Facebook AccessToken:Login()");
                    if (null != fbToken) {
                        callback.onSuccess(fbToken.getToken());
                    } else {
                        CustomLog.showLogE(TAG, "Facebook AccessToken:Login() Null");
                        loginWithReadPermissions(act, callback);
                    }
                }

                @Override
                public void OnTokenRefreshFailed(FacebookException error) {
                    BlackLog.showLogD(TAG, "FacebookToken1 OnTokenRefreshFailed() -> " + error.toString());
                    loginWithReadPermissions(act, callback);
                }
            });
        }
    }

    /**
     * 登出操作
     */
    public void logOut() {
        BlackLog.showLogD(TAG, "logOut() called, TID = " + Thread.currentThread().getId());

        // Signs out only when isLogin is true, which also needs a current Profile, so a valid
        // token without a profile is left in place.
        if (isLogin()) {
            LoginManager.getInstance().logOut();
        }

    }


    /**
     * A failed refresh still succeeds if the current token exists and has not expired. The error
     * SdkError.ERR_FB_LOGIN_AUTHORIZED is returned only when there is no usable token either way.
     */
    public void fetchAccessToken(final ISDK.Callback<String> callback) {
        AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
            @Override
            public void OnTokenRefreshFailed(FacebookException exception) {
                BlackLog.showLogD(TAG, "FacebookToken1 OnTokenRefreshFailed() -> " + exception.toString());
                AccessToken accessTokenTemp = AccessToken.getCurrentAccessToken();
                if (null == accessTokenTemp || accessTokenTemp.isExpired()) {
                    CustomLog.showLogE(TAG, "Facebook AccessToken:Login() Null");
                    callback.onError(SdkError.ERR_FB_LOGIN_AUTHORIZED);
                } else {
                    BlackLog.showLogD(TAG, "Facebook AccessToken:Login() userId:" + accessTokenTemp.getUserId());
                    //获取Fcaebook Token成功，则直接返回
                    callback.onSuccess(accessTokenTemp.getToken());
                }
            }

            @Override
            public void OnTokenRefreshed(AccessToken refreshedToken) {
                if (null != refreshedToken) {
                    BlackLog.showLogD(TAG, "Facebook AccessToken:Login() userId:" + refreshedToken.getUserId());
                    //获取Fcaebook Token成功，则直接返回
                    callback.onSuccess(refreshedToken.getToken());
                } else {
                    CustomLog.showLogE(TAG, "Facebook AccessToken:Login() Null");
                    callback.onError(SdkError.ERR_FB_LOGIN_AUTHORIZED);
                }
            }
        });
    }


    private void doLogin(final Activity activity, String[] permissions, boolean isPublish, ISDK.Callback<String> callback) {
        // The callback is registered on each call before the login starts. It maps the outcome to
        // the ISDK callback: a null token on success gives an empty string.
        LoginManager.getInstance().registerCallback(getCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                BlackLog.showLogD("FacebookApi", "FacebookCallback onSuccess() called");
                if (null != callback) {
                    AccessToken token = loginResult.getAccessToken();
                    callback.onSuccess(token == null ? "" : token.getToken());
                }
            }

            @Override
            public void onCancel() {
                BlackLog.showLogW("FacebookApi", "FacebookCallback onCancel() called");
                if (null != callback) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException exception) {
                String msg = (null != exception) ? exception.getLocalizedMessage() : "null";
                BlackLog.showLogE("FacebookApi", "FacebookCallback onError() called, error : " + msg);

                ErrorInfo errorMessage = null;
                // Only an exact match of the different-user message gives -5105. Any other
                // message, including "null" for a null exception, gives -5108.
                if (FacebookLoginHelper.DIFFERENT_USER_MSG.equals(msg)) {
                    errorMessage = new ErrorInfo(-5105, msg);
                } else {
                    errorMessage = new ErrorInfo(-5108, msg);
                }
                if (null != callback) {
                    callback.onError(errorMessage);
                }
            }
        });

        Set<String> permission_ = new HashSet<String>(Arrays.asList(permissions));
        permission_.add("public_profile");

        LoginManager loginManager = LoginManager.getInstance();
        // Without the Facebook app, the shared LoginManager is set to web-only login. The else
        // branch does not reset this, so it stays set for later logins in the process.
        if (!ApkUtils.isAvilible(activity, "com.facebook.katana")) {
            BlackLog.showLogE(TAG, "未安装 FB客户端:com.facebook.katana");
            loginManager.setLoginBehavior(LoginBehavior.WEB_ONLY);
        } else {
            BlackLog.showLogI(TAG, "已安装 FB客户端:com.facebook.katana");
        }

        // isPublish selects publish permissions; the only caller here passes false.
        if (isPublish) {
            loginManager.logInWithPublishPermissions(activity, permission_);
        } else {
            loginManager.logInWithReadPermissions(activity, permission_);
        }
    }

    public boolean isLogin() {
        BlackLog.showLogD(TAG, "isLogin() called, TID = " + Thread.currentThread().getId());
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        boolean result;
        // A valid token alone is not enough: a current Profile must also exist and the token must
        // not be expired.
        if (null != accessToken && null != profile && (!accessToken.isExpired())) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the activity's onActivityResult; otherwise the callback registered
        // in doLogin never fires.
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }
}
