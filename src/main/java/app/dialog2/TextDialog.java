/*
 * Shows a small text dialog whose layout depends on the title and message fields. It uses a
 * GamAskLayout carrying the title, otherwise one carrying the message, otherwise a plain
 * GamLayout. withTitle, withMessage and buildLayout each store their input and rebuild the layout.
 * onHide, onReShow and dismiss share shouldReshow to decide whether a hidden dialog comes back.
 */
package app.dialog2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;

import app.account.ui.GamAskLayout;
import app.account.ui.GamLayout;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.runtime.SoftKeyboardUtils;
import com.tj.sdk.core.base.BaseDialog;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.control.DialogControl;

public class TextDialog extends BaseDialog {
    private static final String TAG = "CQ";
    private String message;
    /**
     * Starts false, so an onReShow before any onHide or dismiss shows the dialog. dismiss sets it
     * to true so a closed dialog is not reopened by onReShow.
     */
    private boolean shouldReshow = false;
    private String title;

    private TextDialog(Activity activity) {
        super(activity);
        that = this;
        setCanceledOnTouchOutside(false);
    }

    public static TextDialog createDialog(Activity activity) {
        return new TextDialog(activity);
    }

    public TextDialog withMessage(String str) {
        this.message = str;
        initLayout();
        return this;
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    public void dismiss() {
        shouldReshow = true;
        super.dismiss();
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    protected void initLayout() {
        BaseLayout baseLayout;
        // The title takes priority. withMessage("a") then withTitle("b") shows the title view, and
        // a later withMessage("c") still shows the title view because the title stays set.
        if (!TextUtils.isEmpty(this.title)) {
            baseLayout = new GamAskLayout(this, this.superActivity).setEventDesc(this.title);
        } else if (!TextUtils.isEmpty(this.message)) {
            baseLayout = new GamAskLayout(this, this.superActivity).setInviteCode(this.message);
        } else {
            GamLayout gamLayout = new GamLayout(this, this.superActivity);
            gamLayout.init(this);
            BlackLog.showLogI("CQ", "mLayout = gamLayout;");
            // Only the plain GamLayout is stored in the inherited mLayout field; the ask layouts
            // are initialised without being kept.
            this.mLayout = gamLayout;
            return;
        }
        baseLayout.init(this);
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    public void onHide() {
        super.onHide();
        if (isShowing()) {
            this.shouldReshow = false;
            hide();
            return;
        }
        this.shouldReshow = true;
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    public void onReShow() {
        super.onReShow();
        if (!this.shouldReshow) {
            show();
            this.shouldReshow = true;
        }
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Window window = getWindow();
        // ACTION_UP (1) hides the soft keyboard and system UI before the event is passed on, as in
        // LoginDialog.
        if (window != null && 1 == motionEvent.getAction()) {
            SoftKeyboardUtils.hideFromDecorView(this.superActivity, window);
            DialogControl.hideSystemUi(window);
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    public void show() {
        super.show();
    }

    public TextDialog buildLayout() {
        initLayout();
        return this;
    }

    public TextDialog withTitle(String str) {
        this.title = str;
        initLayout();
        return this;
    }
}
