package app.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * What a confirm dialog shows: title, message and its two buttons with their listeners.
 */
public class DialogBuilder {

    public final Activity activity;

    public String title;

    public String message;

    public String positiveText;

    public DialogInterface.OnClickListener positiveListener;

    public String negativeText;

    public DialogInterface.OnClickListener negativeListener;

    public DialogInterface.OnDismissListener dismissListener;

    public DialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public BuiltDialog build() {
        return new BuiltDialog(activity, this);
    }
}
