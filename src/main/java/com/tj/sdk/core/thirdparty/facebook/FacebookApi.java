/*
 * Wraps the Facebook SDK for event logging, SDK start-up, deferred app links, login, sharing and
 * activity-result routing, all through one lazily created shared instance. Every public method
 * except getInstance and isClassRun first calls isClassRun with the stack frame of its own caller.
 * When that check fails, the method returns quietly, or reports ERR_FB_MISS_FRAME to a non-null
 * callback, so the Facebook libraries can be absent at run time. When GameConfig enables
 * web-controlled Facebook login, isLogin, logOut, startLogin and quickLogin hand off to
 * WebLoginControl before that check runs. Every share method first runs logOutOnce, whose flag
 * lives on the shared instance.
 */
package com.tj.sdk.core.thirdparty.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import bolts.AppLink;
import bolts.Task;

import com.ixbevia.tools.log.BlackLog;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.all.All;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.applinks.AppLinks;
import com.facebook.login.Login;
import com.facebook.messenger.Messenger;
import com.facebook.share.ShareApi;
import com.google.zxing.FormatException;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.base.BaseThirdPartyApi;
import com.tj.sdk.core.control.AccountInfoControl;
import com.tj.sdk.core.control.WebLoginControl;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.thirdparty.facebook.login.FacebookLoginHelper;
import com.tj.sdk.core.thirdparty.facebook.share.FacebookShareHelper;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.GameConfig;

import java.io.File;
import java.util.Currency;
import java.util.List;

public class FacebookApi extends BaseThirdPartyApi {
    public interface PayEvents
    {
        /**
         * Name under which SDK-side payments are logged; eventsLogger_PAY_IN_SDK also logs the
         * same amount as the standard fb_mobile_purchase event.
         */
        String PAY_IN_SDK = "pay_in_sdk";
    }

    public static final String TAG = "FacebookApi";

    // 首次分享时注销一次本地登录
    private boolean loginEnabled = true;

    private FacebookApi() {

    }


