// Stand-in for the Adjust attribution SDK (not served here): the config, session parameters, tracked
// events and push token are kept in memory on this machine, nothing is sent. Ids that only Adjust's
// servers or the device's ad services could give (adid, Amazon and Google ad ids) are absent.
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Adjust {
    private static final Map<String, String> SESSION_CALLBACK_PARAMETERS = new LinkedHashMap<>();
    private static final List<AdjustEvent> TRACKED_EVENTS = new ArrayList<>();
    private static volatile AdjustConfig config;
    private static volatile boolean resumed;
    private static volatile String pushToken;

    private Adjust() {
    }

    public static String getAmazonAdId(Context context) {
        return null;
    }

    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdsRead) {
        if (onDeviceIdsRead != null) {
            onDeviceIdsRead.onGoogleAdIdRead(null);
        }
    }

    public static String getAdid() {
        return null;
    }

    public static void addSessionCallbackParameter(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        synchronized (SESSION_CALLBACK_PARAMETERS) {
            SESSION_CALLBACK_PARAMETERS.put(key, value);
        }
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void trackEvent(AdjustEvent event) {
        if (event == null) {
            return;
        }
        synchronized (TRACKED_EVENTS) {
            TRACKED_EVENTS.add(event);
        }
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }

    public static void setPushToken(String token) {
        pushToken = token;
    }
}
