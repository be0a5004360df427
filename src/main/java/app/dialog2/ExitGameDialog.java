/*
 * Shows an exit-game prompt built from ExitGameLayout and turns the user's choice into one call on
 * an ISDK.ExitGameCallback. setCallback stores the callback and builds the layout. cancelExit,
 * confirmExit and returnGame each notify the callback when one is set and then dismiss. A back
 * press, or a hide while the prompt is showing, is routed to cancelExit.
 */
package app.dialog2;

import android.app.Activity;

import app.account.ui.ExitGameLayout;

import com.tj.sdk.core.base.BaseDialog;
import com.welnemex.sdk.frame.ISDK;

public class ExitGameDialog extends BaseDialog {
    private ISDK.ExitGameCallback callback;

    private ExitGameDialog(Activity activity) {
        super(activity);
        that = this;
        // Touches outside the prompt do not close it, so it ends only through one of the outcome
        // methods or a back press.
        setCanceledOnTouchOutside(false);
    }

    public static ExitGameDialog createDialog(Activity activity) {
        return new ExitGameDialog(activity);
    }

    public void cancelExit() {
        ISDK.ExitGameCallback exitGameCallback = this.callback;
        if (exitGameCallback != null) {
            exitGameCallback.onCancel();
        }
        dismiss();
    }

    public void confirmExit() {
        ISDK.ExitGameCallback exitGameCallback = this.callback;
        if (exitGameCallback != null) {
            exitGameCallback.onExitGame();
        }
        dismiss();
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    protected void initLayout() {
        showLayout();
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    public void onBackPressed() {
        super.onBackPressed();
        cancelExit();
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    public void onHide() {
        super.onHide();
        // Hiding a prompt that is on screen counts as a cancel, so the callback still receives
        // onCancel.
        if (isShowing()) {
            cancelExit();
        }
    }

    public ExitGameDialog setCallback(ISDK.ExitGameCallback exitGameCallback) {
        this.callback = exitGameCallback;
        initLayout();
        return this;
    }

    public void showLayout() {
        // A new layout is built on every call, so calling setCallback twice builds the view twice.
        ExitGameLayout exitGameLayout = new ExitGameLayout(this, this.superActivity);
        exitGameLayout.init(this);
    }

    public void returnGame(boolean z) {
        ISDK.ExitGameCallback exitGameCallback = this.callback;
        if (exitGameCallback != null) {
            exitGameCallback.onReturnGame(z);
        }
        dismiss();
    }
}
