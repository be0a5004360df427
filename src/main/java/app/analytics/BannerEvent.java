/*
 * Click event specs for the home banner and article list scenes; each constant ties a scene to its
 * own event name and reports the CLICK type.
 */
package app.analytics;

import app.analytics.log.AnalyticsEvent;

public enum BannerEvent implements AnalyticsEvent.EventSpec {

    HOME_BANNER(EventScene.HOME_BANNER, "sdk_home_banner_click"), ARTICLE_LIST_DETAIL(EventScene.ARTICLE_LIST, "sdk_article_list_detail");

    public final String eventKey;

    public final String eventName;

    BannerEvent(EventScene scene, String eventName) {
        // The scene's string is copied here at enum setup, so later changes to EventScene.value do
        // not reach this key.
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
        return AnalyticsEvent.EventType.CLICK;
    }
}
