// Stand-in for the Facebook cloud gaming login handler (not served here): this app never runs inside
// Facebook's cloud gaming host.
package com.facebook.gamingservices.cloudgaming;

import android.content.Context;

public final class CloudGameLoginHandler {
    private CloudGameLoginHandler() {
    }

    public static boolean isRunningInCloud() {
        return false;
    }

    public static void init(Context context) {
        // Only meaningful inside the cloud gaming host, which is never the case here.
    }
}
