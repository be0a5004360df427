/*
 * Shows the restricted-mode notice in one of two modes and keeps it visible across the host's hide
 * and re-show cycle. withMode sets the mode, makes the login mode impossible to cancel and builds
 * the SoloOutLayout, so it must be called before showing.
 */
package app.dialog2;

import android.app.Activity;

import app.account.ui.SoloOutLayout;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.base.BaseDialog;

/**
 * 单机版（SoloOut）提示弹窗：登录受限时只能前往指定页面，支付受限时可关闭
 */
public class RetryDialog extends BaseDialog {
    /**
     * 登录受限
     */
    public static final int MODE_LOGIN = 0;
    /**
     * 支付受限
     */
    public static final int MODE_PAY = 1;

    /**
     * Defaults to the pay mode, which the user can cancel.
     */
    private int mode = MODE_PAY;
    private boolean shouldReshow = true;

    private RetryDialog(Activity activity) {
        super(activity);
        that = this;
        setCanceledOnTouchOutside(false);
    }

    public static RetryDialog create(Activity activity) {
        return new RetryDialog(activity);
    }

    /**
     * @param mode {@link #MODE_LOGIN} 或 {@link #MODE_PAY}
     */
    public RetryDialog withMode(int mode) {
        this.mode = mode;
        setCancelable(mode != MODE_LOGIN);
        initLayout();
        return this;
    }

    @Override
    protected void initLayout() {
        BlackLog.showLogD("RetryDialog initLayout -> mode = " + mode);
        SoloOutLayout soloOutLayout = new SoloOutLayout(this, superActivity, mode);
        soloOutLayout.init(this);
        mLayout = soloOutLayout;
    }

    @Override
    public void onHide() {
        super.onHide();
        // If the dialog is still on screen when the host hides, it hides itself and sets
        // shouldReshow to false so that onReShow brings it back; if it was already closed, it
        // stays closed.
        if (isShowing()) {
            shouldReshow = false;
            hide();
            return;
        }
        shouldReshow = true;
    }

    @Override
    public void onReShow() {
        super.onReShow();
        // Only a dialog hidden by onHide is shown again, and the flag is reset afterwards.
        if (!shouldReshow) {
            show();
            shouldReshow = true;
        }
    }
}
