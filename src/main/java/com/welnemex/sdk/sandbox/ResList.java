/*
 * Groups the resources the access check screen looks up by type and name under a section key:
 * "sandbox" for two drawables and a style, "raw" for the two error pages. The constructor fills
 * the map once, and getMap returns it directly rather than a copy.
 */
package com.welnemex.sdk.sandbox;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Resources the frame reads by name, grouped, for the access check screen.
 */
class ResList {
    static class Res {
        final String resType;
        final String resName;

        Res(String resType, String resName) {
            this.resType = resType;
            this.resName = resName;
        }
    }

    /**
     * A LinkedHashMap keeps insertion order, so iterating it always yields "sandbox" before "raw",
     * and each section's entries stay in the order they were added.
     */
    private final LinkedHashMap<String, List<Res>> map = new LinkedHashMap<>();

    ResList(Context context) {
        List<Res> sandbox = new ArrayList<>();
        sandbox.add(new Res("drawable", "vsdk_termservice_clicked"));
        sandbox.add(new Res("drawable", "vsdk_termservice_unclicked"));
        sandbox.add(new Res("style", "Theme_AppCompat_NoActionBar_Fullscreen"));
        map.put("sandbox", sandbox);

        List<Res> raw = new ArrayList<>();
        raw.add(new Res("raw", "error_en"));
        raw.add(new Res("raw", "error_zh"));
        map.put("raw", raw);
    }

    LinkedHashMap<String, List<Res>> getMap() {
        return map;
    }
}
