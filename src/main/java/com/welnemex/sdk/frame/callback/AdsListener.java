package com.welnemex.sdk.frame.callback;

/**
 * Events of a rewarded advert: ready state, start, end (rewarded or not) and failure.
 */
public interface AdsListener {
    void onAdsReady(boolean isReady);

    void onAdsStart();

    void onAdsFinish(boolean isRewarded);

    void onAdsError();
}
