/*
 * Wraps the Unity Ads SDK in one shared instance that prepares, shows and reports on an ad for a
 * single placement, passing results to an ISDK.AdsListener. advertReady saves the activity,
 * listener and placement, then starts initialization or loading, and returns true only when an ad
 * is already loaded. A completed initialization calls loadAd, and a successful load sets the ready
 * flag and hands control to AdsControl.switchReady. advertShow uses up that flag and maps Unity's
 * show callbacks onto the listener and LogReportControl.reportAds. All four fields are shared
 * between these calls, so advertReady must run before advertShow.
 */
package com.tj.sdk.core.thirdparty.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.base.BaseThirdPartyApi;
import com.tj.sdk.core.control.AdsControl;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.adunit.AdUnitActivity;
import com.unity3d.services.ads.adunit.AdUnitSoftwareActivity;
import com.unity3d.services.ads.adunit.AdUnitTransparentActivity;
import com.unity3d.services.ads.adunit.AdUnitTransparentSoftwareActivity;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.GameConfig;

public class UnityAdsApi extends BaseThirdPartyApi {

    private final String tag = "AdsControl-" + UnityAdsApi.class.getSimpleName();
    private Activity activity;
    private ISDK.AdsListener listener;
    /**
     * Stays empty until advertReady sets it, and advertShow returns false while it is empty.
     */
    private String placementId = "";
    /**
     * Set by the load callback and cleared by advertShow just before showing, so one load allows
     * one show.
     */
    private boolean ready;
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static UnityAdsApi instance;

    private UnityAdsApi() {}

