/*
 * Wraps one app-private SharedPreferences file, named by SHARED_PREFERENCES_NAME, behind static
 * typed getters and setters. Every method goes through getPreferences, which opens the file once
 * and caches it for the process. The typed puts use apply, while clearAllKey and removeKey use
 * commit and report whether it succeeded.
 */
package com.tj.sdk.core.control;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * SharedPreferences管理类，不随安装包升级二清除，安装包卸载后清除
 */
public class PreferencesControl {
    private static final int MODE_PRIVATE = Context.MODE_PRIVATE;
    /**
     * Changing this name points every method at a different file without the values stored so far.
     */
    public static final String SHARED_PREFERENCES_NAME = "UnlockTempConfig";

    /*键*/
    public static final String FACEPAINTING_TODAY_SHOW = "facePaintTodayShow";
    public static final String FP_INPUT_TIME = "tpInputTime";
    public static final String FP_TODAY_SHOW_PREFIX = "fpTadayShowPrefix";

    /**
     * Cached after the first successful open and shared by all methods and threads.
     */
    private static SharedPreferences spreferences;
    /**
     * Double-checked locking lets only one thread open the file. The first non-null context opens
     * it, and later contexts are ignored. While nothing is cached and context is null, it returns
     * null.
     */
    private static SharedPreferences getPreferences(Context context) {
        if(spreferences == null) {
            synchronized (PreferencesControl.class) {
                if (spreferences == null && context != null) {
                    spreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
                }
            }
        }
        return spreferences;
    }

    /*************************************写************************************************/
    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so no
        // success result is available to return.
        SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value).apply();
    }


    /*************************************读************************************************/
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences pref = getPreferences(context);
        // Returns defaultValue when the key is absent. A key stored with another type makes
        // SharedPreferences throw ClassCastException.
        return pref.getBoolean(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences pref =getPreferences(context);
        return pref.getString(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences pref = getPreferences(context);
        return pref.getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences pref = getPreferences(context);
        return pref.getLong(key, defaultValue);
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences pref = getPreferences(context);
        return pref.contains(key);
    }

    /**
     * 删除全部操作
     * @param context
     * @return true for success, false otherwise.
     */
    public static boolean clearAllKey(Context context) {
        SharedPreferences pref = getPreferences(context);
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded.
        return pref.edit().clear().commit();
    }

    /**
     * 删除一个key
     * @param context
     * @param key
     * @return true for success, false otherwise.
     */
    public static boolean removeKey(Context context, @NonNull String key) {
        SharedPreferences pref = getPreferences(context);
        // Same synchronous commit as clearAllKey, but it affects only the given key.
        return pref.edit().remove(key).commit();
    }
}
