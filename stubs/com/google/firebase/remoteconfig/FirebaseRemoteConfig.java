// Stand-in for Firebase Remote Config (not served here): nothing is fetched from Firebase's servers on
// this machine, so the active values are the defaults the code set.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, Object> defaults = new HashMap<>();
    private volatile FirebaseRemoteConfigSettings settings;
    private volatile boolean fetchAttempted;

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Stored but never read, so a minimum fetch interval changes nothing here.
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        synchronized (this.defaults) {
            this.defaults.clear();
            if (defaults != null) {
                this.defaults.putAll(defaults);
            }
        }
        return Tasks.forResult(null);
    }

    /** Answers false: no fetched values were activated, the defaults stay in force. */
    public Task<Boolean> fetchAndActivate() {
        // Unlike Firebase, which fetches from its servers and answers true when fetched values
        // went live, nothing is fetched.
        fetchAttempted = true;
        return Tasks.forResult(Boolean.FALSE);
    }

    /**
     * Firebase answers a FirebaseRemoteConfigInfo object; this stub gives a line of text.
     */
    public String getInfo() {
        return "FirebaseRemoteConfigInfo{lastFetch=" + (fetchAttempted ? "no values fetched" : "none")
                + ", activeValues=defaults}";
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        synchronized (defaults) {
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                all.put(entry.getKey(), new DefaultValue(entry.getValue()));
            }
        }
        return all;
    }

    private static final class DefaultValue implements FirebaseRemoteConfigValue {
        private final Object value;

        DefaultValue(Object value) {
            this.value = value;
        }

        @Override
        public String asString() {
            return value == null ? "" : String.valueOf(value);
        }

        @Override
        public boolean asBoolean() {
            String text = asString().trim().toLowerCase(java.util.Locale.ROOT);
            switch (text) {
                case "1": case "true": case "t": case "yes": case "y": case "on":
                    return true;
                case "0": case "false": case "f": case "no": case "n": case "off": case "":
                    return false;
                default:
                    throw new IllegalArgumentException("[Value: " + text + "] cannot be converted to a boolean.");
            }
        }
    }
}