    private void loadAd() {
        // The callback parameter hides the field of the same name, so the field is reached through
        // UnityAdsApi.this.placementId.
        UnityAds.load(placementId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // This is set for any loaded placement, but the listener and AdsControl are told
                // only when the loaded id matches the current field. For example, if "A" finishes
                // loading after the field has changed to "B", ready becomes true with no
                // notification.
                ready = true;

                BlackLog.showLogD(tag, "onAdsReady onUnityAdsAdLoaded ->isReady  true " + " mPlacementId = " + UnityAdsApi.this.placementId);
                if (null == listener || !(UnityAdsApi.this.placementId.equals(placementId))) {
                    return;
                }
                AdsControl.switchReady(activity, listener);
                BlackLog.showLogD(tag, "onAdsReady onUnityAdsReady isReady -> " + "true");
            }

            @Override
            public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                // A failed load reports not-ready to the listener and sends an "adsready" report
                // with 0, but only when a listener has been saved.
                if (null != listener) {
                    listener.onAdsReady(false);
                    BlackLog.showLogD(tag, "onAdsReady onUnityAdsFailedToLoad isReady -> " + s1);

                    if (null != activity)
                        LogReportControl.reportAds(activity, "unity", placementId, "adsready", 0);
                }
            }
        });
    }

    public static UnityAdsApi getInstance() {
        // Double-checked creation under the class lock, so concurrent first calls build one
        // instance.
        if (null == instance) {
            synchronized (UnityAdsApi.class) {
                if (null == instance) {
                    instance = new UnityAdsApi();
                }
            }
        }
        return instance;
    }

    public boolean advertReady(Activity activity, String adPosition, ISDK.AdsListener listener) {
        // If the base class-run check fails, nothing is saved or started.
        if (!(isClassRun(Thread.currentThread().getStackTrace()[2]))) {
            return false;
        }

        BlackLog.showLogD(tag, "AdvertReady -> adPosition:" + adPosition);
        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getUserId())) {
            CustomLog.showLogE(tag, "UserId == null | Empty");
            return false;
        }
        if (null == activity) {
            CustomLog.showLogE(tag, "Activity == null");
            return false;
        }
        if (null == listener) {
            CustomLog.showLogE(tag, "AdsListener == null");
            return false;
        }
        // Each call overwrites these, so the latest listener and placement receive all later
        // callbacks, including those of loads that are still running.
        this.activity = activity;
        this.listener = listener;
        placementId =adPosition;

        // On an unsupported device nothing is started and the method returns false.
        if (UnityAds.isSupported()) {
            if (UnityAds.isInitialized()) {
                // When the SDK is initialized but no ad is loaded, a load starts and the outcome
                // arrives later through the listener. The return value stays false.
                if (!ready) {
                    loadAd();
                } else {
                    BlackLog.showLogD(tag, "isReady == " + ready);
                    return true;
                }
            } else {
                initUnityAds(activity);
            }
        }

        // Both the load path and the initialization path end here with false, so true means an ad
        // is already loaded.
        return false;
    }

    public boolean advertShow(Activity activity) {
        if (!(isClassRun(Thread.currentThread().getStackTrace()[2]))) {
            return false;
        }
        BlackLog.showLogD(tag, "AdvertShow");
        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getUserId())) {
            CustomLog.showLogE(tag, "UserId == null | Empty");
            return false;
        }

        // Guards against showing before advertReady has set a placement.
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        if (this.ready) {
            // Cleared before show, so a second call cannot replay the same ad. A new ad needs
            // another advertReady and load.
            this.ready = false;
            UnityAds.show(activity, placementId, new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                    BlackLog.showLogD(tag, "onAdsError" + " onUnityAdsShowFailure" + " -> " + "ErrorOrdinal = " + s1);
                    if (null != listener) {
                        listener.onAdsError();

                        if (null != UnityAdsApi.this.activity)
                            LogReportControl.reportAds(UnityAdsApi.this.activity, "unity", placementId, "adsend", 0);
                    }
                }

                @Override
                public void onUnityAdsShowStart(String s) {
                    BlackLog.showLogD(tag, "onAdsStart" + " onUnityAdsShowStart" + " -> " + " mPlacementId = " + placementId);
                    // Start is forwarded and reported as "adsstart" with 1 only for the current
                    // placement.
                    if (null != listener && placementId.equals(s)) {
                        listener.onAdsStart();

                        if (null != UnityAdsApi.this.activity)
                            LogReportControl.reportAds(UnityAdsApi.this.activity, "unity", placementId, "adsstart", 1);
                    }
                }
                //视频结束，完成时
                @Override
                public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                    BlackLog.showLogD(tag, "onAdsFinish" + " onUnityAdsShowComplete" + " -> " + unityAdsShowCompletionState.toString());
                    if (null != listener) {
                        if (placementId.equals(s)) {
                            // Maps SKIPPED to onAdsFinish(false) with report code 3, and COMPLETED
                            // to onAdsFinish(true) with code 1. Any other completion state
                            // produces no callback.
                            if (UnityAds.UnityAdsShowCompletionState.SKIPPED == unityAdsShowCompletionState) {
                                listener.onAdsFinish(false);

                                if (null != UnityAdsApi.this.activity)
                                    LogReportControl.reportAds(UnityAdsApi.this.activity, "unity", placementId, "adsend", 3);
                            } else if (UnityAds.UnityAdsShowCompletionState.COMPLETED == unityAdsShowCompletionState) {
                                listener.onAdsFinish(true);

                                if (null != UnityAdsApi.this.activity)
                                    LogReportControl.reportAds(UnityAdsApi.this.activity, "unity", placementId, "adsend", 1);
                            }
                        }
                    }
                }

                @Override
                public void onUnityAdsShowClick(String s) {
                    BlackLog.showLogD(tag, "onUnityAdsShowClick");

                    // Clicks are reported as "adsend" with code 2, without checking the listener.
                    LogReportControl.reportAds(activity, "unity", placementId, "adsend", 2);
                }
            });
        } else {
            if (null == listener) {
                CustomLog.showLogE(tag, "AdsListener == null");
                return false;
            }

            // Uses the stored activity from advertReady rather than the argument. A finished
            // initialization then loads, but this call still returns false.
            initUnityAds(this.activity);
            return false;
        }
        return true;
    }

    @Override
    public void init() {
        super.init();

        // The result is discarded, so init only runs the check for its side effects in the base
        // class.
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    @Override
    public boolean isClassRun(StackTraceElement stackTraceElement, Class... classes) {
        try {
            return super.isClassRun(stackTraceElement, UnityAds.class, AdUnitActivity.class,
                    AdUnitSoftwareActivity.class, AdUnitTransparentActivity.class,
                    AdUnitTransparentSoftwareActivity.class);
        } catch (NoClassDefFoundError | Exception cnfe) {
            BlackLog.showLogW(tag, cnfe.toString());
            return false;
        }
    }

    private void initUnityAds(Activity activity) {
        BlackLog.showLogD(tag, "initUnityAds" + "  ");
        String unityAdsGameId = GameConfig.getUnityAdsGameId();
        // An empty game id from GameConfig returns silently, with no listener callback.
        if (TextUtils.isEmpty(unityAdsGameId)) {
            return;
        }

        // The third argument turns off Unity test mode. A successful initialization starts
        // loading, so readiness always arrives through the load callback.
        UnityAds.initialize(activity, unityAdsGameId, false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                loadAd();
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
                BlackLog.showLogD(tag, "onAdsError" + " onInitializationFailed" + " -> " + "ErrorOrdinal = " + s);
                // A failed initialization is reported like a failed load: not-ready to the
                // listener and "adsready" with code 0.
                if (null != listener) {
                    listener.onAdsReady(false);
                    if (null != UnityAdsApi.this.activity)
                        LogReportControl.reportAds(UnityAdsApi.this.activity, "unity", placementId, "adsready", 0);
                }
            }
        });
    }
}
