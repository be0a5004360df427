/*
 * Callback for a Facebook login started on behalf of a LoginPresent. A returned token is wrapped
 * in a third-party login request and passed to the presenter's executeLoginWithLoading. An error
 * is reported to onModelFail as FLAG_FACEBOOK_LOGIN_ERROR. On a cancel while Facebook still
 * reports a logged-in session, the callback logs out and retries the login once.
 */
package com.tj.sdk.core.component.present;

import android.app.Activity;

import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.entity.LoginUserEntity;
import com.tj.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

class LoginPresentClosure implements ISDK.Callback<String> {
    final LoginPresent present;
    final Activity activity;

    LoginPresentClosure(LoginPresent present, Activity activity) {
        this.present = present;
        this.activity = activity;
    }

    @Override
    public void onSuccess(String data) {
        present.executeLoginWithLoading(new LoginUserEntity.ThirdLoginRequestData(activity, "facebook", data));
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        // The request is null because no server request exists yet, and a null errorInfo is
        // reported with the text "Null".
        present.onModelFail(null, new ErrorInfo(SdkError.FLAG_FACEBOOK_LOGIN_ERROR, errorInfo != null ? errorInfo.toString() : "Null"));
    }

    @Override
    public void onCancel() {
        // A cancel with a session still active triggers the retry, while a cancel with no session
        // counts as the user giving up.
        if (FacebookApi.getInstance().isLogin(activity)) {
            // log out, then retry the Facebook login on the UI thread after a short delay
            FacebookApi.getInstance().logOut(activity);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The wait runs on a background thread so the UI thread is not blocked.
                        // The retry is then posted back to the UI thread.
                        Thread.sleep(1000L);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                present.doFacebookLogin(activity);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            present.onModelFail(null, new ErrorInfo(SdkError.FLAG_FACEBOOK_LOGIN_ERROR, String.format("User cancels %1$s login", "Facebook")));
        }
    }
}
