/*
 * Wraps the Adjust attribution SDK in a lazily created singleton. init builds an AdjustConfig from
 * game configuration, checks and applies the app secret, attaches session callback parameters and
 * starts Adjust. The other methods forward lifecycle calls, events, push tokens and advertising-id
 * lookups. Each public entry first calls isClassRun with a frame of the current stack. That
 * override requires two Adjust-related classes to load, so when those libraries are missing each
 * entry returns "", cancels the callback or does nothing. sendEvent picks a name for known task
 * tokens only for logging, and drops the payment-count event when no order id is given.
 */
package com.tj.sdk.core.thirdparty.adjust;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustReferrerReceiver;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeviceIdsRead;
import com.android.installreferrer.commons.InstallReferrerCommons;
import com.ixbevia.config.BConfig;
import com.ixbevia.tools.data.DeviceUtils;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.SoleIdInfo;
import com.welnemex.sdk.frame.info.VersionInfo;

import java.io.File;

public class AdjustApi extends BaseThirdPartyApi {
    private final static String logTag = AdjustApi.class.getSimpleName();

    /**
     * Key names used with Adjust.addSessionCallbackParameter in init.
     */
    private interface SessionKeys {
        String GAME_ID = "sdk_game_id",
                ANDROID_ID = "sdk_android_id",
                IMEI = "sdk_imei",
                SDK_PLATFORM = "sdk_platform",
                SDK_CHANNEL = "game_channel",
                SDK_UNIQUE = "sdk_unique",
                SDK_VERSION = "sdk_version";
    }

    /**
     * Assigned in init before the app secret is validated, so it is set even when init later
     * throws.
     */
    private AdjustConfig config;

    private AdjustApi() {
    }

    private static AdjustApi instance = null;

    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * passed the first test from each creating an instance.
     */
    public static AdjustApi getInstance() {
        if (instance == null) {
            synchronized (AdjustApi.class) {
                if (instance == null) {
                    instance = new AdjustApi();
                }
            }
        }
        return instance;
    }

