/*
 * Stores and reads string and int values in one private preferences file. The file is opened
 * through the application context when there is one, so every caller shares the same instance.
 * With a null context or key, puts do nothing and gets return the given default.
 */
package com.ixbevia.tools.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's shared preferences (one private file).
 */
public class SharedPreUtils {
    private static final String PREFERENCES_NAME = "sdk_tools_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        if (context == null || key == null) {
            return;
        }
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // getString right after this already sees the value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null || key == null) {
            return defValue;
        }
        try {
            // A key that holds another type throws ClassCastException, for example reading with
            // getString a key written by putInt. The default is returned then.
            return getPreferences(context).getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null || key == null) {
            return defValue;
        }
        try {
            // The same rule applies here: getInt on a key stored by putString returns defValue
            // instead of throwing.
            return getPreferences(context).getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null || key == null) {
            return;
        }
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
