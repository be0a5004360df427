/*
 * Base for screen content shown inside a dialog: it holds the game Activity, runs view and
 * presenter setup, manages a lazily built loading dialog, and gives press highlighting through
 * onTouch. init must be called with the hosting dialog before use. Subclasses supply the view,
 * presenter, state and loading-cancel hooks. The lifecycle and result methods are empty defaults
 * that BaseDialog calls.
 */
package com.tj.sdk.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.ixbevia.tools.runtime.SoftKeyboardUtils;
import com.tj.sdk.core.util.TouchHighlighter;

import app.floatball.LoadingDialog;

public abstract class BaseLayout implements BaseView, View.OnClickListener, View.OnTouchListener {

    public Activity mGameAct;

    /**
     * The application context outlives the Activity, so it suits work that need not be tied to the
     * screen.
     */
    protected Context mCtx;

    private LoadingDialog mLoadingView;

    public BaseLayout(Activity activity) {
        mGameAct = activity;
        mCtx = mGameAct.getApplicationContext();
    }

    /**
     * to judge the status of the screen whether transform status to horizontal screen
     * @return true:horizontal,false:otherwise
     */
    protected boolean JudgeScreenOrientation() {
        // With no Activity this returns false, the same answer as portrait.
        if(mGameAct == null) {
            return  false;
        } else {
            int ornt = mGameAct.getResources().getConfiguration().orientation;
            return ornt == Configuration.ORIENTATION_LANDSCAPE;
        }
    }



    protected abstract void initView();

    protected abstract void onLoadingDialogCancel();

    /**
     * Hides the soft keyboard from the dialog window first, then builds views and only then the
     * presenter, so the presenter can rely on views existing.
     */
    public void init(Dialog dialog) {
           if (null != dialog) {
                   Window window = dialog.getWindow();
                   if (null != window) {
                           SoftKeyboardUtils.hideFromDecorView(mGameAct, window);
                       }
               }
        initView();
        initPresenter();
    }

    @Override
    public void showLoading() {
        // The loading dialog is built once and reused; cancelling it, for example with back, calls
        // onLoadingDialogCancel.
        if (mLoadingView == null) {
            mLoadingView = new LoadingDialog(mGameAct, true);
            mLoadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onLoadingDialogCancel();
                }
            });
        }
        // Shows only when the loading dialog reports itself alive and is not already visible, so
        // repeated calls do not stack it.
        if(mLoadingView.isAlive() && !mLoadingView.isShowing()) {
            mLoadingView.show();
        }
    }

    @Override
    public void dismissLoading() {
        if(mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down starts the highlight; both up and cancel end it, so a drag off the view does not
        // leave it highlighted.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TouchHighlighter.onTouchDown(v);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                TouchHighlighter.onTouchRelease(v);
                break;
        }
        // Returning false leaves the event unconsumed, so click listeners on the same view still
        // fire.
        return false;
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    protected abstract void initPresenter();

    protected abstract void saveState();

    protected abstract void restoreState();
}
