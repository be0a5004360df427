/*
 * Shows a FeedListFragment page in the shared popup and passes the request code to it as its data.
 */
package app.core

import android.app.Activity
import app.banner.ui.FeedListFragment

internal class ShowIntPopupAction(private val activity: Activity, private val requestCode: Int) : () -> Unit {
    override fun invoke() {
        PopupHost.FramePresenter.display.showContent(activity, requestCode) {
            FeedListFragment(activity)
        }
    }
}
