/*
 * Wraps the Context calls that start, stop, bind and unbind plugin components, so each reports
 * success as a boolean and logs the error instead of throwing. Callers take the shared instance
 * from getInstance and pass a BIntent, whose plugin class name appears in the logs.
 */
package com.welnemex.sdk.frame.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.frame.proxy.internal.BIntent;

/**
 * Starts, stops and binds the SDK's plugin components (BasePluginActivity / BasePluginService) from a BIntent.
 */
public class ProxyManager {
    private static final String TAG = "ProxyManager";

    /**
     * volatile, so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ProxyManager instance;

    private ProxyManager() {
    }

    public static ProxyManager getInstance() {
        if (instance == null) {
            synchronized (ProxyManager.class) {
                if (instance == null) {
                    instance = new ProxyManager();
                }
            }
        }
        return instance;
    }

    public boolean startPluginActivity(Context context, BIntent intent) {
        if (context == null || intent == null) {
            BlackLog.showLogE(TAG, "startPluginActivity -> context or intent is null");
            return false;
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as the application or a service. The flag is added to the caller's own
        // intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            BlackLog.showLogD(TAG, "startPluginActivity -> " + intent.getPluginClass());
            return true;
        } catch (RuntimeException e) {
            BlackLog.showLogE(TAG, "startPluginActivity " + intent.getPluginClass() + " -> " + e);
            return false;
        }
    }

    public boolean startPluginService(Context context, BIntent intent) {
        if (context == null || intent == null) {
            BlackLog.showLogE(TAG, "startPluginService -> context or intent is null");
            return false;
        }
        try {
            // startService returns the started component's name, or null when no matching service
            // exists, so null becomes false.
            return context.startService(intent) != null;
        } catch (RuntimeException e) {
            BlackLog.showLogE(TAG, "startPluginService " + intent.getPluginClass() + " -> " + e);
            return false;
        }
    }

    public boolean stopPluginService(Context context, BIntent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            // true only when a running service was stopped; a service that was not running also
            // gives false.
            return context.stopService(intent);
        } catch (RuntimeException e) {
            BlackLog.showLogE(TAG, "stopPluginService " + intent.getPluginClass() + " -> " + e);
            return false;
        }
    }

    public boolean bindPluginService(Context context, BIntent intent, ServiceConnection connection, int flags) {
        if (context == null || intent == null || connection == null) {
            BlackLog.showLogE(TAG, "bindPluginService -> context, intent or connection is null");
            return false;
        }
        try {
            // flags are Context.bindService flags such as BIND_AUTO_CREATE. After a true result
            // the connection is later released through unBindPluginService.
            return context.bindService(intent, connection, flags);
        } catch (RuntimeException e) {
            BlackLog.showLogE(TAG, "bindPluginService " + intent.getPluginClass() + " -> " + e);
            return false;
        }
    }

    /**
     * The intent is used only in the log message and may be null. unbindService throws
     * IllegalArgumentException for a connection that is not bound, and that is logged and
     * swallowed.
     */
    public void unBindPluginService(Context context, BIntent intent, ServiceConnection connection) {
        if (context == null || connection == null) {
            return;
        }
        try {
            context.unbindService(connection);
        } catch (RuntimeException e) {
            BlackLog.showLogE(TAG, "unBindPluginService " + (intent != null ? intent.getPluginClass() : "null")
                    + " -> " + e);
        }
    }
}
