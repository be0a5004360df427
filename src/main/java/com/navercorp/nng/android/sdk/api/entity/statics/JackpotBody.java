/*
 * Builds the request body for a log call: client fields plus a list of event maps. Both
 * constructors make sure the first event carries an "extra" map.
 */
package com.navercorp.nng.android.sdk.api.entity.statics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JackpotBody {
    public Map<String, Object> client;
    public List<Map<String, Object>> events;

    /**
     * events must be non-null here, because init reads its size.
     */
    public JackpotBody(Map<String, Object> client, List<Map<String, Object>> events) {

        this.client = client;
        this.events = events;
        this.init();
    }

    public JackpotBody(Map<String, Object> client, Map<String, Object> event) {
        this.client = client;
        if (this.events == null) this.events = new ArrayList<>();
        this.events.add(event);
        this.init();
    }

    /**
     * Adds an empty "extra" map only to the first event, and only if it lacks one; events added
     * later through addEvents get none.
     */
    private void init() {
        if (this.events.size() > 0 && !this.events.get(0).containsKey("extra"))
            this.events.get(0).put("extra", new HashMap<>());
    }

    public void setClient(Map<String, Object> clientParams) {
        this.client = clientParams;
    }

    public void addEvents(Map<String, Object> map) {
        if (this.events == null) this.events = new ArrayList<>();
        this.events.add(map);
    }

    /**
     * True when client is missing or there are no events.
     */
    public boolean isEmpty() {
        return (client == null || events == null || events.size() == 0);
    }
}
