/*
 * Shows the given URL as a web view page inside the shared popup, recording the activity in
 * PopupHost first.
 */
package app.core

import android.app.Activity

internal class OpenUrlPopupAction(private val activity: Activity): (String) -> Unit {
    override fun invoke(url: String) {
        PopupHost.currentActivity = activity
        PopupHost.FramePresenter.display.showContent(
                activity,
                url,
                WebViewFactory(activity, url)
        )
    }
}
