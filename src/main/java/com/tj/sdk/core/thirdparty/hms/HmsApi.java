/*
 * Exposes Huawei Mobile Services login, product lookup, push token and in-app purchase to the SDK.
 * Most public methods first call isClassRun and return without doing anything when it fails, which
 * happens when the HMS account, ads-identifier or IAP classes cannot be loaded. After that check,
 * work is handed to HmsSignInHelper, HmsInAppHelper, SkuDetailHelper and RechargeControl.
 * Purchases wait for an asynchronous readiness check from HmsInAppHelper, then either start a
 * purchase or report an unsupported-area error on the UI thread.
 */
package com.tj.sdk.core.thirdparty.hms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.tj.sdk.core.base.BaseThirdPartyApi;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.tj.sdk.core.thirdparty.hms.signin.HmsSignInHelper;
import com.tj.sdk.core.thirdparty.hms.purchase.HmsInAppHelper;
import com.tj.sdk.core.thirdparty.hms.purchase.HmsOrderMissedRemedialer;
import com.tj.sdk.core.thirdparty.hms.purchase.PurchaseType;
import com.tj.sdk.core.thirdparty.hms.purchase.SkuDetailHelper;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 华为相关的api
 */
public class HmsApi extends BaseThirdPartyApi {

    public static final String TAG = "HmsApi";

    /**
     * Created lazily by getInstance, with the same double-checked locking as the other singletons
     * here.
     */
    private static HmsApi instance;

    /* 单例模式 */
    public static HmsApi getInstance() {
        if (instance == null) {
            synchronized (HmsApi.class) {
                if (instance == null) {
                    instance = new HmsApi();
                }
            }
        }
        return instance;
    }

    /* 私有化类的构造函数 */
    private HmsApi() {}

    /* 获取商品信息 */
    public void getProducts(Context context, ArrayList<String> skuIds, String productType, ISDK.Callback<HashMap<String, String>> callback) {
        // Passes a frame of the current stack to the availability check, like every guarded method
        // here.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        // productType must not be null. "inapp", in any case, queries consumable products; any
        // other value, such as "subs", queries subscriptions.
        if (productType.equalsIgnoreCase("inapp")) {
            SkuDetailHelper.queryProducts(context, skuIds, PurchaseType.CONSUME.getCode(), callback);
        } else {
            SkuDetailHelper.queryProducts(context, skuIds, PurchaseType.SUB.getCode(), callback);
        }
    }

