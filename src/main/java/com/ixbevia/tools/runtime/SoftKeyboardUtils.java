package com.ixbevia.tools.runtime;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard handling for the SDK's dialogs.
 */
public class SoftKeyboardUtils {

    /**
     * Hides the soft keyboard shown for the window's views and does not show it again by itself
     * when the window gets focus (the window's adjust mode is kept).
     */
    public static void hideFromDecorView(Activity activity, Window window) {
        if (window == null) {
            return;
        }
        int mode = window.getAttributes() != null ? window.getAttributes().softInputMode : 0;
        window.setSoftInputMode((mode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE)
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Context context = activity != null ? activity : window.getContext();
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View decorView = window.peekDecorView();
        if (decorView != null) {
            imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            View focus = decorView.findFocus();
            if (focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}
