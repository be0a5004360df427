/*
 * Drives HMS account sign-in through one shared instance. init builds the auth service. signIn
 * tries a silent sign-in and falls back to the interactive sign-in page, and onActivityResult,
 * which the host activity must forward to, completes that fallback. Every success path ends in
 * handleSignInAccount, which hands the ID token to the callback saved by the latest signIn.
 * signOut and cancelAuthorization only log their outcome, and each operation does nothing until
 * init has created the service.
 */
package com.tj.sdk.core.thirdparty.hms.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ixbevia.tools.log.BlackLog;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.tj.sdk.core.data.SdkError;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class HmsSignInHelper {
    private static final String LOG_TAG = "HMSignInHelper";
    /**
     * Request code linking the activity launched by the sign-in fallback to the result handled in
     * onActivityResult; both places must use this same value.
     */
    private static final int REQUEST_CODE_SIGN_IN = 20001;
    private static HmsSignInHelper instance;
    /**
     * Held between signIn and its asynchronous outcome, from either the silent task or
     * onActivityResult. A second signIn before the first finishes replaces it, so both outcomes
     * reach the newer callback.
     */
    private ISDK.Callback<String> callback;
    private AccountAuthService authService;
    private AccountAuthParams authParams;

    private HmsSignInHelper() {
    }

    public static HmsSignInHelper getInstance() {
        if (instance == null) {
            synchronized (HmsSignInHelper.class) {
                if (instance == null) {
                    instance = new HmsSignInHelper();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) { // 初始化AccountAuthService
        // Requests email and ID token on top of the default parameters; the ID token is the value
        // later handed to the callback on success.
        authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setEmail()
                .setIdToken()
                .createParams();
        authService = AccountAuthManager.getService(activity, authParams);
    }

    public void signOut(Activity activity) {   // 退出登录
        // Without init the service is null, and the sign-out request is dropped without any log.
        if (authService == null) return;
        Task<Void> signOutTask = authService.signOut();
        signOutTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i(LOG_TAG, "signOut Success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.i(LOG_TAG, "signOut fail");
            }
        });
    }

    public void signIn(Activity activity, ISDK.Callback<String> callback) { // 静默登录,失败时拉起登录页面
        if (authService == null) return;
        this.callback = callback;
        final Task<AuthAccount> task = authService.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            /**
             *  静默登录成功后的回调逻辑
             * @param authAccount 成功登录的用户信息
             */
            @Override
            public void onSuccess(AuthAccount authAccount) {
                handleSignInAccount(authAccount);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            /**
             *  静默登录失败后的回调逻辑
             * @param e 失败原因
             */
            @Override
            public void onFailure(Exception e) {
                BlackLog.showLogI(LOG_TAG, "onActivitResult of sigInInIntent, request code: " + e.toString());
                // Only an ApiException leads to the interactive page, and the callback then waits
                // for onActivityResult. Any other exception is reported at once as an HMS login
                // error carrying the exception text.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Intent intent = authService.getSignInIntent();
                    intent.putExtra("intent.extra.isfullscreen", true);
                    activity.startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
                } else {
                    if (HmsSignInHelper.this.callback != null) {
                        HmsSignInHelper.this.callback.onError(new ErrorInfo(SdkError.ERR_LOGIN_HMS_FAILE.getState(), e.toString()));
                    }
                }
            }
        });
    }

    public void cancelAuthorization() {
        if (authService == null) return;
        Task<Void> task = authService.cancelAuthorization();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i(LOG_TAG, "cancelAuthorization success");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                BlackLog.showLogI(LOG_TAG, "cancelAuthorization failure:" + e.getClass().getSimpleName());
            }
        });
    }

    // 处理登录页面返回的结果
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent authAccountTask) {
        // Other request codes are ignored, so the host can forward every activity result here.
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            BlackLog.showLogI(LOG_TAG, "onActivitResult of sigInInIntent, request code: " + REQUEST_CODE_SIGN_IN);
            Task<AuthAccount> authAccountTaskInner = AccountAuthManager.parseAuthResultFromIntent(authAccountTask);
            if (authAccountTaskInner.isSuccessful()) {
                handleSignInAccount(authAccountTaskInner.getResult());
                BlackLog.showLogI(LOG_TAG, "onActivitResult of sigInInIntent, request code: " + REQUEST_CODE_SIGN_IN);
            } else {
                // The failed task's exception is treated as an ApiException, and its status code
                // and message become the ErrorInfo given to the callback.
                ApiException apiException = (ApiException) authAccountTaskInner.getException();
                BlackLog.showLogE(LOG_TAG, "sign in failed : " + apiException.getStatusCode()
                        + "   messgae:" + apiException.getMessage());
                if (callback != null) {
                    callback.onError(new ErrorInfo(apiException.getStatusCode(), apiException.getMessage()));
                }
            }
        }
    }

    private void handleSignInAccount(AuthAccount authAccount) {
        // Only whether an ID token exists is logged, never the token itself. A null token is still
        // passed on to onSuccess.
        BlackLog.showLogI(LOG_TAG, "code:" + (authAccount.getIdToken() != null ? "***" : "null"));
        String accountFlag = authAccount.getIdToken();
        if (callback != null) {
            callback.onSuccess(accountFlag);
        }
    }
}
