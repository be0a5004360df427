/*
 * Exposes OneStore billing to the rest of the SDK through one lazily created instance. Each public
 * method first uses isClassRun to check that the OneStore PurchaseClient class can be loaded, and
 * returns silently if it cannot. Startup and reissue calls pass the context to
 * MissedOrderRemedialer so it can collect unconsumed purchases, then start RechargeControl's
 * reissue handler. Product queries and purchases create a fresh OneStoreSkuDetailHelper or
 * InAppPurchaseHelper on every call.
 */
package com.tj.sdk.core.thirdparty.onestore;

import android.app.Activity;
import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.gaa.sdk.iap.PurchaseClient;
import com.tj.sdk.core.base.BaseThirdPartyApi;
import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.tj.sdk.core.thirdparty.onestore.internal.InAppPurchaseHelper;
import com.tj.sdk.core.thirdparty.onestore.internal.MissedOrderRemedialer;
import com.tj.sdk.core.thirdparty.onestore.internal.OneStoreSkuDetailHelper;
import com.welnemex.sdk.frame.ISDK;

import java.util.ArrayList;
import java.util.HashMap;

public class OneStoreApi extends BaseThirdPartyApi {
    public static final String TAG = "OneStoreApi";

    private static OneStoreApi instance;

    private OneStoreApi() {

    }

    /**
     * Double-checked locking creates the instance on first use, and later calls return the same
     * object.
     */
    public static OneStoreApi getInstance() {
        if (instance == null) {
            synchronized (OneStoreApi.class) {
                if (instance == null) {
                    instance = new OneStoreApi();
                }
            }
        }

        return instance;
    }

    /**
     * OneStore初始化
     * @param context Context
     */
    public void init(Context context) {
        super.init();
        // If the class check fails, init stops after the base initialisation and starts no reissue
        // work.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        MissedOrderRemedialer.getInstance().resubmitOrder(context);
        RechargeControl.startOrderReissueHandler(context);
    }

    @Override
    public boolean isClassRun(StackTraceElement ste, Class... clazz) {
        try {
            clazz = new Class[1];
            clazz[0] = PurchaseClient.class;
            return super.isClassRun(ste, clazz);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }

        return false;
    }

    /**
     * 启动订单补发处理机制，等待服务器下发补发的订单
     * @param context Context
     */
    public void launchOrderReissue(Context context) {
        // Same steps as init without super.init(), so the reissue pass can be repeated later.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        MissedOrderRemedialer.getInstance().resubmitOrder(context);
        RechargeControl.startOrderReissueHandler(context);
    }

    // 获取OSID商品列表
    public void queryInAppProducts(Activity activity,
            ArrayList<String> productIdList,
            ISDK.Callback<HashMap<String, String>> callback
    ) {
        // If the class check fails, the callback is never invoked, so the caller receives no
        // result at all.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;

        OneStoreSkuDetailHelper skuDetailHelper = new OneStoreSkuDetailHelper();
        skuDetailHelper.requestProductDetails(activity, productIdList, "inapp", callback);
    }

    // OneStore应用内支付,(包含登录！)
    public void startInAppBuy(Activity activity, IabOrderInfo iabPayData, ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        InAppPurchaseHelper purchaseHelper = new InAppPurchaseHelper();
        purchaseHelper.startBuy(activity, iabPayData, callback);
    }

}
