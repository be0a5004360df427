/*
 * Dismisses the popup that PopupHost currently holds, and does nothing when none is open.
 */
package app.core

internal object DismissPopupAction : () -> Unit {
    override fun invoke() {
        PopupHost.currentPopup?.dismiss()
    }
}
