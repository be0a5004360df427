package com.ixbevia.tools.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;

/**
 * The application's manifest meta-data.
 */
public class ManifestUtils {
    private static final String TAG = "ManifestUtils";

    /**
     * The value of the application's meta-data entry with this name (String, Integer, Boolean, Float ...),
     * or defValue when it is absent.
     */
    public static Object getMetaDataValueByName(Context context, String name, Object defValue) {
        if (context == null || TextUtils.isEmpty(name)) {
            return defValue;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null && metaData.containsKey(name)) {
                Object value = metaData.get(name);
                return value == null ? defValue : value;
            }
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "getMetaDataValueByName(" + name + ") -> " + e);
        }
        return defValue;
    }

    /**
     * The value as text: "" for null, the string itself, or String.valueOf for numbers and booleans.
     */
    public static String convertObjectValueToString(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof String) {
            return (String) value;
        }
        return String.valueOf(value);
    }
}
