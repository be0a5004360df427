// Stand-in for the Facebook Audience Network rewarded video ad (not served here): no ad is ever served to
// this machine, so every load answers "no fill" and nothing can be shown.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {

    public static final class RewardedVideoLoadAdConfig {
        private final RewardedVideoAdListener listener;
        private final boolean failOnCacheFailure;

        private RewardedVideoLoadAdConfig(RewardedVideoAdListener listener, boolean failOnCacheFailure) {
            this.listener = listener;
            this.failOnCacheFailure = failOnCacheFailure;
        }
    }

    public static final class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;
        private boolean failOnCacheFailure;

        private RewardedVideoAdLoadConfigBuilder() {
        }

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withFailOnCacheFailureEnabled(boolean enabled) {
            this.failOnCacheFailure = enabled;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener, failOnCacheFailure);
        }
    }

    private final Context context;
    private final String placementId;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        if (destroyed || config == null || config.listener == null) {
            return;
        }
        // The listener runs inside loadAd on the calling thread, whereas Audience Network reports
        // a load result later and asynchronously.
        config.listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
    }

    public boolean isAdLoaded() {
        return false;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
        destroyed = true;
    }
}
