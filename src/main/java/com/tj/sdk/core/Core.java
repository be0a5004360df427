/*
 * Implements the ICore entry points that a host game calls, and passes each call on to a control
 * class or a third-party API class. Nearly every call is logged twice: through CoreLog to the
 * platform log, and through StringUtil.showSnackbar as the method name plus a list of "key:value"
 * strings. Application start runs GameControl.gameInit, then initSdk. The channel setup in
 * channelInit runs there or later, in onCreate of the splash activity, depending on whether a uuid
 * was stored. Most methods that receive an Activity store it in the static currentActivity, which
 * getGameActivity hands to calls that only get a Context. Login calls go through a status gate, a
 * permission request and the update dialog; payment calls go through a quick-click guard, the
 * status gate, a product-prefix check and a permission request.
 */
package com.tj.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.dialog2.AccountDialog;
import app.dialog2.PromptDialog;
import app.dialog2.WebDialog;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tj.sdk.core.config.ApiUrls;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.config.StoragePaths;
import com.tj.sdk.core.util.ShareHelper;
import com.tj.sdk.core.util.StringUtil;
import com.tj.sdk.core.control.AdsControl;
import com.tj.sdk.core.control.BulletinControl;
import com.tj.sdk.core.control.CustomerServiceControl;
import com.tj.sdk.core.control.DialogControl;
import com.tj.sdk.core.control.DynamicMessagingControl;
import com.tj.sdk.core.control.EventControl;
import com.tj.sdk.core.control.ExitGameControl;
import com.tj.sdk.core.control.FloatBallControl;
import com.tj.sdk.core.control.ForceUpdateControl;
import com.tj.sdk.core.control.GamControl;
import com.tj.sdk.core.control.GameControl;
import com.tj.sdk.core.control.GuestUidControl;
import com.tj.sdk.core.control.InitControl;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.control.LoginControl;
import com.tj.sdk.core.control.NotificationControl;
import com.tj.sdk.core.control.OpenUrlControl;
import com.tj.sdk.core.control.PermissionControl;
import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.control.RecordScreenControl;
import com.tj.sdk.core.control.ShareControl;
import com.tj.sdk.core.control.SharedPreferencesControl;
import com.tj.sdk.core.control.SoloOutControl;
import com.tj.sdk.core.control.SplashControl;
import com.tj.sdk.core.control.TakeOverControl;
import com.tj.sdk.core.control.TranslateControl;
import com.tj.sdk.core.data.info.FloatBallInfo;
import com.tj.sdk.core.data.info.GamInfo;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.data.info.SoloOutInfo;
import com.tj.sdk.core.thirdparty.adjust.AdjustApi;
import com.tj.sdk.core.thirdparty.amazon.AmazonApi;
import com.tj.sdk.core.thirdparty.facebook.FacebookApi;
import com.tj.sdk.core.thirdparty.facebook.FacebookCloudApi;
import com.tj.sdk.core.thirdparty.facebook.ads.AudienceNetworkApi;
import com.tj.sdk.core.thirdparty.firebase.FirebaseApi;
import com.tj.sdk.core.thirdparty.firebase.FirebaseRemoteConfigHelper;
import com.tj.sdk.core.thirdparty.google.GoogleApi;
import com.tj.sdk.core.thirdparty.google.billing.RedeemPromoHelper;
import com.tj.sdk.core.thirdparty.hms.HmsApi;
import com.tj.sdk.core.thirdparty.naver.NaverApi;
import com.tj.sdk.core.thirdparty.naver.NaverGameApi;
import com.tj.sdk.core.thirdparty.onestore.OneStoreApi;
import com.tj.sdk.core.thirdparty.samsung.SamsungApi;
import com.tj.sdk.core.thirdparty.thinking.ThinkingApi;
import com.tj.sdk.core.thirdparty.twitter.TwitterApi;
import com.tj.sdk.core.thirdparty.unity.UnityAdsApi;
import com.tj.sdk.core.thirdparty.wechat.WechatApi;
import com.welnemex.sdk.R;
import com.welnemex.sdk.component.PermissionActivity;
import com.welnemex.sdk.component.TakeOverClient;
import com.welnemex.sdk.frame.ICore;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.AppLaunchDataInfo;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.VersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Declares no instance fields; all state below is static, so every Core instance shares the same
 * activity reference, stored uuid, init flag and click timestamp.
 */
public class Core implements ICore {

    /**
     * Time of the last payment attempt, in whole seconds since the epoch. The starting value of -1
     * fails the "> 0" test in isQuickClick, so the first attempt after process start is never
     * treated as quick.
     */
    private static long lastClickTime = -1L;
    /**
     * Last activity handed to an entry point that takes an Activity. onStop, onDestroy and several
     * Context-only methods leave it unchanged, so it can still point at an activity that has gone;
     * getGameActivity filters that case out before returning it.
     */
    private static Activity currentActivity;

    /**
     * Value read from shared preferences under "Sdk_Real_Uuid" in applicationOnCreate, with ""
     * when absent. It decides where channelInit runs: initSdk runs it when this is empty, and
     * onCreate of the splash activity runs it when this is non-empty.
     */
    private static String uuid;
    /**
     * Set once the success path of GameControl.gameInit has run initSdk, so a second onSuccess on
     * that callback does not start the init chain again.
     */
    private static boolean initDone;

    public Core() {
    }

    /**
     * Reports whether this payment attempt follows the previous one too closely, and always
     * records the current second as the new last attempt. A rejected attempt therefore also
     * restarts the window: taps at 100 s, 101 s and 102 s are all judged quick except the first.
     */
    private boolean isQuickClick() {
        boolean quick = false;// 是否快速点击状态
        // Whole seconds, so the window is coarse: calls at 100.9 s and 101.0 s differ by 1 and
        // count as quick, while calls 1.9 s apart that fall in seconds 100 and 102 differ by 2 and
        // do not.
        long curTime = System.currentTimeMillis() / 1000;
        // Example: lastClickTime 100 and curTime 101 give 1 < 2, so quick; curTime 102 gives 2,
        // not quick; lastClickTime -1 skips the test entirely.
        if (lastClickTime > 0 && curTime - lastClickTime < 2) {
            quick = true;
        }
        // Updated before the result is returned, whether or not the call was quick; a steady
        // stream of taps under two seconds apart keeps every one of them blocked.
        lastClickTime = curTime;
        if (quick) {
            BlackLog.showLogD("is quick click");
        }
        return quick;
    }

    /**
     * Gate shared by payInApp (skuType 0) and the three subscription methods (skuType 1); a false
     * result makes the caller fire onCancel and stop. productIDs must be non-null, because
     * startsWith is called on it.
     */
    private boolean isSupportPayment(Activity act, String productIDs, int skuType) {
        BlackLog.showLogD("isSupportPayment");
        // The quick-click test runs first, so a quick repeat is rejected without showing the
        // status dialog below and without checking the product prefix.
        if (isQuickClick()) {
            return false;
        }
        boolean isSupport = false;
        // A pay status of 1 blocks payment and shows the SoloOut dialog with mode 1, while the
        // login paths use mode 0 for their login-status check.
        if (SoloOutInfo.getInstance().getPayStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(act, 1);
            return false;
        }
        // The "sub_" prefix must match the purchase kind. Example: "sub_month" with skuType 1
        // passes; "sub_month" with skuType 0 (payInApp) fails; "gem_100" passes only with skuType
        // 0; any other skuType value always fails.
        if (productIDs.startsWith("sub_") && skuType == 1) {
            isSupport = true;
        } else if (!productIDs.startsWith("sub_") && skuType == 0) {
            isSupport = true;
        }
        return isSupport;
    }


    /**
     * Returns a fixed build number compiled into this class; it changes only when this source
     * changes.
     */
    @Override
    public int getVersionCode() {
        return 9634;
    }

    /**
     * Returns a fixed build stamp string, which applicationOnCreate and initSdk append to their
     * log lines.
     */
    @Override
    public String getVersionDate() {
        return "2023-04-25 18:08:00";
    }


    /**
     * Initializes the store, login, ads and messaging modules against the Application. It is
     * reached from initSdk when no uuid is stored, or from onCreate of the splash activity when
     * one is.
     */
    private void channelInit(Application application) {
        CoreLog.debugLog("channelInit -> act ");
        // InitControl.init runs before every store and third-party module in this list.
        InitControl.init(application);
        GoogleApi.getInstance().init(application);
        NaverApi.getInstance().init(application);
        OneStoreApi.getInstance().init(application);
        UnityAdsApi.getInstance().init();
        FirebaseRemoteConfigHelper.initRemoteConfig(application);
        SoloOutControl.init(application);
        HmsApi.getInstance().init(application);
        SamsungApi.getInstance().init(application);
        AmazonApi.getInstance().init(application);

        WechatApi.getInstance().init(application);
        TwitterApi.getInstance().init(application);
        AudienceNetworkApi.getInstance().init();

        // The order reissue handler is started only after each store and payment module above has
        // had its init called.
        RechargeControl.startOrderReissueHandler(application);
        FacebookCloudApi.getInstance().init(application);
    }

    /**
     * Second stage of start-up, run from the GameControl.gameInit callback. It initializes
     * attribution, config, analytics and the social SDK, then channelInit when no uuid was stored.
     * The application may be null here; the log line guards for that, and the calls below receive
     * it as given.
     */
    private void initSdk(Application application) {
        CoreLog.debugLog("initSDK " + (application != null ? application.getClass().getName() : "null") + " " + getVersionDate());
        BlackLog.showLogI("threadName", "initSDK:" + Thread.currentThread().getName());
        AdjustApi.getInstance().init(application);
        // InitControl.initConfig runs after AdjustApi.init and before the Firebase, Facebook and
        // Thinking modules are initialized.
        InitControl.initConfig(application);

        FirebaseApi.getInstance().init(application);
        FacebookApi.getInstance().init(application);

        ThinkingApi.getInstance().init(application);
        CoreLog.debugLog("initSDK UUID " + uuid);
        // An empty uuid, the default when the preference is absent, makes channel setup happen
        // here during application start; otherwise it waits for the splash activity in onCreate.
        if (TextUtils.isEmpty(uuid)) {
            channelInit(application);
        }
    }

    /**
     * Returns the stored activity only while it is usable. It returns null when none was stored,
     * when the activity is finishing, or, on API 17 and above, when it is destroyed. Context-only
     * callers such as reportRoleEnter and reportRoleLevelUp use it to get a window for dialogs.
     */
    public static Activity getGameActivity() {
        Activity act = currentActivity;
        if (act != null && !act.isFinishing()) {
            // isDestroyed() needs API 17
            if (Build.VERSION.SDK_INT > 16 && currentActivity.isDestroyed()) {
                return null;
            }
            return currentActivity;
        }
        return null;
    }

