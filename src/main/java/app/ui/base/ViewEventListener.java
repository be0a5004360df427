/*
 * Listener for a view click, given the hosting Activity and the clicked view, and for
 * cancellation.
 */
package app.ui.base;

import android.app.Activity;
import android.view.View;

public interface ViewEventListener {

    void onViewClick(Activity activity, View view);

    void onCancel();
}
