/*
 * Callback pair that notifies when something is shown and when it is dismissed.
 */
package app.ui.base;

public interface LifecycleCallback {

    void onShow();

    void onDismiss();
}
