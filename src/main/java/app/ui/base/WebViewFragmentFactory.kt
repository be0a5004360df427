/*
 * Creates a new WebViewFragment bound to the popup activity on each call. The container argument
 * is not used.
 */
package app.ui.base

import android.widget.FrameLayout
import com.navercorp.nng.android.sdk.ui.WebViewFragment

internal class WebViewFragmentFactory(
   private val activity: PopupActivity
) : (FrameLayout) -> WebViewFragment {

   override fun invoke(container: FrameLayout): WebViewFragment {
      return WebViewFragment(activity)
   }
}
