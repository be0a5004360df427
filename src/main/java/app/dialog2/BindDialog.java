/*
 * User-center dialog opened from the floating menu; display builds its single UserCenterLayout.
 * onHide and onReShow share shouldReshow. If the dialog is showing when onHide arrives, it hides
 * itself and sets the flag to false, and the next onReShow shows it again and resets the flag. A
 * dialog that was not showing stays hidden.
 */
package app.dialog2;

import android.app.Activity;

import app.account.ui.UserCenterLayout;

import com.tj.sdk.core.base.BaseDialog;

/**
 * 浮标菜单打开的用户中心（用户中心、客服、公告、活动等页签）
 */
public class BindDialog extends BaseDialog {
    /**
     * True means there is nothing to restore. onHide sets it to false only after hiding a dialog
     * that was showing.
     */
    private boolean shouldReshow = true;

    private BindDialog(Activity activity) {
        super(activity);
        that = this;
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }

    public static BindDialog create(Activity activity) {
        return new BindDialog(activity);
    }

    /**
     * 构建用户中心界面
     */
    public BindDialog display() {
        // Builds the user center page and returns this dialog, so calls can be chained.
        initLayout();
        return this;
    }

    @Override
    protected void initLayout() {
        UserCenterLayout userCenterLayout = new UserCenterLayout(this, superActivity);
        userCenterLayout.init(this);
        mLayout = userCenterLayout;
    }

    @Override
    public void onHide() {
        super.onHide();
        // The dialog hides itself here and records that it did, so onReShow knows to show it
        // again.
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
        // Shows the dialog only if onHide hid it, then clears the mark so that a second onReShow
        // does nothing.
        if (!shouldReshow) {
            show();
            shouldReshow = true;
        }
    }
}
