/*
 * Caches the host app's package name, version code and name, target SDK level and display label in
 * static fields filled by init, which also loads GameConfig. Until init runs with a non-null
 * application, the getters return the placeholders "" and -1.
 */
package com.welnemex.sdk.frame.info;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.ixbevia.tools.data.DeviceUtils;
import com.ixbevia.tools.log.BlackLog;

/**
 * The host app's package facts, read once when the application starts (ISDK.applicationOnCreate).
 */
public class AppPackageInfo {
    private static String packageName = "";
    private static int versionCode = -1;
    private static String versionName = "";
    private static int targetSdkVersion = -1;
    private static String appNameLable = "";

    public static void init(Application application) {
        if (application == null) {
            return;
        }
        packageName = application.getPackageName();
        versionCode = DeviceUtils.getVersionCode(application);
        versionName = DeviceUtils.getVersionName(application);
        targetSdkVersion = DeviceUtils.getTargetSdkVersion(application);
        ApplicationInfo info = application.getApplicationInfo();
        // The label is asked for only when ApplicationInfo exists, and a null label becomes "", so
        // appNameLable is never null after init.
        CharSequence label = info == null ? null : application.getPackageManager().getApplicationLabel(info);
        appNameLable = label == null ? "" : label.toString();
        // GameConfig reads its manifest meta-data from the same application, so the game settings
        // are loaded in this same startup step.
        GameConfig.init(application);
        BlackLog.showLogD("AppPackageInfo -> packageName:" + packageName + " versionCode:" + versionCode
                + " versionName:" + versionName + " targetSdkVersion:" + targetSdkVersion + " appName:" + appNameLable);
    }

    public static String getPackageName() {
        return packageName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static int getTargetSdkVersion() {
        return targetSdkVersion;
    }

    public static String getAppNameLable() {
        return appNameLable;
    }
}
