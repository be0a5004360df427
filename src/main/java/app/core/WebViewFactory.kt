/*
 * Builds a WebViewFragment set to load the stored URL first. showContent calls it with the popup
 * dialog, which this builder ignores.
 */
package app.core

import android.app.Activity
import android.app.Dialog
import app.ui.base.BaseFragment
import com.navercorp.nng.android.sdk.ui.WebViewFragment

internal class WebViewFactory(
        private val activity: Activity,
        private val url: String
) : (Dialog) -> BaseFragment {
    override fun invoke(dialog: Dialog): BaseFragment {
        return WebViewFragment(activity).apply {
            firstLoadingUrl = url
        }
    }
}
