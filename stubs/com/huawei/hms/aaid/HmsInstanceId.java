// Stand-in for HMS Push Kit instance id (not served here): keeps push tokens in memory; there is none unless a
// test put one in.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

import java.util.HashMap;
import java.util.Map;

public class HmsInstanceId {
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    /** Test hook: the token getToken answers for this app id and scope. */
    public static void setTestToken(String appId, String scope, String token) {
        synchronized (TOKENS) {
            TOKENS.put(appId + "/" + scope, token);
        }
    }

    public String getToken(String appId, String scope) throws ApiException {
        synchronized (TOKENS) {
            String token = TOKENS.get(appId + "/" + scope);
            return token == null ? "" : token;
        }
    }
}
