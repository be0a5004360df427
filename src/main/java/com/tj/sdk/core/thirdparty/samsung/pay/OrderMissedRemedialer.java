/*
 * Recovers Samsung purchases that are still listed as owned. supplement asks the library for owned
 * items. A successful answer is passed to a background thread, which consumes each purchase,
 * stores it and resends it to the SDK server, then deletes the stored copy once the server returns
 * 1. A static running flag stops a second query while one is pending.
 */
package com.tj.sdk.core.thirdparty.samsung.pay;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.data.entity.RechargeEntity;
import com.tj.sdk.core.thirdparty.samsung.SamsungApi;

import java.util.ArrayList;

public class OrderMissedRemedialer {
    private static String TAG = "SamsungOrderMissedRemedialer";
    /**
     * Only guards the owned-list query. It does not cover the worker thread started later.
     */
    private static boolean running = false;

    public static void supplement(Context context) {
        if (running || context == null) {
            return;
        }
        running = true;
        BlackLog.showLogI(TAG, "singleSupplement:");
        IapHelper iapHelper = IapHelper.getInstance(context.getApplicationContext());
        // "item" limits the list to in-app items.
        iapHelper.getOwnedList("item", (errorVo, arrayList) -> onOwnedListed(context, errorVo, arrayList));

    }

    private static void onOwnedListed(Context context, ErrorVo errorVo, ArrayList<OwnedProductVo> arrayList) {
        if (errorVo.getErrorCode() == 0 && arrayList != null) {
            BlackLog.showLogI(TAG, "singleSupplement arrayList size:" + arrayList.size());
            // The per-item server sends return their result directly, so they run on their own
            // thread instead of inside the library callback.
            new Thread(() -> remedyOrders(arrayList, context)).start();
        }
        // Cleared whatever the result, so a failed query can be tried again on the next supplement
        // call.
        running = false;
    }

    private static void remedyOrders(ArrayList<OwnedProductVo> arrayList, Context context) {
        for (OwnedProductVo ownedProductVo : arrayList) {
            try {
                // The consume runs before the order is stored and sent, and it has no listener to
                // wait on.
                SamsungApi.getInstance().consumePurchasedItems(ownedProductVo.getPurchaseId(), null);
                // The pass-through parameter holds the order id that startPay sent with the
                // payment.
                RechargeEntity.IabPayResultRequest request = new RechargeEntity.IabPayResultRequest(context,
                        ownedProductVo.getPassThroughParam(), null, ownedProductVo.getJsonString(),
                        ownedProductVo.getPurchaseId(), "samsung");
                request.setProductId(ownedProductVo.getItemId());
                PayOrderHelper.insertOrder(context, request);
                // Only a result of 1 deletes the stored row; any other value leaves it in the
                // database.
                if (RechargeControl.sendOrderToSdkServer(context, request, false) == 1) {
                    PayResultDb resultDb = new PayResultDb(context);
                    resultDb.deleteResult(request);
                }
            } catch (Exception ex) {
                BlackLog.showLogE(ex.toString());
            }
        }
    }
}
