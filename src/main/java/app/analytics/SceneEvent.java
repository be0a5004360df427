/*
 * Scene-entry specs for the home banner and article list scenes, each reporting the SCENE_ENTER
 * type.
 */
package app.analytics;

import app.analytics.log.AnalyticsEvent;

public enum SceneEvent implements AnalyticsEvent.EventSpec {

    HOME_BANNER(EventScene.HOME_BANNER),
    ARTICLE_LIST(EventScene.ARTICLE_LIST);

    public final String eventKey;

    public final String eventName;

    SceneEvent(EventScene scene) {
        this.eventKey = scene.value;
        // The name reuses the key, so ARTICLE_LIST sends "sdk_article_list" as both scene_id and
        // classifier.
        this.eventName = eventKey;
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
        return AnalyticsEvent.EventType.SCENE_ENTER;
    }
}
