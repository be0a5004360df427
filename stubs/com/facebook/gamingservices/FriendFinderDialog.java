// Stand-in for the Facebook Gaming friend finder (not served here): no account is signed in on this
// machine, so the dialog ends in a user cancel.
package com.facebook.gamingservices;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class FriendFinderDialog {

    public static final class Result {
        private Result() {
        }
    }

    private final Activity activity;
    private FacebookCallback<Result> callback;

    public FriendFinderDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show() {
        final FacebookCallback<Result> cb = callback;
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
