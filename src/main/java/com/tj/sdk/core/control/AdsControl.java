/*
 * Chooses and drives an ad network. initReady fetches the channel type and placement from the
 * server with event "adsselect" and stores them in static fields; later calls reuse those values.
 * It then asks the matching network whether an ad is ready, and showAds plays one on the same
 * network. "facebook" maps to AudienceNetworkApi, "google" and "applovin" to false, and any other
 * value, including an empty type, to UnityAdsApi. switchReady asks the server separately with
 * event "adsready" and passes the answer to the listener and the log report.
 */
package com.tj.sdk.core.control;

import android.app.Activity;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.entity.AdsControlEntity;
import com.tj.sdk.core.data.entity.ReportLogEntity;
import com.tj.sdk.core.thirdparty.facebook.ads.AudienceNetworkApi;
import com.tj.sdk.core.thirdparty.unity.UnityAdsApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class AdsControl {
    /**
     * Empty means not yet fetched. initReady fetches while it is empty, and a cancelled or failed
     * fetch sets it back to empty so the next call retries.
     */
    private static String AdsChannelType = "";//广告渠道类型:google,facebook,applovin,unity
    private static String AdsPosition = "";//广告开关内容显示位置

    public static final String TAG = "AdsControl";

    /**
     * Returns the chosen network's own readiness answer, passing the stored placement and the
     * listener. "google" and "applovin" reach the final false, the latter after an error log.
     */
    private static boolean isAdsReadyForChannel(Activity act, ISDK.AdsListener listener) {
        BlackLog.showLogI(TAG, "InitAdsType -> " + AdsChannelType);
        switch (AdsChannelType) {
            case "google": {
            }
            break;
            case "facebook": {
                return AudienceNetworkApi.getInstance().advertReady(act, AdsPosition, listener);
            }
            case "applovin": {
                BlackLog.showLogE(TAG, "缺少 Applovin Ads");
            }
            break;
            default: {
                return UnityAdsApi.getInstance().advertReady(act, AdsPosition, listener);
            }
        }
        return false;
    }

    /**
     * The first call returns false at once because the answer arrives asynchronously. The
     * readiness check then runs in onSuccess, but its boolean is dropped, so the result reaches
     * the caller only through the listener.
     */
    public static boolean initReady(Activity act, ISDK.AdsListener listener) {
        if (TextUtils.isEmpty(AdsChannelType)) {
            requestAdsSwitch(act, "adsselect", new ISDK.Callback<AdsControlEntity.AdsSwitchResponse>() {
                @Override
                public void onSuccess(AdsControlEntity.AdsSwitchResponse response) {
                    AdsChannelType = response.getAdsType();
                    AdsPosition = response.getAdsPosition();
                    BlackLog.showLogI(TAG, "AdsType -> " + AdsChannelType + "AdsPosition -> " + AdsPosition);
                    isAdsReadyForChannel(act, listener);
                }

                @Override
                public void onCancel() {
                    AdsChannelType = "";
                }

                @Override
                public void onError(ErrorInfo error) {
                    AdsChannelType = "";
                }
            });
            return false;
        } else {
            return isAdsReadyForChannel(act, listener);
        }
    }

    /**
     * Only the AudienceNetworkApi side is torn down.
     */
    public static void onDestroy() {
        AudienceNetworkApi.getInstance().onDestroy();
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    /**
     * Uses the type stored by initReady. Before that fetch completes the type is empty, so the
     * default branch routes to UnityAdsApi.
     */
    public static boolean showAds(Activity act) {
        switch (AdsChannelType) {
            case "google": {
            }
            break;
            case "facebook": {
                return AudienceNetworkApi.getInstance().advertShow(act);
            }
            case "applovin": {
                BlackLog.showLogE(TAG, "缺少 Applovin Ads");
            }
            break;
            default: {
                return UnityAdsApi.getInstance().advertShow(act);
            }
        }
        return false;
    }

    /**
     * The listener must be non-null, since every outcome calls onAdsReady. A cancel reports false
     * without a log entry; an error or either success case logs 1 or 0 with the currently stored
     * type and placement.
     */
    public static void switchReady(final Activity act, final ISDK.AdsListener listener) {
        BlackLog.showLogD("switchReady");
        requestAdsSwitch(act, "adsready", new ISDK.Callback<AdsControlEntity.AdsSwitchResponse>() {
            @Override
            public void onSuccess(AdsControlEntity.AdsSwitchResponse response) {
                if (response.isSuccess()) {
                    listener.onAdsReady(true);
                    LogReportControl.reportAds(act, AdsControl.AdsChannelType, AdsControl.AdsPosition, "adsready", 1);
                } else {
                    listener.onAdsReady(false);
                    LogReportControl.reportAds(act, AdsControl.AdsChannelType, AdsControl.AdsPosition, "adsready", 0);
                }
            }

            @Override
            public void onCancel() {
                listener.onAdsReady(false);

            }

            @Override
            public void onError(ErrorInfo error) {
                listener.onAdsReady(false);
                LogReportControl.reportAds(act, AdsControl.AdsChannelType, AdsControl.AdsPosition, "adsready", 0);

            }
        });
    }

    /**
     * With no user id it calls onCancel without sending a request. A response whose base status is
     * not success becomes onError with ERR_RESPONSE_NULL; otherwise the raw body is parsed into
     * AdsSwitchResponse. A null callback is tolerated on every path.
     */
    private static void requestAdsSwitch(Activity act, String event, ISDK.Callback<AdsControlEntity.AdsSwitchResponse> callback) {
        BlackLog.showLogD(TAG, "getVideoAdsSwitch reportAsync() is called");
        ReportLogEntity.LogRequest videoSwitchRequest = new AdsControlEntity.AdsSwitchRequest(act, event);
        if (!videoSwitchRequest.isHaveUserId()) {
            BlackLog.showLogE(TAG, "Get VideoAds Switch user id is Empty");
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        RequestControl.getInstance().doPost(videoSwitchRequest, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String s) {
                BaseEntity.Response baseEntityResponse = new BaseEntity.Response(s);
                if (baseEntityResponse.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(new AdsControlEntity.AdsSwitchResponse(s));
                    }
                } else {
                    if (callback != null) {
                        callback.onError(SdkError.ERR_RESPONSE_NULL);
                    }
                }
            }
        });
    }
}
