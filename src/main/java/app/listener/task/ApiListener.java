package app.listener.task;

import android.app.Activity;
import android.widget.PopupWindow;

import app.network.ui.ProgressDialogHelper;
import app.network.ui.ShowPopupTask;

import java.lang.ref.WeakReference;

/**
 * Listener of a request made from a screen: shows the progress popup over the screen while the request
 * runs (when it takes longer than a moment) and hides it when the request ends.
 */
public abstract class ApiListener extends ResultListenerAdapter<Object> {

    private static final long PROGRESS_DELAY_MS = 300L;

    private final WeakReference<Activity> activityRef;

    private ShowPopupTask showTask;

    public ApiListener(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onPreExecute() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ProgressDialogHelper.showing = true;
        showTask = new ShowPopupTask(activity, v -> hideProgress());
        ProgressDialogHelper.HANDLER.postDelayed(showTask, PROGRESS_DELAY_MS);
    }

    @Override
    public void onComplete(Object value) {
        hideProgress();
        onResponse(value);
    }

    @Override
    public void onCancel(boolean forceCancel) {
        hideProgress();
    }

    private void hideProgress() {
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
        ProgressDialogHelper.popupRef = null;
    }
}
