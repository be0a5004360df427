/*
 * Exposes the SDK's public surface as an abstract facade in which nearly every method forwards its
 * arguments to one core object, loaded by reflection and held in a static field. Constructing any
 * subclass instance loads that core from the class name IConfig supplies, records the core's
 * version code, and probes whether the sandbox activity class is present. Both results live in
 * static fields shared by every instance, so one construction must happen before any other call.
 * Some entry points add work around the hand-off: login, payment, take-over and resume calls first
 * run SoleIdInfo.check, several payment and report calls turn numbers and currencies into strings,
 * and onStart may launch the sandbox activity after the core's handler. CDN flow reports bypass
 * the core for IpAddressInfo, and the nested interfaces re-export type, field and callback
 * contracts under this class's name.
 */
package com.welnemex.sdk.frame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.ixbevia.tools.data.SharedPreUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.runtime.LanguageUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.welnemex.sdk.component.TakeOverClient;
import com.welnemex.sdk.frame.info.AppLaunchDataInfo;
import com.welnemex.sdk.frame.info.AppPackageInfo;
import com.welnemex.sdk.frame.info.IpAddressInfo;
import com.welnemex.sdk.frame.info.SoleIdInfo;
import com.welnemex.sdk.frame.info.VersionInfo;
import com.welnemex.sdk.sandbox.MediationPluginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract and built only through its protected constructor, so callers work with a subclass
 * instance whose construction has already loaded the shared core.
 */
@SuppressWarnings("unused")
public abstract class ISDK {
    /**
     * The core every delegate calls. It is static, so all instances share it, and each later
     * construction replaces it with a fresh core object. It stays null until the first constructor
     * has run, so any method called before then throws a NullPointerException on this field.
     */
    protected static ICore ICORE;
    /**
     * Result of the most recent sandbox probe, read only by onStart. It is false until a
     * constructor completes the probe, and static like ICORE, so every instance sees the last
     * value written.
     */
    private static boolean isExistSandbox;

    /**
     * Order matters here: initCore must finish before anything else, because it asks the freshly
     * loaded core for its version code. If loading the core throws, the sandbox probe never runs
     * and isExistSandbox keeps whatever value an earlier construction left.
     */
    protected ISDK() {
        initCore();
        checkSandboxExists();
    }

    /**
     * Private debug logger used only by this facade for the application hook and the CDN reports.
     */
    private static class LogCat {
        private static final String TAG = "SDKCoreInterface";

        static void logDebug(String msg) {
            // Prefixes the tag and appends VersionInfo.getVersionInfo(), so a call passing "cdnUrl
            // = x" logs "SDKCoreInterface:cdnUrl = x - " followed by the version info, with the
            // tag also used as the logcat tag.
            msg = TAG + ":" + msg + " - " + VersionInfo.getVersionInfo();
            Log.d(TAG, msg);
        }
    }

    /**
     * Detects the optional sandbox plugin by asking the class loader for its class by name. A
     * missing class shows up here as ClassNotFoundException, which is logged and turned into false
     * rather than propagated.
     */
    private void checkSandboxExists() {
        String className = "com.welnemex.sdk.sandbox.MediationPluginActivity";
        try {
            Class.forName(className);//Reflect the presence of the sandbox plugin activity class
            BlackLog.showLogV("Class.forName(" + className + ") is run");
            // Reached only after the lookup succeeds. Class.forName also runs the class's static
            // initialisation, and an error thrown there is not a ClassNotFoundException, so it is
            // not caught by the block below.
            isExistSandbox = true;
        } catch (ClassNotFoundException e) {
            BlackLog.showLogE("Class.forName(" + className + ") is ClassNotFoundException");
            isExistSandbox = false;
        }
    }

