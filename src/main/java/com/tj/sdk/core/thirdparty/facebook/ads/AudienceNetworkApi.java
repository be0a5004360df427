/*
 * Wraps an Audience Network rewarded video ad behind one shared instance. advertReady stores the
 * activity, the ISDK.AdsListener and the placement id, then reuses or creates and loads an ad.
 * advertShow shows the ad only when it is loaded and matches that placement id. The inner listener
 * passes load, impression, finish, click and error events to the AdsListener and reports them
 * through LogReportControl. Both sides read and write the same fields, so advertReady must run
 * before advertShow can do anything but return false.
 */
package com.tj.sdk.core.thirdparty.facebook.ads;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.tj.sdk.core.base.BaseThirdPartyApi;
import com.tj.sdk.core.control.AdsControl;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.ISDK;

public class AudienceNetworkApi extends BaseThirdPartyApi {

    /**
     * The single instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static AudienceNetworkApi sInstance = null;

    private final String mTag = "AdsControl-" + AudienceNetworkApi.class.getSimpleName();
    /**
     * Created on the first successful advertReady and then reused for every ad this class creates,
     * so its mAdStarted flag carries across ads.
     */
    private RewardedVideoListener mListener = null;
    private RewardedVideoAd mRewardedVideoAd;
    private Activity mActivity;
    private ISDK.AdsListener mAdsListener;

    /**
     * Holds the id last passed to advertReady. Each listener callback except onError compares it
     * with the current ad's placement id and ignores events when they differ.
     */
    private String mPlacementId = "";