    /**
     * The WeChat entry activity forwards its onCreate here together with its event handler;
     * WechatApi receives both, and the activity also becomes currentActivity.
     */
    @Override
    public void WXAPIEventOnCreate(Activity act, Bundle savedInstanceState, IWXAPIEventHandler handler) {
        this.currentActivity = act;
        CoreLog.debugLog("WXAPIEventOnCreate -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().onCreate(act, handler);
    }

    /**
     * Forwards a new intent that reaches the WeChat entry activity, along with the same kind of
     * handler as onCreate, to WechatApi.
     */
    @Override
    public void WXAPIEventOnNewIntent(Activity act, Intent intent, IWXAPIEventHandler handler) {
        this.currentActivity = act;
        CoreLog.debugLog("WXAPIEventOnNewIntent -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().onNewIntent(act, intent, handler);
    }

    /**
     * Passes a request that arrives from the WeChat app on to WechatApi.
     */
    @Override
    public void WXAPIEventOnReq(Activity act, BaseReq req) {
        this.currentActivity = act;
        CoreLog.debugLog("WXAPIEventOnReq -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().onReq(act, req);
    }

    /**
     * Passes a response that arrives from the WeChat app on to WechatApi; no further processing
     * happens in this class.
     */
    @Override
    public void WXAPIEventOnResp(Activity act, BaseResp resp) {
        this.currentActivity = act;
        CoreLog.debugLog("WXAPIEventOnResp -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().onResp(act, resp);
    }

    /**
     * Returns the result of AdsControl.initReady for this activity and listener. The snackbar
     * entry is posted before the ads call, so it is recorded even if that call throws.
     */
    @Override
    public boolean advertReady(Activity act, ISDK.AdsListener listener) {
        this.currentActivity = act;
        CoreLog.debugLog("AdvertReady -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("callback:" + (listener != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("advertReady", lst);
        return AdsControl.initReady(act, listener);
    }

    /**
     * Returns AdsControl.showAds, which the caller can use to tell whether an ad was shown;
     * readiness is set up separately through advertReady.
     */
    @Override
    public boolean advertShow(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("AdvertShow -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        StringUtil.showSnackbar("advertShow", lst);
        return AdsControl.showAds(act);
    }

    /**
     * Entry point for Application.onCreate. It reads the stored uuid first, so that initSdk can
     * choose whether to run channelInit, and then starts GameControl.gameInit, whose callback
     * triggers initSdk.
     */
    @Override
    public void applicationOnCreate(Application application) {
        CoreLog.debugLog("applicationOnCreate " + (application != null ? application.getClass().getName() : "null") + " " + getVersionDate());
        // Must run before gameInit: initSdk and onCreate both read uuid to decide where
        // channelInit runs.
        uuid = SharedPreferencesControl.getString(application, "Sdk_Real_Uuid", "");

        // initSdk is reached from all three outcomes, so SDK start-up goes ahead whether game init
        // succeeds, is cancelled or fails.
        GameControl.gameInit(application, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only the success path checks and sets initDone; the cancel and error paths below
                // call initSdk without reading or setting the flag.
                if (!initDone) {
                    initDone = true;
                    initSdk(application);
                }
            }

            @Override
            public void onCancel() {
                initSdk(application);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                initSdk(application);
            }
        });
    }

    /**
     * Guest login without a permission request. It checks the login status gate, then shows the
     * update dialog; the login itself starts only from that dialog's cancel outcome.
     */
    @Override
    public void appGuestLogin(final Activity act, final ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("appGuestLogin -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        // Login status 1 shows the SoloOut dialog in mode 0 and returns without calling the
        // caller's callback, so the game gets no result for this attempt.
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(act, 0);
            return;
        }
        // Only onCancel continues to LoginControl.appGuestLogin. onSuccess and onError have empty
        // bodies, so in those outcomes the game's callback is never invoked from here.
        ForceUpdateControl.popUpAppUpdateDialog(act, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
            }

            @Override
            public void onCancel() {
                LoginControl.appGuestLogin(act, callback);
            }
        });

        // Runs right after the dialog is requested, not after login completes, so this entry does
        // not reflect the login outcome.
        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("appGuestLogin", lst);
    }

    /**
     * Opens the takeover user centre through TakeOverControl, unless the login status gate blocks
     * the call, which shows the SoloOut dialog instead.
     */
    @Override
    public void appUserCenterPopUp(final Activity act, final ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("appUserCenterPopUp -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(act, 0);
            return;
        }
        TakeOverControl.userTakeoverCenterPopUp(act, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("appUserCenterPopUp", lst);
    }

    /**
     * Passes the question about clearing local guest data to GuestUidControl, which owns the
     * dialog and reports the answer through the callback.
     */
    @Override
    public void askClearAppGuestInfoPopUp(Activity act, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("askClearAppGuestInfoPopUp -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        GuestUidControl.askClearAppGuestInfoPopUp(act, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("askClearAppGuestInfoPopUp", lst);
    }

    /**
     * Returns BulletinControl.bulletinDialogPopUp, which the caller can use to tell whether a
     * bulletin dialog was shown.
     */
    @Override
    public boolean bulletinDialogPopUp(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("bulletinDialogPopUp -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        StringUtil.showSnackbar("bulletinDialogPopUp", lst);
        return BulletinControl.bulletinDialogPopUp(act);
    }

    /**
     * Only logs and always returns false; it neither updates currentActivity nor posts a snackbar
     * entry.
     */
    @Override
    public boolean bulletinEventDialogPopup(Activity act) {
        CoreLog.debugLog("bulletinEventDialogPopup -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        return false;
    }

    /**
     * Clears the stored guest id through GuestUidControl, passing true as the second argument, and
     * returns its result.
     */
    @Override
    public boolean clearAppGuestInfo(Context ctx) {
        CoreLog.debugLog("clearAppGuestInfo");
        List<String> lst = new ArrayList<String>();
        lst.add("ctx:" + (ctx != null ? ctx.getClass().getSimpleName() : "Null"));
        StringUtil.showSnackbar("clearAppGuestInfo", lst);
        return GuestUidControl.clearAppOpenId(ctx, true);
    }

    /**
     * Called for every touch the host activity dispatches; event must be non-null. Only
     * ACTION_DOWN does work, re-hiding the system bars through DialogControl. The false return
     * leaves the event for the host to handle.
     */
    @Override
    public boolean dispatchTouchEvent(Activity act, MotionEvent event) {
        this.currentActivity = act;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (act != null) {
                CoreLog.debugLog("dispatchTouchEvent -> act = " + act.getClass().getName());
                DialogControl.hideSystemUi(act.getWindow());
            } else {
                CoreLog.debugLog("dispatchTouchEvent -> act = Null");
            }
        }
        return false;
    }

    /**
     * Passes the exit confirmation to ExitGameControl, which reports the user's choice through the
     * ExitGameCallback.
     */
    @Override
    public void exitGameDialogPopUp(Activity act, ISDK.ExitGameCallback callback) {
        this.currentActivity = act;
        CoreLog.debugLog("exitGameDialogPopUp -> act = " + (act != null ? act.getClass().getName() : "null"));
        ExitGameControl.exitGameDialogPopUp(act, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("exitGameDialogPopUp", lst);
    }

    /**
     * Passes false as the second argument to BulletinControl.facePaintingDialogPopup;
     * reportRoleLevelUp calls the same method with true. This method leaves currentActivity
     * unchanged.
     */
    @Override
    public boolean facePaintingDialogPopup(Activity act) {
        CoreLog.debugLog("facePaintingDialogPopup -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        return BulletinControl.facePaintingDialogPopup(act, false);
    }

    /**
     * Opens the page URL configured in GameConfig; openFacebookPage calls the same OpenUrlControl
     * method with a URL chosen by the caller.
     */
    @Override
    public boolean fbLikeFanPage(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("fbLikeFanPage -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        StringUtil.showSnackbar("fbLikeFanPage", lst);
        return OpenUrlControl.openFacebookPage(act, GameConfig.getFacebookPageUrl());
    }

    /**
     * Passes the link share to FacebookApi unchanged; fBShareSceneType selects the share mode and
     * is forwarded as an int without checks here.
     */
    @Override
    public void fbShareLink(Activity act, int fBShareSceneType, String contentUrl, String hashTag, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("fbShareLink" +
                " -> fBShareSceneType = " + fBShareSceneType +
                " contentUrl = " + contentUrl +
                " hashTag = " + hashTag +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        FacebookApi.getInstance().shareLink(act, fBShareSceneType, contentUrl, hashTag, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("fBShareSceneType:" + fBShareSceneType);
        lst.add("contentUrl:" + contentUrl);
        lst.add("hashTag:" + hashTag);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("fbShareLink", lst);
    }

    /**
     * Logs only the sizes of the image and video lists, or "Null", never their contents, then
     * passes both lists to FacebookApi.shareMedia.
     */
    @Override
    public void fbShareMedia(Activity act, int fBShareSceneType, List<Bitmap> imageList, List<File> videoFileList, String hashTag, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("fbShareMedia" +
                " -> fBShareSceneType = " + fBShareSceneType +
                " imageList = " + (imageList != null ? imageList.size() : "Null") +
                " videoFileList = " + (videoFileList != null ? videoFileList.size() : "Null") +
                " hashTag = " + hashTag +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        FacebookApi.getInstance().shareMedia(act, fBShareSceneType, imageList, videoFileList, hashTag, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("fBShareSceneType:" + fBShareSceneType);
        lst.add("imageList:" + (imageList != null ? imageList.size() : "Null"));
        lst.add("videoFileList:" + (videoFileList != null ? videoFileList.size() : "Null"));
        lst.add("hashTag:" + hashTag);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("fbShareMedia", lst);
    }

    /**
     * Bitmap overload: hashTag comes before imageList here, while the File overload of
     * fbSharePhoto takes the image list before hashTag, so mixing up the two signatures swaps a
     * tag and a list.
     */
    @Override
    public void fbSharePhoto(Activity act, int fBShareSceneType, String hashTag, List<Bitmap> imageList, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("fbSharePhoto" +
                " -> fBShareSceneType = " + fBShareSceneType +
                " hashTag = " + hashTag +
                " imageList = " + (imageList != null ? imageList.size() : "null") +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        FacebookApi.getInstance().sharePhoto(act, fBShareSceneType, hashTag, imageList, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("fBShareSceneType:" + fBShareSceneType);
        lst.add("hashTag:" + hashTag);
        lst.add("imageList:" + (imageList != null ? imageList.size() : "null"));
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("fbSharePhoto", lst);
    }

    /**
     * The video file is logged by absolute path only when it is non-null and exists on disk; in
     * every other case "Null" is shown, even though the File object is still forwarded.
     */
    @Override
    public void fbShareVideo(Activity act, int fBShareSceneType, String contentTitle, String contentDescription, Bitmap previewPhoto, File videoFile, String hashTag, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("fbShareVideo" +
                " -> fBShareSceneType = " + fBShareSceneType +
                " contentTitle = " + contentTitle +
                " contentDescription = " + contentDescription +
                " previewPhoto = " + (previewPhoto != null ? "NotNull" : "Null") +
                " videoFile = " + (videoFile != null && videoFile.exists() ? videoFile.getAbsolutePath() : "Null") +
                " hashTag = " + hashTag +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        FacebookApi.getInstance().shareVideo(act, fBShareSceneType, contentTitle, contentDescription, previewPhoto, videoFile, hashTag, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("fBShareSceneType:" + fBShareSceneType);
        lst.add("contentTitle:" + contentTitle);
        lst.add("contentDescription:" + contentDescription);
        lst.add("previewPhoto:" + (previewPhoto != null ? "NotNull" : "Null"));
        lst.add("videoFile:" + (videoFile != null && videoFile.exists() ? videoFile.getAbsolutePath() : "Null"));
        lst.add("hashTag:" + hashTag);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("fbShareVideo", lst);
    }

    /**
     * Shows a PromptDialog in its "game_feedback" action. The dialog is built and shown directly,
     * not through a control class.
     */
    @Override
    public void feedBackDialogPopUp(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("feedBackDialogPopUp -> act = " + (act != null ? act.getClass().getName() : "null"));
        PromptDialog.create(act).showAction("game_feedback").show();

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        StringUtil.showSnackbar("feedBackDialogPopUp", lst);
    }

    /**
     * Posts the snackbar entry before asking OpenUrlControl to show the rating prompt, so the
     * entry appears even if the prompt does not.
     */
    @Override
    public void fiveStarPraiseDialogPopUp(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("fiveStarPraiseDialogPopUp -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        StringUtil.showSnackbar("fiveStarPraiseDialogPopUp", lst);
        OpenUrlControl.popUpGooglePlayPraiseDialog(act);
    }

    /**
     * Opens the GamControl window; the data it shows is fetched separately by
     * GamControl.getGamConfigInfo, which runs in reportRoleEnter.
     */
    @Override
    public void gamDialogPopUp(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("gamDialogPopUp -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        GamControl.popUpGamWindow(act);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        StringUtil.showSnackbar("gamDialogPopUp", lst);
    }

    /**
     * Returns the launch data held by LaunchState, which may be null; the snackbar entry then
     * shows "Null" instead of calling toString.
     */
    @Override
    public AppLaunchDataInfo getAppLaunchDataInfo(Activity act) {
        CoreLog.debugLog("getAppLaunchDataInfo -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        AppLaunchDataInfo appLaunchDataInfo = LaunchState.getLaunchInfo();

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("appLaunchDataInfo:" + (appLaunchDataInfo != null ? appLaunchDataInfo.toString() : "Null"));
        StringUtil.showSnackbar("getAppLaunchDataInfo", lst);
        return appLaunchDataInfo;
    }

    /**
     * Reads the compliance flag from the shared GameRoleInfo, so the result reflects the role most
     * recently stored by one of the reportRole methods.
     */
    @Override
    public boolean getCurrentRoleVipLevelCompliance() {
        CoreLog.debugLog("getCurrentRoleVipLevelCompliance");
        List<String> lst = new ArrayList<String>();
        StringUtil.showSnackbar("getCurrentRoleVipLevelCompliance", lst);
        return GameRoleInfo.getInstance().getRoleVipLevelCompliance();
    }


    /**
     * Builds an invite URL from the download base URL plus seven encoded query parameters, or
     * returns "" when any required value is missing. serverName is only logged; it is neither
     * checked nor added to the URL.
     */
    @Override
    public String getGameInviteShareLink(Context ctx, String serverId, String serverName, String roleId, String roleName, String roleLevel, final String inviteCode) {
        String game_id = GameConfig.getGameId();
        String user_id = SdkUserInfo.getInstance().getUserId();

        // Any null or empty value among the game id, the logged-in user id and the five role and
        // invite values makes the result "". Without a logged-in user, the link is always empty.
        if (TextUtils.isEmpty(game_id) ||
                TextUtils.isEmpty(user_id) ||
                TextUtils.isEmpty(serverId) ||
                TextUtils.isEmpty(roleId) ||
                TextUtils.isEmpty(roleName) ||
                TextUtils.isEmpty(roleLevel) ||
                TextUtils.isEmpty(inviteCode)
        ) {
            return "";
        }
        // Each value goes through Uri.encode and is appended with "&", so the base URL is expected
        // to already contain a query string. Example: roleName "A B" becomes "&role_name=A%20B".
        String GameInviteShareLink = ApiUrls.getGameDownloadUrl() + "&game_id=" + Uri.encode(game_id) + "&user_id=" + Uri.encode(user_id) + "&server_id=" + Uri.encode(serverId) + "&role_id=" + Uri.encode(roleId) + "&role_name=" + Uri.encode(roleName) + "&role_level=" + Uri.encode(roleLevel) + "&invite_code=" + Uri.encode(inviteCode);
        CoreLog.debugLog("getGameInviteShareLink -> GameInviteShareLink = " + GameInviteShareLink);
        List<String> lst = new ArrayList<String>();
        lst.add("context:" + (ctx != null ? ctx.getClass().getSimpleName() : "Null"));
        lst.add("serverId:" + serverId);
        lst.add("serverName:" + serverName);
        lst.add("roleId:" + roleId);
        lst.add("roleName:" + roleName);
        lst.add("roleLevel:" + roleLevel);
        lst.add("inviteCode:" + inviteCode);
        StringUtil.showSnackbar("getGameInviteShareLink", lst);
        return GameInviteShareLink;
    }

    /**
     * Returns the token cached in SdkUserInfo from the last login, without a network call; before
     * any login it is whatever SdkUserInfo holds by default.
     */
    @Override
    public String getLatestLoginToken(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("getLatestLoginToken -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        StringUtil.showSnackbar("getLatestLoginToken",lst);
        return SdkUserInfo.getInstance().getUserToken();
    }

    /**
     * Overload without a product type; RechargeControl decides how the ids are queried. It neither
     * stores the activity nor posts a snackbar entry, and logs "null" for a missing list.
     */
    @Override
    public void getProducts(final Activity act, ArrayList<String> productIDs, ISDK.Callback<HashMap<String, String>> callback) {
        CoreLog.debugLog("getProducts -> " + "productIDs:" + (productIDs != null ? Arrays.toString(productIDs.toArray()) : "null"));
        RechargeControl.getProducts(act, productIDs, callback);
    }

    /**
     * Returns the TakeOverClient built by TakeOverControl for this activity.
     */
    @Override
    public TakeOverClient getTakeOverClient(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("getTakeOverClient -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        StringUtil.showSnackbar("getTakeOverClient",lst);
        return TakeOverControl.getTakeOverClient(act);
    }

    /**
     * Starts guest-to-account binding through LoginControl without the login status gate the other
     * account flows use.
     */
    @Override
    public void guestBindingPopUp(Activity act, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("guestBindingPopUp -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        LoginControl.guestBindingPopUp(act, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("guestBindingPopUp", lst);
    }

    /**
     * Static entry with no activity argument, so it only acts on whatever float ball
     * FloatBallControl is tracking.
     */
    @Override
    public void hideFloatBall() {
        CoreLog.debugLog("hideFloatBall");

        List<String> lst = new ArrayList<String>();
        StringUtil.showSnackbar("hideFloatBall",lst);
        FloatBallControl.hideFloatBall();
    }

    /**
     * Runs a takeover import for the given loginMode, which is logged under the key "loginType".
     * It is blocked by the same login status gate as login.
     */
    @Override
    public void importTakeOver(Activity act, String loginMode, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("importTakeOver -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(act, 0);
            return;
        }
        TakeOverControl.importTakeOver(act, loginMode, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("loginType:" + loginMode);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("importTakeOver", lst);
    }

    /**
     * Shows the import screen of AccountDialog directly. The chosen result is delivered by the
     * dialog through the callback.
     */
    @Override
    public void importTakeOverCenterPopUp(Activity act, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("importTakeOverCenterPopUp -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(act, 0);
            return;
        }
        AccountDialog.create(act)
                .showTakeOverImport(callback)
                .show();

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("importTakeOverCenterPopUp", lst);
    }

    /**
     * Returns FloatBallControl's own visibility flag.
     */
    @Override
    public boolean isShowFloatBall() {
        CoreLog.debugLog("isShowFloatBall");

        List<String> lst = new ArrayList<String>();
        StringUtil.showSnackbar("isShowFloatBall",lst);
        return FloatBallControl.isShowFloatBall();
    }

    /**
     * Opens the subscription page for subsProductId through OpenUrlControl and returns whether it
     * could be opened.
     */
    @Override
    public boolean jumpGooglePlaySubsPage(Activity act, String subsProductId) {
        this.currentActivity = act;
        CoreLog.debugLog("jumpGooglePlaySubsPage -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("subsProductId:" + subsProductId);
        StringUtil.showSnackbar("jumpGooglePlaySubsPage", lst);
        return OpenUrlControl.jumpGooglePlaySubsPage(act, subsProductId);
    }

    /**
     * Full login flow: the login status gate, then the login permissions, then the update dialog,
     * and finally LoginControl.login. Each stage waits for the callback of the one before.
     */
    @Override
    public void login(final Activity act, final ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("login -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(act, 0);
            return;
        }
        // The same permission set and rationale resource are used by every login path, including
        // the guest branches of quickLogin and login with a type.
        String[] permissions = PermissionControl.PERM_SDK_LOGIN;
        String rationale = PermissionControl.compositionRationale(
                act,
                R.string.vsdk_permission_rationale_action_login,
                permissions
        );
        // Permission granted leads to the update dialog, and login starts only from that dialog's
        // cancel outcome. A permission error or cancel is passed straight to the caller's
        // callback, if one was given.
        ISDK.Callback<String> permissionCallback = new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String msg) {
                ForceUpdateControl.popUpAppUpdateDialog(act, new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String msg) {
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                    }

                    @Override
                    public void onCancel() {
                        LoginControl.login(act, callback);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                CoreLog.errorLog("Login Permission Un Authorized ");
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        // Request code 7101 is shared by every login path and 7102 by every payment path. The
        // fifth argument fills the isNecessary slot, so the request is marked as not necessary.
        PermissionControl.requestPermissions(
                act,
                7101,
                permissions,
                rationale,
                false,
                permissionCallback,
                true
        );

        // Posted as soon as the permission request is issued, before the user answers, so this
        // entry does not record the login result.
        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("login", lst);
    }


    /**
     * Returns the splash bitmap built by SplashControl for this activity; currentActivity is left
     * unchanged.
     */
    @Override
    public Bitmap makeSplashBitmap(Activity act) {
        CoreLog.debugLog("makeSplashBitmap ");
        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act == null ? "Null" : act.getClass().getSimpleName()));
        StringUtil.showSnackbar("makeSplashBitmap", lst);
        return SplashControl.makeSplashBitmap(act);
    }

    /**
     * Same as makeSplashBitmap, but for the permission-tips variant.
     */
    @Override
    public Bitmap makeSplashPermissionTipsBitmap(Activity act) {
        CoreLog.debugLog("makeSplashPermissionTipsBitmap ");
        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act == null ? "Null" : act.getClass().getSimpleName()));
        StringUtil.showSnackbar("makeSplashPermissionTipsBitmap", lst);
        return SplashControl.makeSplashPermissionTipsBitmap(act);
    }

    /**
     * Every result is passed to all nine modules below in this order, with the same request code.
     * This method does no filtering, so the modules must not reuse each other's codes. Only some
     * of them receive the result code and data.
     */
    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        this.currentActivity = act;
        CoreLog.debugLog("onActivityResult -> act = " + (act != null ? act.getClass().getName() : "null"));
        FacebookApi.getInstance().onActivityResult(act, requestCode, resultCode, data);
        GoogleApi.getInstance().onActivityResult(requestCode, resultCode, data);
        TwitterApi.getInstance().onActivityResult(requestCode, resultCode, data);
        RecordScreenControl.onActivityResult(act, requestCode, resultCode, data);
        FloatBallControl.onActivityResult(act, requestCode);
        PermissionControl.onActivityResult(act, requestCode, resultCode, data);
        DialogControl.onActivityResult(act, requestCode, resultCode, data);
        // ShareHelper receives only the request code; the result code and data are not passed on.
        ShareHelper.dispatchResult(requestCode);
        HmsApi.getInstance().onActivityResult(act, requestCode, resultCode, data);
    }

    /**
     * Only records the activity and logs; the host's own back handling is not affected.
     */
    @Override
    public void onBackPressed(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("onBackPressed -> act = " + (act != null ? act.getClass().getName() : "null"));
    }

    /**
     * newConfig must be non-null, because its toString is called while building the log line;
     * FloatBallControl then adjusts to the new configuration.
     */
    @Override
    public void onConfigurationChanged(Activity act, Configuration newConfig) {
        this.currentActivity = act;
        CoreLog.debugLog("onConfigurationChanged" +
                " -> act = " + (act != null ? act.getClass().getName() : "null") +
                " newConfig = " + newConfig.toString());
        FloatBallControl.onConfigurationChanged(newConfig);
    }

    /**
     * Per-activity start-up. It may run channelInit for the splash activity, logs the launch
     * intent, and initializes the modules that need an Activity.
     */
    @Override
    public void onCreate(Activity act, Bundle savedInstanceState) {
        this.currentActivity = act;
        CoreLog.debugLog("onCreate -> act = " + (act != null ? act.getClass().getName() : "null"));
        // The check reads the class of the activity just stored, so it expects a non-null act. A
        // non-empty uuid means initSdk skipped channelInit, so it runs here once the splash
        // activity is created.
        if (currentActivity.getClass().getName().equals(StoragePaths.splashActivityName) && !TextUtils.isEmpty(uuid)) {
            CoreLog.debugLog("onCreate -> channelInit ");
            channelInit(currentActivity.getApplication());
        }
        // Logs the package, scheme, action, type, data and extras of the launch intent at info
        // level, which shows how the app was started.
        if (act != null) {
            Intent intent = act.getIntent();
            if (intent != null) {
                CoreLog.infoLog("onCreate -> getPackage = " + intent.getPackage());
                CoreLog.infoLog("onCreate -> getScheme = " + intent.getScheme());
                CoreLog.infoLog("onCreate -> getAction = " + intent.getAction());
                CoreLog.infoLog("onCreate -> getType = " + intent.getType());
                CoreLog.infoLog("onCreate -> getData = " + intent.getData());
                CoreLog.infoLog("onCreate -> getExtras = " + intent.getExtras());
            } else {
                CoreLog.infoLog("onCreate -> intent = Null");
            }
        }
        // These modules are set up per activity, unlike the Application-level init in channelInit.
        NaverGameApi.getInstance().init(act);
        HmsApi.getInstance().onCreate(act);
        FacebookApi.getInstance().onCreate(act);
        AmazonApi.getInstance().onCreate(act);
        DynamicMessagingControl.onCreate(act);
        // The receiver registered here is removed in onDestroy through unRegisterReceiver, with
        // the same activity.
        GoogleApi.getInstance().registerReceiver(act);
    }

    /**
     * Returns false and adds no items to the host's menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Activity act, Menu menu) {
        CoreLog.debugLog("onCreateOptionsMenu -> act = " + (act != null ? act.getClass().getName() : "null"));
        return false;
    }

    /**
     * Tears down recording, float ball, ads and dialogs, and removes the receiver from onCreate.
     * currentActivity is not cleared; getGameActivity relies on its destroyed check instead.
     */
    @Override
    public void onDestroy(Activity act) {
        CoreLog.debugLog("onDestroy -> act = " + (act != null ? act.getClass().getName() : "null"));
        RecordScreenControl.onDestroy();
        FloatBallControl.onDestroy();
        AdsControl.onDestroy();
        DialogControl.onDestroy(act);
        GoogleApi.getInstance().unRegisterReceiver(act);
    }

    /**
     * Only logs; the false return tells the host that the key was not consumed here.
     */
    @Override
    public boolean onKeyUp(Activity act, int keyCode, KeyEvent event) {
        CoreLog.debugLog("onKeyUp -> act = " + (act != null ? act.getClass().getName() : "null"));
        return false;
    }


    /**
     * Passes the new intent only to DynamicMessagingControl, so a link that brings the app back to
     * the front can be handled.
     */
    @Override
    public void onNewIntent(Activity act, Intent intent) {
        this.currentActivity = act;
        CoreLog.debugLog("onNewIntent -> act = " + (act != null ? act.getClass().getName() : "null"));
        DynamicMessagingControl.onNewIntent(act, intent);
    }

    /**
     * Returns false, so no menu item selection is treated as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(Activity act, MenuItem item) {
        CoreLog.debugLog("onOptionsItemSelected -> act = " + (act != null ? act.getClass().getName() : "null"));
        return false;
    }

    /**
     * Pauses attribution tracking, ads, float ball and recording, in the same module order that
     * onResume resumes them.
     */
    @Override
    public void onPause(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("onPause -> act = " + (act != null ? act.getClass().getName() : "null"));
        AdjustApi.getInstance().onPause();
        AdsControl.onPause();
        FloatBallControl.onPause();
        RecordScreenControl.onPause();
    }

    /**
     * Forwards the permission results to PermissionControl, which completes the callbacks passed
     * to its requestPermissions, including the login and payment ones.
     */
    @Override
    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        this.currentActivity = act;
        CoreLog.debugLog("onRequestPermissionsResult -> act = " + (act != null ? act.getClass().getName() : "null"));
        PermissionControl.onRequestPermissionsResult(act, requestCode, permissions, grantResults);
    }

    /**
     * Only records the activity and logs.
     */
    @Override
    public void onRestart(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("onRestart -> act = " + (act != null ? act.getClass().getName() : "null"));
    }

    /**
     * Only records the activity and logs; no state is restored from savedInstanceState.
     */
    @Override
    public void onRestoreInstanceState(Activity act, Bundle savedInstanceState) {
        this.currentActivity = act;
        CoreLog.debugLog("onRestoreInstanceState -> act = " + (act != null ? act.getClass().getName() : "null"));
    }


    /**
     * Resumes the modules paused in onPause, then the dialogs and GoogleApi, which also receive
     * the activity.
     */
    @Override
    public void onResume(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("onResume -> act = " + (act != null ? act.getClass().getName() : "null"));
        // While debug mode is on, a toast on every resume warns, in Chinese, that debug mode is
        // active and must be changed before release; setDebug controls the flag.
        if (StoragePaths.debugMode) {
            CustomLog.Toast(act, "当前为调测模式，请在正式上线前进行调整~");
        }
        AdjustApi.getInstance().onResume();
        AmazonApi.getInstance().onResume();
        AdsControl.onResume();
        FloatBallControl.onResume();
        RecordScreenControl.onResume();
        DialogControl.onResume(act);
        GoogleApi.getInstance().onResume(act);
    }

    /**
     * Only records the activity and logs; nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Activity act, Bundle outState) {
        this.currentActivity = act;
        CoreLog.debugLog("onSaveInstanceState -> act = " + (act != null ? act.getClass().getName() : "null"));
    }


    /**
     * Only records the activity and logs.
     */
    @Override
    public void onStart(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("onStart -> act = " + (act != null ? act.getClass().getName() : "null"));
    }


    /**
     * Writes the collected log to a file through StringUtil.flushLogToFile on each stop.
     * currentActivity is not updated here.
     */
    @Override
    public void onStop(Activity act) {
        CoreLog.debugLog("onStop -> act = " + (act != null ? act.getClass().getName() : "null"));
        FacebookApi.getInstance().onStop(act);
        DialogControl.onStop(act);
        StringUtil.flushLogToFile(act);
    }

    /**
     * Returns false, so touches are never consumed by this method.
     */
    @Override
    public boolean onTouchEvent(Activity act, MotionEvent event) {
        CoreLog.debugLog("onTouchEvent -> act = " + (act != null ? act.getClass().getName() : "null"));
        return false;
    }

    /**
     * Only logs; the new parameters are not used.
     */
    @Override
    public void onWindowAttributesChanged(Activity act, WindowManager.LayoutParams params) {
        CoreLog.debugLog("onWindowAttributesChanged -> act = " + (act != null ? act.getClass().getName() : "null"));
    }

    /**
     * Passes focus changes to DialogControl, together with the activity.
     */
    @Override
    public void onWindowFocusChanged(Activity act, boolean hasFocus) {
        this.currentActivity = act;
        CoreLog.debugLog("onWindowFocusChanged" +
                " -> act = " + (act != null ? act.getClass().getName() : "null") +
                " hasFocus = " + hasFocus);
        DialogControl.onWindowFocusChangedShow(act, hasFocus);
    }

    /**
     * Opens the customer service page; its unread marker is refreshed separately by
     * updateCustomerRedPoint in reportRoleEnter.
     */
    @Override
    public void openCustomerServicePage(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("openCustomerServicePage -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        CustomerServiceControl.openPage(act);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        StringUtil.showSnackbar("openCustomerServicePage", lst);
    }

    /**
     * The snackbar entry is posted under "openLinks", not under this method's own name, so it
     * looks the same as one from openLinks.
     */
    @Override
    public boolean openFacebookPage(Activity act, String facebookUrl) {
        this.currentActivity = act;
        CoreLog.debugLog("openFacebookPage -> act = " + (act != null ? act.getClass().getSimpleName() : "null") + " facebookUrl = " + facebookUrl);
        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("facebookUrl:" + facebookUrl);
        StringUtil.showSnackbar("openLinks", lst);
        return OpenUrlControl.openFacebookPage(act, facebookUrl);
    }

    /**
     * Returns OpenUrlControl.openGooglePlayStore, which tells the caller whether the store page
     * could be opened.
     */
    @Override
    public boolean openGooglePlayStore(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("openGooglePlayStore -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        StringUtil.showSnackbar("openGooglePlayStore", lst);
        return OpenUrlControl.openGooglePlayStore(act);
    }

    /**
     * Leaves currentActivity unchanged and posts an empty snackbar entry, after asking
     * OpenUrlControl for the in-app review.
     */
    @Override
    public void openInAppGooglePlayReviews(Activity act) {
        CoreLog.debugLog("openInAppGooglePlayReviews");

        OpenUrlControl.openInAppGooglePlayReviews(act);

        List<String> lst = new ArrayList<String>();
        StringUtil.showSnackbar("openInAppGooglePlayReviews",lst);
    }

    /**
     * Opens the URL through OpenUrlControl. openLinksInApp and openPageFullScreen instead show it
     * inside a WebDialog.
     */
    @Override
    public void openLinks(Activity act, String pageUrl) {
        this.currentActivity = act;
        CoreLog.debugLog("openLinks" +
                " -> pageUrl = " + pageUrl +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        OpenUrlControl.openLinks(act, pageUrl);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("pageUrl:" + pageUrl);
        StringUtil.showSnackbar("openLinks", lst);
    }

    /**
     * Shows the URL in a WebDialog popup browser. The second argument is null, and no snackbar
     * entry is posted.
     */
    @Override
    public void openLinksInApp(Activity act, String pageUrl) {
        this.currentActivity = act;
        CoreLog.debugLog("openLinksInApp" +
                " -> pageUrl = " + pageUrl +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        WebDialog.create(act)
                .withPopupBrowser(pageUrl, null)
                .show();
    }

    /**
     * Returns OpenUrlControl.openMoreGame, which tells the caller whether the page could be
     * opened.
     */
    @Override
    public boolean openMoreGame(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("openMoreGame" +
                " -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        StringUtil.showSnackbar("openMoreGame", lst);
        return OpenUrlControl.openMoreGame(act);
    }

    /**
     * Opens the home screen of NaverGameApi for this activity; that API was initialized with an
     * activity in onCreate.
     */
    @Override
    public void openNaverHome(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("openNaverHome -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        StringUtil.showSnackbar("openNaverHome", lst);
        NaverGameApi.getInstance().startHome(act);
    }

    /**
     * Like openLinksInApp, but uses the full web layout of WebDialog instead of the popup browser.
     */
    @Override
    public void openPageFullScreen(Activity act, String pageUrl) {
        this.currentActivity = act;
        CoreLog.debugLog("openPageFullScreen" +
                " -> pageUrl = " + pageUrl +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        WebDialog.create(act)
                .withWebLayout(pageUrl, null)
                .show();
    }

    /**
     * Shows the red packet page whose URL is held by FloatBallInfo. Without a URL it does nothing.
     */
    @Override
    public void openReaPacketEvent(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("openReaPacketEvent -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        StringUtil.showSnackbar("openReaPacketEvent", lst);

        // The snackbar entry is already posted, so an empty URL ends the call silently, without an
        // error to the caller.
        if (TextUtils.isEmpty(FloatBallInfo.getInstance().getRedBagPageUrl())) {
            return;
        }
        // The URL is read from FloatBallInfo again here, not taken from the check above.
        WebDialog.create(act)
                .withRedPacketPopup(FloatBallInfo.getInstance().getRedBagPageUrl(), null)
                .show();
    }

    /**
     * One-time in-app purchase. isSupportPayment must pass with skuType 0, then the pay
     * permissions are requested, and IabPayPermissionCallback receives the permission outcome
     * together with every order field.
     */
    @Override
    public void payInApp(Activity act, String money, String moneyType, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String productIds, String productName, String cpTradeSn, String extData, final ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("payInApp" +
                " -> money = " + money +
                " moneyType = " + moneyType +
                " gameName = " + gameName +
                " serverId = " + serverId +
                " serverName = " + serverName +
                " roleId = " + roleId +
                " roleName = " + roleName +
                " roleLevel = " + roleLevel +
                " goodsId = " + goodsId +
                " goodsName = " + goodsName +
                " goodsDesc = " + goodsDesc +
                " productId = " + productIds +
                " productName = " + productName +
                " cpTradeSn = " + cpTradeSn +
                " extData = " + extData +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        // A quick repeat, a blocked pay status or a "sub_" product id ends the call with onCancel;
        // the snackbar entry at the end of the method is then not posted.
        if (!isSupportPayment(act, productIds, 0)) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        // Final copies of all arguments, one per parameter, which are handed to the permission
        // callback below.
        final Activity finalAct = act;
        final String finalMoney = money;
        final String finalMoneyType = moneyType;
        final String finalGameName = gameName;
        final String finalServerId = serverId;
        final String finalServerName = serverName;
        final String finalRoleId = roleId;
        final String finalRoleName = roleName;
        final String finalRoleLevel = roleLevel;
        final String finalGoodsId = goodsId;
        final String finalGoodsName = goodsName;
        final String finalGoodsDesc = goodsDesc;
        final String finalProductIds = productIds;
        final String finalProductName = productName;
        final String finalCpTradeSn = cpTradeSn;
        final String finalExtData = extData;
        final ISDK.Callback<String> finalCallback = callback;
        //要求权限后支付
        String[] permissions = PermissionControl.PERM_SDK_PAY;
        String rationale = PermissionControl.compositionRationale(
                act,
                R.string.vsdk_permission_rationale_action_pay,
                permissions
        );
        // The argument order must match the constructor of IabPayPermissionCallback: this Core,
        // the activity, the order fields in signature order, then the caller's callback.
        ISDK.Callback<String> permissionCallback = new IabPayPermissionCallback(
                this,
                finalAct,
                finalMoney,
                finalMoneyType,
                finalGameName,
                finalServerId,
                finalServerName,
                finalRoleId,
                finalRoleName,
                finalRoleLevel,
                finalGoodsId,
                finalGoodsName,
                finalGoodsDesc,
                finalProductIds,
                finalProductName,
                finalCpTradeSn,
                finalExtData,
                finalCallback
        );
        // Shares request code 7102 and the PERM_SDK_PAY set with all three subscription methods.
        PermissionControl.requestPermissions(
                act,
                7102,
                permissions,
                rationale,
                false,
                permissionCallback,
                true
        );

        // Posted right after the permission request is issued, so it records what was requested,
        // not whether payment happened.
        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("money:" + money);
        lst.add("moneyType:" + moneyType);
        lst.add("gameName:" + gameName);
        lst.add("serverId:" + serverId);
        lst.add("serverName:" + serverName);
        lst.add("roleId:" + roleId);
        lst.add("roleName:" + roleName);
        lst.add("roleLevel:" + roleLevel);
        lst.add("goodsId:" + goodsId);
        lst.add("goodsName:" + goodsName);
        lst.add("goodsDesc:" + goodsDesc);
        lst.add("productId:" + productIds);
        lst.add("productName:" + productName);
        lst.add("cpTradeSn:" + cpTradeSn);
        lst.add("ext_data:" + extData);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("payInApp", lst);
    }

    /**
     * New subscription purchase. It is the same as payInApp except that isSupportPayment uses
     * skuType 1, which requires a "sub_" product id, and that IabPayFallbackCallback receives the
     * permission outcome.
     */
    @Override
    public void paySubs(Activity act,
                        String money,
                        String moneyType,
                        String gameName,
                        String serverId,
                        String serverName,
                        String roleId,
                        String roleName,
                        String roleLevel,
                        String goodsId,
                        String goodsName,
                        String goodsDesc,
                        String productIds,
                        String productName,
                        String cpTradeSn,
                        String extData,
                        ISDK.Callback<String> callback
    ) {
        this.currentActivity = act;
        CoreLog.debugLog("paySubs" +
                " -> money = " + money +
                " moneyType = " + moneyType +
                " gameName = " + gameName +
                " serverId = " + serverId +
                " serverName = " + serverName +
                " roleId = " + roleId +
                " roleName = " + roleName +
                " roleLevel = " + roleLevel +
                " goodsId = " + goodsId +
                " goodsName = " + goodsName +
                " goodsDesc = " + goodsDesc +
                " productId = " + productIds +
                " productName = " + productName +
                " cpTradeSn = " + cpTradeSn +
                " extData = " + extData +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        // skuType 1 rejects any product id without the "sub_" prefix and fires onCancel.
        if (!isSupportPayment(act,productIds,1)) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        final Activity finalAct = act;
        final String finalMoney = money;
        final String finalMoneyType = moneyType;
        final String finalGameName = gameName;
        final String finalServerId = serverId;
        final String finalServerName = serverName;
        final String finalRoleId = roleId;
        final String finalRoleName = roleName;
        final String finalRoleLevel = roleLevel;
        final String finalGoodsId = goodsId;
        final String finalGoodsName = goodsName;
        final String finalGoodsDesc = goodsDesc;
        final String finalProductIds = productIds;
        final String finalProductName = productName;
        final String finalCpTradeSn = cpTradeSn;
        final String finalExtData = extData;
        final ISDK.Callback<String> finalCallback = callback;
        //要求权限后支付
        String[] permissions = PermissionControl.PERM_SDK_PAY;
        String rationale = PermissionControl.compositionRationale(
                act,
                R.string.vsdk_permission_rationale_action_pay,
                permissions
        );
        // Built with the same argument order as IabPayPermissionCallback in payInApp.
        ISDK.Callback<String> permissionCallback = new IabPayFallbackCallback(
                this,
                finalAct,
                finalMoney,
                finalMoneyType,
                finalGameName,
                finalServerId,
                finalServerName,
                finalRoleId,
                finalRoleName,
                finalRoleLevel,
                finalGoodsId,
                finalGoodsName,
                finalGoodsDesc,
                finalProductIds,
                finalProductName,
                finalCpTradeSn,
                finalExtData,
                finalCallback
        );
        PermissionControl.requestPermissions(
                act,
                7102,
                permissions,
                rationale,
                false,
                permissionCallback,
                true
        );

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("money:" + money);
        lst.add("moneyType:" + moneyType);
        lst.add("gameName:" + gameName);
        lst.add("serverId:" + serverId);
        lst.add("serverName:" + serverName);
        lst.add("roleId:" + roleId);
        lst.add("roleName:" + roleName);
        lst.add("roleLevel:" + roleLevel);
        lst.add("goodsId:" + goodsId);
        lst.add("goodsName:" + goodsName);
        lst.add("goodsDesc:" + goodsDesc);
        lst.add("productId:" + productIds);
        lst.add("productName:" + productName);
        lst.add("cpTradeSn:" + cpTradeSn);
        lst.add("ext_data:" + extData);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("paySubs", lst);
    }

    /**
     * Switches an existing subscription to productIds. currentSubId names the subscription being
     * replaced and is logged as "currentProductId".
     */
    @Override
    public void paySubsChange(Activity act,
                              String money,
                              String moneyType,
                              String gameName,
                              String serverId,
                              String serverName,
                              String roleId,
                              String roleName,
                              String roleLevel,
                              String goodsId,
                              String goodsName,
                              String goodsDesc,
                              String productIds,
                              String productName,
                              String currentSubId,
                              String cpTradeSn,
                              String extData,
                              ISDK.Callback<String> callback
    ) {
        this.currentActivity = act;
        CoreLog.debugLog("paySubsChange" +
                " -> money = " + money +
                " moneyType = " + moneyType +
                " gameName = " + gameName +
                " serverId = " + serverId +
                " serverName = " + serverName +
                " roleId = " + roleId +
                " roleName = " + roleName +
                " roleLevel = " + roleLevel +
                " goodsId = " + goodsId +
                " goodsName = " + goodsName +
                " goodsDesc = " + goodsDesc +
                " productId = " + productIds +
                " productName = " + productName +
                " currentProductId = " + currentSubId +
                " cpTradeSn = " + cpTradeSn +
                " extData = " + extData +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        // Subscription rule: productIds needs the "sub_" prefix. currentSubId is not checked here.
        if (!isSupportPayment(act,productIds,1)) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        final Activity finalAct = act;
        final String finalMoney = money;
        final String finalMoneyType = moneyType;
        final String finalGameName = gameName;
        final String finalServerId = serverId;
        final String finalServerName = serverName;
        final String finalRoleId = roleId;
        final String finalRoleName = roleName;
        final String finalRoleLevel = roleLevel;
        final String finalGoodsId = goodsId;
        final String finalGoodsName = goodsName;
        final String finalGoodsDesc = goodsDesc;
        final String finalProductIds = productIds;
        final String finalProductName = productName;
        final String finalCurrentSubId = currentSubId;
        final String finalCpTradeSn = cpTradeSn;
        final ISDK.Callback<String> finalCallback = callback;
        final String finalExtData = extData;
        //要求权限后支付
        String[] permissions = PermissionControl.PERM_SDK_PAY;
        String rationale = PermissionControl.compositionRationale(
                act,
                R.string.vsdk_permission_rationale_action_pay,
                permissions
        );
        // currentSubId comes after extData and before the callback here, unlike in the method's
        // own signature, where it comes before cpTradeSn.
        ISDK.Callback<String> permissionCallback = new SubChangeOrderPermissionCallback(
                this,
                finalAct,
                finalMoney,
                finalMoneyType,
                finalGameName,
                finalServerId,
                finalServerName,
                finalRoleId,
                finalRoleName,
                finalRoleLevel,
                finalGoodsId,
                finalGoodsName,
                finalGoodsDesc,
                finalProductIds,
                finalProductName,
                finalCpTradeSn,
                finalExtData,
                finalCurrentSubId,
                finalCallback
        );
        PermissionControl.requestPermissions(
                act,
                7102,
                permissions,
                rationale,
                false,
                permissionCallback,
                true
        );

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("money:" + money);
        lst.add("moneyType:" + moneyType);
        lst.add("gameName:" + gameName);
        lst.add("serverId:" + serverId);
        lst.add("serverName:" + serverName);
        lst.add("roleId:" + roleId);
        lst.add("roleName:" + roleName);
        lst.add("roleLevel:" + roleLevel);
        lst.add("goodsId:" + goodsId);
        lst.add("goodsName:" + goodsName);
        lst.add("goodsDesc:" + goodsDesc);
        lst.add("productId:" + productIds);
        lst.add("productName:" + productName);
        lst.add("currentProductId:" + currentSubId);
        lst.add("cpTradeSn:" + cpTradeSn);
        lst.add("ext_data:" + extData);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("paySubsChange", lst);
    }

    /**
     * Flow for a subscription price change. It has the same checks and arguments as paySubs, but
     * SubPriceChangeCallback receives the permission outcome.
     */
    @Override
    public void paySubsPriceChange(Activity act,
                                   String money,
                                   String moneyType,
                                   String gameName,
                                   String serverId,
                                   String serverName,
                                   String roleId,
                                   String roleName,
                                   String roleLevel,
                                   String goodsId,
                                   String goodsName,
                                   String goodsDesc,
                                   String productIds,
                                   String productName,
                                   String cpTradeSn,
                                   String extData,
                                   ISDK.Callback<String> callback
    ) {
        this.currentActivity = act;
        CoreLog.debugLog("paySubsPriceChange" +
                " -> money = " + money +
                " moneyType = " + moneyType +
                " gameName = " + gameName +
                " serverId = " + serverId +
                " serverName = " + serverName +
                " roleId = " + roleId +
                " roleName = " + roleName +
                " roleLevel = " + roleLevel +
                " goodsId = " + goodsId +
                " goodsName = " + goodsName +
                " goodsDesc = " + goodsDesc +
                " productId = " + productIds +
                " productName = " + productName +
                " cpTradeSn = " + cpTradeSn +
                " extData = " + extData +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        if (!isSupportPayment(act,productIds,1)) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        final Activity finalAct = act;
        final String finalMoney = money;
        final String finalMoneyType = moneyType;
        final String finalGameName = gameName;
        final String finalServerId = serverId;
        final String finalServerName = serverName;
        final String finalRoleId = roleId;
        final String finalRoleName = roleName;
        final String finalRoleLevel = roleLevel;
        final String finalGoodsId = goodsId;
        final String finalGoodsName = goodsName;
        final String finalGoodsDesc = goodsDesc;
        final String finalProductIds = productIds;
        final String finalProductName = productName;
        final String finalCpTradeSn = cpTradeSn;
        final ISDK.Callback<String> finalCallback = callback;
        final String finalExtData = extData;
        //要求权限后支付
        String[] permissions = PermissionControl.PERM_SDK_PAY;
        String rationale = PermissionControl.compositionRationale(
                act,
                R.string.vsdk_permission_rationale_action_pay,
                permissions
        );
        // Built with the same argument order as IabPayPermissionCallback in payInApp.
        ISDK.Callback<String> permissionCallback = new SubPriceChangeCallback(
                this,
                finalAct,
                finalMoney,
                finalMoneyType,
                finalGameName,
                finalServerId,
                finalServerName,
                finalRoleId,
                finalRoleName,
                finalRoleLevel,
                finalGoodsId,
                finalGoodsName,
                finalGoodsDesc,
                finalProductIds,
                finalProductName,
                finalCpTradeSn,
                finalExtData,
                finalCallback
        );
        PermissionControl.requestPermissions(
                act,
                7102,
                permissions,
                rationale,
                false,
                permissionCallback,
                true
        );

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("money:" + money);
        lst.add("moneyType:" + moneyType);
        lst.add("gameName:" + gameName);
        lst.add("serverId:" + serverId);
        lst.add("serverName:" + serverName);
        lst.add("roleId:" + roleId);
        lst.add("roleName:" + roleName);
        lst.add("roleLevel:" + roleLevel);
        lst.add("goodsId:" + goodsId);
        lst.add("goodsName:" + goodsName);
        lst.add("goodsDesc:" + goodsDesc);
        lst.add("productId:" + productIds);
        lst.add("productName:" + productName);
        lst.add("cpTradeSn:" + cpTradeSn);
        lst.add("ext_data:" + extData);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("paySubsPriceChange", lst);
    }

    /**
     * Login with a chosen type. The cases fall through: the seven named account types skip the
     * permission request and go to the update dialog, while "guest" and every other string first
     * need the login permissions. type must be non-null, since a switch on a String throws on
     * null.
     */
    @Override
    public void quickLogin(final Activity act, String type, final ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("quickLogin -> act = " + (act != null ? act.getClass().getSimpleName() : "null") + " loginType = " + type);
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(act, 0);
            return;
        }
        final String loginType = type;
        // Example: "google" goes straight to the update dialog; "guest" or an unrecognised value
        // such as "line" goes through the permission request with code 7101 first.
        switch (type) {
            case "account":

            case "facebook":

            case "google":

            case "twitter":

            case "naver":

            case "amazon":

            // Last of the fall-through labels; login continues only from the cancel outcome of the
            // update dialog, and the other two outcomes do nothing.
            case "wechat":
                ForceUpdateControl.popUpAppUpdateDialog(act, new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String msg) {
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                    }

                    @Override
                    public void onCancel() {
                        LoginControl.quickLogin(act, loginType, callback, true);
                    }
                });
                break;
            // The "guest" label shares its body with default, so unknown types are handled as
            // guest logins.
            case "guest":
            default:
                String[] permissions = PermissionControl.PERM_SDK_LOGIN;
                String rationale = PermissionControl.compositionRationale(
                        act,
                        R.string.vsdk_permission_rationale_action_login,
                        permissions
                );
                ISDK.Callback<String> permissionCallback = new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String msg) {

                        ForceUpdateControl.popUpAppUpdateDialog(act, new ISDK.Callback<String>() {
                            @Override
                            public void onSuccess(String msg) {
                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {
                            }

                            @Override
                            public void onCancel() {
                                LoginControl.quickLogin(act, loginType, callback, true);
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        CoreLog.errorLog("Login Permission Un Authorized ");

                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                };
                // Same request code, permission set and flags as the plain login method.
                PermissionControl.requestPermissions(
                        act,
                        7101,
                        permissions,
                        rationale,
                        false,
                        permissionCallback,
                        true
                );
                break;
        }


        // Posted after either branch has started its first dialog or request, before the user has
        // answered.
        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("loginType:" + type);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("quickLogin", lst);
    }

    /**
     * Returns RecordScreenControl.init, which tells the caller whether recording could be set up.
     * The start, pause, resume and stop methods below act on that recorder.
     */
    @Override
    public boolean recordScreenInit(Activity act, ISDK.RecordListener listener) {
        this.currentActivity = act;
        CoreLog.debugLog("recordscreenInit -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        boolean isOk = RecordScreenControl.init(act, listener);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("listener:" + (listener != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("recordScreenInit", lst);
        return isOk;
    }

    /**
     * Pauses the current recording through RecordScreenControl; the activity is only stored and
     * logged.
     */
    @Override
    public void recordScreenPause(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("recordScreenPause -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        RecordScreenControl.doPauseRecord();

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        StringUtil.showSnackbar("recordScreenPause", lst);
    }

    /**
     * Resumes a paused recording; like pause and stop, it does not pass the activity on.
     */
    @Override
    public void recordScreenResume(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("recordScreenResume -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        RecordScreenControl.doResumeRecord();

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        StringUtil.showSnackbar("recordScreenResume", lst);
    }

    /**
     * Starts recording. Unlike pause, resume and stop, the activity is passed to
     * RecordScreenControl.
     */
    @Override
    public void recordScreenStart(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("recordScreenStart -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        RecordScreenControl.doStartRecord(act);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        StringUtil.showSnackbar("recordScreenStart", lst);
    }

    /**
     * Stops the current recording; lifecycle events also reach RecordScreenControl through
     * onPause, onResume, onDestroy and onActivityResult.
     */
    @Override
    public void recordScreenStop(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("recordScreenStop -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        RecordScreenControl.doStopRecord();

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        StringUtil.showSnackbar("recordScreenStop", lst);
    }

    /**
     * Passes every field straight to LogReportControl, without updating GameRoleInfo and without a
     * snackbar entry; only the creation time and VIP level are logged.
     */
    @Override
    public void reportRoleClickVipTask(Context ctx, String gameName, final String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleCreateTime, String vipLevel, final ISDK.Callback<String> callback) {
        CoreLog.debugLog("reportRoleClickVipTask" +
                " ->  roleCreateTime = " + roleCreateTime +
                " vipLevel = " + vipLevel
        );
        LogReportControl.reportRoleClickVipTask(ctx, gameName, serverId, serverName, roleId, roleName, roleLevel, roleCreateTime, vipLevel, callback);
    }

    /**
     * Daily task completion. The role data is stored, the "completealldaily" role report is sent
     * and EventControl is notified.
     */
    @Override
    public void reportRoleCompleteAllDailyTask(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, final ISDK.Callback<String> callback) {
        CoreLog.debugLog("reportRoleCompleteAllDailyTask"
                + " -> gameName = " + gameName
                + " serverId = " + serverId
                + " serverName = " + serverName
                + " roleId = " + roleId
                + " roleName = " + roleName
                + " roleLevel = " + roleLevel);
        // Set before the report because reportGameRole receives no role fields, only the context,
        // an event tag and the callback, so the shared GameRoleInfo must already be current.
        GameRoleInfo.getInstance().setRoleData(gameName, serverId, serverName, roleId, roleName, roleLevel);
        LogReportControl.reportGameRole(ctx, "completealldaily", callback);
        EventControl.reportCompleteAllDailyTask(ctx);

        List<String> lst = new ArrayList<String>();
        lst.add("context:" + (ctx != null ? ctx.getClass().getSimpleName() : "Null"));
        lst.add("gameName:" + gameName);
        lst.add("serverId:" + serverId);
        lst.add("serverName:" + serverName);
        lst.add("roleId:" + roleId);
        lst.add("roleName:" + roleName);
        lst.add("roleLevel:" + roleLevel);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("reportRoleCompleteAllDailyTask", lst);
    }

    /**
     * Newbie completion. The role data is stored, the "completenewbie" role report is sent,
     * EventControl is notified and ThinkingApi records a completed guide.
     */
    @Override
    public void reportRoleCompleteNewbie(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, final ISDK.Callback<String> callback) {
        CoreLog.debugLog("reportCompleteNewbieRole"
                + " -> gameName = " + gameName
                + " serverId = " + serverId
                + " serverName = " + serverName
                + " roleId = " + roleId
                + " roleName = " + roleName
                + " roleLevel = " + roleLevel);
        // Role data is stored before the report, as in every reportRole method that calls
        // reportGameRole.
        GameRoleInfo.getInstance().setRoleData(gameName, serverId, serverName, roleId, roleName, roleLevel);
        LogReportControl.reportGameRole(ctx, "completenewbie", callback);

        EventControl.reportCompleteNewbieTask(ctx);

        ThinkingApi.getInstance().completedGuide();

        List<String> lst = new ArrayList<String>();
        lst.add("context:" + (ctx != null ? ctx.getClass().getSimpleName() : "Null"));
        lst.add("gameName:" + gameName);
        lst.add("serverId:" + serverId);
        lst.add("serverName:" + serverName);
        lst.add("roleId:" + roleId);
        lst.add("roleName:" + roleName);
        lst.add("roleLevel:" + roleLevel);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("reportCompleteNewbieRole", lst);
    }

    /**
     * Role creation. The "create" report is sent, and the online helper is started, which
     * reportRoleQuit stops again.
     */
    @Override
    public void reportRoleCreate(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, final ISDK.Callback<String> callback) {
        CoreLog.debugLog("reportCreateRole"
                + " -> gameName = " + gameName
                + " serverId = " + serverId
                + " serverName = " + serverName
                + " roleId = " + roleId
                + " roleName = " + roleName
                + " roleLevel = " + roleLevel);
        GameRoleInfo.getInstance().setRoleData(gameName, serverId, serverName, roleId, roleName, roleLevel);
        LogReportControl.reportGameRole(ctx, "create", callback);
        LogReportControl.startRoleOnlineHelper(ctx);

        ThinkingApi.getInstance().createRole();

        List<String> lst = new ArrayList<String>();
        lst.add("context:" + (ctx != null ? ctx.getClass().getSimpleName() : "Null"));
        lst.add("gameName:" + gameName);
        lst.add("serverId:" + serverId);
        lst.add("serverName:" + serverName);
        lst.add("roleId:" + roleId);
        lst.add("roleName:" + roleName);
        lst.add("roleLevel:" + roleLevel);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("reportCreateRole", lst);
    }

    /**
     * Role entry, the widest hook. It reports "enter", starts the online helper, then refreshes
     * VIP state, GamControl config, the customer service marker, face painting info, the float
     * ball, promo redemption and OneStore order reissue.
     */
    @Override
    public void reportRoleEnter(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, final ISDK.Callback<String> callback) {
        CoreLog.debugLog("reportEnterRole"
                + " -> gameName = " + gameName
                + " serverId = " + serverId
                + " serverName = " + serverName
                + " roleId = " + roleId
                + " roleName = " + roleName
                + " roleLevel = " + roleLevel);
        // Stored first so that the follow-up calls below, which get only the context, work against
        // the role that just entered.
        GameRoleInfo.getInstance().setRoleData(gameName, serverId, serverName, roleId, roleName, roleLevel);
        LogReportControl.reportGameRole(ctx, "enter", callback);
        LogReportControl.startRoleOnlineHelper(ctx);

        RechargeControl.queryRoleVip(ctx);
        GamControl.getGamConfigInfo(ctx);

        CustomerServiceControl.updateCustomerRedPoint(ctx);

        ThinkingApi.getInstance().roleLogin();

        List<String> lst = new ArrayList<String>();
        lst.add("context:" + (ctx != null ? ctx.getClass().getSimpleName() : "Null"));
        lst.add("gameName:" + gameName);
        lst.add("serverId:" + serverId);
        lst.add("serverName:" + serverName);
        lst.add("roleId:" + roleId);
        lst.add("roleName:" + roleName);
        lst.add("roleLevel:" + roleLevel);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("reportEnterRole", lst);

        BulletinControl.getFacePaintingInfo(ctx);

        FloatBallControl.afterEnterGameRole();

        // getGameActivity may return null here, when the last activity is finishing or destroyed;
        // that null is passed on to RedeemPromoHelper.
        RedeemPromoHelper.askRedeemPromo(getGameActivity());

        OneStoreApi.getInstance().launchOrderReissue(ctx);
    }

    /**
     * Guild join. The "joingameguild" report is sent and EventControl is notified.
     */
    @Override
    public void reportRoleJoinGameGuild(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, final ISDK.Callback<String> callback) {
        CoreLog.debugLog("reportRoleJoinGameGuild"
                + " -> gameName = " + gameName
                + " serverId = " + serverId
                + " serverName = " + serverName
                + " roleId = " + roleId
                + " roleName = " + roleName
                + " roleLevel = " + roleLevel);
        GameRoleInfo.getInstance().setRoleData(gameName, serverId, serverName, roleId, roleName, roleLevel);
        LogReportControl.reportGameRole(ctx, "joingameguild", callback);
        EventControl.reportJoinGameGuild(ctx);

        List<String> lst = new ArrayList<String>();
        lst.add("context:" + (ctx != null ? ctx.getClass().getSimpleName() : "Null"));
        lst.add("gameName:" + gameName);
        lst.add("serverId:" + serverId);
        lst.add("serverName:" + serverName);
        lst.add("roleId:" + roleId);
        lst.add("roleName:" + roleName);
        lst.add("roleLevel:" + roleLevel);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("reportRoleJoinGameGuild", lst);
    }

    /**
     * Level up. The "levelup" report is sent, the online helper is started again, and the face
     * painting dialog gets a chance to show.
     */
    @Override
    public void reportRoleLevelUp(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, final ISDK.Callback<String> callback) {
        CoreLog.debugLog("reportLevelUpRole"
                + " -> gameName = " + gameName
                + " serverId = " + serverId
                + " serverName = " + serverName
                + " roleId = " + roleId
                + " roleName = " + roleName
                + " roleLevel = " + roleLevel);
        GameRoleInfo.getInstance().setRoleData(gameName, serverId, serverName, roleId, roleName, roleLevel);
        LogReportControl.reportGameRole(ctx, "levelup", callback);
        LogReportControl.startRoleOnlineHelper(ctx);

        ThinkingApi.getInstance().roleUp();

        List<String> lst = new ArrayList<String>();
        lst.add("context:" + (ctx != null ? ctx.getClass().getSimpleName() : "Null"));
        lst.add("gameName:" + gameName);
        lst.add("serverId:" + serverId);
        lst.add("serverName:" + serverName);
        lst.add("roleId:" + roleId);
        lst.add("roleName:" + roleName);
        lst.add("roleLevel:" + roleLevel);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("reportLevelUpRole", lst);

        // Passes true as the second argument, unlike facePaintingDialogPopup, and uses
        // getGameActivity because this method only receives a Context.
        BulletinControl.facePaintingDialogPopup(getGameActivity(), true);

        FloatBallControl.afterLevelUpRole();
    }

    /**
     * Passes every field to LogReportControl without storing role data or posting a snackbar
     * entry; cardType is logged under the key "propId".
     */
    @Override
    public void reportRolePayCardTask(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String cardType, String paySn, String roleCreateTime, final ISDK.Callback<String> callback) {
        CoreLog.debugLog("reportRolePayCardTask"
                + " -> propId = " + cardType
                + " roleCreateTime = " + roleCreateTime
        );
        LogReportControl.reportRolePayCardTask(ctx, gameName, serverId, serverName, roleId, roleName, roleLevel, cardType, paySn, roleCreateTime, callback);
    }

    /**
     * Role quit. The "quit" report is sent while the role data is still set; only afterwards are
     * the online helper stopped and the Gam and role data cleared.
     */
    @Override
    public void reportRoleQuit(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, final ISDK.Callback<String> callback) {
        CoreLog.debugLog("reportQuitRole"
                + " -> gameName = " + gameName
                + " serverId = " + serverId
                + " serverName = " + serverName
                + " roleId = " + roleId
                + " roleName = " + roleName
                + " roleLevel = " + roleLevel);
        GameRoleInfo.getInstance().setRoleData(gameName, serverId, serverName, roleId, roleName, roleLevel);
        LogReportControl.reportGameRole(ctx, "quit", callback);
        // Stops the helper started by reportRoleEnter, reportRoleCreate or reportRoleLevelUp.
        LogReportControl.stopRoleOnlineHelper(ctx);

        ThinkingApi.getInstance().roleLogout();
        // Cleared after the report, so later calls that read GameRoleInfo, such as
        // getCurrentRoleVipLevelCompliance, see no role until a new one is reported.
        GamInfo.getInstance().clearGamInfo();
        GameRoleInfo.getInstance().clearRoleData();

        List<String> lst = new ArrayList<String>();
        lst.add("context:" + (ctx != null ? ctx.getClass().getSimpleName() : "Null"));
        lst.add("gameName:" + gameName);
        lst.add("serverId:" + serverId);
        lst.add("serverName:" + serverName);
        lst.add("roleId:" + roleId);
        lst.add("roleName:" + roleName);
        lst.add("roleLevel:" + roleLevel);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("reportQuitRole", lst);
    }

    /**
     * Same pass-through pattern as reportRoleClickVipTask: no shared role data is touched and no
     * snackbar entry is posted.
     */
    @Override
    public void reportRoleVipTask(Context ctx, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleCreateTime, String vipLevel, final ISDK.Callback<String> callback) {
        CoreLog.debugLog("reportRoleVipTask"
                + " ->  roleCreateTime = " + roleCreateTime
                + " vipLevel = " + vipLevel
        );
        LogReportControl.reportRoleVipTask(ctx, gameName, serverId, serverName, roleId, roleName, roleLevel, roleCreateTime, vipLevel, callback);
    }

    /**
     * Server entry. Old Gam and role data are cleared, the four-argument setRoleData stores the
     * server fields, and the report tag is "select", the same tag reportServerSelect sends.
     */
    @Override
    public void reportServerEnter(Context ctx, String gameName, String serverId, String serverName, String openServerTime, final ISDK.Callback<String> callback) {
        CoreLog.debugLog("reportServerEnter"
                + " ->  gameName = " + gameName
                + " serverId = " + serverId
                + " serverName = " + serverName
                + " openServerTime = " + openServerTime
        );
        // Clearing before setting drops the role fields of the previous server, so only the
        // server-level values remain until a role is reported.
        GamInfo.getInstance().clearGamInfo();
        GameRoleInfo.getInstance().clearRoleData();
        GameRoleInfo.getInstance().setRoleData(gameName, serverId, serverName, openServerTime);
        LogReportControl.reportGameRole(ctx, "select", callback);

        List<String> lst = new ArrayList<String>();
        lst.add("ctx:" + (ctx != null ? ctx.getClass().getSimpleName() : "Null"));
        lst.add("gameName:" + gameName);
        lst.add("serverId:" + serverId);
        lst.add("serverName:" + serverName);
        lst.add("openServerTime:" + openServerTime);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("reportServerEnter", lst);
    }

    /**
     * Same steps as reportServerEnter, with the same "select" tag; only the logs differ, and
     * openServerTime is not written to the debug log here.
     */
    @Override
    public void reportServerSelect(Context ctx, String gameName, String serverId, String serverName, String openServerTime, final ISDK.Callback<String> callback) {
        CoreLog.debugLog("reportSelectServer"
                + " ->  gameName = " + gameName
                + " serverId = " + serverId
                + " serverName = " + serverName);
        GamInfo.getInstance().clearGamInfo();
        GameRoleInfo.getInstance().clearRoleData();
        GameRoleInfo.getInstance().setRoleData(gameName, serverId, serverName, openServerTime);
        LogReportControl.reportGameRole(ctx, "select", callback);

        List<String> lst = new ArrayList<String>();
        lst.add("context:" + (ctx != null ? ctx.getClass().getSimpleName() : "Null"));
        lst.add("gameName:" + gameName);
        lst.add("serverId:" + serverId);
        lst.add("serverName:" + serverName);
        lst.add("openServerTime:" + openServerTime);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("reportSelectServer", lst);
    }

    /**
     * Permission request through PermissionActivity, started as a separate activity. A null act
     * returns without ever invoking the callback.
     */
    @Override
    public void requestPermissions(Activity act, String[] permissions, ISDK.Callback<String> callback) {
        CoreLog.debugLog("requestPermissions -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        if (act == null) {
            return;
        }
        // The callback is handed to PermissionActivity.initPermission, which receives the result;
        // this path bypasses PermissionControl and its request codes.
        act.startActivity(PermissionActivity.initPermission(act, permissions, callback));
    }

    /**
     * Returns NotificationControl.sendNotification, which tells the caller whether the
     * notification was posted; the icon resource id is passed on unchecked.
     */
    @Override
    public boolean sendLocalNotification(Context ctx, int smallIconResId, String title, String messageBody) {
        CoreLog.debugLog("sendLocalNotification");
        List<String> lst = new ArrayList<String>();
        lst.add("context:" + (ctx != null ? ctx.getClass().getSimpleName() : "Null"));
        lst.add("smallIconResId:" + smallIconResId);
        lst.add("title:" + title);
        lst.add("messageBody:" + messageBody);
        StringUtil.showSnackbar("sendLocalNotification", lst);
        return NotificationControl.sendNotification(ctx, smallIconResId, title, messageBody);
    }

    /**
     * Registers the listener with CustomerServiceControl; updateCustomerRedPoint in
     * reportRoleEnter refreshes the state the listener follows.
     */
    @Override
    public void setCustomerRedPointListener(ISDK.CustomerRedPointListener listener) {
        CoreLog.debugLog("setCustomerRedPointListener");
        CustomerServiceControl.setCustomerRedPointListener(listener);
        List<String> lst = new ArrayList<String>();
        StringUtil.showSnackbar("setCustomerRedPointListener", lst);
    }

    /**
     * Sets the shared StoragePaths.debugMode flag, which makes onResume show its warning toast.
     * Enabling is logged at warn level and disabling at info level.
     */
    @Override
    public void setDebug(boolean isDebug) {
        if (isDebug) {
            StoragePaths.debugMode = true;
            CoreLog.warnLog("setDebug -> isDebug = true");
        } else {
            StoragePaths.debugMode = false;
            CoreLog.infoLog("setDebug -> isDebug = false");
        }
    }

    /**
     * Stores the callback in BulletinControl for the face painting dialogs; nothing is shown here.
     */
    @Override
    public void setFacePaintingCallback(ISDK.Callback<String> callback) {
        CoreLog.debugLog("setFacePaintingCallback -> call");
        BulletinControl.setFacePaintingCallback(callback);
    }

    /**
     * Registers the listener with RechargeControl, which is where the payment flows run.
     */
    @Override
    public void setSubmitCpTradeSnFlow(ISDK.SubmitCpTradeSnListener listener) {
        CoreLog.debugLog("setSubmitCpTradeSnFlow");
        RechargeControl.setSubmitCpTradeSnFlow(listener);
        List<String> lst = new ArrayList<String>();
        lst.add("listener:" + (listener != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("setSubmitCpTradeSnFlow", lst);
    }


    /**
     * Opens the ShareControl link share dialog. The image file is logged by path only if it
     * exists, but the File object is passed on either way.
     */
    @Override
    public void shareLinkDialogPopUp(Activity act, String contentUrl, File imgFile, String title, String description, String hashTag, String extInfo, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("shareLinkDialogPopUp" +
                " -> contentUrl = " + contentUrl +
                " imgFile = " + (imgFile != null && imgFile.exists() ? imgFile.getAbsolutePath() : "Null") +
                " title = " + title +
                " description = " + description +
                " hashTag = " + hashTag +
                " extInfo = " + extInfo +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        ShareControl.shareLinkDialogPopUp(act, contentUrl, imgFile, title, description, hashTag, extInfo, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("contentUrl:" + contentUrl);
        lst.add("imgFile:" + (imgFile != null && imgFile.exists() ? imgFile.getAbsolutePath() : "Null"));
        lst.add("title:" + title);
        lst.add("description:" + description);
        lst.add("hashTag:" + hashTag);
        lst.add("extInfo:" + extInfo);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("shareLinkDialogPopUp", lst);
    }

    /**
     * Opens the ShareControl photo share dialog with the given file, text and hash tag.
     */
    @Override
    public void sharePhotoDialogPopUp(Activity act, File file, String text, String hashTag, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("sharePhotoDialogPopUp" +
                " -> imgFile = " + (file != null && file.exists() ? file.getAbsolutePath() : "Null") +
                " text = " + text +
                " hashTag = " + hashTag +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        ShareControl.sharePhotoDialogPopUp(act, file, text, hashTag, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("imgFile:" + (file != null && file.exists() ? file.getAbsolutePath() : "Null"));
        lst.add("text:" + text);
        lst.add("hashTag:" + hashTag);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("sharePhotoDialogPopUp", lst);
    }

    /**
     * Opens the ShareControl text share dialog; the text and hash tag are logged in full.
     */
    @Override
    public void shareTextDialogPopUp(final Activity act, String text, String hashTag, final ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("shareTextDialogPopUp" +
                " -> text = " + text +
                " hashTag = " + hashTag +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        ShareControl.shareTextDialogPopUp(act, text, hashTag, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("text:" + text);
        lst.add("hashTag:" + hashTag);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("shareTextDialogPopUp", lst);
    }

    /**
     * Opens the ShareControl video share dialog. Both the video and the cover image are logged by
     * path only when they exist.
     */
    @Override
    public void shareVedioDialogPopUp(Activity act, File file, File imgFile, String title, String description, String hashTag, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("shareVedioDialogPopUp" +
                " -> videoFile = " + (file != null && file.exists() ? file.getAbsolutePath() : "Null") +
                " imgFile = " + (imgFile != null && imgFile.exists() ? imgFile.getAbsolutePath() : "Null") +
                " title = " + title +
                " description = " + description +
                " hashTag = " + hashTag +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        ShareControl.shareVedioDialogPopUp(act, file, imgFile, title, description, hashTag, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("videoFile:" + (file != null && file.exists() ? file.getAbsolutePath() : "Null"));
        lst.add("imgFile:" + (imgFile != null && imgFile.exists() ? imgFile.getAbsolutePath() : "Null"));
        lst.add("title:" + title);
        lst.add("description:" + description);
        lst.add("hashTag:" + hashTag);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("shareVedioDialogPopUp", lst);
    }

    /**
     * Returns FloatBallControl.showFloatBall, which tells the caller whether the float ball could
     * be shown.
     */
    @Override
    public boolean showFloatBall() {
        CoreLog.debugLog("showFloatBall");

        List<String> lst = new ArrayList<String>();
        StringUtil.showSnackbar("showFloatBall",lst);
        return FloatBallControl.showFloatBall();
    }

    /**
     * Default splash overload. The resId and resName overloads below differ only in which image
     * source they pass to SplashControl.splashPopUp.
     */
    @Override
    public void splashPopUp(Activity act, final long duration, final ISDK.SplashListener callback) {
        this.currentActivity = act;
        CoreLog.debugLog("splashPopUp" +
                " -> duration = " + duration +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        SplashControl.splashPopUp(act, duration, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act == null ? "Null" : act.getClass().getSimpleName()));
        lst.add("duration:" + duration);
        StringUtil.showSnackbar("splashPopUp", lst);
    }

    /**
     * Asks SplashControl to restore after a splash; the activity is stored and passed on.
     */
    @Override
    public void splashRecoUp(Activity act) {
        this.currentActivity = act;
        CoreLog.debugLog("splashRecoup -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        SplashControl.splashRecoUp(act);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act == null ? "Null" : act.getClass().getSimpleName()));
        StringUtil.showSnackbar("splashRecoUp", lst);
    }

    /**
     * Opens the subscription terms through OpenUrlControl, which answers through the callback.
     */
    @Override
    public void subsServiceTermPopUp(Activity act, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("subsTermServicePopUp -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        OpenUrlControl.openSubsServiceTerm(act, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("subsTermServicePopUp", lst);
    }

    /**
     * Initializes TranslateControl, which reports readiness through the InitListener;
     * translateText relies on this setup.
     */
    @Override
    public void translateInit(Context context, ISDK.InitListener listener) {
        CoreLog.debugLog("translateInit");
        TranslateControl.init(context, listener);

        List<String> lst = new ArrayList<String>();
        lst.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        lst.add("listener:" + (listener != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("translateInit", lst);
    }

    /**
     * Passes the texts to TranslateControl, which returns an array through the callback. A null
     * texts array is passed on and produces an empty entry in the log.
     */
    @Override
    public void translateText(Context context, String[] texts, String lang, ISDK.Callback<String[]> callback) {
        CoreLog.debugLog("translateText");
        TranslateControl.translateText(context, texts, lang, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        StringBuilder combine = new StringBuilder();
        if (texts != null) {
            for (String text : texts) {
                combine.append(",");
                combine.append(text);
            }
        }
        String textEntry = combine.toString();
        lst.add("textEntry:" + ((textEntry.length() > 1) ? textEntry.substring(0, 1) : textEntry));
        lst.add("targetLanguageCode:" + lang);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("translateText", lst);
    }


    /**
     * Passes the message, image, tags and theme flag to TwitterApi.composeTweets; a null or empty
     * hashTag array skips tag logging.
     */
    @Override
    public void twComposeTweets(Activity act, String message, Bitmap mediaBitmap, String[] hashTag, boolean isDarkTheme, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("twComposeTweets" +
                " -> text = " + message +
                " image = " + (mediaBitmap != null ? mediaBitmap.toString() : "null") +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        TwitterApi.getInstance().composeTweets(act, message, mediaBitmap, hashTag, isDarkTheme, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("text:" + message);
        lst.add("image:" + (mediaBitmap != null ? mediaBitmap.toString() : "null"));
        StringBuilder combine = new StringBuilder();
        if (hashTag != null && hashTag.length > 0) {
            for (String hash : hashTag) {
                combine.append(hash);
                combine.append(", ");
            }
        }
        String hashTags = combine.toString();
        lst.add("hashTags:" + ((hashTags.length() > 2) ? hashTags.substring(0, 2) : hashTags));
        lst.add("isDarkTheme:" + isDarkTheme);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("twComposeTweets", lst);
    }

    @Override
    public void userServiceTermPopUp(Activity act, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("userServiceTermPopUp -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        OpenUrlControl.openUserServiceTerm(act, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("userServiceTermPopUp", lst);
    }

    /**
     * The WeChat share methods only log through CoreLog before calling WechatApi; none of them
     * posts a snackbar entry. scene is passed on as an int without checks.
     */
    @Override
    public void wxShareImage(Activity act, int scene, Bitmap thumbBmp, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("shareImage() -> wxShareSceneType = " + scene + " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().shareImage(act, scene, thumbBmp, callback);
    }

    /**
     * Passes all mini program fields unchanged to WechatApi.shareMiniProgram.
     */
    @Override
    public void wxShareMiniProgram(Activity act, int scene, String miniWebpageUrl, String miniUserName, String miniPath, String miniTitle, String miniDescription, Bitmap thumbBmp, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("wxShareMiniProgram" +
                " -> wxShareSceneType = " + scene +
                " miniWebpageUrl = " + miniWebpageUrl +
                " miniUserName = " + miniUserName +
                " miniPath = " + miniPath +
                " miniTitle = " + miniTitle +
                " miniDescription = " + miniDescription +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().shareMiniProgram(act, scene, miniWebpageUrl, miniUserName, miniPath, miniTitle, miniDescription, thumbBmp, callback);
    }

    /**
     * Passes the music page URL, data URL, title, description and thumbnail to WechatApi.
     */
    @Override
    public void wxShareMusic(Activity act, int scene, String musicUrl, String musicDataUrl, String musicTitle, String musicDescription, Bitmap thumbBmp, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("shareMusic() -> wxShareSceneType = " + scene +
                " musicUrl = " + musicUrl +
                " musicDataUrl = " + musicDataUrl +
                " musicTitle = " + musicTitle +
                " musicDescription = " + musicDescription +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().shareMusic(act, scene, musicUrl, musicDataUrl, musicTitle, musicDescription, thumbBmp, callback);
    }

    /**
     * Shares plain text through WechatApi; the text is written to the debug log in full.
     */
    @Override
    public void wxShareText(Activity act, int scene, String text, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("shareText() -> wxShareSceneType = " + scene +
                " textContent = " + text +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().shareText(act, scene, text, callback);
    }

    /**
     * Passes the video URL, title, description and thumbnail to WechatApi.
     */
    @Override
    public void wxShareVideo(Activity act, int scene, String url, String title, String description, Bitmap thumbBmp, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("shareVideo() -> wxShareSceneType = " + scene +
                " videoUrl = " + url +
                " videoTitle = " + title +
                " videoDescription = " + description +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().shareVideo(act, scene, url, title, description, thumbBmp, callback);
    }

    /**
     * Passes the web page fields and thumbnail to WechatApi.shareWebpage.
     */
    @Override
    public void wxShareWebpage(Activity act, int scene, String webpageUrl, String webpageExtInfo, String webpageTitle, String webpageDescription, Bitmap thumbBmp, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("wxShareWebpage" +
                " -> wxShareSceneType = " + scene +
                " webpageUrl = " + webpageUrl +
                " webpageExtInfo = " + webpageExtInfo +
                " webpageTitle = " + webpageTitle +
                " webpageDescription = " + webpageDescription +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().shareWebpage(act, scene, webpageUrl, webpageExtInfo, webpageTitle, webpageDescription, thumbBmp, callback);
    }

    /**
     * Typed overload of getProducts: type is passed to RechargeControl as an extra argument and is
     * logged as the SKU type.
     */
    @Override
    public void getProducts(Activity act, ArrayList<String> productIDs, String type, ISDK.Callback<HashMap<String, String>> callback) {
        CoreLog.debugLog("getProducts -> SkuType:" + type + " productIDs:" + (productIDs != null ? Arrays.toString(productIDs.toArray()) : "null"));
        RechargeControl.getProducts(act, productIDs, type, callback);
    }

    /**
     * Permission request through PermissionControl with a caller-chosen request code. permissions
     * must be non-null, because its length is read for logging.
     */
    @Override
    public void requestPermissions(Activity act, int requestCode, String[] permissions, String rationale, boolean isNecessary, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("requestPermissions -> act = " + (act != null ? act.getClass().getName() : "null") +
                " requestCode = " + requestCode +
                " permissions.length = " + permissions.length +
                " rationale = " + rationale +
                " isNecessary = " + isNecessary);
        // Wraps the caller's callback so that a null callback is allowed: each outcome is passed
        // on only when one was given.
        PermissionControl.requestPermissions(act, requestCode, permissions, rationale, isNecessary, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String msg) {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }, true);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("permissions.length:" + permissions.length);
        lst.add("rationale:" + rationale);
        lst.add("isNecessary:" + isNecessary);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("requestPermissions", lst);
    }

    /**
     * Splash overload that takes an image resource id; the id is logged and passed to
     * SplashControl.
     */
    @Override
    public void splashPopUp(Activity act, final long duration, final int resId, final ISDK.SplashListener callback) {
        this.currentActivity = act;
        CoreLog.debugLog("splashPopUp" +
                " -> duration = " + duration +
                " bitmapResId = " + resId +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        SplashControl.splashPopUp(act, duration, resId, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act == null ? "Null" : act.getClass().getSimpleName()));
        lst.add("duration:" + duration);
        lst.add("bitmapResId:" + resId);
        StringUtil.showSnackbar("splashPopUp", lst);
    }

    /**
     * File overload: the image list comes before hashTag, the reverse of the Bitmap overload, and
     * FacebookApi.sharePhoto is chosen by this argument order.
     */
    @Override
    public void fbSharePhoto(Activity act, int fBShareSceneType, List<File> images, String hashTag, ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("fbSharePhoto" +
                " -> fBShareSceneType = " + fBShareSceneType +
                " imageList = " + (images != null ? images.size() : "null") +
                " hashTag = " + hashTag +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        FacebookApi.getInstance().sharePhoto(act, fBShareSceneType, images, hashTag, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("fBShareSceneType:" + fBShareSceneType);
        lst.add("imageList:" + (images != null ? images.size() : "null"));
        lst.add("hashTag:" + hashTag);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("fbSharePhoto", lst);
    }

    /**
     * Splash overload that takes an image resource name instead of an id; the name is passed
     * unchanged to SplashControl.
     */
    @Override
    public void splashPopUp(Activity act, final long duration, final String resName, final ISDK.SplashListener callback) {
        this.currentActivity = act;
        CoreLog.debugLog("splashPopUp" +
                " -> duration = " + duration +
                " bitmapResName = " + resName +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        SplashControl.splashPopUp(act, duration, resName, callback);

        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act == null ? "Null" : act.getClass().getSimpleName()));
        lst.add("duration:" + duration);
        lst.add("bitmapResName:" + resName);
        StringUtil.showSnackbar("splashPopUp", lst);
    }

    /**
     * Typed login. It has the same branch layout and fall-through as quickLogin, but finishes in
     * LoginControl.login with the type instead of LoginControl.quickLogin. loginType must be
     * non-null, since the switch would throw.
     */
    @Override
    public void login(final Activity act, final String loginType, final ISDK.Callback<String> callback) {
        this.currentActivity = act;
        CoreLog.debugLog("login and type -> act = " + (act != null ? act.getClass().getSimpleName() : "null") + " loginType = " + loginType);
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(act, 0);
            return;
        }
        // Example: "wechat" goes straight to the update dialog; "guest" and any unlisted type
        // first request the login permissions with code 7101.
        switch (loginType) {
            case "account":

            case "facebook":

            case "google":

            case "twitter":

            case "naver":

            case "amazon":

            case "wechat":
                ForceUpdateControl.popUpAppUpdateDialog(act, new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String msg) {
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                    }

                    @Override
                    public void onCancel() {
                        LoginControl.login(act, loginType, callback);
                    }
                });
                break;
            case "guest":
            default:
                String[] permissions = PermissionControl.PERM_SDK_LOGIN;
                String rationale = PermissionControl.compositionRationale(
                        act,
                        R.string.vsdk_permission_rationale_action_login,
                        permissions
                );
                ISDK.Callback<String> permissionCallback = new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String msg) {

                        ForceUpdateControl.popUpAppUpdateDialog(act, new ISDK.Callback<String>() {
                            @Override
                            public void onSuccess(String msg) {
                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {
                            }

                            @Override
                            public void onCancel() {
                                LoginControl.login(act, loginType, callback);
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        CoreLog.errorLog("Login Permission Un Authorized ");

                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                };
                PermissionControl.requestPermissions(
                        act,
                        7101,
                        permissions,
                        rationale,
                        false,
                        permissionCallback,
                        true
                );
                break;
        }


        List<String> lst = new ArrayList<String>();
        lst.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        lst.add("loginType:" + loginType);
        lst.add("callback:" + (callback != null ? "NotNull" : "Null"));
        StringUtil.showSnackbar("login", lst);
    }



    /**
     * log class
     */
    static class CoreLog {
        /**
         * Tag used for all four log levels; every message also repeats it as a prefix.
         */
        private static final String TAG = "CoreInterface";

        /**
         * Private constructor: only the static methods are used, and the class is never
         * instantiated.
         */
        private CoreLog() {
        }

        /**
         * Each message becomes "CoreInterface:<text> - <version info>", so every log line carries
         * the SDK version from VersionInfo.
         */
        static void debugLog(final String text) {
            Log.d(TAG, TAG + ":" + text + " - " + VersionInfo.getVersionInfo());
        }

        /**
         * Error level, used when a login permission request fails.
         */
        static void errorLog(final String text) {
            Log.e(TAG, TAG + ":" + text + " - " + VersionInfo.getVersionInfo());
        }

        /**
         * Info level, used for the launch intent fields in onCreate and for turning debug mode
         * off.
         */
        static void infoLog(final String text) {
            Log.i(TAG, TAG + ":" + text + " - " + VersionInfo.getVersionInfo());
        }

        /**
         * Warn level, used when setDebug turns debug mode on.
         */
        static void warnLog(final String text) {
            Log.w(TAG, TAG + ":" + text + " - " + VersionInfo.getVersionInfo());
        }
    }
}