    /**
     * Picks the concrete core at run time from the class name returned by IConfig.getClassCore(),
     * creating it through its public no-argument constructor, and stores the core's version code
     * in VersionInfo.
     */
    private void initCore() {
        try {
            // A named class that does not implement ICore fails this cast with ClassCastException,
            // which none of the catches below handle, so it leaves the constructor unchanged.
            ICORE = (ICore) Class.forName(IConfig.getClassCore()).newInstance();
            // getVersionCode reads ICORE, so this must come after the assignment above; swapping
            // the lines would dereference a null or stale core.
            int coreVersionCode = getVersionCode();
            VersionInfo.setCoreVersionCode(coreVersionCode);
            BlackLog.showLogV("setVersionCode -> CoreVersionCode:" + coreVersionCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getCause());
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * Splash images are drawn entirely by the core; these two are protected so only subclasses can
     * expose them.
     */
    protected Bitmap makeSplashBitmap(Activity context) {
        return ICORE.makeSplashBitmap(context);
    }

    protected Bitmap makeSplashPermissionTipsBitmap(Activity context) {
        return ICORE.makeSplashPermissionTipsBitmap(context);
    }

    /**
     * The four WXAPIEvent methods are protected hooks for a subclass to call from an activity
     * handling WeChat API events. They pass the activity, bundle or intent, request or response
     * and handler straight to the core.
     */
    protected void WXAPIEventOnCreate(Activity activity, Bundle savedInstanceState, IWXAPIEventHandler handler) {
        ICORE.WXAPIEventOnCreate(activity, savedInstanceState, handler);
    }

    protected void WXAPIEventOnNewIntent(Activity activity, Intent intent, IWXAPIEventHandler handler) {
        ICORE.WXAPIEventOnNewIntent(activity, intent, handler);
    }

    protected void WXAPIEventOnReq(Activity activity, BaseReq req) {
        ICORE.WXAPIEventOnReq(activity, req);
    }

    protected void WXAPIEventOnResp(Activity activity, BaseResp resp) {
        ICORE.WXAPIEventOnResp(activity, resp);
    }

    /**
     * Ad readiness takes the listener; advertShow returns the core's boolean unchanged.
     */
    public boolean advertReady(Activity activity, AdsListener callback) {
        return ICORE.advertReady(activity, callback);
    }

    public boolean advertShow(Activity activity) {
        return ICORE.advertShow(activity);
    }

    /**
     * Guest login
     */
    public void appGuestLogin(Activity activity, Callback<String> callback) {
        // SoleIdInfo.check runs on the activity before the core starts guest login. The same
        // pre-check precedes login, quickLogin, getTakeOverClient, importTakeOver, every payment
        // method and onResume.
        SoleIdInfo.check(activity);
        ICORE.appGuestLogin(activity, callback);
    }

    /**
     * Popup application center
     *
     * @param activity
     * @param callback SDK status change callback
     */
    public void appUserCenterPopUp(Activity activity, Callback<String> callback) {
        ICORE.appUserCenterPopUp(activity, callback);
    }

    /**
     * Protected application hook. AppPackageInfo is initialised before the core receives the
     * Application, then the stored CDN error report count is read from shared preferences,
     * defaulting to 0 when never written, and logged.
     */
    protected void applicationOnCreate(Application application) {
        AppPackageInfo.init(application);
        ICORE.applicationOnCreate(application);
        LogCat.logDebug("IpAddressInfo.KEY_CDN_ERROR_REPORT_NUM -> " + SharedPreUtils.getInt(application, IpAddressInfo.KEY_CDN_ERROR_REPORT_NUM, 0));

    }

    /**
     * Pop-up flavour of guest-info clearing that reports through a callback; clearAppGuestInfo
     * below needs only a Context and returns the core's boolean at once.
     */
    public void askClearAppGuestInfoPopUp(Activity activity, Callback<String> callback) {
        ICORE.askClearAppGuestInfoPopUp(activity, callback);
    }

    public boolean bulletinDialogPopUp(Activity activity) {
        return ICORE.bulletinDialogPopUp(activity);
    }

    /**
     * Deprecated, yet still forwards to its own core method rather than to bulletinDialogPopUp.
     */
    @Deprecated
    public boolean bulletinEventDialogPopup(Activity activity) {
        return ICORE.bulletinEventDialogPopup(activity);
    }

    /**
     * The CDN flow methods never touch the core. Each logs its URL through LogCat and hands the
     * context and URL to IpAddressInfo; launch and complete are deprecated, which leaves the error
     * report as the only current one.
     */
    @Deprecated
    public void cdnResourcesRequestFlowComplete(Context context, String cdnUrl) {
        LogCat.logDebug("cdnResourcesRequestFlowComplete -> cdnUrl = " + cdnUrl);
        IpAddressInfo.cdnResourcesRequestFlowComplete(context, cdnUrl);
    }

    /**
     * what describes the failure; it appears in the log under the label extData and is forwarded
     * unchanged.
     */
    public void cdnResourcesRequestFlowError(Context context, String cdnUrl, String what) {
        LogCat.logDebug("cdnResourcesRequestFlowError -> cdnUrl = " + cdnUrl + " extData = " + what);
        IpAddressInfo.cdnResourcesRequestFlowError(context, cdnUrl, what);
    }

    @Deprecated
    public void cdnResourcesRequestFlowLaunch(Context context, String cdnUrl) {
        LogCat.logDebug("cdnResourcesRequestFlowLaunch -> cdnUrl = " + cdnUrl);
        IpAddressInfo.cdnResourcesRequestFlowLaunch(context, cdnUrl);
    }

    public boolean clearAppGuestInfo(Context context) {
        return ICORE.clearAppGuestInfo(context);
    }

    /**
     * Touch, key and menu forwarders return the core's boolean unchanged.
     */
    public boolean dispatchTouchEvent(Activity context, MotionEvent event) {
        return ICORE.dispatchTouchEvent(context, event);
    }

    /**
     * The exit dialog reports its outcome through ExitGameCallback, re-exported below.
     */
    public void exitGameDialogPopUp(Activity activity, ExitGameCallback callback) {
        ICORE.exitGameDialogPopUp(activity, callback);
    }

    public boolean facePaintingDialogPopup(Activity activity) {
        return ICORE.facePaintingDialogPopup(activity);
    }

    /**
     * Facebook entry points: fbLikeFanPage and openFacebookPage return the core's boolean, while
     * the share methods report asynchronously through their callbacks.
     */
    public boolean fbLikeFanPage(Activity activity) {
        return ICORE.fbLikeFanPage(activity);
    }

    /**
     * facebook：Sent a callback to notify the message
     */
    public void fbShareLink(Activity activity, int type, String contentUrl, String hashTag, Callback<String> callback) {
        // type is passed through unchecked as an int.
        ICORE.fbShareLink(activity, type, contentUrl, hashTag, callback);
    }

    /**
     * facebook：Sent a callback to notify the message
     */
    public void fbShareMedia(Activity activity, int type, List<Bitmap> imageDatas, List<File> videoDatas, String hashTag,
                             Callback<String> callback) {
        // Both media lists and the hash tag go to the core as given.
        ICORE.fbShareMedia(activity, type, imageDatas, videoDatas, hashTag, callback);
    }

    /**
     * facebook：Sent a callback to notify the message
     */
    public void fbSharePhoto(Activity activity, int type, String text, List<Bitmap> images, Callback<String> callback) {
        ICORE.fbSharePhoto(activity, type, text, images, callback);
    }

    /**
     * facebook：Sent a callback to notify the message
     */
    public void fbShareVideo(Activity activity, int type, String contentTitle, String contentDescription, Bitmap previewPhoto,
                             File videoFile, String hashTag, Callback<String> callback) {
        ICORE.fbShareVideo(activity, type, contentTitle, contentDescription, previewPhoto, videoFile, hashTag, callback);
    }

    public void feedBackDialogPopUp(Activity activity) {
        ICORE.feedBackDialogPopUp(activity);
    }

    public void fiveStarPraiseDialogPopUp(Activity activity) {
        ICORE.fiveStarPraiseDialogPopUp(activity);
    }

    public void gamDialogPopUp(Activity activity) {
        ICORE.gamDialogPopUp(activity);
    }

    /**
     * Launch data comes from the core for the given activity.
     */
    public AppLaunchDataInfo getAppLaunchDataInfo(Activity activity) {
        return ICORE.getAppLaunchDataInfo(activity);
    }

    /**
     * Takes no arguments, so the answer depends only on state held inside the core.
     */
    public boolean getCurrentRoleVipLevelCompliance() {
        return ICORE.getCurrentRoleVipLevelCompliance();
    }

    /**
     * Get invitation link
     */
    public String getGameInviteShareLink(Context context, String serverId, String serverName, String roleId,
                                         String roleName, int roleLevel, String inviteCode) {
        // The core takes the role level as text, so the int is concatenated onto an empty string:
        // 15 becomes "15", -1 becomes "-1".
        return ICORE.getGameInviteShareLink(context, serverId, serverName, roleId, roleName, "" + roleLevel, inviteCode);
    }

    /**
     * Request goods information for google accounts
     *
     * @param activity        Activity
     * @param productIdList   Product ID List
     * @param callback        Request Results Callback
     */
    public void getGoogleProducts(Activity activity, ArrayList<String> productIdList, Callback<HashMap<String, String>> callback) {
        // Uses the three-argument core getProducts with no product type, unlike getProducts below,
        // which adds the type string.
        ICORE.getProducts(activity, productIdList, callback);
    }

    /**
     * Token lookup is answered by the core for the given activity.
     */
    public String getLatestLoginToken(Activity activity) {
        return ICORE.getLatestLoginToken(activity);
    }

    /**
     * Request commodity information
     *
     * @param activity        Activity
     * @param productIdList   Product ID List
     * @param type            Request list type (in-game items, subscriptions...)
     * @param callback        Request Results Callback
     */
    public void getProducts(Activity activity, ArrayList<String> productIdList, String type, Callback<HashMap<String, String>> callback) {
        ICORE.getProducts(activity, productIdList, type, callback);
    }

    /**
     * Get Take Over Customer
     */
    public TakeOverClient getTakeOverClient(Activity activity) {
        // Same pre-check as login before the core builds the take-over client.
        SoleIdInfo.check(activity);
        return ICORE.getTakeOverClient(activity);
    }

    /**
     * Also called by initCore during construction, when ICORE has just been assigned.
     */
    public int getVersionCode() {
        return ICORE.getVersionCode();
    }

    public void guestBindingPopUp(Activity activity, Callback<String> callback) {
        ICORE.guestBindingPopUp(activity, callback);
    }

    /**
     * Float-ball visibility is owned by the core; showFloatBall and isShowFloatBall below report
     * its boolean.
     */
    public void hideFloatBall() {
        ICORE.hideFloatBall();
    }

    /**
     * Import Take Over
     */
    public void importTakeOver(Activity context, String timeStamp, Callback<String> callback) {
        // timeStamp stays a string all the way to the core.
        SoleIdInfo.check(context);
        ICORE.importTakeOver(context, timeStamp, callback);
    }

    public void importTakeOverCenterPopUp(Activity activity, Callback<String> callback) {
        ICORE.importTakeOverCenterPopUp(activity, callback);
    }

    public boolean isShowFloatBall() {
        return ICORE.isShowFloatBall();
    }

    /**
     * Returns the core's boolean for opening the subscription page of productId.
     */
    public boolean jumpGooglePlaySubsPage(Activity activity, String productId) {
        return ICORE.jumpGooglePlaySubsPage(activity, productId);
    }

    /**
     * Login / Connect
     * - Pop-up login page
     */
    public void login(Activity activity, Callback<String> callback) {
        // This overload shows the login page; the overload further down adds a permissions string.
        SoleIdInfo.check(activity);
        ICORE.login(activity, callback);
    }

    /**
     * Lifecycle forwarders pass the activity and the framework arguments unchanged; only onResume
     * and onStart add steps of their own.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        ICORE.onActivityResult(activity, requestCode, resultCode, intent);
    }

    public void onBackPressed(Activity activity) {
        ICORE.onBackPressed(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        ICORE.onConfigurationChanged(activity, newConfig);
    }

    /**
     * Saved state goes to the core as given; it may be null on a first creation, as Android passes
     * it.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        ICORE.onCreate(activity, savedInstanceState);
    }

    public boolean onCreateOptionsMenu(Activity activity, Menu menu) {
        return ICORE.onCreateOptionsMenu(activity, menu);
    }

    public void onDestroy(Activity activity) {
        ICORE.onDestroy(activity);
    }

    public boolean onKeyUp(Activity activity, int keyCode, KeyEvent event) {
        return ICORE.onKeyUp(activity, keyCode, event);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        ICORE.onNewIntent(activity, intent);
    }

    public boolean onOptionsItemSelected(Activity activity, MenuItem item) {
        return ICORE.onOptionsItemSelected(activity, item);
    }

    public void onPause(Activity activity) {
        ICORE.onPause(activity);
    }

    /**
     * Permission results are forwarded as the framework delivered them, including empty arrays.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ICORE.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        ICORE.onRestart(activity);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        ICORE.onRestoreInstanceState(activity, savedInstanceState);
    }

    /**
     * The pre-check runs before the core's own resume handling.
     */
    public void onResume(Activity activity) {
        SoleIdInfo.check(activity);
        ICORE.onResume(activity);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        ICORE.onSaveInstanceState(activity, outState);
    }

    /**
     * The core handles start first. Then, only when the sandbox class was found at construction,
     * the sandbox activity is launched with the host activity's current intent.
     */
    public void onStart(Activity activity) {
        ICORE.onStart(activity);
        if (isExistSandbox) {
            MediationPluginActivity.launch(activity, activity.getIntent());
        }
    }

    public void onStop(Activity activity) {
        ICORE.onStop(activity);
    }

    public boolean onTouchEvent(Activity activity, MotionEvent event) {
        return ICORE.onTouchEvent(activity, event);
    }

    public void onWindowAttributesChanged(Activity activity, WindowManager.LayoutParams params) {
        ICORE.onWindowAttributesChanged(activity, params);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        ICORE.onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * Customer service, links and store pages are all opened by the core.
     */
    public void openCustomerServicePage(Activity activity) {
        ICORE.openCustomerServicePage(activity);
    }

    /**
     * Open facebook's web page
     *
     * @param activity
     */
    public boolean openFacebookPage(Activity activity, String urlString) {
        return ICORE.openFacebookPage(activity, urlString);
    }

    /**
     * Open google play
     *
     * @param activity
     */
    public boolean openGooglePlayStore(Activity activity) {
        return ICORE.openGooglePlayStore(activity);
    }

    /**
     * openInAppGooglePlayReviews: Open google review function
     *
     * @param activity Current Activity Parent Class
     */
    public void openInAppGooglePlayReviews(Activity activity) {
        ICORE.openInAppGooglePlayReviews(activity);
    }

    /**
     * openLinks and openLinksInApp reach different core methods with the same arguments.
     */
    public void openLinks(Activity activity, String urlString) {
        ICORE.openLinks(activity, urlString);
    }

    public void openLinksInApp(Activity activity, String urlString) {
        ICORE.openLinksInApp(activity, urlString);
    }

    /**
     * Returns the core's boolean unchanged.
     */
    public boolean openMoreGame(Activity activity) {
        return ICORE.openMoreGame(activity);
    }

    /**
     * Takes an Activity despite the parameter name and forwards it as is.
     */
    public void openNaverHome(Activity context) {
        ICORE.openNaverHome(context);
    }

    /**
     * Open page and automatically enable full-screen functions
     *
     * @param url desc web-url
     */
    public void openPageFullScreen(Activity activity, String url) {
        // url goes to the core unchanged.
        ICORE.openPageFullScreen(activity, url);
    }

    /**
     * Opening the red packet event is left entirely to the core.
     */
    public void openReaPacketEvent(Activity activity) {
        ICORE.openReaPacketEvent(activity);
    }

    /** 
     * New Pay Method
     */
    public void payInApp(Activity context,
                         double amount, Currency currencyCode, String item, String custom, String cpOrderId, String roleId,
                         String serverId, int goodsCount, String gameNotifyUrl, String cpDefInfo, String subject,
                         String notifyUrl, String goodsId,
                         String goodsExpandInfo, String serverTime, Callback<String> paySDKCallback) {
        // After the pre-check, numbers and currency become strings: amount 4.99 gives "4.99", 100
        // gives "100.0", and 12345678.0 gives "1.2345678E7" through Double.toString. A Currency
        // for USD gives "USD", goodsCount 2 gives "2", and a null currencyCode throws a
        // NullPointerException before the core is reached.
        SoleIdInfo.check(context);
        ICORE.payInApp(context, amount + "", currencyCode.getCurrencyCode(), item, custom, cpOrderId, roleId, serverId,
                goodsCount + "",
                gameNotifyUrl, cpDefInfo, subject, notifyUrl, goodsId, goodsExpandInfo, serverTime, paySDKCallback);
    }

    /** 
     * New Pay Method
     */
    public void paySubs(Activity context,
                        double amount, Currency currencyCode, String item, String custom, String cpOrderId, String roleId,
                        String serverId, int goodsCount, String gameNotifyUrl, String cpDefInfo, String subject,
                        String notifyUrl, String goodsId,
                        String goodsExpandInfo, String serverTime, Callback<String> paySdkCallback) {
        // Same conversions as payInApp, sent to the core's subscription purchase.
        SoleIdInfo.check(context);
        ICORE.paySubs(context, amount + "", currencyCode.getCurrencyCode(), item, custom, cpOrderId, roleId, serverId,
                goodsCount + "",
                gameNotifyUrl, cpDefInfo, subject, notifyUrl, goodsId, goodsExpandInfo, serverTime, paySdkCallback);
    }

    /** 
     * New Pay Method
     */
    public void paySubsChange(Activity context,
                              double amount, Currency currencyCode, String item, String custom, String cpOrderId, String roleId,
                              String serverId, int goodsCount, String gameNotifyUrl, String cpDefInfo, String subject,
                              String notifyUrl, String goodsId, String goodsIds, String goodsExpandInfo, String serverTime,
                              Callback<String> paySdkCallback) {
        // Same conversions; goodsIds follows goodsId and is passed as one string, unchanged.
        SoleIdInfo.check(context);
        ICORE.paySubsChange(context, amount + "", currencyCode.getCurrencyCode(), item, custom, cpOrderId, roleId, serverId,
                goodsCount + "", gameNotifyUrl, cpDefInfo, subject,
                notifyUrl, goodsId, goodsIds, goodsExpandInfo, serverTime, paySdkCallback);
    }

    /** 
     * New Pay Method
     */
    public void paySubsPriceChange(Activity context,
                                   double amount, Currency currencyCode, String item, String custom, String cpOrderId, String roleId,
                                   String serverId, int goodsCount, String gameNotifyUrl, String cpDefInfo, String subject,
                                   String notifyUrl, String goodsId, String goodsExpandInfo, String serverTime,
                                   Callback<String> paySdkCallback) {
        // Same conversions as the other payment methods, for a subscription price change.
        SoleIdInfo.check(context);
        ICORE.paySubsPriceChange(context, amount + "", currencyCode.getCurrencyCode(), item, custom, cpOrderId, roleId,
                serverId, goodsCount + "",
                gameNotifyUrl, cpDefInfo, subject, notifyUrl, goodsId, goodsExpandInfo, serverTime, paySdkCallback);
    }

    /**
     * Quick login or marketing login
     */
    public void quickLogin(Activity activity, String data, Callback<String> callback) {
        // data is forwarded unchanged after the pre-check.
        SoleIdInfo.check(activity);
        ICORE.quickLogin(activity, data, callback);
    }

    /**
     * Screen recording: init returns the core's boolean and registers the listener; start, pause,
     * resume and stop forward only the activity.
     */
    public boolean recordScreenInit(Activity context, RecordListener listener) {
        return ICORE.recordScreenInit(context, listener);
    }

    public void recordScreenPause(Activity context) {
        ICORE.recordScreenPause(context);
    }

    public void recordScreenResume(Activity context) {
        ICORE.recordScreenResume(context);
    }

    public void recordScreenStart(Activity context) {
        ICORE.recordScreenStart(context);
    }

    public void recordScreenStop(Activity context) {
        ICORE.recordScreenStop(context);
    }

    /**
     * Report character click on VIP task
     */
    public void reportRoleClickVipTask(Context context, String gameName, String serverId, String serverName,
                                       String roleId, String roleName, String roleLevel, String roleCreateTime,
                                       String vipLevel,
                                       Callback<String> callback) {
        // Every role field here is already a string, so nothing is converted.
        ICORE.reportRoleClickVipTask(context, gameName, serverId, serverName, roleId, roleName, roleLevel,
                roleCreateTime,
                vipLevel, callback);
    }

    /**
     * Report Role Tasks Completed
     */
    public void reportRoleCompleteAllDailyTask(Context context, String gameName, String serverId, String serverName,
                                               String roleId, String roleName, int roleLevel,
                                               Callback<String> callback) {
        // roleLevel is stringified as in getGameInviteShareLink: 30 becomes "30".
        ICORE.reportRoleCompleteAllDailyTask(context, gameName, serverId, serverName, roleId, roleName, roleLevel + "",
                callback);
    }

    /**
     * Report newcomer tasks completed
     */
    public void reportRoleCompleteNewbie(Context context, String gameName, String serverId, String serverName,
                                         String roleId, String roleName, int roleLevel, Callback<String> callback) {
        // Same int-to-string role level conversion.
        ICORE.reportRoleCompleteNewbie(context, gameName, serverId, serverName, roleId, roleName, roleLevel + "",
                callback);
    }

    /**
     * Report created character
     *
     * @param context
     * @param gameName
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param roleLevel
     */
    public void reportRoleCreate(Context context, String gameName, String serverId, String serverName, String roleId,
                                 String roleName,
                                 int roleLevel, Callback<String> callback) {
        // Role level becomes text before the core reports it: 1 gives "1".
        ICORE.reportRoleCreate(context, gameName, serverId, serverName, roleId, roleName,
                roleLevel + "", callback);
    }

    /**
     * Character games into the game
     *
     * @param context
     * @param gameName
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param roleLevel
     */
    public void reportRoleEnter(Context context, String gameName, String serverId, String serverName, String roleId,
                                String roleName,
                                int roleLevel, Callback<String> callback) {
        // Same role level conversion as reportRoleCreate.
        ICORE.reportRoleEnter(context, gameName, serverId, serverName, roleId, roleName,
                roleLevel + "", callback);
    }

    /**
     * Character Reported Join Game Alliance
     *
     * @param context
     * @param gameName
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param roleLevel
     */
    public void reportRoleJoinGameGuild(Context context, String gameName, String serverId, String serverName,
                                        String roleId, String roleName, int roleLevel, Callback<String> callback) {
        // Same role level conversion.
        ICORE.reportRoleJoinGameGuild(context, gameName, serverId, serverName, roleId, roleName, roleLevel + "",
                callback);
    }

    /**
     * Report Character Leveling
     *
     * @param context
     * @param gameName
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param roleLevel
     */
    public void reportRoleLevelUp(Context context, String gameName, String serverId, String serverName, String roleId,
                                  String roleName,
                                  int roleLevel, Callback<String> callback) {
        // The new level is converted the same way: 45 gives "45".
        ICORE.reportRoleLevelUp(context, gameName, serverId, serverName, roleId, roleName,
                roleLevel + "", callback);
    }

    public void reportRolePayCardTask(Context context, String gameName, String serverId, String serverName, String roleId,
                                      String roleName, String roleLevel, String cardType, String paySn,
                                      String roleCreateTime, Callback<String> callback) {
        // All card task fields, including roleLevel, are strings and pass straight through.
        ICORE.reportRolePayCardTask(context, gameName, serverId, serverName, roleId, roleName, roleLevel, cardType,
                paySn, roleCreateTime, callback);
    }

    /**
     * Report character quit
     *
     * @param context
     * @param gameName
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param roleLevel
     */
    public void reportRoleQuit(Context context, String gameName, String serverId, String serverName, String roleId,
                               String roleName,
                               int roleLevel, Callback<String> callback) {
        // Same role level conversion as the other role reports.
        ICORE.reportRoleQuit(context, gameName, serverId, serverName, roleId, roleName,
                roleLevel + "", callback);
    }

    /**
     * Report character VIP task
     */
    public void reportRoleVipTask(Context context, String gameName, String serverId, String serverName, String roleId,
                                  String roleName, String roleLevel, String roleCreateTime, String vipLevel,
                                  Callback<String> callback) {
        // Like reportRoleClickVipTask, all fields are strings and pass through unchanged.
        ICORE.reportRoleVipTask(context, gameName, serverId, serverName, roleId, roleName, roleLevel,
                roleCreateTime, vipLevel, callback);
    }

    /**
     * Report a server to log in
     *
     * @param context
     * @param gameName
     * @param serverId
     * @param serverName
     * @param openServerTime
     */
    public void reportServerEnter(Context context, String gameName, String serverId, String serverName,
                                  String openServerTime, Callback<String> callback) {
        // openServerTime is forwarded as a string, unparsed.
        ICORE.reportServerEnter(context, gameName, serverId, serverName, openServerTime, callback);
    }

    /**
     * Report a service opening
     *
     * @param context
     * @param gameName
     * @param serverId
     * @param serverName
     * @param openServerTime
     */
    @Deprecated
    public void reportServerSelect(Context context, String gameName, String serverId, String serverName,
                                   String openServerTime, Callback<String> callback) {
        // Deprecated, but still reaches its own core method.
        ICORE.reportServerSelect(context, gameName, serverId, serverName, openServerTime, callback);
    }

    /**
     * Simple overload; the one further down adds a declared count, tips and an all-permissions
     * flag.
     */
    public void requestPermissions(Activity activity, String[] permissions, Callback<String> callback) {
        ICORE.requestPermissions(activity, permissions, callback);
    }

    /**
     * smallIconResId is an Android resource id passed through; the core's boolean is returned.
     */
    public boolean sendLocalNotification(Context context, int smallIconResId, String title, String messageBody) {
        return ICORE.sendLocalNotification(context, smallIconResId, title, messageBody);
    }

    /**
     * Listener setters hand their object to the core with no local copy kept.
     */
    public void setCustomerRedPointListener(CustomerRedPointListener callback) {
        ICORE.setCustomerRedPointListener(callback);
    }

    /**
     * setDebug: Set Up Open SDK Log Debugging Log Functions
     *
     * @param isDebug boolean Whether to open the SDK Debug Log to debug
     */
    public void setDebug(boolean isDebug) {
        // One call toggles two loggers: the core's debug mode first, then CustomLog under the name
        // "Vsdk".
        ICORE.setDebug(isDebug);
        CustomLog.setCustom("Vsdk");
        CustomLog.setDebug(isDebug);
    }

    public void setFacePaintingCallback(Callback<String> callback) {
        ICORE.setFacePaintingCallback(callback);
    }

    /**
     * Registers the trade number listener with the core.
     */
    public void setSubmitCpTradeSnFlow(SubmitCpTradeSnListener callback) {
        ICORE.setSubmitCpTradeSnFlow(callback);
    }

    /**
     * Share dialogs forward files, texts and hash tags unchanged.
     */
    public void shareLinkDialogPopUp(Activity activity, String contentUrl, File imgFile, String title, String description,
                                     String hashTag, String extInfo, Callback<String> callback) {
        ICORE.shareLinkDialogPopUp(activity, contentUrl, imgFile, title, description, hashTag, extInfo, callback);
    }

    public void sharePhotoDialogPopUp(Activity activity, File file, String text, String hashTag,
                                      Callback<String> callback) {
        ICORE.sharePhotoDialogPopUp(activity, file, text, hashTag, callback);
    }

    public void shareTextDialogPopUp(Activity activity, String text, String hashTag, Callback<String> callback) {
        ICORE.shareTextDialogPopUp(activity, text, hashTag, callback);
    }

    /**
     * Video share takes the video file and a separate image file.
     */
    public void shareVedioDialogPopUp(Activity activity, File file, File imgFile, String title, String description,
                                      String hashTag, Callback<String> callback) {
        ICORE.shareVedioDialogPopUp(activity, file, imgFile, title, description, hashTag, callback);
    }

    public boolean showFloatBall() {
        return ICORE.showFloatBall();
    }

    /**
     * The wait limit is in milliseconds; overloads below add an ad count or a splash id.
     */
    public void splashPopUp(Activity activity, long maximumWaitTimeMillis, SplashListener callback) {
        ICORE.splashPopUp(activity, maximumWaitTimeMillis, callback);
    }

    /**
     * Forwards only the activity.
     */
    public void splashRecoUp(Activity activity) {
        ICORE.splashRecoUp(activity);
    }

    public void subsServiceTermPopUp(Activity activity, Callback<String> callback) {
        ICORE.subsServiceTermPopUp(activity, callback);
    }

    /**
     * Translation setup reports through InitListener.
     */
    public void translateInit(Context context, InitListener callback) {
        ICORE.translateInit(context, callback);
    }

    public void translateTextToSystemLanguage(Context context, String[] textList, Callback<String[]> callback) {
        // The target language comes from LanguageUtils.getSystemLanguageCode() at call time, not
        // from the caller.
        ICORE.translateText(context, textList, LanguageUtils.getSystemLanguageCode(), callback);
    }

    public void twComposeTweets(Activity activity, String message, Bitmap mediaBitmap, String[] hashTag, boolean isDarkTheme,
                                Callback<String> callback) {
        // Hash tags go as an array, unlike the single string used by the Facebook and WeChat
        // shares.
        ICORE.twComposeTweets(activity, message, mediaBitmap, hashTag, isDarkTheme, callback);
    }

    public void userServiceTermPopUp(Activity activity, Callback<String> callback) {
        ICORE.userServiceTermPopUp(activity, callback);
    }

    /**
     * WeChat share, sent pictures
     */
    public void wxShareImage(Activity activity, int scene, Bitmap thumbBmp, Callback<String> callback) {
        // scene is an int passed through unchecked.
        ICORE.wxShareImage(activity, scene, thumbBmp, callback);
    }

    /**
     * WeChat share, sent mini program
     */
    public void wxShareMiniProgram(Activity activity, int scene, String miniWebpageUrl, String miniUserName,
                                   String miniPath, String title, String description, Bitmap thumbBmp, Callback<String> callback) {
        // All mini program fields are forwarded in the order received.
        ICORE.wxShareMiniProgram(activity, scene, miniWebpageUrl, miniUserName, miniPath, title, description, thumbBmp, callback);
    }

    /**
     * WeChat share, sent music
     */
    public void wxShareMusic(Activity activity, int scene, String musicUrl, String musicDataUrl,
                             String title, String description, Bitmap thumbBmp, Callback<String> callback) {
        // The music URL and music data URL stay separate arguments.
        ICORE.wxShareMusic(activity, scene, musicUrl, musicDataUrl, title, description, thumbBmp, callback);
    }

    /**
     * WeChat share, sent text
     */
    public void wxShareText(Activity activity, int scene, String text, Callback<String> callback) {
        ICORE.wxShareText(activity, scene, text, callback);
    }

    /**
     * WeChat share, sent video
     */
    public void wxShareVideo(Activity activity, int scene, String thumbUrl, String videoUrl,
                             String title, String description, Bitmap thumbBmp, Callback<String> callback) {
        // The core call receives scene, video URL, title, description and thumbnail bitmap.
        ICORE.wxShareVideo(activity, scene, videoUrl, title, description, thumbBmp, callback);
    }

    /**
     * WeChat share, sent web page
     */
    public void wxShareWebpage(Activity activity, int scene, String webpageUrl, String webpageExtInfo,
                               String webpageTitle, String webpageDescription, Bitmap thumbBmp, Callback<String> wxShareCallback) {
        // The web page share forwards URL, extra info, title, description and thumbnail.
        ICORE.wxShareWebpage(activity, scene, webpageUrl, webpageExtInfo, webpageTitle, webpageDescription, thumbBmp, wxShareCallback);
    }

    /**
     * facebook：Sent a callback to notify the message
     *
     * @param activity
     * @param type
     * @param photoDatas
     * @param profileId
     * @param shareStatusCallback
     */
    public void fbSharePhoto(Activity activity, int type, List<File> photoDatas, String profileId, Callback<String> shareStatusCallback) {
        // Shares the name of the bitmap-based fbSharePhoto, but its List<File> and profileId
        // parameters select a different core overload.
        ICORE.fbSharePhoto(activity, type, photoDatas, profileId, shareStatusCallback);
    }

    /**
     * Request Dynamic Permissions
     *
     * @param activity
     * @param permissionsList
     * @param declaredPermissionCount
     * @param tips
     * @param isCheckAppPermissionsAll
     * @param callback
     */
    public void requestPermissions(Activity activity, int declaredPermissionCount, String[] permissionsList, String tips,
                                   boolean isCheckAppPermissionsAll, Callback<String> callback) {
        // declaredPermissionCount comes first here, ahead of the permission list.
        ICORE.requestPermissions(activity, declaredPermissionCount, permissionsList, tips, isCheckAppPermissionsAll, callback);
    }

    /**
     * Adds an ad count cap to the timed splash.
     */
    public void splashPopUp(Activity activity, long maximumWaitTimeMillis, int maximumAdCount, SplashListener callback) {
        ICORE.splashPopUp(activity, maximumWaitTimeMillis, maximumAdCount, callback);
    }

    /**
     * Login / Connect
     * - Account, password login
     *
     * @param permissions Need access rights;Allocation format:Permission 1,Permission 2,....,Permission x
     */
    public void login(Activity activity, String permissions, Callback<String> callback) {
        // Pre-check as in the simpler login, then the permissions string is forwarded unchanged.
        SoleIdInfo.check(activity);
        ICORE.login(activity, permissions, callback);
    }

    /**
     * Show ad requirements
     * - maximumWaitTimeMillis(In milliseconds, 1 second=1000 milliseconds), in milliseconds
     */
    public void splashPopUp(Activity activity, long maximumWaitTimeMillis, String splashId, SplashListener callback) {
        // splashId selects which splash the core shows.
        ICORE.splashPopUp(activity, maximumWaitTimeMillis, splashId, callback);
    }

    /**
     * Each nested interface adds no members; it re-exports a contract from the frame packages so
     * callers can write ISDK.ProductType and the like.
     */
    public interface ProductType extends com.welnemex.sdk.frame.type.ProductType {
    }

    public interface WXShareSceneType extends com.welnemex.sdk.frame.type.WXShareSceneType {
    }

    public interface FBShareSceneType extends com.welnemex.sdk.frame.type.FBShareSceneType {
    }

    public interface LoginType extends com.welnemex.sdk.frame.type.LoginType {
    }

    public interface PayType extends com.welnemex.sdk.frame.type.PayType {
    }

    public interface UserDataField extends com.welnemex.sdk.frame.constant.UserDataField {
    }

    public interface RoleDataField extends com.welnemex.sdk.frame.constant.RoleDataField {
    }

    public interface PayDataField extends com.welnemex.sdk.frame.constant.PayDataField {
    }

    /**
     * Listener re-exports match the parameter types used by the setters and pop-ups above.
     */
    public interface CustomerRedPointListener extends com.welnemex.sdk.frame.callback.CustomerRedPointListener {
    }

    public interface SubmitCpTradeSnListener extends com.welnemex.sdk.frame.callback.SubmitCpTradeSnListener {
    }

    public interface SplashListener extends com.welnemex.sdk.frame.callback.SplashListener {
    }

    public interface RecordListener extends com.welnemex.sdk.frame.callback.RecordListener {
    }

    public interface InitListener extends com.welnemex.sdk.frame.callback.InitListener {
    }

    public interface ExitGameCallback extends com.welnemex.sdk.frame.callback.ExitGameCallback {
    }

    /**
     * Two-parameter callback, re-exported like the others.
     */
    public interface Callback2<T1, T2> extends com.welnemex.sdk.frame.callback.Callback2<T1, T2> {
    }

    /**
     * The callback type most methods here accept; because it extends the frame.callback version,
     * an ISDK.Callback can be passed wherever that parent type is expected.
     */
    public interface Callback<T> extends com.welnemex.sdk.frame.callback.Callback<T> {
    }

    /**
     * Listener type accepted by advertReady.
     */
    public interface AdsListener extends com.welnemex.sdk.frame.callback.AdsListener {
    }
}
