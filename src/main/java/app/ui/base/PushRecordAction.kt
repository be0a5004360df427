/*
 * When run, stores a back stack record pairing the URL with whichever fragment the transaction
 * holds at that moment.
 */
package app.ui.base

import com.navercorp.nng.android.sdk.ui.base.ViewStackManager

class PushRecordAction(
   private val holder: ViewStackManager.StackTransaction,
   private val url: String
) : ()-> Unit {
   override fun invoke() {
      holder.record = ViewStackManager.BackStackRecord(url, holder.fragment)
   }
}
