/*
 * Receives the result of a Facebook login for LoginControl.LoginClient. Success starts a
 * third-party "facebook" login with the returned parameters, and an error is wrapped as
 * FLAG_FACEBOOK_LOGIN_ERROR and passed to onModelFail. A cancel while Facebook still reports a
 * login logs out and retries through RetryLoginDelay and RetryLoginOnUiThread, which call
 * doFacebookLogin again with this object's activity and callback. A cancel with no Facebook login
 * fails as a user cancel.
 */
package com.tj.sdk.core.control;

import android.app.Activity;

import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.entity.LoginUserEntity;
import com.tj.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

class LoginControlLoginClientClosure implements ISDK.Callback<String> {

    /**
     * Package-visible so the retry runnables can read the client, activity and callback.
     */
    final LoginControl.LoginClient loginClient;
    final Activity activity;
    final ISDK.Callback callback;

    LoginControlLoginClientClosure(LoginControl.LoginClient client, Activity act, ISDK.Callback cb) {
        loginClient = client;
        activity = act;
        callback = cb;
    }

    @Override
    public void onCancel() {
        // A cancel with a live Facebook session is treated as stale state: log out, then retry
        // after a delay.
        if (FacebookApi.getInstance().isLogin(activity)) {

            FacebookApi.getInstance().logOut(activity);

            (new Thread(new RetryLoginDelay(this))).start();

        } else {

            // Gives "User cancels Facebook login", whose prefix matches the cancel filter in
            // LogReportControl.reportLoginError.
            String msg = String.format("User cancels %1$s login", "Facebook");

            ErrorInfo errorInfo = new ErrorInfo(
                    SdkError.FLAG_FACEBOOK_LOGIN_ERROR,
                    msg
            );

            loginClient.onModelFail(errorInfo);
        }
    }

    @Override
    public void onError(ErrorInfo error) {
        // A null error becomes the text "Null" instead of failing on toString.
        ErrorInfo errorInfo = new ErrorInfo(
                SdkError.FLAG_FACEBOOK_LOGIN_ERROR,
                error != null ? error.toString() : "Null"
        );

        loginClient.onModelFail(errorInfo);
    }

    @Override
    public void onSuccess(String paramsInfo) {
        loginClient.executeLogin(
                new LoginUserEntity.ThirdLoginRequestData(
                        activity,
                        "facebook",
                        paramsInfo
                )
        );
    }
}