    private AudienceNetworkApi() {
    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static AudienceNetworkApi getInstance() {
        if (sInstance == null) {
            synchronized (AudienceNetworkApi.class) {
                if (sInstance == null) {
                    sInstance = new AudienceNetworkApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reuses mRewardedVideoAd when its placement id equals mPlacementId, and then only logs
     * without starting a new load. Otherwise it destroys the old ad, creates a new one for the
     * current id and starts loading it. Example: an ad for "A" exists and mPlacementId is "B", so
     * the "A" ad is destroyed and a load for "B" begins.
     */
    private void loadRewardedVideoAd() {
        if (mRewardedVideoAd != null && !mPlacementId.equals(mRewardedVideoAd.getPlacementId())) {
            mRewardedVideoAd.destroy();
            mRewardedVideoAd = null;
        }
        if (mRewardedVideoAd != null ) {
            BlackLog.showLogD(mTag, "mRewardedVideoAd Init Success!");
        } else {
            // Create the rewarded video ad with the current placement ID.
            mRewardedVideoAd = new RewardedVideoAd(mActivity, mPlacementId);

            // Set a listener to get notified on changes or when the user interact
            // with the ad.
            RewardedVideoAdListener listener = mListener;

            RewardedVideoAd rewardedVideoAd = mRewardedVideoAd;

            RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd
                    .buildLoadAdConfig()
                    .withAdListener(listener)
                    .withFailOnCacheFailureEnabled(true)
                    .build();
            // Loading is asynchronous, so a freshly created ad is not loaded yet when this
            // returns, and the outcome arrives later through onAdLoaded or onError.
            rewardedVideoAd.loadAd(loadAdConfig);
        }

    }


    @Override
    public void init() {
        super.init();
        // Passes the stack frame at index 2, which is normally the method that called init.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
    }

    @Override
    public boolean isClassRun(StackTraceElement stackTraceElement, Class... cls) {
        try {
            return super.isClassRun(stackTraceElement,
                    RecyclerView.class,
                    AudienceNetworkActivity.class
            );
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(mTag, e.toString());
            return false;
        }
    }

    /**
     * Returns true only if an ad for adId is already loaded. On the first call for a new id it
     * starts a load and returns false, and readiness is pushed later through onAdLoaded.
     */
    public boolean advertReady(Activity activity, String adId, ISDK.AdsListener adsListener) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
        if (!isClassRun(stackTraceElement)) {
            return false;
        }
        BlackLog.showLogD(mTag, "AdvertReady -> adPosition:" + adId);

        // A non-empty user id is required before anything is stored or loaded.
        if(TextUtils.isEmpty(SdkUserInfo.getInstance().getUserId())) {
            CustomLog.showLogE(mTag, "AdvertReady.UserId == null | Empty");
            return false;
        }
        if(activity == null) {
            CustomLog.showLogE(mTag, "AdvertReady.Activity == null");
            return false;
        }
        if(adsListener == null) {
            CustomLog.showLogE(mTag, "AdvertReady.AdsListener == null");
            return false;
        }
        // These fields are overwritten on every accepted call, so later callbacks are matched
        // against the most recent placement id and listener.
        mActivity = activity;
        mAdsListener = adsListener;
        mPlacementId = adId;
        if (mListener == null) {
            mListener = new RewardedVideoListener();
        }
        loadRewardedVideoAd();
        boolean isReady =  mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded();
        BlackLog.showLogD(mTag, "isReady == " + isReady);
        return isReady;
    }


    /**
     * When no loaded ad exists, it starts a load for the last stored placement and returns false.
     * It returns true only after calling show.
     */
    public boolean advertShow(Activity activity) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
        if (!isClassRun(stackTraceElement)) { return false; }
        BlackLog.showLogD(mTag, "AdvertShow");
        if(TextUtils.isEmpty(SdkUserInfo.getInstance().getUserId())) {
            CustomLog.showLogE(mTag, "UserId == null | Empty");
            return false;
        }
        if(!(mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded())) {
            if(mAdsListener == null) {
                CustomLog.showLogE(mTag, "AdsListener == null");
                return false;
            }
            loadRewardedVideoAd();
            return false;
        }
        // Shows only an ad that belongs to the placement last given to advertReady. Otherwise it
        // returns false without showing.
        if(mRewardedVideoAd.getPlacementId().equals(mPlacementId)) {
            mRewardedVideoAd.show();
            return true;
        }
        return false;
    }

    /**
     * Releases only the ad. The listeners, activity and placement id stay, so the next advertReady
     * creates a new ad from scratch.
     */
    public void onDestroy() {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        BlackLog.showLogD(mTag, "onDestroy");
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
            mRewardedVideoAd = null;
        }
    }

    /**
     * mAdStarted is set on the impression and cleared by whichever of completed or closed comes
     * first, so at most one onAdsFinish fires per impression. Completion reports true with code 1.
     * A later close then sees the flag cleared and reports nothing. A close without completion
     * reports false with code 3.
     */
    private class RewardedVideoListener implements RewardedVideoAdListener {

        private boolean mAdStarted = false;

        @Override
        public void onRewardedVideoCompleted() {
            String adId = "null";
            if(mRewardedVideoAd != null) {
                adId = mRewardedVideoAd.getPlacementId();
            }
            BlackLog.showLogD(mTag, "onAdsFinish onRewardedVideoCompleted -> " + adId + " mPlacementId = " + mPlacementId);
            if(mAdStarted) {
                mAdStarted = false;
                if(mAdsListener != null && mPlacementId.equals(adId)) {
                    mAdsListener.onAdsFinish(true);
                    if(mActivity != null) {
                        LogReportControl.reportAds(mActivity, "facebook", mPlacementId, "adsend", 1);
                    }
                }
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            String adId = "null";
            if(mRewardedVideoAd != null) {
                adId = mRewardedVideoAd.getPlacementId();
            }
            BlackLog.showLogD(mTag, "onAdsFinish onRewardedVideoClosed -> " + adId + " mPlacementId = " + mPlacementId);
            if(mAdStarted) {
                mAdStarted = false;
                if(mAdsListener != null && mPlacementId.equals(adId)) {
                    mAdsListener.onAdsFinish(false);
                    if(mActivity != null) {
                        LogReportControl.reportAds(mActivity, "facebook", mPlacementId, "adsend", 3);
                    }
                }
            }
            // After a close, the same ad object starts loading again, so a later advertReady for
            // the same placement can find it loaded.
            if(mRewardedVideoAd != null) {
                RewardedVideoAd rewardedVideoAd = mRewardedVideoAd;
                RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd
                        .buildLoadAdConfig()
                        .withFailOnCacheFailureEnabled(true)
                        .build();
                rewardedVideoAd.loadAd(loadAdConfig);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            String adId = "null";
            if(mRewardedVideoAd != null) {
                adId = mRewardedVideoAd.getPlacementId();
            }
            BlackLog.showLogD(mTag, "onAdsStart onLoggingImpression -> placementId = " + adId + " mPlacementId = " + mPlacementId);
            if(mAdsListener != null && mPlacementId.equals(adId)) {
                mAdsListener.onAdsStart();
                mAdStarted = true;
                if(mActivity != null) {
                    LogReportControl.reportAds(mActivity, "facebook", mPlacementId, "adsstart", 1);
                }
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            String adId = "null";
            if(mRewardedVideoAd != null) {
                adId = mRewardedVideoAd.getPlacementId();
            }
            BlackLog.showLogD(mTag, "onAdsError onError -> ErrorCode = " + adError.getErrorCode() + " ErrorMessage = " + adError.getErrorMessage() + " placementId -> " + adId + " mPlacementId = " + mPlacementId);
            if(mAdsListener != null) {
                mAdsListener.onAdsError();
                if(mActivity != null) {
                    LogReportControl.reportAds(mActivity, "facebook", mPlacementId, "adsend", 0);
                }
            }
            if(mRewardedVideoAd != null) {
                mRewardedVideoAd.destroy();
                mRewardedVideoAd = null;
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            String adId = "null";
            if(mRewardedVideoAd != null) {
                adId = mRewardedVideoAd.getPlacementId();
            }
            boolean isReady = false;
            if(mRewardedVideoAd != null) {
                isReady =  mRewardedVideoAd.isAdLoaded();
            }
            BlackLog.showLogD(mTag, "onAdsReady onAdLoaded -> " + adId + " - isReady = " + isReady + " mPlacementId = " + mPlacementId );
            if(mAdsListener != null && mPlacementId.equals(adId)) {
                if(isReady) {
                    AdsControl.switchReady(mActivity, mAdsListener);
                } else {
                    mAdsListener.onAdsReady(isReady);
                }
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            String adId = "null";
            if(mRewardedVideoAd != null) {
                adId = mRewardedVideoAd.getPlacementId();
            }
            BlackLog.showLogD(mTag, "onAdClicked -> " + adId + " mPlacementId = " + mPlacementId);
            if(mAdsListener != null && mPlacementId.equals(adId)) {
                if(mActivity != null) {
                    LogReportControl.reportAds(mActivity, "facebook", mPlacementId, "adsend", 2);
                }
            }
        }
    }
}
