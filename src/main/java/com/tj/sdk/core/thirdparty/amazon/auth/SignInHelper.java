/*
 * Turns a Login with Amazon sign-in into an access token delivered through an ISDK.Callback.
 * startLogin first tries a silent token fetch through quickLogin and, when that reports the
 * missing-token error, falls back to interactive authorization. The interactive path registers a
 * one-shot AuthorizeListener on the shared RequestContext and then calls authorize. The singleton
 * holds that RequestContext and the current listener, so the context must exist before authorize
 * is built from it. resumeRequestContext forwards the host's resume to that context, which the
 * Login with Amazon SDK uses to deliver authorization results to registered listeners.
 */
package com.tj.sdk.core.thirdparty.amazon.auth;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.User;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.SdkError;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class SignInHelper {

    private static final String TAG = "AZSignInHelper";
    /**
     * Created lazily by getInstance and shared by every caller, so the request context and
     * listener below are process-wide.
     */
    private static SignInHelper instance;

    /**
     * Built from the application context rather than the activity, so it can outlive a single
     * screen; it is created once and then reused.
     */
    private RequestContext requestContext = null;
    /**
     * The listener currently registered on requestContext, or null when none is; at most one is
     * kept because registration removes the previous one first.
     */
    private AuthorizeListener authorizeListener = null;

    private SignInHelper() {
    }

    /**
     * 返回singleton
     */
    public static SignInHelper getInstance() {
        // Double-checked creation: the unlocked test skips locking once the instance exists, and
        // the locked test stops two threads that both saw null from creating two instances.
        if (null == instance) {
            synchronized (SignInHelper.class) {
                if (null == instance) {
                    instance = new SignInHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化请求内容
     */
    public void initRequestContext(Context context) {
        // Repeated calls keep the first context, so a later call with another Context has no
        // effect.
        if (null == requestContext) {
            requestContext = RequestContext.create(context.getApplicationContext());
        }
    }

    /**
     * 恢复请求内容
     */
    public void resumeRequestContext() {
        // Does nothing until initRequestContext or an authorization attempt has created the
        // context.
        if (null != requestContext) {
            //根据需要监听应用程序生命周期回调
            requestContext.onResume();
        }
    }

    /**
     * 开始登录
     */
    public void startLogin(final Activity context, final ISDK.Callback<String> loginCallback) {
        BlackLog.showLogD(TAG, "startLogin() AuthorizationManager.getToken ");

        quickLogin(context, new ISDK.Callback<String>() {

            @Override
            public void onSuccess(String token) {
                loginCallback.onSuccess(token);
            }

            @Override
            public void onError(ErrorInfo error) {
                // quickLogin reports this same constant both for an empty token and for any
                // getToken failure, so any failure of the silent path leads to interactive
                // authorization.
                if (SdkError.ERR_AMZ_LOGIN_NO_ACCESS_TOKEN.equals(error)) {
                    //去完成授权
                    startAuthorization(context, loginCallback);
                } else {
                    loginCallback.onError(error);
                }
            }

            @Override
            public void onCancel() {
                loginCallback.onCancel();
            }
        });
    }

    /**
     * 开始授权
     */
    private void startAuthorization(Activity context, ISDK.Callback<String> loginCallback) {
        //去注册登录监听器
        registerLoginListener(context, loginCallback);
        //开始请求授权
        AuthorizationManager.authorize(new AuthorizeRequest.Builder(requestContext)
                .addScopes(ProfileScope.profile(), ProfileScope.postalCode())
                .build());
    }

    /**
     * 快速登录
     */
    public void quickLogin(final Activity act, final ISDK.Callback<String> loginCallback) {
        BlackLog.showLogD(TAG, "quickLogin() AuthorizationManager.getToken ");

        // Requests the same profile and postal-code scopes that startAuthorization asks for, so a
        // grant made there is what this call can later find; the two scope lists must change
        // together.
        AuthorizationManager.getToken(act, new Scope[]{ProfileScope.profile(), ProfileScope.postalCode()}, new Listener<AuthorizeResult, AuthError>() {

            @Override
            public void onSuccess(AuthorizeResult authorizeResult) {
                //获取accessToken
                final String accessToken = (null == authorizeResult) ? null : authorizeResult.getAccessToken();
                //判断是否为空
                if (TextUtils.isEmpty(accessToken)) {
                    // A null result and an empty token both land here, and startLogin treats this
                    // as "authorization needed".
                    loginCallback.onError(SdkError.ERR_AMZ_LOGIN_NO_ACCESS_TOKEN);
                } else {
                    BlackLog.showLogD(TAG, "getToken onSuccess()");

                    //获取用户详细信息
                    fetchUser(act);

                    // The token is held in a final local so the posted Runnable can pass it to the
                    // callback on the UI thread; the user fetch started just before runs on its
                    // own and does not delay this.
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginCallback.onSuccess(accessToken);
                        }
                    });
                }
            }

            @Override
            public void onError(AuthError authError) {
                // The AuthError detail is dropped; callers only see the missing-token code, which
                // makes startLogin start interactive login.
                loginCallback.onError(SdkError.ERR_AMZ_LOGIN_NO_ACCESS_TOKEN);
            }
        });
    }

    /**
     * 注册登录监听器
     *
     * @param act           需要context来执行ui线程中的回调函数
     * @param loginCallback 获取登录的回调函数
     */
    private boolean registerLoginListener(final Activity act, final ISDK.Callback<String> loginCallback) {
        BlackLog.showLogD(TAG, "registerLoginListener()");

        // Without an activity there is no UI thread to post results to, so no listener is
        // registered.
        if (act == null) {
            return false;
        }

        // Lets startAuthorization work even when initRequestContext was never called, because
        // authorize is built from this field right after registration.
        if (null == requestContext) {
            requestContext = RequestContext.create(act.getApplicationContext());
        }

        //移除监听
        removeLoginListener();

        BlackLog.showLogD(TAG, "registerLoginListener() AmazonRequest -> " + requestContext.toString());

        //设置登录监听器
        authorizeListener = new AuthorizeListener() {
            /**
             * 返回失败
             */
            @Override
            public void onError(final AuthError ae) {
                BlackLog.showLogE(TAG, "LoginAuthorizeListener onError()");
                // Each outcome posts to the UI thread and then unregisters the listener, so one
                // authorize call yields one callback.
                if (loginCallback != null) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null == ae) {
                                loginCallback.onError(SdkError.ERR_AMZ_LOGIN);
                            } else {
                                // Keeps the generic login-error state but replaces the message
                                // with the AuthError text.
                                loginCallback.onError(new ErrorInfo(SdkError.ERR_AMZ_LOGIN.getState(), ae.toString()));
                            }
                        }
                    });
                }
                removeLoginListener();
            }

            /**
             * 返回成功
             */
            @Override
            public void onSuccess(final AuthorizeResult ar) {
                BlackLog.showLogD(TAG, "LoginAuthorizeListener onSuccess()");
                if (loginCallback != null) {
                    BlackLog.showLogD(TAG, "LoginAuthorizeListener onSuccess() userId:" + ar.getUser().getUserId());
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginCallback.onSuccess(ar.getAccessToken());
                        }
                    });
                }
                removeLoginListener();
            }

            /**
             * 主动取消
             */
            @Override
            public void onCancel(AuthCancellation ace) {
                BlackLog.showLogD(TAG, "LoginAuthorizeListener onCancel()");
                if (loginCallback != null) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginCallback.onCancel();
                        }
                    });
                }
                removeLoginListener();
            }
        };
        // Registration happens before startAuthorization calls authorize, so the result of that
        // request has a listener to reach.
        requestContext.registerListener(authorizeListener);
        return true;
    }

    /**
     * 退出登录
     */
    public void signOut(Context context) {
        // Asks the Amazon authorization manager to sign the user out of this app.
        AuthorizationManager.signOut(context, new Listener<Void, AuthError>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onError(AuthError authError) {
            }
        });
    }

    /**
     * 获取用户详情信息
     */
    private void fetchUser(Context context) {
        User.fetch(context, new Listener<User, AuthError>() {
            @Override
            public void onSuccess(User user) {
            }

            @Override
            public void onError(AuthError authError) {
            }
        });
    }

    /**
     * 移除登录监听器
     */
    private boolean removeLoginListener() {
        BlackLog.showLogD(TAG, "removeRegisterLoginListener()");
        // When there is no context or no listener, there is nothing to remove, and that counts as
        // success.
        if (null == requestContext) {
            return true;
        }
        if (null == authorizeListener) {
            return true;
        }
        // The field is cleared only when the context confirms the removal; otherwise the old
        // listener stays referenced and the method returns false.
        boolean isRemove = requestContext.unregisterListener(authorizeListener);
        if (isRemove) {
            authorizeListener = null;
            return true;
        }
        return false;
    }

}
