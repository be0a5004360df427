/*
 * Wraps the Samsung in-app purchase library behind a lazily created singleton. init sets up the
 * shared IapHelper in production mode and starts recovery of purchases still owned on the device;
 * the pay and product-query methods then pass their work to helpers in the pay package. Every
 * public method first calls isClassRun with its caller's stack frame and returns without doing
 * anything when that check answers false. consumePurchasedItems uses the iapHelper field, so it
 * needs init to have run first.
 */
package com.tj.sdk.core.thirdparty.samsung;

import android.app.Activity;
import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.tj.sdk.core.base.BaseThirdPartyApi;
import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.tj.sdk.core.thirdparty.samsung.pay.InAppPayHelper;
import com.tj.sdk.core.thirdparty.samsung.pay.OrderMissedRemedialer;
import com.tj.sdk.core.thirdparty.samsung.pay.SkuDetailHelper;
import com.welnemex.sdk.frame.ISDK;

import java.util.ArrayList;
import java.util.HashMap;

public class SamsungApi extends BaseThirdPartyApi {
    private static SamsungApi instance = null;
    public static final String TAG = "SamsungApi";
    private IapHelper iapHelper = null;

    private SamsungApi() {
    }

    /**
     * The second null test inside the lock stops two threads that both saw null from each building
     * an instance.
     */
    public static SamsungApi getInstance() {
        if (instance == null) {
            synchronized (SamsungApi.class) {
                if (instance == null) {
                    instance = new SamsungApi();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        super.init();
        // Index 0 is getStackTrace and index 1 is init itself, so index 2 is the frame of whoever
        // called init.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        // The application context is used so that the shared helper never holds on to a single
        // activity.
        iapHelper = IapHelper.getInstance(context.getApplicationContext());
        iapHelper.setOperationMode(HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION);

        //检查掉单
        OrderMissedRemedialer.supplement(context);
        // supplement only queues an asynchronous owned-items query, so this reissue handler starts
        // before that recovery finishes.
        RechargeControl.startOrderReissueHandler(context);
    }

    public void startInAppPay(Activity activity, IabOrderInfo orderInfo, final ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        BlackLog.showLogI(TAG, "startInAppPay");
        // A new helper is built for each call, so its paying guard only blocks repeat calls on
        // that same instance.
        InAppPayHelper inAppPayHelper = new InAppPayHelper(activity);
        inAppPayHelper.startPay(activity, orderInfo, callback);
    }

    public void startSubsPay(Activity activity, IabOrderInfo orderInfo, final ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        // Subscriptions are not handled here; any call that passes the check ends with
        // ERR_PAY_SAMSUNG_FAILE.
        if (callback != null) {
            callback.onError(SdkError.ERR_PAY_SAMSUNG_FAILE);
        }
    }

    public void getProducts(Activity activity, ArrayList<String> productIds, String callType,
            final ISDK.Callback<HashMap<String, String>> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        BlackLog.showLogI(TAG, "getProducts");
        SkuDetailHelper skuDetailHelper = new SkuDetailHelper(activity);
        skuDetailHelper.queryProducts(activity, productIds, callType, callback);
    }

    public void consumePurchasedItems(String mPurchaseId, final RechargeControl.ConsumeListener consumeListener) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        // The listener may be null, as it is in recovery. resume runs whatever error code comes
        // back, so a failed consume still lets the waiting flow continue.
        iapHelper.consumePurchasedItems(mPurchaseId, (errorVo, arrayList) -> {
            BlackLog.showLogI(TAG, "consumePurchasedItems:" + errorVo.getErrorCode());
            if (consumeListener != null) {
                consumeListener.resume();
            }
        });
    }

    @Override
    public boolean isClassRun(StackTraceElement stackTraceElement, Class... cl) {
        try {
            // The cl arguments are ignored. Naming IapHelper and HelperDefine loads those classes,
            // so a missing Samsung library throws NoClassDefFoundError, which is caught below and
            // turned into false.
            return super.isClassRun(stackTraceElement, IapHelper.class, HelperDefine.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
            return false;
        }
    }
}
