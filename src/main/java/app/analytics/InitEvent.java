/*
 * Single spec for the tracking-initialization event, reporting scene_id "sdk_tracking", classifier
 * "sdk_init" and the OCCUR type.
 */
package app.analytics;

import app.analytics.log.AnalyticsEvent;

public enum InitEvent implements AnalyticsEvent.EventSpec {
    INIT_TRACKING(EventScene.INIT, "sdk_init");

    public final String eventKey;

    public final String eventName;

    InitEvent(EventScene scene, String eventName) {
        // The key comes from the INIT scene's value and is copied once at enum setup.
        this.eventKey = scene.value;
        this.eventName = eventName;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public String getEventKey() {
        return eventKey;
    }

    @Override
    public AnalyticsEvent.EventType getEventType() {
        return AnalyticsEvent.EventType.OCCUR;
    }
}
