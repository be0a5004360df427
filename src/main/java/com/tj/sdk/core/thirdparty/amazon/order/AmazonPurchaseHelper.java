/*
 * Runs one Amazon in-app purchase and reports its end to the caller. startPurchase keeps the
 * activity, order and callback in fields, registers a TaskListener under TAG on the shared
 * AmazonInitializer, and only then calls PurchasingService.purchase, keeping the returned
 * RequestId. The listener passes its response to handlePurchaseResponse, which picks one of three
 * exits from the status. onPaySuccess, onPayError and onPayCancel each post to the UI thread,
 * record the outcome with ThinkingApi, then call the callback. A successful purchase first caches
 * the order under the Amazon user id and sends the receipt to the server, whose answer decides the
 * exit.
 */
package com.tj.sdk.core.thirdparty.amazon.order;

import android.app.Activity;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.tj.sdk.core.thirdparty.amazon.AmazonApi;
import com.tj.sdk.core.thirdparty.amazon.purchase.AmazonInitializer;
import com.tj.sdk.core.thirdparty.amazon.purchase.TaskListener;
import com.tj.sdk.core.thirdparty.thinking.ThinkingApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Amazon in-app purchase: buys the product, sends the receipt to the sdk server, then fulfils it
 */
public class AmazonPurchaseHelper {

    private static final String TAG = "AZPurchaseHelper";

    private Activity activity;
    private IabOrderInfo orderInfo;
    private ISDK.Callback<String> callback;
    /**
     * Null until purchase returns; it is the id the listener uses to recognise the answer to this
     * purchase.
     */
    private RequestId requestId;

    /**
     * @param activity  current activity
     * @param orderInfo the sdk order (product id, order id)
     * @param callback  gets the pay result JSON, the error or the cancel
     */
    public void startPurchase(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        BlackLog.showLogD(TAG, "startPurchase -> " + (orderInfo != null ? orderInfo.toString() : "null"));
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.callback = callback;
        // The fields are set first, but a missing activity or order stops here: no listener is
        // registered and no purchase is started.
        if (activity == null || orderInfo == null) {
            if (callback != null) {
                callback.onError(new ErrorInfo(SdkError.FLAG_AMZ_PAY_FAIL, "startPurchase parameter error"));
            }
            return;
        }
        // init registers with the Appstore only on its first successful call, so calling it on
        // every purchase is harmless.
        AmazonInitializer.getInstance().init(activity);
        // The tag is fixed, so starting another purchase replaces this listener in the shared map.
        AmazonInitializer.getInstance().registerListener(TAG, new TaskListener() {
            @Override
            public void onPurchaseResponse(PurchaseResponse response) {
                // While requestId is still null, any purchase response is taken. Otherwise an
                // answer for another request is skipped and the listener stays registered for its
                // own.
                if (requestId != null && !requestId.equals(response.getRequestId())) {
                    return;
                }
                // Unregistering first means no later purchase response reaches this helper.
                AmazonInitializer.getInstance().unregisterListener(TAG);
                handlePurchaseResponse(response);
            }
        });
        requestId = PurchasingService.purchase(orderInfo.getProductId());
    }

    private void handlePurchaseResponse(PurchaseResponse response) {
        PurchaseResponse.RequestStatus status = response.getRequestStatus();
        BlackLog.showLogD(TAG, "onPurchaseResponse -> requestId:" + response.getRequestId() + " status:" + status);
        switch (status) {
            case SUCCESSFUL:
                Receipt receipt = response.getReceipt();
                UserData userData = response.getUserData();
                // A SUCCESSFUL status without a receipt or user data cannot be sent to the server,
                // so it ends as an error.
                if (receipt == null || userData == null) {
                    onPayError(new ErrorInfo(SdkError.FLAG_AMZ_PAY_FAIL, "purchase without receipt"));
                    return;
                }
                // keep the sdk order of this product for the re-issue of AmazonOrderReceiver
                AmazonApi.getInstance().saveCachedSdkOrderIdOfSkuFromCurrentUserId(activity, userData.getUserId(), orderInfo);
                ReceiptOrderHelper.sendOrderToServer(activity, receipt, userData, orderInfo, new ISDK.Callback<IabOrderInfo>() {
                    @Override
                    public void onSuccess(IabOrderInfo info) {
                        // The order returned by the server is preferred; a null answer falls back
                        // to the order given to startPurchase.
                        onPaySuccess(info != null ? info : orderInfo);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        onPayError(error);
                    }

                    @Override
                    public void onCancel() {
                        onPayCancel();
                    }
                });
                break;
            case ALREADY_PURCHASED:
                // an earlier purchase of the product is not fulfilled yet: re-issue it
                AmazonOrderReceiver.getInstance().resubmitOrder(activity);
                // The caller still gets an error for this purchase even though the earlier one is
                // re-issued.
                onPayError(new ErrorInfo(SdkError.FLAG_AMZ_PAY_FAIL, "already purchased, the order is re-issued"));
                break;
            case FAILED:
                // the Appstore answers FAILED when the user closes the purchase
                onPayCancel();
                break;
            case INVALID_SKU:
            case NOT_SUPPORTED:
            default:
                // INVALID_SKU, NOT_SUPPORTED and any other status end as an error whose message is
                // the status name, e.g. "INVALID_SKU".
                onPayError(new ErrorInfo(SdkError.FLAG_AMZ_PAY_FAIL, String.valueOf(status)));
                break;
        }
    }

    private void onPaySuccess(final IabOrderInfo info) {
        // All three exits need the activity to reach the UI thread; startPurchase never reaches
        // the purchase without one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ThinkingApi.getInstance().payment(info.getOrderId(), info.getMoneyType(), info.getMoney(),
                        info.getProductName(), info.getProductId());
                if (callback != null) {
                    JSONObject json = new JSONObject();
                    // On a JSONException the warning is logged and the callback still gets the
                    // keys put before the failure.
                    try {
                        json.put("pay_type", "amazon");
                        json.put("cp_trade_sn", info.getCpTradeSn());
                        json.put("ext_data", info.getExtData());
                        json.put("third_goods_id", info.getProductId());
                        json.put("goods_id", info.getGoodsId());
                    } catch (JSONException e) {
                        BlackLog.showLogW(TAG, e.toString());
                    }
                    callback.onSuccess(json.toString());
                }
            }
        });
    }

    private void onPayError(final ErrorInfo error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failure is recorded with the order given to startPurchase, not any order the
                // server returned.
                ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType(),
                        orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
                BlackLog.showLogE(TAG, "onError() State:" + error.getState() + " Msg:" + error.getMsg());
                if (callback != null) {
                    callback.onError(error);
                }
                LogReportControl.reportPayError(activity, error);
            }
        });
    }

    private void onPayCancel() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A cancel is recorded with ThinkingApi as a payment failure too, but unlike an
                // error it is not sent to LogReportControl.
                ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType(),
                        orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}
