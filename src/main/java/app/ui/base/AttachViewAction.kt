/*
 * When run, attaches the fragment view to its parent at full size, makes it visible and stores it
 * as the transaction's fragment. Returns early if either view or parent is null.
 */
package app.ui.base

import android.view.View
import android.view.ViewGroup
import com.navercorp.nng.android.sdk.ui.base.ViewStackManager

class AttachViewAction(
   private val stackHolder: ViewStackManager.StackTransaction,
   private val view: BaseFragment?,
   private val parent: ViewGroup?
) : () -> Unit {

   override fun invoke() {
      view ?: return
      parent ?: return

      parent.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
      view.setParentView(parent)

      view.visibility = View.VISIBLE
      stackHolder.fragment = view
   }
}
