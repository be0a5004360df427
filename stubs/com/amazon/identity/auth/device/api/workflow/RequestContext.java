// Stand-in for Login with Amazon (not served here): no account is signed in; an authorization ends cancelled.
package com.amazon.identity.auth.device.api.workflow;

import android.content.Context;

import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;

import java.util.ArrayList;
import java.util.List;

public final class RequestContext {
    private final Context context;
    private final List<AuthorizeListener> listeners = new ArrayList<>();

    private RequestContext(Context context) {
        this.context = context;
    }

    public static RequestContext create(Context context) {
        return new RequestContext(context);
    }

    public void onResume() {
    }

    public synchronized void registerListener(AuthorizeListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized boolean unregisterListener(AuthorizeListener listener) {
        return listeners.remove(listener);
    }

    /** A copy of the registered listeners, so that a listener may unregister itself while it is called. */
    public synchronized List<AuthorizeListener> registeredListeners() {
        return new ArrayList<>(listeners);
    }
}
