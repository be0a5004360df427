/*
 * Runs the user centre as a stack of pages inside one dialog. Each page is a Runnable that builds
 * its screen: showPage and replacePage push onto the stack, and showPrevious pops back and reruns
 * the page below, or dismisses the dialog when only one page is left. Back presses go through
 * showPrevious, and dismiss empties the stack. onHide and onReShow share shouldReshow, so the
 * dialog is shown again only if it was visible when the host hid it.
 */
package dialog;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Window;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.runtime.SoftKeyboardUtils;
import com.tj.sdk.core.base.BaseDialog;
import com.tj.sdk.core.control.DialogControl;

import java.util.ArrayDeque;

/**
 * 用户中心弹窗：在同一个弹窗中逐页打开子界面，返回时回到上一页，没有上一页时关闭
 */
public abstract class UserCenterDialog extends BaseDialog {

    /**
     * 已打开的页面，栈顶为当前页面
     */
    private final ArrayDeque<Runnable> pages = new ArrayDeque<>();

    /**
     * Becomes false only when onHide actually hides a visible dialog; onReShow then shows it again
     * and sets the flag back to true.
     */
    private boolean shouldReshow = true;

    protected UserCenterDialog(Activity activity) {
        super(activity);
        that = this;
        setCanceledOnTouchOutside(false);
    }

    /**
     * 打开一个新页面（原页面保留，返回时重新打开）
     */
    protected void showPage(Runnable page) {
        // The current layout is torn down before the new page runs. The page is kept as a
        // Runnable, so going back rebuilds that screen from scratch instead of restoring the old
        // view.
        destroyCurrentLayout();
        pages.push(page);
        page.run();
    }

    /**
     * 用新页面替换当前页面（返回时不再回到当前页面）
     */
    protected void replacePage(Runnable page) {
        // On an empty stack there is nothing to drop, and replacePage acts like showPage. Example:
        // with stack [B, A] (top first), replacing with C gives [C, A], and going back from C
        // reruns A.
        if (!pages.isEmpty()) {
            pages.pop();
        }
        showPage(page);
    }

    private void destroyCurrentLayout() {
        if (mLayout != null) {
            mLayout.onDestroy();
            mLayout = null;
        }
    }

    /**
     * 按类型和模式打开子界面
     *
     * @param type 界面类型（如 change_bind_phone、change_bind_mail）
     * @param mode 界面模式
     */
    public abstract void showLayout(String type, int mode);

    /**
     * 返回上一页，没有上一页时关闭弹窗
     */
    public void showPrevious() {
        // Off the main thread the call reposts itself to the UI thread and returns. If
        // superActivity is null, it carries on in the calling thread instead.
        if (Looper.myLooper() != Looper.getMainLooper() && superActivity != null) {
            superActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPrevious();
                }
            });
            return;
        }
        BlackLog.showLogD(that.getClass().getSimpleName() + " - showPrevious() pages = " + pages.size());
        // Example: with stack [C, B, A] (top first), C is popped and B rerun. With only [A] left,
        // the dialog is dismissed, and nothing happens if it is already not showing.
        if (pages.size() > 1) {
            destroyCurrentLayout();
            pages.pop();
            Runnable previous = pages.peek();
            if (previous != null) {
                previous.run();
            }
        } else if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Emptying the stack first means the next opening of this dialog starts with no pages left
        // over from the previous one.
        pages.clear();
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        showPrevious();
    }

    @Override
    public void onHide() {
        super.onHide();
        // If the dialog was visible, it is hidden and marked for onReShow. If it was already
        // hidden, the flag stays true, so onReShow does not bring it back.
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
        if (!shouldReshow) {
            show();
            shouldReshow = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Window window = getWindow();
        // Only the finger-up action hides the keyboard and the system bars, so a drag does not
        // repeat the work; every event still reaches the base handler.
        if (window != null && MotionEvent.ACTION_UP == motionEvent.getAction()) {
            SoftKeyboardUtils.hideFromDecorView(superActivity, window);
            DialogControl.hideSystemUi(window);
        }
        return super.onTouchEvent(motionEvent);
    }
}
