/*
 * Answers two questions through the PackageManager: whether a package is installed, and which
 * installer put this app on the device. Both return false or "" instead of throwing.
 */
package com.ixbevia.tools.data;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;

/**
 * Installed packages.
 */
public class ApkUtils {
    private static final String TAG = "ApkUtils";

    /**
     * Whether the package is installed on the device.
     */
    public static boolean isAvilible(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flag 0 asks for basic info only; the result is ignored and only whether
            // NameNotFoundException is thrown matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "isAvilible(" + packageName + ") -> " + e);
            return false;
        }
    }

    /**
     * Package name of the store that installed this app (e.g. "com.android.vending"), or "" when unknown.
     */
    public static String getInstallMarkerPackageName(Context context) {
        if (context == null) {
            return "";
        }
        String installer = null;
        try {
            PackageManager pm = context.getPackageManager();
            // From API 30 getInstallSourceInfo is used, since getInstallerPackageName is
            // deprecated there; either may yield null when no installer is recorded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo sourceInfo = pm.getInstallSourceInfo(context.getPackageName());
                installer = sourceInfo.getInstallingPackageName();
            } else {
                installer = pm.getInstallerPackageName(context.getPackageName());
            }
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "getInstallMarkerPackageName -> " + e);
        }
        // A null installer and any caught exception both end as "".
        return installer == null ? "" : installer;
    }
}
