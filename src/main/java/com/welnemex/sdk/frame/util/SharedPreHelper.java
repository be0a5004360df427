package com.welnemex.sdk.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Integer values of the frame in the SDK's preferences file (the same file com.ixbevia.tools.data.SharedPreUtils
 * reads, so values written here can be read there).
 */
public class SharedPreHelper {
    private static final String PREFERENCES_NAME = "sdk_tools_preferences";

    private static SharedPreferences getPreferences(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null || key == null) {
            return defValue;
        }
        try {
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
