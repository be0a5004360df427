/*
 * WebHandler that schedules the progress popup 500 ms after a page starts, and cancels or
 * dismisses it when the page finishes or fails, so quick loads show nothing. The state lives in
 * the shared ProgressDialogHelper fields (the showing flag, the handler and the popup reference),
 * and hide resets all of them.
 */
package app.web.permission;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.PopupWindow;

import app.network.ui.ProgressDialogHelper;
import app.network.ui.ShowPopupTask;

import java.lang.ref.WeakReference;

/**
 * Shows the progress popup over the screen while a page loads (when it takes longer than a moment);
 * tapping the popup stops the loading.
 */
public class PageLoadHandler extends WebHandler {

    private static final long PROGRESS_DELAY_MS = 500L;

    private ShowPopupTask showTask;

    public PageLoadHandler(ActivityProvider provider) {
        super(provider);
    }

    @Override
    public void onPageStarted(final WebView view, String url) {
        Activity activity = activity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Clears any popup or pending show left from an earlier page before scheduling a new one,
        // so a second start does not queue a second task.
        hide();
        ProgressDialogHelper.showing = true;
        showTask = new ShowPopupTask(activity, v -> {
            view.stopLoading();
            hide();
        });
        ProgressDialogHelper.HANDLER.postDelayed(showTask, PROGRESS_DELAY_MS);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        hide();
    }

    @Override
    public void onReceivedError(WebView view, int statusCode, boolean isHttpError) {
        hide();
    }

    private void hide() {
        ProgressDialogHelper.showing = false;
        if (showTask != null) {
            ProgressDialogHelper.HANDLER.removeCallbacks(showTask);
            showTask = null;
        }
        WeakReference<PopupWindow> ref = ProgressDialogHelper.popupRef;
        PopupWindow popup = ref != null ? ref.get() : null;
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // The reference is dropped even when the popup was already closed, so the next hide finds
        // nothing to dismiss.
        ProgressDialogHelper.popupRef = null;
    }
}
