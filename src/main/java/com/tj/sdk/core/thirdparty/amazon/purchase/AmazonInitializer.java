/*
 * Holds the app's single Appstore PurchasingListener. A lazily created singleton registers itself
 * with PurchasingService once, and each of the four callbacks logs the status and forwards the
 * response to every TaskListener in the tag map. Tasks add themselves with registerListener before
 * starting a request and remove themselves with unregisterListener. The map is guarded by the
 * instance lock, while dispatch walks a copy taken under that lock.
 */
package com.tj.sdk.core.thirdparty.amazon.purchase;

import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;
import com.ixbevia.tools.log.BlackLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The one listener the Amazon Appstore accepts: registered once, it hands every answer to the tasks registered by tag
 */
public class AmazonInitializer implements PurchasingListener {

    private static final String TAG = "AZInitializer";
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile AmazonInitializer instance;

    /**
     * Insertion order decides call order; putting an existing tag replaces its listener but keeps
     * its place.
     */
    private final Map<String, TaskListener> listeners = new LinkedHashMap<>();
    private boolean registered;

    private AmazonInitializer() {
    }

    public static AmazonInitializer getInstance() {
        if (instance == null) {
            synchronized (AmazonInitializer.class) {
                if (instance == null) {
                    instance = new AmazonInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * Registers with the Amazon purchasing service (once)
     */
    public synchronized void init(Context context) {
        // A null context leaves the flag false, so a later call with a context can still register.
        if (registered || context == null) {
            return;
        }
        // The application context, not the caller's, is given to the service.
        PurchasingService.registerListener(context.getApplicationContext(), this);
        registered = true;
        BlackLog.showLogD(TAG, "init -> registered");
    }

    public synchronized boolean isInitialized() {
        return registered;
    }

    public synchronized void registerListener(String tag, TaskListener listener) {
        // A null tag or listener is ignored without error.
        if (tag != null && listener != null) {
            listeners.put(tag, listener);
        }
    }

    public synchronized void unregisterListener(String tag) {
        listeners.remove(tag);
    }

    private synchronized List<TaskListener> currentListeners() {
        // Dispatching over this copy lets a listener unregister itself during its callback without
        // disturbing the loop, and runs the callbacks outside the lock.
        return new ArrayList<>(listeners.values());
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        BlackLog.showLogD(TAG, "onUserDataResponse -> " + response.getRequestStatus());
        for (TaskListener listener : currentListeners()) {
            listener.onUserDataResponse(response);
        }
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        BlackLog.showLogD(TAG, "onProductDataResponse -> " + response.getRequestStatus());
        for (TaskListener listener : currentListeners()) {
            listener.onProductDataResponse(response);
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        BlackLog.showLogD(TAG, "onPurchaseResponse -> " + response.getRequestStatus());
        for (TaskListener listener : currentListeners()) {
            listener.onPurchaseResponse(response);
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        BlackLog.showLogD(TAG, "onPurchaseUpdatesResponse -> " + response.getRequestStatus());
        for (TaskListener listener : currentListeners()) {
            listener.onPurchaseUpdatesResponse(response);
        }
    }
}
