// Stand-in for Facebook deferred app link data (not served here): nothing is asked of Facebook's servers
// from this machine, so there is never a deferred app link.
package com.facebook.applinks;

import android.content.Context;

public final class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData() {
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onDeferredAppLinkDataFetched(null);
        }
    }
}
