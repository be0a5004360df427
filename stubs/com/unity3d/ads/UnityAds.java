// Stand-in for Unity Ads (not served here): initialisation completes locally, but no ad is ever served to
// this machine, so every load answers "no fill" and every show fails as not ready.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

public final class UnityAds {

    public enum UnityAdsLoadError {
        NO_FILL
    }

    public enum UnityAdsShowError {
        NOT_READY
    }

    public enum UnityAdsInitializationError {
        INVALID_ARGUMENT
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED,
        COMPLETED
    }

    private static volatile boolean initialized;
    private static volatile String gameId;
    private static volatile boolean testMode;

    private UnityAds() {
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        if (context == null || TextUtils.isEmpty(gameId)) {
            if (listener != null) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT,
                        "Context and game id are required");
            }
            return;
        }
        UnityAds.gameId = gameId;
        UnityAds.testMode = testMode;
        initialized = true;
        if (listener != null) {
            listener.onInitializationComplete();
        }
    }

    /**
     * Every load answers NO_FILL at once in this stub, unlike Unity Ads, which requests an ad
     * first.
     */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (listener != null) {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL,
                    "No fill for placement " + placementId);
        }
    }

    /**
     * Every show fails NOT_READY here, unlike Unity Ads, which plays a loaded ad.
     */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (listener != null) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY,
                    "Placement " + placementId + " is not ready");
        }
    }
}
