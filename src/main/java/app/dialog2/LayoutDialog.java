/*
 * Wraps an IntegralFloatBallLayout in a dialog. buildLayout goes through initLayout to showLayout,
 * which creates the layout once and initialises it. dismiss destroys the layout and drops it, so
 * the next build makes a fresh one.
 */
package app.dialog2;

import android.app.Activity;

import app.account.ui.IntegralFloatBallLayout;

import com.tj.sdk.core.base.BaseDialog;

public class LayoutDialog extends BaseDialog {
    private IntegralFloatBallLayout layout;

    private LayoutDialog(Activity activity) {
        super(activity);
    }

    public static LayoutDialog createDialog(Activity activity) {
        return new LayoutDialog(activity);
    }

    public LayoutDialog buildLayout() {
        initLayout();
        return this;
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    public void dismiss() {
        // Failures from onDestroy are only printed, so super.dismiss still closes the dialog.
        try {
            if (this.layout != null) {
                this.layout.onDestroy();
                this.layout = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dismiss();
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    protected void initLayout() {
        showLayout();
    }

    public void showLayout() {
        if (this.layout == null) {
            this.layout = new IntegralFloatBallLayout(this, this.superActivity);
        }
        this.layout.init(this);
    }
}
