/*
 * Reads device and app facts from the Android framework and never throws to the caller. A null
 * context or a failed lookup gives a fallback value instead: "" for strings and -1 for numbers.
 * getVersionCode and getVersionName share one PackageInfo lookup, which logs its failure through
 * BlackLog.
 */
package com.ixbevia.tools.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.ixbevia.tools.log.BlackLog;

/**
 * Device and installed-app information.
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    /**
     * Settings.Secure.ANDROID_ID, or "" when it cannot be read.
     */
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Settings may return null, which is mapped to "" so that callers never need a null
            // check.
            return androidId == null ? "" : androidId;
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "getAndroidId -> " + e);
            return "";
        }
    }

    /**
     * The app's versionCode, or -1 when unknown.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return -1;
        }
        // From API 28 the long version code is read and cast to int, which keeps its low 32 bits.
        // Older releases only have the int field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return (int) info.getLongVersionCode();
        }
        return info.versionCode;
    }

    /**
     * The app's versionName, or "" when unknown.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The app's targetSdkVersion, or -1 when unknown.
     */
    public static int getTargetSdkVersion(Context context) {
        if (context == null) {
            return -1;
        }
        // targetSdkVersion comes from ApplicationInfo directly, without the PackageManager lookup,
        // so it has no NameNotFoundException case.
        ApplicationInfo appInfo = context.getApplicationInfo();
        return appInfo == null ? -1 : appInfo.targetSdkVersion;
    }

    /**
     * Flags 0 asks for no extra data. A package that cannot be found is logged and gives null,
     * which each caller turns into its own fallback.
     */
    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            BlackLog.showLogE(TAG, "getPackageInfo -> " + e);
            return null;
        }
    }
}
