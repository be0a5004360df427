/*
 * Shows a ContentFragment page in the shared popup without any data, so no delivery step runs.
 */
package app.core

import android.app.Activity
import app.banner.ui.ContentFragment

internal class ShowDefaultPopupAction(private val activity: Activity): () -> Unit {
    override fun invoke() {
        PopupHost.FramePresenter.display.showContent(activity, null) {
            ContentFragment(activity)
        }
    }
}
