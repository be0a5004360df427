/*
 * Copies a string to the system clipboard as a plain-text clip and reports success as a boolean. A
 * null argument, a missing clipboard service or any exception gives false, and the exception is
 * logged through BlackLog only while its switch is open.
 */
package com.ixbevia.tools.data;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ixbevia.tools.log.BlackLog;

/**
 * System clipboard.
 */
public class ClipBoardUtils {
    private static final String TAG = "ClipBoardUtils";

    /**
     * Puts the text on the system clipboard; true when it was set.
     */
    public static boolean setSysClipboardText(Context context, String text) {
        if (context == null || text == null) {
            return false;
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return false;
            }
            // The new clip replaces whatever the clipboard held before.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "setSysClipboardText -> " + e);
            return false;
        }
    }
}
