// Stand-in for a ThinkingData first-time event (not served here): tracked once per event name and
// first-check id.
package cn.thinkingdata.android;

import org.json.JSONObject;

public final class TDFirstEvent {
    final String eventName;
    final JSONObject properties;
    String firstCheckId;

    public TDFirstEvent(String eventName, JSONObject properties) {
        this.eventName = eventName;
        this.properties = properties;
    }

    public void setFirstCheckId(String firstCheckId) {
        this.firstCheckId = firstCheckId;
    }
}
