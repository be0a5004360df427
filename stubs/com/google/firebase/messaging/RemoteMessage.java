// Stand-in for a Firebase cloud message (not served here): a message made here carries only its data;
// the data map is the message's own and may be added to. No message metadata (id, type, ttl, priority,
// sender, time, collapse key) is ever set.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data == null ? new HashMap<>() : new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getMessageId() {
        return null;
    }

    public String getMessageType() {
        return null;
    }

    public int getTtl() {
        return 0;
    }

    public int getPriority() {
        return 0;
    }

    public int describeContents() {
        return 0;
    }

    public int getOriginalPriority() {
        return 0;
    }

    public long getSentTime() {
        return 0L;
    }

    public String getFrom() {
        return null;
    }

    public String getTo() {
        return null;
    }

    public String getCollapseKey() {
        return null;
    }

    @Override
    public String toString() {
        return "RemoteMessage{data=" + data + "}";
    }
}
