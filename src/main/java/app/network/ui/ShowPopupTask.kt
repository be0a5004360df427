/*
 * Runnable that shows a ProgressPopupWindow over the topmost dialog of an activity. It is meant to
 * be posted and run later. The activity state and the shared ProgressDialogHelper.showing flag are
 * checked only when it runs, so a hide that clears the flag first makes the task do nothing. The
 * popup is kept in ProgressDialogHelper.popupRef as a weak reference for later dismissal, and any
 * exception resets showing to false.
 */
package app.network.ui

import android.app.Activity
import android.view.Gravity
import android.view.View
import app.ui.base.LifecycleFragment
import com.navercorp.nng.android.sdk.ui.base.BaseDialog
import java.lang.ref.WeakReference

class ShowPopupTask(private val activity: Activity,
                    private val listener: View.OnClickListener) : Runnable {
    override fun run() {
        // When the activity is finishing, nothing is shown and the helper's state is left
        // untouched.
        if (!activity.isFinishing) {
            if (!ProgressDialogHelper.showing) {
                return
            }

            try {
                val popupWindow = ProgressPopupWindow(activity)
                popupWindow.clickListener = listener
                val lifecycleFragment
                        = activity.fragmentManager.findFragmentByTag("LIFECYCLE_FRAGMENT_TAG")

                // Only the last observer on the lifecycle fragment is considered. If it is a
                // BaseDialog with a window, the popup is centred on that window's root view;
                // otherwise showAtLocation is never called.
                if (lifecycleFragment is LifecycleFragment) {
                    if (lifecycleFragment.getObservers().isNotEmpty()) {
                        val observer = lifecycleFragment.getObservers().last()
                        if (observer is BaseDialog) {
                            val baseDialog = observer as BaseDialog
                            val window = baseDialog.window
                            if (window != null) {
                                val decorView = window!!.decorView
                                popupWindow.showAtLocation(decorView.rootView, Gravity.CENTER, 0, 0)
                            }
                        }
                    }
                }

                // This is reached even when the popup was not shown, so the reference may hold a
                // popup that never appeared.
                ProgressDialogHelper.popupRef = WeakReference(popupWindow)
            } catch (e: Exception) {
                ProgressDialogHelper.showing = false
                ProgressDialogHelper.LOG.log(e)
            }
        }

    }
}
