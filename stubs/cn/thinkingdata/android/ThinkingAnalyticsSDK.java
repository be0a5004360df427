// Stand-in for the ThinkingData analytics SDK (not served here): events, super properties, ids and the
// user profile are kept in memory on this machine, nothing is sent.
package cn.thinkingdata.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType {
        APP_INSTALL,
        APP_START,
        APP_END,
        APP_CRASH
    }

    private static final class TrackedEvent {
        final String eventName;
        final JSONObject properties;
        final String distinctId;
        final String accountId;
        final long time;

        TrackedEvent(String eventName, JSONObject properties, String distinctId, String accountId) {
            this.eventName = eventName;
            this.properties = properties;
            this.distinctId = distinctId;
            this.accountId = accountId;
            this.time = System.currentTimeMillis();
        }
    }

    private static final Map<String, ThinkingAnalyticsSDK> INSTANCES = new HashMap<>();
    private static volatile boolean trackLogEnabled;

    private final TDConfig config;
    private final List<TrackedEvent> events = new ArrayList<>();
    private final Set<String> firstEventKeys = new HashSet<>();
    private final Map<String, Long> timedEvents = new HashMap<>();
    private final List<AutoTrackEventType> autoTrackTypes = new ArrayList<>();
    private JSONObject superProperties = new JSONObject();
    private JSONObject userProfile = new JSONObject();
    private String distinctId;
    private String accountId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static void enableTrackLog(boolean enabled) {
        trackLogEnabled = enabled;
    }

    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        if (config == null) {
            return null;
        }
        synchronized (INSTANCES) {
            ThinkingAnalyticsSDK sdk = INSTANCES.get(config.getAppId());
            if (sdk == null) {
                sdk = new ThinkingAnalyticsSDK(config);
                INSTANCES.put(config.getAppId(), sdk);
            }
            return sdk;
        }
    }

    public synchronized void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public synchronized void login(String accountId) {
        this.accountId = accountId;
    }

    public synchronized void logout() {
        this.accountId = null;
    }

    public synchronized void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        if (eventTypes == null) {
            return;
        }
        for (AutoTrackEventType type : eventTypes) {
            if (type != null && !autoTrackTypes.contains(type)) {
                autoTrackTypes.add(type);
            }
        }
    }

    // ---- super properties: added to every tracked event ----

    public synchronized void clearSuperProperties() {
        superProperties = new JSONObject();
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        if (properties == null) {
            return;
        }
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                superProperties.put(key, properties.get(key));
            } catch (JSONException ignored) {
            }
        }
    }

    public synchronized JSONObject getSuperProperties() {
        return copy(superProperties);
    }

    public synchronized void unsetSuperProperty(String key) {
        if (key != null) {
            superProperties.remove(key);
        }
    }

    // ---- events ----

    public synchronized void timeEvent(String eventName) {
        if (eventName != null) {
            timedEvents.put(eventName, System.currentTimeMillis());
        }
    }

    public synchronized void track(String eventName) {
        track(eventName, null);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        if (eventName == null) {
            return;
        }
        JSONObject all = copy(superProperties);
        if (properties != null) {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    all.put(key, properties.get(key));
                } catch (JSONException ignored) {
                }
            }
        }
        Long start = timedEvents.remove(eventName);
        if (start != null) {
            try {
                all.put("#duration", (System.currentTimeMillis() - start) / 1000.0);
            } catch (JSONException ignored) {
            }
        }
        events.add(new TrackedEvent(eventName, all, distinctId, accountId));
    }

    /** Tracks the event only the first time for its name and first-check id (the distinct id by default). */
    public synchronized void track(TDFirstEvent event) {
        if (event == null || event.eventName == null) {
            return;
        }
        String checkId = event.firstCheckId != null ? event.firstCheckId : distinctId;
        if (firstEventKeys.add(event.eventName + "\u0000" + checkId)) {
            track(event.eventName, event.properties);
        }
    }

    public synchronized void track(TDUpdatableEvent event) {
        // Never made by this code; nothing to track.
    }

    public synchronized void track(TDOverWritableEvent event) {
        // Never made by this code; nothing to track.
    }

    // ---- user profile ----

    public synchronized void user_set(JSONObject properties) {
        forEach(properties, (key, value) -> userProfile.put(key, value));
    }

    public synchronized void user_setOnce(JSONObject properties) {
        forEach(properties, (key, value) -> {
            if (!userProfile.has(key)) {
                userProfile.put(key, value);
            }
        });
    }

    public synchronized void user_add(JSONObject properties) {
        forEach(properties, (key, value) -> {
            if (value instanceof Number) {
                double sum = userProfile.optDouble(key, 0) + ((Number) value).doubleValue();
                userProfile.put(key, sum == Math.rint(sum) && !Double.isInfinite(sum) ? (Object) (long) sum : sum);
            }
        });
    }

    public synchronized void user_append(JSONObject properties) {
        forEach(properties, (key, value) -> {
            JSONArray list = listOf(key);
            for (Object item : itemsOf(value)) {
                list.put(item);
            }
            userProfile.put(key, list);
        });
    }

    public synchronized void user_uniqAppend(JSONObject properties) {
        forEach(properties, (key, value) -> {
            JSONArray list = listOf(key);
            for (Object item : itemsOf(value)) {
                boolean present = false;
                for (int i = 0; i < list.length(); i++) {
                    if (String.valueOf(list.opt(i)).equals(String.valueOf(item))) {
                        present = true;
                        break;
                    }
                }
                if (!present) {
                    list.put(item);
                }
            }
            userProfile.put(key, list);
        });
    }

    public synchronized void user_unset(String... properties) {
        if (properties == null) {
            return;
        }
        for (String key : properties) {
            if (key != null) {
                userProfile.remove(key);
            }
        }
    }

    public synchronized void user_delete() {
        userProfile = new JSONObject();
    }

    // ---- helpers ----

    private interface Entry {
        void accept(String key, Object value) throws JSONException;
    }

    private static void forEach(JSONObject properties, Entry entry) {
        if (properties == null) {
            return;
        }
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                entry.accept(key, properties.get(key));
            } catch (JSONException ignored) {
            }
        }
    }

    private JSONArray listOf(String key) {
        JSONArray existing = userProfile.optJSONArray(key);
        return existing != null ? existing : new JSONArray();
    }

    private static List<Object> itemsOf(Object value) {
        List<Object> items = new ArrayList<>();
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                items.add(array.opt(i));
            }
        } else {
            items.add(value);
        }
        return items;
    }

    private static JSONObject copy(JSONObject source) {
        try {
            return new JSONObject(source.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
