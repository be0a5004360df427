package app

import android.app.Activity
import app.core.OpenUrlPopupAction

/**
 * Shows a banner's web page in the popup over [activity]; [url] is the banner's own address, used when
 * no other address is given.
 */
internal class UrlOpenCallback(private val activity: Activity, private val url: String) : (String) -> Unit {

    override fun invoke(openUrl: String) {
        OpenUrlPopupAction(activity).invoke(openUrl.ifEmpty { url })
    }
}
