// Stand-in for the Facebook SDK's dialog base (not served here), which the share, Messenger and friend finder
// dialogs extend: no Facebook app or account is reachable from this machine, so every dialog ends in a user cancel
// delivered to the registered callback.
package com.facebook.internal;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {

    private final Activity activity;
    private FacebookCallback<RESULT> callback;

    protected FacebookDialogBase(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        this.callback = callback;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback, int requestCode) {
        registerCallback(callbackManager, callback);
    }

    public void show(CONTENT content) {
        final FacebookCallback<RESULT> cb = callback;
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
