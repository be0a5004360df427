// Stand-in for the Facebook login manager (not served here): no Facebook account can sign in on this
// machine, so every sign-in ends in a user cancel delivered to the registered callback.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;
    private LoginBehavior loginBehavior;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        // No token or profile is ever held here.
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        answerCancel(activity);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        answerCancel(activity);
    }

    private void answerCancel(Activity activity) {
        final FacebookCallback<LoginResult> cb = callback;
        if (cb == null) {
            return;
        }
        if (activity != null) {
            activity.runOnUiThread(cb::onCancel);
        } else {
            cb.onCancel();
        }
    }
}
