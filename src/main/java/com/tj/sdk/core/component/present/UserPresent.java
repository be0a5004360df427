/*
 * Presenter for logins and for binding a guest account to Facebook, Google or Naver. Each binding
 * method logs out of the provider and starts its login. A token from the provider becomes a
 * GuestBindingThirdRequest carrying the guest token, which executeLogin sends through a new
 * LoginModel. The volatile perform flag admits one login at a time. The flag is set when a request
 * starts and cleared by onModelSuccess, onModelFail and cancelTask. Provider errors and cancels go
 * to onModelFail with a null request.
 */
package com.tj.sdk.core.component.present;

import android.app.Activity;
import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.base.BasePresent;
import com.tj.sdk.core.base.BaseView;
import com.tj.sdk.core.component.model.LoginModel;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.entity.LoginUserEntity;
import com.tj.sdk.core.thirdparty.facebook.FacebookApi;
import com.tj.sdk.core.thirdparty.google.GoogleApi;
import com.tj.sdk.core.thirdparty.naver.NaverApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class UserPresent implements BasePresent {

    private final String TAG = "UserPresent";
    private LoginModel mLoginModel;
    private final Context mCtx;
    private BaseView mBaseView;

    private boolean mIsClearUserInfoByModelFail = true;

    public UserPresent(Context ctx) {
        this.mCtx = ctx;
    }

    public UserPresent(Context ctx, boolean isClearUserInfoByModelFail) {
        this(ctx);
        this.mIsClearUserInfoByModelFail = isClearUserInfoByModelFail;
    }

    /**
     * Always shows the loading indicator.
     */
    private void startLogin(BaseEntity.Request request) {
        executeLogin(request, true);
    }

    @Override
    public void attachView(BaseView view) {
        mBaseView = view;
    }

    @Override
    public void cancelTask(int taskId) {
        // Clearing the flag first lets a new login start right after a cancel, even if the old
        // reply is still pending.
        perform = false;
        BlackLog.showLogD(TAG, "user cancel the task of the LoginPresent");
        if (mLoginModel != null) {
            mLoginModel.cancelTask();
        }
        if (isViewAttached()) {
            mBaseView.dismissLoading();
            mBaseView.onPresentError(taskId, SdkError.ERR_TASK_CANCEL);
        }
    }

    @Override
    public void detachView(BaseView view) {
        mBaseView = null;
    }

    public void doFacebookBinding(final Activity ctx, String guest_token) {
        BlackLog.showLogD(TAG, "doFacebookBinding() is called");
        final String guest_token_string = guest_token;
        // Logging out first makes the provider run a fresh sign-in instead of reusing an existing
        // session.
        FacebookApi.getInstance().logOut(ctx);
        FacebookApi.getInstance().startLogin(ctx, new ISDK.Callback<String>() {

            @Override
            public void onSuccess(String data) {
                startLogin(new LoginUserEntity.GuestBindingThirdRequest(mCtx, "facebook", data, guest_token_string));
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                onModelFail(null, new ErrorInfo(SdkError.FLAG_FACEBOOK_LOGIN_ERROR, errorInfo != null ? errorInfo.toString() : "Null"));
            }

            @Override
            public void onCancel() {
                onModelFail(null, new ErrorInfo(SdkError.FLAG_FACEBOOK_LOGIN_ERROR, String.format("User cancels %1$s login", "Facebook")));
            }
        });
    }

    public void doGoogleBinding(final Activity ctx, String guest_token) {
        BlackLog.showLogD(TAG, "doGoogleBinding() is called");
        final String guest_token_sring = guest_token;
        GoogleApi.getInstance().logOut(ctx);
        GoogleApi.getInstance().startLogin(ctx, new ISDK.Callback<String>() {

            @Override
            public void onSuccess(String data) {
                startLogin(new LoginUserEntity.GuestBindingThirdRequest(mCtx, "google", data, guest_token_sring));
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // An in-progress error is passed through unchanged so the view still sees its
                // state. Any other error is wrapped as FLAG_GOOGLE_LOGIN_ERROR.
                if (errorInfo != null && errorInfo.getState() == SdkError.ERR_GP_LOGIN_CURRENTLY_IN_PROGRESS.getState()) {
                    onModelFail(null, errorInfo);
                } else {
                    onModelFail(null, new ErrorInfo(SdkError.FLAG_GOOGLE_LOGIN_ERROR, errorInfo != null ? errorInfo.toString() : "Null"));
                }
            }

            @Override
            public void onCancel() {
                onModelFail(null, new ErrorInfo(SdkError.FLAG_GOOGLE_LOGIN_ERROR, String.format("User cancels %1$s login", "Google")));
            }
        });
    }

    public void doNaverBinding(final Activity ctx, String guest_token) {
        BlackLog.showLogD(TAG, "doNaverBinding() is called");
        final String guest_token_string = guest_token;
        NaverApi.getInstance().logOut(ctx);
        NaverApi.getInstance().startLogin(ctx, new ISDK.Callback<String>() {

            @Override
            public void onSuccess(String data) {
                startLogin(new LoginUserEntity.GuestBindingThirdRequest(mCtx, "naver", data, guest_token_string));
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                onModelFail(null, new ErrorInfo(SdkError.FLAG_NAVER_LOGIN_ERROR, errorInfo != null ? errorInfo.toString() : "Null"));
            }

            @Override
            public void onCancel() {
                onModelFail(null, new ErrorInfo(SdkError.FLAG_NAVER_LOGIN_ERROR, String.format("User cancels %1$s login", "Naver")));
            }
        });
    }

    @Override
    public boolean isViewAttached() {
        return mBaseView != null;
    }

    @Override
    public void onModelFail(BaseEntity.Request request, ErrorInfo info) {
        BlackLog.showLogD(TAG, " LoginPresent onModelFail");
        // Cleared on every failure, including provider errors that come before any request, so a
        // later login is not blocked.
        perform = false;
        if (isViewAttached()) {
            BlackLog.showLogD(TAG, " LoginPresent isViewAttached ");
            mBaseView.dismissLoading();
            // Errors and successes are reported under task id 1.
            mBaseView.onPresentError(1, info);
        }
    }

    @Override
    public void onModelSuccess(BaseEntity.Response response) {
        BlackLog.showLogD(TAG, " LoginPresent onModelSuccess");
        perform = false;
        if (isViewAttached()) {
            mBaseView.dismissLoading();
            mBaseView.onPresentSuccess(1, response);
        }
    }

    /**
     * True from the moment executeLogin sends a request until that request succeeds, fails or is
     * cancelled.
     */
    private volatile boolean perform = false;

    /**
     * 执行登录
     *
     * @param request 登录请求
     * @param loading 是否显示登录等待框
     */
    private void executeLogin(BaseEntity.Request request, boolean loading) {
        BlackLog.showLogD(TAG, "executeLogin() is called");
        // A second call while a login is in flight is ignored silently, with no callback to the
        // view.
        if (perform) return;
        BlackLog.showLogD(TAG, "executeLogin() is called 2");
        // Set before the view check, so the unattached path clears it again at once in
        // onModelFail.
        perform = true;
        if (isViewAttached()) {
            if (loading) {
                mBaseView.showLoading();
            }
            mLoginModel = new LoginModel(this, request);
            mLoginModel.executeTask();
        } else {
            onModelFail(request, SdkError.ERR_VIEW_UNATTACHED);
        }
    }
}
