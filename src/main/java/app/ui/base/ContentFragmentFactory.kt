/*
 * Creates a new ContentFragment tied to the popup activity. The container argument is ignored.
 */
package app.ui.base

import android.widget.FrameLayout
import app.banner.ui.ContentFragment

class ContentFragmentFactory(
   private val activity: PopupActivity
) : (FrameLayout) -> ContentFragment {

   override fun invoke(container: FrameLayout): ContentFragment {
      return ContentFragment(activity)
   }
}
