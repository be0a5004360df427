// Stand-in for the ThinkingData SDK configuration (not served here): one config per app id, holding what
// it is given.
package cn.thinkingdata.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class TDConfig {
    private static final Map<String, TDConfig> INSTANCES = new HashMap<>();

    private final Context context;
    private final String appId;
    private final String serverUrl;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        synchronized (INSTANCES) {
            TDConfig config = INSTANCES.get(appId);
            if (config == null) {
                config = new TDConfig(context == null ? null : context.getApplicationContext(), appId, serverUrl);
                INSTANCES.put(appId, config);
            }
            return config;
        }
    }

    String getAppId() {
        return appId;
    }
}
