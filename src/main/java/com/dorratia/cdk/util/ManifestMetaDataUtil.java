/*
 * Reads a named meta-data entry from the app's manifest at application, activity, service or
 * receiver level. Each method asks PackageManager for the component's info with GET_META_DATA. It
 * returns null when the component is unknown or has no meta-data block, and otherwise logs and
 * returns the value it found.
 */
package com.dorratia.cdk.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

public class ManifestMetaDataUtil {
    private static String TAG = "ManifestMetaDataUtil";
    /**
     * Reads the entry with get() and toString(), so numeric or boolean values come back as text;
     * for example, an integer entry of 5 returns "5".
     */
    public static String getMetaDataInApplicaiton(Context context, String metaName) {

        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Guards the case where the application declares no meta-data at all.
        Object value = appInfo.metaData == null ? null : appInfo.metaData.get(metaName);
        String metaData = value == null ? null : value.toString();
        Log.d(TAG, " metaData Value == " + metaData);
        return metaData;
    }

    /**
     * Uses the activity's own component name, so it reads entries declared on that activity rather
     * than on the application.
     */
    public static String getMetaDataInActivity(Activity context, String metaName) {

        PackageManager packageManager = context.getPackageManager();
        ActivityInfo info = null;
        try {
            info = packageManager.getActivityInfo(context.getComponentName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // getString returns null for entries that are not strings, unlike the application-level
        // lookup above.
        String metaData = info.metaData == null ? null : info.metaData.getString(metaName);
        Log.d(TAG, " metaData Value in Activity == " + metaData);
        return metaData;
    }

    /**
     * Builds the component from the context's package and the given class; if that class is not
     * declared as a service in the manifest, the result is null.
     */
    public static String getMetaDataInService(Context context, Class<?> cls, String metaName) {

        PackageManager packageManager = context.getPackageManager();
        ComponentName cn = new ComponentName(context, cls);
        ServiceInfo info = null;
        try {
            info = packageManager.getServiceInfo(cn, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        String metaData = info.metaData == null ? null : info.metaData.getString(metaName);
        Log.d(TAG, " metaData Value in Service == " + metaData);
        return metaData;
    }

    /**
     * Works like the service lookup but for a class declared as a broadcast receiver, whose info
     * comes back as ActivityInfo.
     */
    public static String getMetaDataInReceiver(Context context, Class<?> cls, String metaName) {

        PackageManager packageManager = context.getPackageManager();
        ComponentName cn = new ComponentName(context, cls);
        ActivityInfo info = null;
        try {
            info = packageManager.getReceiverInfo(cn, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        String metaData = info.metaData == null ? null : info.metaData.getString(metaName);
        Log.d(TAG, " metaData Value in BroadcastReceiver == " + metaData);
        return metaData;
    }
}
