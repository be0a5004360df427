package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog in a theme of the Naver game screens.
 */
public class ThemedDialog extends Dialog {

    public ThemedDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