    /* 获取推送令牌 */
    public void getPushToken(Context context, ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        // Runs on a new thread because getToken blocks. The callback is therefore called on that
        // thread, not on the UI thread.
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    String appId = GameConfig.getHmsAppId();
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    BlackLog.showLogI(TAG, "get token: " + token);
                    // A null or empty token and a thrown exception both fall through to the single
                    // onError(-1, "get token error") below.
                    if(!TextUtils.isEmpty(token)) {
                        callback.onSuccess(token);
                        return;
                    }
                } catch (Exception e) {
                    BlackLog.showLogI(TAG, "get token failed, " + e);
                }
                callback.onError(new ErrorInfo(-1, "get token error"));
            }
        };
        thread.start();
    }

    /* 初始化 */
    public void init(Context context) {
        // super.init runs before the availability check and whatever its result.
        super.init();
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
    }

    @Override
    public boolean isClassRun(StackTraceElement lastStack, Class... classes) {
        try {
            // Ignores the classes argument and always checks the same four HMS classes.
            return super.isClassRun(lastStack,  new Class[]{
                    AccountAuthService.class,
                    AccountAuthParams.class,
                    AdvertisingIdClient.class,
                    Iap.class
            });

        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
            return false;
        }
    }

    /* 退出登录 */
    public void logOut(Activity activity) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        HmsSignInHelper.getInstance().signOut(activity);
    }

    /* 处理活动结果 */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result goes first to the sign-in helper and then to the purchase helper.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        /* 登录授权回调 */
        HmsSignInHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        /* 购买回调 */
        HmsInAppHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onCreate(Activity activity) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        // A null activity skips sign-in setup, missed-order recovery and order reissue.
        if (activity != null) {
            /* 初始化登录授权操作 */
            HmsSignInHelper.getInstance().init(activity);
            /* 补单 */
            HmsOrderMissedRemedialer.supplementMissedOrders(activity);
            /* 重新发起之前失败的订单 */
            RechargeControl.startOrderReissueHandler(activity);
        }
    }

    /* 快速登录 */
    public void quickLogin(Activity activity, ISDK.Callback<String> callback) {
        // Does the same sign-in as startLogin.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        /* 快速登录 */
        HmsSignInHelper.getInstance().signIn(activity, callback);
    }

    /** 开始内购 */
    public void startInAppPay(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        // checkEnvReady reports readiness later through the lambda. That boolean decides between
        // starting the purchase and reporting an error.
        HmsInAppHelper.getInstance().checkEnvReady(activity, readyStatus ->
                startConsumablePay(activity, orderInfo, callback, readyStatus)
        );
    }

    /* 开始登录 */
    public void startLogin(Activity activity, ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        /* 开始登录 */
        HmsSignInHelper.getInstance().signIn(activity, callback);
    }

    /** 开始订阅支付 */
    public void startSubsPay(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        HmsInAppHelper.getInstance().checkEnvReady(activity, readyStatus ->
                startSubscriptionPay(activity, orderInfo, callback, readyStatus)
        );
    }

	/* 登出华为帐号 */
	private void signOutOneTap(){
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
		// Calls cancelAuthorization on the sign-in helper, after the same availability check as
		// the public methods.
		HmsSignInHelper.getInstance().cancelAuthorization();
	}

    /* 开始消耗付款 */
    private static void startConsumablePay(Activity activity, IabOrderInfo orderInfo, ISDK.Callback callback, boolean readyStatus) {
        if (readyStatus) {
            // The CONSUME purchase type code marks this as a consumable purchase, as opposed to
            // the SUB code used for subscriptions.
            HmsInAppHelper.getInstance().startPurchase(activity, orderInfo, PurchaseType.CONSUME.getCode(), callback);
        } else {
            // The error is posted to the UI thread, so the callback and the pay-error report both
            // run there.
            activity.runOnUiThread(() ->
                    reportPayNotSupportedArea(callback, activity)
            );
        }
    }

    /* 开始订阅支付 */
    private static void startSubscriptionPay(Activity activity, IabOrderInfo orderInfo, ISDK.Callback callback, boolean readyStatus) {
        if (readyStatus) {
            HmsInAppHelper.getInstance().startPurchase(activity, orderInfo, PurchaseType.SUB.getCode(), callback);
        } else {
            activity.runOnUiThread(() ->
                    notifyPayNotSupportedArea(callback, activity)
            );
        }
    }

    /* 通知支付不支持的区域 */
    private static void notifyPayNotSupportedArea(ISDK.Callback callback, Activity activity) {
        // The callback gets ERR_PAY_HMS_NOT_SUPPORT_AREA, and the same code is sent to the
        // pay-error log. This body is the same as reportPayNotSupportedArea, which the consumable
        // path uses.
        callback.onError(SdkError.ERR_PAY_HMS_NOT_SUPPORT_AREA);
        LogReportControl.reportPayError(activity, SdkError.ERR_PAY_HMS_NOT_SUPPORT_AREA);
    }

    /* 报告不支持支付的区域 */
    private static void reportPayNotSupportedArea(ISDK.Callback callback, Activity activity) {
        callback.onError(SdkError.ERR_PAY_HMS_NOT_SUPPORT_AREA);
        LogReportControl.reportPayError(activity, SdkError.ERR_PAY_HMS_NOT_SUPPORT_AREA);
    }
}
