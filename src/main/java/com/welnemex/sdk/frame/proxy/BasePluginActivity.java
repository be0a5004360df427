package com.welnemex.sdk.frame.proxy;

import android.app.Activity;
import android.os.Bundle;

import com.ixbevia.tools.log.BlackLog;

/**
 * Base of the SDK's plugin screens. The plugins ship inside the app, so ProxyManager starts them as ordinary
 * activities (each is declared in the manifest) and {@link #that}, the activity that hosts the plugin, is the
 * plugin itself.
 */
public class BasePluginActivity extends Activity {
    /**
     * The activity that hosts this plugin: use it for windows, views and finishing.
     */
    protected Activity that = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BlackLog.showLogD("BasePluginActivity", "onCreate -> " + getClass().getName());
    }
}
