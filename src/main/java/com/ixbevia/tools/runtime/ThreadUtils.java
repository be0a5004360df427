/*
 * Tells whether the calling thread is the main thread.
 */
package com.ixbevia.tools.runtime;

import android.os.Looper;

/**
 * Thread checks.
 */
public class ThreadUtils {

    public static boolean isMainThread() {
        // A thread without a Looper gets null here, so the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
