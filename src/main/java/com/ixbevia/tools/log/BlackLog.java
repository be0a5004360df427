/*
 * Gates the SDK's internal logcat output and developer toasts behind one switch. isOpen reads
 * CustomLog's debug flag on each call, and otherwise caches whether the marker file exists. Every
 * show method checks isOpen before writing and replaces an empty tag with the class's own tag. The
 * three-argument forms pass a Throwable detail to Log so its stack trace is printed. Toast hands
 * its work to CustomLog.showToast, which puts it on the main thread.
 */
package com.ixbevia.tools.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixbevia.config.BConfig;

import java.io.File;

/**
 * The SDK's own developer log. It writes only while the switch is open: the game turned the SDK's debug
 * log on (CustomLog.setDebug), or the test-mode marker file (BConfig.SDCARD_FILE_TEST_LOG) exists.
 */
public class BlackLog {
    private static final String TAG = "BlackLog";
    /**
     * null means the marker file has not been checked yet. Once it is set, the value never changes
     * for the life of the process.
     */
    private static volatile Boolean sOpen = null;

    /**
     * The debug flag wins at once and is read again on every call. The file is checked only on the
     * first call that gets past it. Creating or deleting the file after that has no effect until
     * the process restarts. Two threads may both check the file, but they store the same result,
     * and volatile makes it visible to other threads.
     */
    static boolean isOpen() {
        if (CustomLog.isDebug()) {
            return true;
        }
        Boolean open = sOpen;
        if (open == null) {
            boolean marker;
            try {
                // A failed check, such as a missing storage permission throwing, counts as no
                // marker and keeps the switch closed.
                marker = new File(BConfig.SDCARD_FILE_TEST_LOG).exists();
            } catch (Throwable t) {
                marker = false;
            }
            open = marker;
            sOpen = open;
        }
        return open;
    }

    public static void showLogV(Object msg) {
        showLogV(TAG, msg);
    }

    public static void showLogV(String tag, Object msg) {
        if (isOpen()) {
            Log.v(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void showLogD(Object msg) {
        showLogD(TAG, msg);
    }

    public static void showLogD(String tag, Object msg) {
        if (isOpen()) {
            Log.d(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void showLogI(Object msg) {
        showLogI(TAG, msg);
    }

    public static void showLogI(String tag, Object msg) {
        if (isOpen()) {
            Log.i(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void showLogI(String tag, String msg, Object detail) {
        if (isOpen()) {
            Log.i(tagOf(tag), msg + " " + detail);
        }
    }

    public static void showLogW(Object msg) {
        showLogW(TAG, msg);
    }

    public static void showLogW(String tag, Object msg) {
        if (isOpen()) {
            Log.w(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void showLogW(String tag, String msg, Object detail) {
        if (isOpen()) {
            // For example, ("Pay", "failed", ex) logs ex with its stack trace, while ("Pay",
            // "failed", 3) logs the text "failed 3".
            if (detail instanceof Throwable) {
                Log.w(tagOf(tag), String.valueOf(msg), (Throwable) detail);
            } else {
                Log.w(tagOf(tag), msg + " " + detail);
            }
        }
    }

    public static void showLogE(Object msg) {
        showLogE(TAG, msg);
    }

    public static void showLogE(String tag, Object msg) {
        if (isOpen()) {
            Log.e(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void showLogE(String tag, String msg, Object detail) {
        if (isOpen()) {
            if (detail instanceof Throwable) {
                Log.e(tagOf(tag), String.valueOf(msg), (Throwable) detail);
            } else {
                Log.e(tagOf(tag), msg + " " + detail);
            }
        }
    }

    /**
     * Developer toast: shown only while the switch is open.
     */
    public static void Toast(Context context, String msg, boolean isLong) {
        // These checks are needed here because CustomLog.showToast does no null or empty checks of
        // its own.
        if (context == null || TextUtils.isEmpty(msg) || !isOpen()) {
            return;
        }
        CustomLog.showToast(context, msg, isLong);
    }

    /**
     * A null or empty tag falls back to "BlackLog".
     */
    private static String tagOf(String tag) {
        return TextUtils.isEmpty(tag) ? TAG : tag;
    }
}
