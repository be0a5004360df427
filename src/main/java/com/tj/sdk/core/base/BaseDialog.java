/*
 * Full-screen translucent dialog base that ties a game Activity to an optional BaseLayout and
 * keeps a DialogControl registry up to date. The constructor registers the dialog with
 * DialogControl, and dismiss removes it again after tearing down the layout. Pause, resume and
 * activity-result events are forwarded to the layout. The helpers here set TextView text by id or
 * by resource name and open the policy and service terms pages.
 */
package com.tj.sdk.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.ResIdUtils;
import com.tj.sdk.core.control.DialogControl;
import com.tj.sdk.core.control.OpenUrlControl;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import app.floatball.TermsCheckView;

public abstract class BaseDialog extends Dialog {

    /**
     * Alias for this, used so the inner callbacks and the static DialogControl calls refer to the
     * dialog itself.
     */
    protected BaseDialog that = this;

    /**
     * 游戏Activity
     */
    public Activity superActivity;


    /**
     * Set by subclasses; null means no forwarding, and dismiss clears it so the layout is
     * destroyed at most once per instance.
     */
    protected BaseLayout mLayout;

    public BaseDialog(Activity activity) {
        // The full-screen translucent theme is passed to the super constructor, so every subclass
        // gets it before its own setup runs.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        superActivity = activity;
        DialogControl.inject(that);
    }

    @Override
    public void show() {
        // The system UI is hidden after super.show, once the window has been shown.
        super.show();
        DialogControl.hideSystemUi(that.getWindow());
    }

    @Override
    public void dismiss() {
        // Order on dismiss: close the window, destroy the layout, then remove the dialog from
        // DialogControl.
        super.dismiss();
        if (mLayout != null) {
            mLayout.onDestroy();
            mLayout = null;
        }
        DialogControl.remove(that);
    }

    /**
     * Resolves both ids by resource name; the view must be in this dialog's content and be a
     * TextView, otherwise findViewById or the cast fails.
     */
    public void initTextViewText(String viewName, String textName) {
        ResIdUtils res = new ResIdUtils("com.welnemex.sdk");
        int viewId = res.getIdResIDByResName(viewName);
        int textId = res.getStringResIDByResName(textName);
        ((TextView) findViewById(viewId)).setText(textId);
    }

    public void onHide() {
        BlackLog.showLogD(that.getClass().getSimpleName() + " - onHide() isShowing = " + isShowing());
        if (mLayout != null) {
            mLayout.onPause();
        }
    }

    public void onReShow() {
        BlackLog.showLogD(that.getClass().getSimpleName() + " - onReShow()");
        if (mLayout != null) {
            mLayout.onResume();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BlackLog.showLogD(that.getClass().getSimpleName() + " - onActivityResult() isShowing = " + isShowing()
                + " requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
        if (mLayout != null) {
            mLayout.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void initTextViewText(int viewId, int textId) {
        ((TextView) findViewById(viewId)).setText(textId);
    }

    public void initTextViewText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    /**
     * Empty hook that subclasses override to react to a confirmed or cancelled feedback screen.
     */
    public void onFeedbackBack(boolean isConfirm) {

    }

    protected abstract void initLayout();

    /**
     * 打开用户隐私协议
     * @param termTv 协议页面结束后通知的条款视图，可为 null
     */
    public void openPrivacyPolicyDialog(final TermsCheckView termTv) {
        // Each outcome, success, cancel or error, calls check on the terms view, so it is
        // refreshed however the page closed.
        OpenUrlControl.openPrivacyPolicyTerm(superActivity, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String userID) {
                if (termTv != null) {
                    termTv.check();
                }
            }

            @Override
            public void onCancel() {
                if (termTv != null) {
                    termTv.check();
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (termTv != null) {
                    termTv.check();
                }
            }
        });
    }

    /**
     * 打开用户服务协议
     * @param termTv 协议页面结束后通知的条款视图，可为 null
     */
    public void openUserServiceTermDialog(final TermsCheckView termTv) {
        // Same handling as the privacy page: each outcome calls check on the non-null terms view.
        OpenUrlControl.openUserServiceTerm(superActivity, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String userID) {
                if (termTv != null) {
                    termTv.check();
                }
            }

            @Override
            public void onCancel() {
                if (termTv != null) {
                    termTv.check();
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (termTv != null) {
                    termTv.check();
                }
            }
        });
    }

}
