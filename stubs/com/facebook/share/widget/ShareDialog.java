// Stand-in for the Facebook share dialog (not served here): no Facebook app or account is reachable from
// this machine, so every share ends in a user cancel delivered to the registered callback.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;
    private int requestCode;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType != null && ShareContent.class.isAssignableFrom(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback,
                                 int requestCode) {
        this.callback = callback;
        this.requestCode = requestCode;
    }

    public void show(ShareContent content) {
        answerCancel();
    }

    public void show(ShareContent content, Mode mode) {
        answerCancel();
    }

    private void answerCancel() {
        final FacebookCallback<Sharer.Result> cb = callback;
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
