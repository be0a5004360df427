/*
 * Fetches Firebase Remote Config and turns flagged keys into analytics events. After the
 * FirebaseApi availability check, it sets a 60-second minimum fetch interval and empty defaults,
 * then calls fetchAndActivate. On success, each key starting with "SdkPredict_" whose value reads
 * as true is logged through FirebaseEventHelper.reportPredictEvent, with the key as the event
 * name.
 */
package com.tj.sdk.core.thirdparty.firebase;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FirebaseRemoteConfigHelper {
    public static final String TAG = "FirebaseRemoteConfigHelper";
    private static final String PREDICT_PREFIX = "SdkPredict_";

    public static void initRemoteConfig(Context activity) {
        // Index 2 of the stack trace is the caller of initRemoteConfig, and FirebaseApi's check
        // inspects that frame.
        if (!FirebaseApi.getInstance().isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        BlackLog.showLogD(TAG, "init called");
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Fetched values are cached for at least 60 seconds, so a call inside that window
        // activates cached values instead of asking the server.
        long intervalDebug = 60;
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(intervalDebug)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        HashMap<String, Object> firebaseDefaultMap = new HashMap<String, Object>();
        // With an empty default map, getAll holds only keys that came from the server, so only
        // server-side flags produce events.
        firebaseRemoteConfig.setDefaultsAsync(firebaseDefaultMap);
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    // updated is false when the fetched values were already active; the loop runs
                    // either way, so the same flags are reported again on each successful call.
                    boolean updated = task.getResult();
                    BlackLog.showLogD(TAG, "Config params updated: " + updated);
                    BlackLog.showLogI(TAG, "Fetch and activate succeeded : " + firebaseRemoteConfig.getInfo());
                    Map<String, FirebaseRemoteConfigValue> firebaseRemoteConfigValueMap = firebaseRemoteConfig.getAll();
                    Set<String> firebaseRemoteConfigKeySet = firebaseRemoteConfigValueMap.keySet();
                    for (String key : firebaseRemoteConfigKeySet) {
                        final FirebaseRemoteConfigValue firebaseRemoteConfigValue = firebaseRemoteConfigValueMap.get(key);
                        if (firebaseRemoteConfigValue == null) {
                            continue;
                        }
                        try {
                            BlackLog.showLogV(TAG, "FirebaseRemoteConfigValueMap -> " + key + " : " + firebaseRemoteConfigValue.asString());
                            // Keys with the predict prefix and a true value are reported as events
                            if (key.startsWith(PREDICT_PREFIX)) {
                                if (firebaseRemoteConfigValue.asBoolean()) {
                                    FirebaseEventHelper.reportPredictEvent(activity, key);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    BlackLog.showLogI(TAG, "Fetch failed");
                }
            }
        });
    }

}
