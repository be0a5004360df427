/*
 * Scene identifiers whose value string becomes an event's scene_id.
 */
package app.analytics;

public enum EventScene {
    INIT("sdk_tracking"), HOME_BANNER("sdk_home_banner"), ARTICLE_LIST("sdk_article_list");

    public String value;

    EventScene(String value) {
        this.value = value;
    }
}
