/*
 * Provides one entry point for Amazon account sign-in, in-app product queries and in-app
 * purchases. Sign-in and purchase calls first check that an Amazon API key is configured and that
 * the needed library classes can be loaded. When GameConfig enables web login, login and logout go
 * to WebLoginControl and skip that check. Purchase order ids that have not yet been sent are kept
 * in shared preferences under a key built from package, user and product.
 */
package com.tj.sdk.core.thirdparty.amazon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.ResponseReceiver;
import com.amazon.identity.auth.device.workflow.WorkflowActivity;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.base.BaseThirdPartyApi;
import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.control.SharedPreferencesControl;
import com.tj.sdk.core.control.WebLoginControl;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.tj.sdk.core.thirdparty.amazon.purchase.AmazonInitializer;
import com.tj.sdk.core.thirdparty.amazon.auth.SignInHelper;
import com.tj.sdk.core.thirdparty.amazon.order.AmazonOrderReceiver;
import com.tj.sdk.core.thirdparty.amazon.order.AmazonPurchaseHelper;
import com.tj.sdk.core.thirdparty.amazon.order.SkuDetailHelper;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * sdk亚马逊平台框架核心类实现：用户账号登录功能；内购商品信息查询功能；内购支付功能
 */
public class AmazonApi extends BaseThirdPartyApi {
    private static final String TAG = "AmazonApi";

    /**
     * Lazily created singleton; getInstance builds it on first use inside a lock on the class.
     */
    private static AmazonApi instance;

    private AmazonApi() {
    }

    public static AmazonApi getInstance() {
        if (null == instance) {
            synchronized (AmazonApi.class) {
                if (null == instance) {
                    instance = new AmazonApi();
                }
            }
        }
        return instance;
    }

    /**
     * Example: package "com.a", user "u1", product "p1" give "Sdk_Unsent_Order#com.a#u1#p1". This
     * allows one stored order id per package, user and product.
     */
    private String buildUnsentOrderKey(String packageName, String userId, String productId) {
        return "Sdk_Unsent_Order" + "#" + packageName + "#" + userId + "#" + productId;
    }

    /**
     * Returns the order id stored by saveCachedSdkOrderIdOfSkuFromCurrentUserId for this package,
     * user and product, or an empty string when none is stored.
     */
    public String getCachedSdkOrderIdOfSkuFromCurrentUserId(Context context, String packageName, IabOrderInfo orderInfo) {
        final String defValue = "";
        return SharedPreferencesControl.getString(context,
                buildUnsentOrderKey(packageName, orderInfo.getUserId(), orderInfo.getProductId()), defValue);
    }

    /**
     * 初始化亚马逊支付
     */
    public void init(Context context) {
        super.init(false);
        // A frame of the current thread's stack is passed so that a failed check can log a method
        // name.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        // This logs the Appstore SDK mode whenever the sign-in check passes, even if purchase
        // setup is skipped below.
        CustomLog.showLogE(TAG, "IS_SANDBOX_MODE:" + com.amazon.device.drm.LicensingService.getAppstoreSDKMode());
        // Purchase setup also needs the payment receiver class. Without it, init stops here, and
        // sign-in still works through the other methods.
        if (!isPayClassRun(Thread.currentThread().getStackTrace()[2])) return;
        AmazonInitializer.getInstance().init(context);
        AmazonOrderReceiver.getInstance().init(context);
        // The order reissue handler starts only after the purchase initializer and the order
        // receiver have been given the context.
        RechargeControl.startOrderReissueHandler(context);
    }

