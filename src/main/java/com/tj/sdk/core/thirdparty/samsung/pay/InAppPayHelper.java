/*
 * Runs one Samsung in-app payment and reports how it ends. startPay stores the activity, order and
 * callback in fields and starts the payment. handlePurchase either fails at once or hands the
 * purchase to PayOrderHelper.sendOrder, whose result leads to finishSuccess, onPayCancel or
 * onPayError. Each of these posts its reporting to the UI thread and clears paying, which lets the
 * same instance take another payment. The reporting methods read orderInfo and callback from the
 * fields that startPay set.
 */
package com.tj.sdk.core.thirdparty.samsung.pay;

import android.app.Activity;
import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.tj.sdk.core.thirdparty.thinking.ThinkingApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPayHelper {
    private final String tag = "SamsungInAppHelper";
    private IapHelper iapHelper = null;
    private Activity activity;
    private IabOrderInfo orderInfo;
    private ISDK.Callback<String> callback = null;
    /**
     * Set by startPay and cleared by finishSuccess, onPayCancel and onPayError. While it is true,
     * a new payment on this instance is refused.
     */
    private boolean paying = false;

    public InAppPayHelper(Context context) {
        iapHelper = IapHelper.getInstance(context.getApplicationContext());
    }

    /**
     * paying is cleared right away, before the posted onPaySuccess has run.
     */
    void finishSuccess(Activity activity) {
        activity.runOnUiThread(() -> onPaySuccess());
        paying = false;
    }

    public void startPay(final Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        // A second call during a payment is dropped, and that call's callback is never invoked.
        if (paying) {
            return;
        }
        paying = true;
        this.activity = activity;
        this.callback = callback;
        this.orderInfo = orderInfo;
        BlackLog.showLogI(tag, "startBuy::getProductId:" + orderInfo.getProductId());
        // The order id goes in as the pass-through parameter. OrderMissedRemedialer reads it back
        // with getPassThroughParam when it rebuilds a missed order.
        iapHelper.startPayment(orderInfo.getProductId(), orderInfo.getOrderId(), (errorVo, purchaseVo) -> handlePurchase(errorVo, purchaseVo));
    }

    private void handlePurchase(ErrorVo errorVo, PurchaseVo purchaseVo) {
        BlackLog.showLogI(tag, "purchaseVo:" + purchaseVo + "  errorVo code:" + errorVo.getErrorCode() + "  errorVo:" + errorVo.getExtraString());
        // Error code 0 means success, but a null purchase is still treated as a failure.
        if (errorVo.getErrorCode() == 0 && purchaseVo != null) {
            BlackLog.showLogI(tag, "getOrderId:" + purchaseVo.getOrderId());
            BlackLog.showLogI(tag, "getJsonString:" + purchaseVo.getJsonString());
            BlackLog.showLogI(tag, "getPassThroughParam:" + purchaseVo.getPassThroughParam());
            BlackLog.showLogI(tag, "getPaymentId:" + purchaseVo.getPaymentId());
            BlackLog.showLogI(tag, "getPurchaseDate:" + purchaseVo.getPurchaseDate());
            BlackLog.showLogI(tag, "getPurchaseId:" + purchaseVo.getPurchaseId());
            BlackLog.showLogI(tag, "getUdpSignature:" + purchaseVo.getUdpSignature());
            BlackLog.showLogI(tag, "getVerifyUrl:" + purchaseVo.getVerifyUrl());
            BlackLog.showLogI(tag, "getItemId:" + purchaseVo.getItemId());
            // The purchase id is passed as the signature argument. PayOrderHelper later uses it to
            // consume the item.
            PayOrderHelper.sendOrder(activity, purchaseVo.getJsonString(), purchaseVo.getPurchaseId(), orderInfo, new ISDK.Callback<IabOrderInfo>() {
                @Override
                public void onSuccess(IabOrderInfo datas) {
                    finishSuccess(activity);
                }

                @Override
                public void onCancel() {
                    onPayCancel(activity);
                }

                @Override
                public void onError(ErrorInfo error) {
                    onPayError(activity, error);
                }
            });
        } else {
            // The Samsung error code becomes the ErrorInfo state, and the message is fixed.
            onPayError(activity, new ErrorInfo(errorVo.getErrorCode(), "Pay for failure"));
        }
    }


    /**
     * Runs on the UI thread that finishSuccess posts to. The payment is reported to ThinkingApi
     * first, and the caller hears about it only after the one-second sleep.
     */
    private void onPaySuccess() {
        BlackLog.showLogD(tag, "onSuccess() Sku:" + (orderInfo != null ? orderInfo.getProductId() : ""));
        // Report the payment, then pause briefly before notifying the caller
        try {
            ThinkingApi.getInstance().payment(orderInfo.getOrderId(), orderInfo.getMoneyType(),
                    orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            // For example, the callback receives
            // {"pay_type":"samsung","cp_trade_sn":…,"ext_data":…,"third_goods_id":productId,"goods_id":…}.
            JSONObject data = new JSONObject();
            try {
                data.put("pay_type", "samsung");
                if (orderInfo != null) {
                    data.put("cp_trade_sn", orderInfo.getCpTradeSn());
                    data.put("ext_data", orderInfo.getExtData());
                    data.put("third_goods_id", orderInfo.getProductId());
                    data.put("goods_id", orderInfo.getGoodsId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onSuccess(data.toString());
        }
    }

    void onPayCancel(Activity activity) {
        activity.runOnUiThread(() -> reportCancel());
        paying = false;
    }

    /**
     * Both a cancel and an error are reported to ThinkingApi as paymentFail.
     */
    private void reportCancel() {
        ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType(),
                orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
        BlackLog.showLogW(tag, "onCancel() called in thread " + Thread.currentThread().getId());
        if (callback != null) {
            callback.onCancel();
        }
    }

    void onPayError(Activity activity, ErrorInfo error) {
        activity.runOnUiThread(() -> reportError(error, activity));
        paying = false;
    }

    private void reportError(ErrorInfo error, Activity activity) {
        ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType(),
                orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
        // With a null error the failure is still reported to ThinkingApi, but the caller's
        // callback is not invoked.
        if (error != null) {
            BlackLog.showLogE(tag, "onError() State:" + error.getState() + " Msg:" + error.getMsg());
            if (callback != null) {
                callback.onError(error);
            }
            // The error also goes to LogReportControl, using the activity captured when the error
            // was posted.
            LogReportControl.reportPayError(activity, error);
        }
    }
}
