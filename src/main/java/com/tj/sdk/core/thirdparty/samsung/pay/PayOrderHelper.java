/*
 * Turns a completed Samsung purchase into a recharge request for the SDK server. sendOrder builds
 * the request and stores it through insertOrder before any network call. It then runs
 * RechargeControl's send flow. The flow's success and failure are passed to the caller's callback,
 * and its consume step is passed to SamsungApi.consumePurchasedItems.
 */
package com.tj.sdk.core.thirdparty.samsung.pay;

import android.app.Activity;
import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.data.entity.RechargeEntity;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.tj.sdk.core.thirdparty.samsung.SamsungApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class PayOrderHelper {

    /**
     * In both callers signature carries the purchase id. The request uses it as its signature, and
     * the consume step uses it as the id to consume.
     */
    public static void sendOrder(Activity activity, String purchaseData, String signature, IabOrderInfo orderInfo, final ISDK.Callback<IabOrderInfo> callback) {
        RechargeEntity.IabPayResultRequest request = new RechargeEntity.IabPayResultRequest(activity, orderInfo.getOrderId(), null,
                purchaseData, signature, "samsung");
        request.setProductId(orderInfo.getProductId());
        // The request is saved before sending, so a failed send still leaves a record on the
        // device.
        insertOrder(activity, request);
        RechargeControl.sendOrderToServerFlow(activity, request, orderInfo, new RechargeControl.SendOrderListener() {
            @Override
            public void onSuccess(IabOrderInfo orderInfo) {
                if (callback != null) {
                    callback.onSuccess(orderInfo);
                }
            }

            @Override
            public void onFail(ErrorInfo error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void purchaseConsume(RechargeControl.ConsumeListener consumeListener) {
                // Called when the flow asks for consumption. The listener is resumed once the
                // library answers.
                SamsungApi.getInstance().consumePurchasedItems(signature, consumeListener);
            }
        });
    }


    /**
     * Insert the purchase result into the DB; subscription products ("sub_" prefix) are skipped.
     *
     * @param context Context used to open the DB
     * @param request Purchase result to store
     */
    public static void insertOrder(Context context, RechargeEntity.IabPayResultRequest request) {
        BlackLog.showLogD("insertOrderToDB is called");
        if (request == null) return;
        if (request.getProductId().startsWith("sub_")) return;
        // Database errors are logged and swallowed, so sending goes on even if the row was not
        // stored.
        try {
            PayResultDb resultDb = new PayResultDb(context);
            resultDb.insertResult(request);
            BlackLog.showLogD("insertOrderToDB success");
        } catch (Exception ex) {
            ex.printStackTrace();
            BlackLog.showLogD("insertOrderToDB faile:" + ex.toString());
        }
    }
}
