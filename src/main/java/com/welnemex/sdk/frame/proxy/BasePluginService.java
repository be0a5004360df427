package com.welnemex.sdk.frame.proxy;

import android.app.Service;

/**
 * Base of the SDK's plugin services. The plugins ship inside the app, so ProxyManager starts and binds them as
 * ordinary services (each is declared in the manifest) and {@link #that}, the service that hosts the plugin, is the
 * plugin itself.
 */
public abstract class BasePluginService extends Service {
    /**
     * The service that hosts this plugin: use it as the Context.
     */
    protected Service that = this;
}