    @Override
    public boolean isClassRun(StackTraceElement tag, Class... calls) {
        try {
            // An empty or null API key turns off every guarded Amazon feature, whether or not the
            // classes are present.
            if (TextUtils.isEmpty(GameConfig.getAmazonApiKey())) {
                BlackLog.showLogE(TAG, "isClassRun -> AmazonApi.getInstance()." + tag.getMethodName() + "()");
                return false;
            }
            // WorkflowActivity is always checked, plus the first extra class if one is given; any
            // classes after the first are ignored.
            return calls != null && calls.length > 0 && calls[0] != null
                    ? super.isClassRun(tag, WorkflowActivity.class, calls[0])
                    : super.isClassRun(tag, WorkflowActivity.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    public boolean isPayClassRun(StackTraceElement tag) {
        try {
            // Adds ResponseReceiver to the sign-in check, so this passes only when the key is set
            // and both library classes load.
            return isClassRun(tag, ResponseReceiver.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    /**
     * 登出
     */
    public void logOut(final Context context) {
        // The web flow runs before the class check, so logout works even without the Amazon
        // sign-in library.
        if (GameConfig.getLoginAmazonWebControl()) {
            WebLoginControl.logOut(context, "amazon");
            return;
        }
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        BlackLog.showLogD(TAG, "logOut()");
        SignInHelper.getInstance().signOut(context);
    }

    public void onCreate(Activity activity) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        BlackLog.showLogD(TAG, "onCreate()");
        // Hands the activity to the SignInHelper singleton; onResume later calls
        // resumeRequestContext on that same singleton.
        SignInHelper.getInstance().initRequestContext(activity);
    }

    public void onResume() {

        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        BlackLog.showLogD(TAG, "onResume()");
        SignInHelper.getInstance().resumeRequestContext();
    }

    /**
     * 获取在线商品列表
     */
    public void queryInAppProducts(Activity activity, ArrayList<String> skuList, ISDK.Callback<HashMap<String, String>> callback) {
        // No key or class check runs here, and a new SkuDetailHelper is created for each query.
        new SkuDetailHelper().queryJsonDetails(activity, skuList, callback);
    }

    /**
     * 快速登录
     */
    public void quickLogin(Activity activity, ISDK.Callback<String> callback) {
        if (GameConfig.getLoginAmazonWebControl()) {
            WebLoginControl.quickLogin(activity, "amazon", callback);
            return;
        }
        // If the frame is missing, the error goes to the callback when one is given; with a null
        // callback the call simply returns.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) {
                callback.onError(SdkError.ERR_AMZ_MISS_FRAME);
            }
            return;
        }
        BlackLog.showLogD(TAG, "quickLogin() called in the thread " + Thread.currentThread().getId());
        // With a null activity or callback, the call only logs an error and never invokes the
        // callback.
        if (activity == null || callback == null) {
            BlackLog.showLogE(TAG, "quickLogin() called with null arguments");
        } else {
            SignInHelper.getInstance().quickLogin(activity, callback);
        }
    }

    public boolean saveCachedSdkOrderIdOfSkuFromCurrentUserId(Context context,
                                                              String packageName,
                                                              IabOrderInfo orderInfo) {
        final String key = buildUnsentOrderKey(packageName,
                orderInfo.getUserId(), orderInfo.getProductId());
        final String orderId = orderInfo.getOrderId();
        // A null or empty order id is not stored, any earlier value is kept, and false is
        // returned. A non-empty id overwrites the one stored under the same key.
        if (!TextUtils.isEmpty(orderId)) {
            SharedPreferencesControl.putString(context, key, orderId);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 发出购买商品请求
     */
    public void startInAppBuy(Activity activity,
                              IabOrderInfo orderInfo,
                              ISDK.Callback<String> callback) {
        // Uses the stricter payment check, because a purchase needs the receiver class as well as
        // the sign-in classes.
        if (!isPayClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) {
                callback.onError(SdkError.ERR_AMZ_MISS_FRAME);
            }
            return;
        }
        // Each purchase gets its own AmazonPurchaseHelper, which reports the result through the
        // given callback.
        AmazonPurchaseHelper helper = new AmazonPurchaseHelper();
        helper.startPurchase(activity, orderInfo, callback);
    }

    /**
     * 发出登录请求
     */
    public void startLogin(Activity activity, ISDK.Callback<String> callback) {
        if (GameConfig.getLoginAmazonWebControl()) {
            // Unlike quickLogin, the web start-login call also receives this class's log tag.
            WebLoginControl.startLogin(activity, "amazon", TAG, callback);
            return;
        }
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) {
                callback.onError(SdkError.ERR_AMZ_MISS_FRAME);
            }
            return;
        }
        BlackLog.showLogD(TAG, "startLogin() called in the thread " + Thread.currentThread().getId());
        // Null arguments are handled as in quickLogin: logged only, with no callback.
        if (activity == null || callback == null) {
            BlackLog.showLogE(TAG, "startLogin() called with null arguments");
        } else {
            SignInHelper.getInstance().startLogin(activity, callback);
        }
    }
}
