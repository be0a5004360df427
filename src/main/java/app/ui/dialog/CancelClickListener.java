/*
 * Turns a view click into a dialog button callback and then closes the dialog.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

public final class CancelClickListener implements View.OnClickListener {

    public final BuiltDialog dialog;

    public final DialogInterface.OnClickListener listener;


    public CancelClickListener(BuiltDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // The callback runs only when both the listener and the dialog are set, receives 0 as the
        // which argument, and fires before the dialog is dismissed.
        if (listener != null) {
            if (dialog != null) {
                listener.onClick(dialog, 0);
            }
        }
        dialog.dismiss();
    }
}
