package com.welnemex.sdk.frame.proxy.internal;

import android.content.Context;
import android.content.Intent;

/**
 * Intent for a plugin component (a BasePluginActivity or BasePluginService) that ProxyManager starts.
 */
public class BIntent extends Intent {

    public BIntent(Context context, Class<?> pluginClass) {
        super(context, pluginClass);
    }

    /**
     * Name of the plugin class the intent starts.
     */
    public String getPluginClass() {
        return getComponent() != null ? getComponent().getClassName() : null;
    }
}
