// Stand-in for Firebase core (not served here): apps are kept in memory for this process, with the
// options the code gives (or the google_* string resources, when the app has them).
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseApp {
    private static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static final Map<String, FirebaseApp> APPS = new LinkedHashMap<>();

    private final String name;
    private final FirebaseOptions options;
    private final List<FirebaseAppLifecycleListener> lifecycleListeners = new ArrayList<>();
    private volatile boolean dataCollectionDefaultEnabled = true;

    private FirebaseApp(String name, FirebaseOptions options) {
        this.name = name;
        this.options = options;
    }

    /** Initialises the default app from resources; answers null when the app carries no options. */
    public static FirebaseApp initializeApp(Context context) {
        synchronized (APPS) {
            FirebaseApp existing = APPS.get(DEFAULT_APP_NAME);
            if (existing != null) {
                return existing;
            }
        }
        FirebaseOptions options = FirebaseOptions.fromResource(context);
        if (options == null) {
            return null;
        }
        return initializeApp(context, options);
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        if (options == null) {
            throw new IllegalArgumentException("FirebaseOptions must not be null");
        }
        synchronized (APPS) {
            if (APPS.containsKey(DEFAULT_APP_NAME)) {
                throw new IllegalStateException("FirebaseApp name " + DEFAULT_APP_NAME + " already exists!");
            }
            FirebaseApp app = new FirebaseApp(DEFAULT_APP_NAME, options);
            APPS.put(DEFAULT_APP_NAME, app);
            return app;
        }
    }

    public static List<FirebaseApp> getApps(Context context) {
        synchronized (APPS) {
            return new ArrayList<>(APPS.values());
        }
    }

    public static FirebaseApp getInstance() {
        synchronized (APPS) {
            FirebaseApp app = APPS.get(DEFAULT_APP_NAME);
            if (app == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
            }
            return app;
        }
    }

    /**
     * The flag is only kept in memory and nothing here reads it; Firebase persists the setting
     * across launches.
     */
    public void setDataCollectionDefaultEnabled(boolean enabled) {
        dataCollectionDefaultEnabled = enabled;
    }

    /**
     * Listeners are stored but never called here.
     */
    public void addLifecycleEventListener(FirebaseAppLifecycleListener listener) {
        if (listener != null) {
            synchronized (lifecycleListeners) {
                lifecycleListeners.add(listener);
            }
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Joins name and application id as plain text; Firebase joins URL-safe Base64 encodings of
     * both, so keys here differ from real ones.
     */
    public String getPersistenceKey() {
        return name + "+" + options.getApplicationId();
    }

    public FirebaseOptions getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return "FirebaseApp{name=" + name + ", options=" + options + "}";
    }
}