    /**
     * Logs the standard Facebook purchase event with the given amount and bundle; its only caller,
     * eventsLogger_PAY_IN_SDK, has already put fb_currency into that bundle.
     */
    private void logPurchaseEvent(Context context,double valueToSum, Bundle params) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent("fb_mobile_purchase", valueToSum, params);
        BlackLog.showLogI(TAG,"autoLoggerEventPurchased event_name = " + "fb_mobile_purchase" + " value_to_sum = " + valueToSum);
    }

    private static FacebookApi instance;
    public static FacebookApi getInstance() {
        // Double-checked creation: the outer null test skips locking once the instance exists, and
        // the inner one stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (FacebookApi.class) {
                if (instance == null) {
                    instance = new FacebookApi();
                }
            }
        }
        return instance;
    }

    /**
     * 第三方事件上报
     * @param context
     * @param event_name
     * @param value_to_sum
     */
    public void AddEventsLogger(Context context,String event_name,double value_to_sum,Bundle params) {
        // Index 2 of the current thread's stack trace is the frame that called this method (0 is
        // getStackTrace, 1 is this method), so the library check is made against the caller.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        logEvent(context,event_name,value_to_sum,params);
    }

    /**
     * fb的purchase上报，只针对支付的，包括游戏、SDK
     * @param context
     * @param value_to_sum
     * @param params
     */
    public void eventsLogger_PAY_IN_SDK(Context context,double value_to_sum,Currency currency,Bundle params) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        // Without a context or a currency nothing is logged at all, because the purchase event
        // needs a currency code.
        if (context == null || currency == null) {
            return;
        }

        // A null bundle is replaced so the currency can be added; a bundle passed in by the caller
        // is changed in place and still holds fb_currency afterwards.
        if (params == null) {
            params = new Bundle();
        }

        // For example, Currency USD gives fb_currency = USD, and a value of 4.99 is then logged
        // twice, once as pay_in_sdk and once as fb_mobile_purchase, both with this same bundle.
        params.putString("fb_currency",currency.getCurrencyCode());

        logEvent(context,PayEvents.PAY_IN_SDK,value_to_sum,params);
        BlackLog.showLogI(TAG,"eventsLogger_PAY_IN_SDK event_name = " + PayEvents.PAY_IN_SDK + " value_to_sum = " + value_to_sum);

        // fb 直接上报的
        logPurchaseEvent(context,value_to_sum,params);
    }


    private void logEvent(Context context,String event_name,double value_to_sum,Bundle params) {
        // A null context or an empty or null event name is dropped silently, so AddEventsLogger
        // gives no signal for bad input.
        if (context == null || TextUtils.isEmpty(event_name)) {
            return;
        }

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(event_name,value_to_sum,params);
        BlackLog.showLogI(TAG,"eventsLogger event_name = " + event_name + " value_to_sum = " + value_to_sum);
    }

    /**
     * Application 初始化
     * @param app
     */
    public void init(final Application app) {
        // The base init runs before the library check, so it happens even when the Facebook
        // classes are missing.
        super.init();

        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        BlackLog.showLogD(TAG, "init - context() ");

        // Auto-init is switched on first; if fullyInitialize throws, the SDK is started instead
        // with sdkInitialize and the Application.
        FacebookSdk.setAutoInitEnabled(true);
        try {
            BlackLog.showLogD(TAG, "init - Application() ");
            FacebookSdk.fullyInitialize();
        } catch (Exception e) {
            FacebookSdk.sdkInitialize(app);
        }

        // App activation is logged for the Application only after one of the two initialisation
        // paths has run.
        AppEventsLogger.activateApp(app);
    }

    public void onCreate(final Activity at) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        if (at == null) {
            return;
        }
        try {
            // Asks Facebook for a deferred app link for this install; the handler ignores the
            // result and any exception is only printed, so start-up continues either way.
            AppLinkData.fetchDeferredAppLinkData(at,
                    new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        }
                    });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }



    public void onStop(Activity at) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        BlackLog.showLogD(TAG, "onStop()");
        // Forwards the stop to AppEventsLogger; the Activity argument is not used.
        AppEventsLogger.onContextStop();

    }



    public boolean isLogin(final Context ct) {
        // The web-login setting is read before the library check, so the web path answers even
        // when the Facebook classes are absent, always under the key facebook.
        if (GameConfig.getLoginFacebookWebControl()) {
            return WebLoginControl.isLogin(ct, "facebook");
        }

        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return false;
        }

        return FacebookLoginHelper.getInstance().isLogin();
    }

    public void logOut(Context ct) {
        if (GameConfig.getLoginFacebookWebControl()) {
            WebLoginControl.logOut(ct, "facebook");
            return;
        }

        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        FacebookLoginHelper.getInstance().logOut();
    }

    public void startLogin(Activity at, ISDK.Callback<String> cb) {
        if (GameConfig.getLoginFacebookWebControl()) {
            WebLoginControl.startLogin(at, "facebook", "FacebookApi", cb);
            return;
        }

        // Unlike the event and lifecycle methods, the login entry points tell a non-null callback
        // about missing Facebook classes with ERR_FB_MISS_FRAME, while isLogin simply returns
        // false.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (cb != null) {
                cb.onError(SdkError.ERR_FB_MISS_FRAME);
            }
            return;
        }

        FacebookLoginHelper.getInstance().login(at, cb);
    }



    public void quickLogin(Activity at, ISDK.Callback<String> cb) {
        if (GameConfig.getLoginFacebookWebControl()) {
            WebLoginControl.quickLogin(at, "facebook", cb);
            return;
        }

        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (cb != null) {
                cb.onError(SdkError.ERR_FB_MISS_FRAME);
            }
            return;
        }

        // Quick login asks the login helper to fetch an access token instead of calling login, and
        // passes the callback straight through.
        FacebookLoginHelper.getInstance().fetchAccessToken(cb);
    }

    @Override
    public boolean isClassRun(StackTraceElement caller,Class... clz) {
        try {
            return super.isClassRun(caller,
                    All.class,
                    AppLinks.class,
                    FacebookActivity.class,
                    FacebookSdk.class,
                    Login.class,
                    Messenger.class,
                    ShareApi.class,
                    AppLink.class,
                    Task.class,
                    FormatException.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG,e.toString());
        }

        return false;
    }

    public void shareLink(Activity at, int sceneType, String link, String hashTag, ISDK.Callback<String> cb) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (cb != null) {
                cb.onError(SdkError.ERR_FB_MISS_FRAME);
            }
            return;
        }

        // Runs before the share so that any one-time logout has finished before the share helper
        // is called.
        logOutOnce(at);
        FacebookShareHelper.getInstance().shareLink(at, sceneType, link, hashTag, cb);
    }

    public void sharePhoto(Activity at, int sceneType, List<File> photoFiles, String hashTag, ISDK.Callback<String> cb) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (cb != null) {
                cb.onError(SdkError.ERR_FB_MISS_FRAME);
            }
            return;
        }

        logOutOnce(at);
        FacebookShareHelper.getInstance().sharePhotoFiles(at, sceneType, photoFiles, hashTag, cb);
    }

    public void sharePhoto(Activity at, int sceneType, String hashTag, List<Bitmap> bitmaps, ISDK.Callback<String> cb) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (cb != null) {
                cb.onError(SdkError.ERR_FB_MISS_FRAME);
            }
            return;
        }

        logOutOnce(at);
        FacebookShareHelper.getInstance().sharePhoto(at, sceneType,hashTag, bitmaps, cb);
    }

    public void shareMedia(Activity at,int sceneType, List<Bitmap> bitmaps,List<File> files, String hashTag, ISDK.Callback<String> cb) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (cb != null) {
                cb.onError(SdkError.ERR_FB_MISS_FRAME);
            }
            return;
        }

        logOutOnce(at);
        FacebookShareHelper.getInstance().sharePhotosAndVideos(at, sceneType,bitmaps,files, hashTag, cb);
    }

    public void shareVideo(Activity at, int sceneType, String title,String description,Bitmap previewImage,File videoFile, String hashTag, ISDK.Callback<String> cb) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (cb != null) {
                cb.onError(SdkError.ERR_FB_MISS_FRAME);
            }
            return;
        }

        logOutOnce(at);
        FacebookShareHelper.getInstance().shareVideo(at, sceneType,title,description,previewImage, videoFile, hashTag, cb);
    }

    /**
     * The body runs only on the first share call in the life of the shared instance: loginEnabled
     * starts true and is set false after that first pass, whatever the user type.
     */
    private void logOutOnce(Context ct) {
        if (loginEnabled) { // 注销本地登陆方式
            // User type 2 keeps its login; any other type is logged out through logOut, which may
            // itself route to WebLoginControl. For example, a type 1 user is logged out on the
            // first share, and a second share logs out nobody.
            if (2 != AccountInfoControl.getLoginSuccessUserType(ct)) {
                // 默认分享注销本地方式
                logOut(ct);
            }
            loginEnabled = false;
        }
    }

    public void onActivityResult(Activity at, int requestCode, int resultCode, Intent data) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        try {
            // The log line sits in a try so that a failure while building the message cannot stop
            // the result from being forwarded.
            BlackLog.showLogD(TAG, "onActivityResult() "
                    + "requestCode:" + requestCode
                    + " resultCode:" + resultCode
                    + " data:" + (data != null ? data.toString() : "null"));
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "onActivityResult -> Exception : " + e.toString());
        }

        // Nothing here filters by request code, so the login helper and then the share helper both
        // receive every result.
        FacebookLoginHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        FacebookShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
