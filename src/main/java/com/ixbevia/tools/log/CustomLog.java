/*
 * Logs and shows toasts for the game's developers. setCustom sets the default tag and setDebug
 * turns logging on. Logging also runs whenever BlackLog's switch is open, and BlackLog counts as
 * open while debug is on, so each switch opens the other's logs. Toasts are never gated: both
 * overloads lead to showToast, which shows the toast on the main thread.
 */
package com.ixbevia.tools.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * Log for the game's developers: switched on by the SDK's setDebug, under the tag set by setCustom.
 * Its Toast is shown to the player whatever the switch.
 */
public class CustomLog {
    /**
     * An empty tag is ignored by setCustom, so this tag is never empty. tagOf falls back to it.
     */
    private static String sTag = "CustomLog";
    private static volatile boolean sDebug = false;

    public static void setCustom(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            sTag = tag;
        }
    }

    public static void setDebug(boolean isDebug) {
        sDebug = isDebug;
    }

    static boolean isDebug() {
        return sDebug;
    }

    public static void showLogI(Object msg) {
        showLogI(sTag, msg);
    }

    public static void showLogI(String tag, Object msg) {
        // Either switch lets the line through, so the marker file alone enables this log even when
        // setDebug was never called.
        if (sDebug || BlackLog.isOpen()) {
            Log.i(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void showLogW(Object msg) {
        showLogW(sTag, msg);
    }

    public static void showLogW(String tag, Object msg) {
        if (sDebug || BlackLog.isOpen()) {
            Log.w(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void showLogE(Object msg) {
        showLogE(sTag, msg);
    }

    public static void showLogE(String tag, Object msg) {
        if (sDebug || BlackLog.isOpen()) {
            Log.e(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void Toast(Context context, String msg) {
        Toast(context, msg, false);
    }

    public static void Toast(Context context, int resId) {
        Toast(context, resId, false);
    }

    public static void Toast(Context context, int resId, boolean isLong) {
        if (context == null) {
            return;
        }
        String msg;
        try {
            msg = context.getString(resId);
        } catch (Exception e) {
            // An unknown resource id is logged through the gated path and no toast is shown.
            showLogE(sTag, "Toast -> string resource not found: " + resId);
            return;
        }
        Toast(context, msg, isLong);
    }

    public static void Toast(final Context context, final String msg, final boolean isLong) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        showToast(context, msg, isLong);
    }

    /**
     * Package-private so that BlackLog.Toast can reuse it after its own switch check. It relies on
     * callers for the null and empty checks.
     */
    static void showToast(final Context context, final String msg, final boolean isLong) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                try {
                    android.widget.Toast.makeText(context, msg,
                            isLong ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // This failure is written with Log.e directly, so it appears even when both
                    // switches are closed.
                    Log.e(sTag, "Toast -> " + e);
                }
            }
        };
        // A toast needs a Looper thread. On the main thread it shows at once; from any other
        // thread it is posted, so the caller returns before the toast appears.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    private static String tagOf(String tag) {
        return TextUtils.isEmpty(tag) ? sTag : tag;
    }
}
