/*
 * Builds one analytics event from an event spec plus optional extras and hands it to the event's
 * own send path. The spec supplies the type value, the key and the name, which go into params as
 * action_id, scene_id and classifier. Caller values go into extras, and the flag picks DIRECT or
 * COLLECT sending.
 */
package app.analytics;

import android.util.Pair;

import app.analytics.log.AnalyticsEvent;
import app.config.AppConfig;
import app.logging.Logger;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {

    public static final int SCHEMA_VERSION = 0;

    static {
        Logger.LoggerFactory.create("AnalyticsHelper");
    }

    public static void trackEvent(AnalyticsEvent.EventSpec event, Map<String, Object> params, boolean direct) {
        // fails early when the shared config instance is missing
        AppConfig.instance.getClass();
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        AnalyticsEvent.EventType eventType = event.getEventType();
        // For BannerEvent.HOME_BANNER this gives CLICK's value as action_id, "sdk_home_banner" as
        // scene_id and "sdk_home_banner_click" as classifier.
        analyticsEvent.params.put("action_id", eventType.value);
        String eventKey = event.getEventKey();
        analyticsEvent.params.put("scene_id", eventKey);
        String eventName = event.getEventName();
        analyticsEvent.params.put("classifier", eventName);
        if (params != null) {
            analyticsEvent.extras.putAll(params);
        }
        if (direct) {
            analyticsEvent.send(AnalyticsEvent.SendMode.DIRECT);
        } else {
            analyticsEvent.send(AnalyticsEvent.SendMode.COLLECT);
        }
    }

    public static void trackEvent(AnalyticsEvent.EventSpec event, Pair<String, Object>... array) {

        // When keys repeat, the later pair's value wins. An empty array still sends an event with
        // empty extras, and this overload always sends DIRECT.
        Map<String, Object> map = new HashMap<String, Object>(array.length);
        Pair<String, Object>[] pairs = array;
        for (Pair<String, Object> pair : pairs) {
            map.put(pair.first, pair.second);
        }
        trackEvent(event, map, true);
    }
}