    /**
     * Obtain value of Amazon Advertising Identifier.
     *
     * @param context Application context.
     */
    public String getAdjustAmazonAdId(Context context) {
        // When the Adjust classes cannot load this returns "" instead of calling into the SDK.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) //判断是否可以运行
            return "";
        // Any exception from the SDK is printed and turned into "", so callers see "" for both
        // "unavailable" and "failed".
        try {
            String adid = Adjust.getAmazonAdId(context);
            BlackLog.showLogI("getAdjustAmazonAdId -> " + adid);
            return adid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the Google Advertising ID and passes it to the callback.
     */
    public void getAdjustGoogleAdId(Context context, final ISDK.Callback<String> callback) {
        // An unavailable SDK is reported through onCancel, never onSuccess; a null callback is
        // skipped in both paths.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) { //判断是否可以运行
            if (callback != null)
                callback.onCancel();
            return;
        }

        // The id arrives later through OnDeviceIdsRead, so this method returns before the callback
        // runs.
        Adjust.getGoogleAdId(context, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                if (callback != null)
                    callback.onSuccess(googleAdId);
            }
        });
    }

    public String getAdjustId() {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) //判断是否可以运行
            return "";

        BlackLog.showLogI("getAdjustId -> ");
        // Unlike the Amazon lookup, this call is not wrapped in try/catch, so an SDK exception
        // reaches the caller.
        final String adid = Adjust.getAdid();
        BlackLog.showLogI("getAdjustId -> " + adid);
        return adid;
    }

    public void init(Context context) {
        // The base init runs before the availability check, so it happens even when the Adjust
        // classes are missing.
        super.init();
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) //判断是否可以运行
            return;

        String appToken = GameConfig.getAdjustAppToken();
        BlackLog.showLogD(logTag, "initAdjust appToken = " + appToken);
        String appSecret = GameConfig.getAdjustAppSecret();
        BlackLog.showLogD(logTag, "initAdjust appSecret = " + (TextUtils.isEmpty(appSecret) ? appSecret : "***"));
        // Defaults to production and switches to sandbox only when the test-log marker file exists
        // on external storage.
        String environment = "production";
        if (new File(BConfig.SDCARD_FILE_TEST_LOG).exists())
            environment = "sandbox";
        BlackLog.showLogD(logTag, "initAdjust environment = " + environment);
        config = new AdjustConfig(context, appToken, environment);
        // The IllegalArgumentException is not caught here, so a missing secret aborts init before
        // Adjust.onCreate.
        if (TextUtils.isEmpty(appSecret)) {
            throw new IllegalArgumentException("ADJUST_APPSECRET NULL OR EMPTY");
        }
        // The secret must be five dash-separated numbers. For example, "1-2-3-4-5" passes 1, 2, 3,
        // 4, 5 to setAppSecret. "1-2-3-4-" splits to 4 parts because split drops trailing empties,
        // so it throws here. A non-numeric part makes Long.parseLong throw NumberFormatException.
        String[] parts = appSecret.split("-");
        if (parts.length != 5) { //only 5 parts
            throw new IllegalArgumentException("ADJUST_APPSECRET NULL OR ERROR : " + parts.length);
        }

        config.setAppSecret(
                Long.parseLong(parts[0]),
                Long.parseLong(parts[1]),
                Long.parseLong(parts[2]),
                Long.parseLong(parts[3]),
                Long.parseLong(parts[4]));
        config.setLogLevel(LogLevel.VERBOSE);

        String androidId = DeviceUtils.getAndroidId(context);
        String sdkInfo, sdkChannel, sdkVersion, sdkUuid;

        sdkInfo = GameConfig.getGameId(); //游戏ID
        sdkChannel = String.valueOf(GameConfig.getObtainChannelControl()); //渠道号
        sdkVersion = String.valueOf(VersionInfo.getSdkNewestVersionOfSp(context)); //版本号
        sdkUuid = SoleIdInfo.getUuId(context);

        // Session parameters are added before Adjust.onCreate, so they are already in place when
        // the SDK starts.
        Adjust.addSessionCallbackParameter(SessionKeys.GAME_ID, sdkInfo);
        Adjust.addSessionCallbackParameter(SessionKeys.ANDROID_ID, androidId);
        Adjust.addSessionCallbackParameter(SessionKeys.SDK_PLATFORM, "android");
        Adjust.addSessionCallbackParameter(SessionKeys.SDK_CHANNEL, sdkChannel);
        Adjust.addSessionCallbackParameter(SessionKeys.SDK_UNIQUE, sdkUuid);
        Adjust.addSessionCallbackParameter(SessionKeys.SDK_VERSION, sdkVersion);
        BlackLog.showLogD(logTag, "[ " + SessionKeys.GAME_ID + " = " + sdkInfo
                + " , " + SessionKeys.ANDROID_ID + " = " + androidId
                + " , sdkUuid = " + sdkUuid + " ]");
        // Exceptions from onCreate are logged and swallowed, so init returns normally even if
        // Adjust failed to start.
        try {
            Adjust.onCreate(config);
        } catch (Exception e) {
            BlackLog.showLogD(logTag, "Adjust error:" + e.toString());
        }
        BlackLog.showLogD(logTag, "Adjust.onCreate(config)");
    }

    @Override
    public boolean isClassRun(StackTraceElement element, Class... name) {
        //判断三方接入类是否存在
        try {
            // The passed class list is ignored and replaced. If either library is absent,
            // resolving these class literals throws NoClassDefFoundError, which is caught below
            // and turned into false.
            name = new Class[]{AdjustReferrerReceiver.class, InstallReferrerCommons.class};
            return super.isClassRun(element, name);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(logTag, e.toString());
        }
        return false;
    }

    public void onPause() {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) //判断是否可以运行
            return;

        // Exceptions from the SDK are discarded silently; the log line after the try still runs.
        try {
            Adjust.onPause();
        } catch (Exception e) {
        }
        BlackLog.showLogD(logTag, "Adjust.onPause()");
    }

    public void onResume() {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) //判断是否可以运行
            return;

        try {
            Adjust.onResume();
        } catch (Exception e) {

        }
        BlackLog.showLogD(logTag, "Adjust.onResume()");
    }

    /**
     * The empty check here logs with this overload's message; the two-argument version then
     * repeats both checks, passing "" as the order id.
     */
    public void sendEvent(String eventToken) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) //判断是否可以运行
            return;

        if (TextUtils.isEmpty(eventToken)) {
            BlackLog.showLogE(logTag, "Adjust.sendEvent(eventToken) —> Empty : " + eventToken);
            return;
        }
        sendEvent(eventToken, "");
    }

    public void sendEvent(String eventToken, String orderId) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) //判断是否可以运行
            return;

        if (TextUtils.isEmpty(eventToken)) {
            BlackLog.showLogE(logTag, "Adjust.sendEvent(eventToken, orderId) —> Empty : " + eventToken + " orderId:" + orderId);
            return;
        }
        // The event uses the trimmed token, but the comparisons below use the untrimmed one. A
        // token with surrounding spaces is logged as UnknownEvent yet still tracked under the
        // trimmed value.
        AdjustEvent event = new AdjustEvent(eventToken.trim());

        String eventName;

        // The chain only picks a log name. Every matched or unknown token is tracked the same way,
        // except NumberOfSuccessfulPayment, which also needs an order id.
        if (LaunchState.TaskTypes.RegisterGameAccount.equals(eventToken)) {
            eventName = "RegisterGameAccount";
        } else if (LaunchState.TaskTypes.CompleteNewbieTask.equals(eventToken)) {
            eventName = "CompleteNewbieTask";
        } else if (LaunchState.TaskTypes.LoginAfter7DaysFromActivation.equals(eventToken)) {
            eventName = "LoginAfter7DaysFromActivation";
        } else if (LaunchState.TaskTypes.LoginTwiceWithin5DaysFromActivation.equals(eventToken)) {
            eventName = "LoginTwiceWithin5DaysFromActivation";
        } else if (LaunchState.TaskTypes.FiveLoginsInDay.equals(eventToken)) {
            eventName = "FiveLoginsInDay";
        } else if (LaunchState.TaskTypes.OnlineOver90MinutesInDay.equals(eventToken)) {
            eventName = "OnlineOver90MinutesInDay";
        } else if (LaunchState.TaskTypes.CompleteAllDailyTask.equals(eventToken)) {
            eventName = "CompleteAllDailyTask";
        } else if (LaunchState.TaskTypes.JoinGameGuild.equals(eventToken)) {
            eventName = "JoinGameGuild";
        } else if (LaunchState.TaskTypes.AccumulatedThreeTimesSuccessfulPayment.equals(eventToken)) {
            eventName = "AccumulatedThreeTimesSuccessfulPayment";
        } else if (LaunchState.TaskTypes.AccumulatedTenTimesSuccessfulPayment.equals(eventToken)) {
            eventName = "AccumulatedTenTimesSuccessfulPayment";
        } else if (LaunchState.TaskTypes.NumberOfSuccessfulPayment.equals(eventToken)) {
            eventName = "NumberOfSuccessfulPayment";
            // Without an order id the payment-count event is logged as a failure and not tracked
            // at all.
            if (TextUtils.isEmpty(orderId)) {
                BlackLog.showLogE(logTag, "Adjust.sendEvent(eventToken, orderId) Fail —> " + eventToken + " (" + eventName + ") orderId：" + orderId);
                return;
            }
            // Adjust uses the order id to deduplicate events carrying the same id.
            event.setOrderId(orderId);
            BlackLog.showLogD(logTag, "Adjust.sendEvent(eventToken, orderId) Success —> " + eventToken + " (" + eventName + ") orderId：" + orderId);
        } else {
            eventName = "UnknownEvent";
        }

        BlackLog.showLogD(logTag, "Adjust.sendEvent(eventToken) —> " + eventToken + " (" + eventName + ")");
        Adjust.trackEvent(event);
    }

    public void updatePushToken(String pushToken, Context context) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) //判断是否可以运行
            return;

        if (TextUtils.isEmpty(pushToken)) {
            BlackLog.showLogE(logTag, "Adjust.updatePushToken(pushToken) —> Empty : " + pushToken);
            return;
        }
        BlackLog.showLogD(logTag, "Adjust.updatePushToken(pushToken) —> " + pushToken);
        // Uses the Context overload when a context is given and the single-argument form
        // otherwise.
        if (null != context)
            Adjust.setPushToken(pushToken, context);
        else
            Adjust.setPushToken(pushToken);
    }
}
