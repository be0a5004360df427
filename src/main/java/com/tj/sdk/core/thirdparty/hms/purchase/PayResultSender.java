/*
 * Sends a finished HMS purchase to the SDK server for verification and passes the server's verdict
 * to the caller. The request carries the SDK order id, purchase data, signature and product id,
 * tagged "hms". The consume step resumes at once, because HmsInAppHelper consumes the purchase
 * itself after onSuccess. This code only ever calls onError or onSuccess, and a null callback is
 * allowed.
 */
package com.tj.sdk.core.thirdparty.hms.purchase;

import android.app.Activity;

import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.data.entity.RechargeEntity;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class PayResultSender {
    public static void sendPayResult(final Activity act, final String InAppPurchaseData, final String InAppPurchaseDataSignature, final IabOrderInfo orderInfo, final ISDK.Callback<IabOrderInfo> callback) {
        RechargeEntity.IabPayResultRequest request = new RechargeEntity.IabPayResultRequest(act, orderInfo.getOrderId(), null, InAppPurchaseData,
                InAppPurchaseDataSignature, "hms");
        request.setProductId(orderInfo.getProductId());

        RechargeControl.sendOrderToServerFlow(act, request, orderInfo, new RechargeControl.SendOrderListener() {
            @Override
            public void purchaseConsume(RechargeControl.ConsumeListener listener) {
                listener.resume();
            }

            @Override
            public void onFail(ErrorInfo errInfo) {
                if (callback != null) {
                    callback.onError(errInfo);
                }
            }

            @Override
            public void onSuccess(IabOrderInfo dataInfo) {
                if (callback != null) {
                    callback.onSuccess(dataInfo);
                }
            }
        });
    }
}
