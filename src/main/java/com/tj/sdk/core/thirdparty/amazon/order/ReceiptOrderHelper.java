/*
 * Records Amazon in-app purchase receipts locally and ties them to SDK order ids so the recharge
 * flow can report them to the server. insertOrderToDB turns a consumable receipt plus Amazon user
 * data into a pay-result request. It always writes an order note to a file, and when a cached SDK
 * order id exists it also writes a row to the pay-result database. sendOrderToServer hands that
 * request to RechargeControl, which calls purchaseConsume when the receipt may be fulfilled.
 * relaunchNewOrder instead stores the receipt, starts the reissue handler and fulfills at once.
 */
package com.tj.sdk.core.thirdparty.amazon.order;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.control.SdCardFileControl;
import com.tj.sdk.core.data.entity.RechargeEntity;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.tj.sdk.core.thirdparty.amazon.AmazonApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Amazon订单
 */
public class ReceiptOrderHelper {


    /**
     * 通知Amazon订单已完成
     */
    public static void fulfillOrder(String receiptId) {
        // FULFILLED reports the item as delivered; Amazon keeps returning an unfulfilled
        // consumable receipt in purchase updates until this is sent, which is why callers save the
        // order first.
        PurchasingService.notifyFulfillment(receiptId, FulfillmentResult.FULFILLED);
    }

    /**
     * 完成订单
     */
    public static void fulfillReceipt(Receipt receipt) {
        // A null receipt is ignored and nothing is sent to Amazon.
        if (receipt == null) {
            return;
        }
        fulfillOrder(receipt.getReceiptId());
    }

    /**
     * 消费订单
     */
    public static void consumeReceipt(Receipt receipt, RechargeControl.ConsumeListener consumeListener) {
        // Amazon is notified before the listener resumes, so the recharge flow continues only
        // after the fulfillment call has been made.
        ReceiptOrderHelper.fulfillReceipt(receipt);
        if (null != consumeListener) {
            consumeListener.resume();
        }
    }

    /**
     * 向Server发送订单
     */
    public static void sendOrderToServer(final Activity act,
                                         final Receipt receipt,
                                         final UserData userData,
                                         final IabOrderInfo orderInfo,
                                         final ISDK.Callback<IabOrderInfo> callback) {
        // The request built here, which may be null, is the one RechargeControl sends to the
        // server.
        RechargeEntity.IabPayResultRequest iabPayResultRequest = insertOrderToDB(act, receipt, userData, orderInfo, null);
        RechargeControl.sendOrderToServerFlow(act, iabPayResultRequest, orderInfo, new RechargeControl.SendOrderListener() {
            @Override
            public void onSuccess(IabOrderInfo infoOrder) {
                if (callback != null) callback.onSuccess(infoOrder);
            }

            @Override
            public void onFail(ErrorInfo error) {
                if (callback != null) callback.onError(error);
            }

            @Override
            public void purchaseConsume(RechargeControl.ConsumeListener consumeListener) {
                // Fulfillment is deferred until RechargeControl asks for it through this hook.
                consumeReceipt(receipt, consumeListener);
            }
        });
    }

    /**
     * 订单重发：保存订单后启动补单处理，并消费订单
     */
    public static boolean relaunchNewOrder(Activity act, Receipt receipt, UserData amazonUserData,
                                           IabOrderInfo originalOrderInfo) {
        BlackLog.showLogD("launchNewOrderAfterWriteToDBAndConsumed is called");
        // Unlike sendOrderToServer, the built request is not used here, and the receipt is
        // fulfilled right away with no listener to resume.
        insertOrderToDB(act, receipt, amazonUserData, originalOrderInfo, null);
        RechargeControl.startOrderReissueHandler(act);
        consumeReceipt(receipt, null);
        return true;
    }

    /**
     * 将订单插入本地数据库。
     */
    public static void insertOrder(Context context,
                                   Receipt receipt,
                                   UserData amazonUserData,
                                   PayResultDbHelper iabPayResultDbHelper) {
        insertOrderToDB(context, receipt, amazonUserData, null, iabPayResultDbHelper);
    }

    /**
     * 保存订单数据
     */
    private static RechargeEntity.IabPayResultRequest insertOrderToDB(Context context,
                                                                      Receipt receipt,
                                                                      UserData amazonUserData,
                                                                      IabOrderInfo iabPreOrderInfo,
                                                                      PayResultDbHelper iabPayResultDbHelper) {
        BlackLog.showLogD("insertOrderToDB is called");
        // Returns null when any input is missing, for non-consumable products, and for an empty
        // SKU or order id in the first branch; callers then receive no request.
        if (null == receipt || null == amazonUserData || null == iabPreOrderInfo) {
            return null;
        }

        // Only consumables are recorded; entitlements and subscriptions produce no request.
        if (!receipt.getProductType().equals(ProductType.CONSUMABLE)) {
            return null;
        }

        String paureceiptyload = receipt.toJSON().toString();
        String amazonuserdata = amazonUserData.toJSON().toString();

        BlackLog.showLogD("insertOrderToDB receipt -> " + paureceiptyload);
        BlackLog.showLogD("insertOrderToDB amazonUserData -> " + amazonuserdata);

        String amazonOrderId = receipt.getReceiptId();
        String amazonProductId = receipt.getSku();

        // Looks up an SDK order id cached for this Amazon user and the pre-order; whether one is
        // found decides which branch below runs.
        String payloadOrderId = AmazonApi.getInstance()
                .getCachedSdkOrderIdOfSkuFromCurrentUserId(context, amazonUserData.getUserId(), iabPreOrderInfo);

        BlackLog.showLogD("insertOrderToDB payloadOrderId -> " + payloadOrderId);

        String orderContent = null;
        // With no cached id, the pre-order's own id is used, the order note is written, and a
        // request is returned without touching the database.
        if (TextUtils.isEmpty(payloadOrderId)) {
            payloadOrderId = iabPreOrderInfo.getOrderId();
            BlackLog.showLogD("insertOrderToDB newSdkOrderId -> " + payloadOrderId);

            if (TextUtils.isEmpty(amazonProductId) ||
                    TextUtils.isEmpty(payloadOrderId)) {
                return null;
            }

            // For example, receipt id R1 and SKU gem_100 give "Amazon-OrderId = R1
            // Amazon-ProductId = gem_100", stored under the SDK order id with channel "amazon".
            orderContent = "Amazon-OrderId = " + amazonOrderId + " Amazon-ProductId = " + amazonProductId;
            SdCardFileControl.saveIabOrder(context, payloadOrderId, orderContent, "amazon");

            BlackLog.showLogD("insertOrderToDB orderContent -> " + orderContent);

            return new RechargeEntity.IabPayResultRequest(context, payloadOrderId, null, paureceiptyload, amazonuserdata, "amazon");
        } else {
            orderContent = "Amazon-OrderId = " + amazonOrderId + " Amazon-ProductId = " + amazonProductId;
            SdCardFileControl.saveIabOrder(context, payloadOrderId, orderContent, "amazon");

            BlackLog.showLogD("insertOrderToDB orderContent -> " + orderContent);

            // Callers may pass their own helper; otherwise one is created just for this call.
            if (null == iabPayResultDbHelper) {
                iabPayResultDbHelper = new PayResultDbHelper(context);
            }

            RechargeEntity.IabPayResultRequest iabPayResultRequest = new RechargeEntity.IabPayResultRequest(context,
                    payloadOrderId,
                    null,
                    paureceiptyload,
                    amazonuserdata,
                    "amazon");

            // Inserts only when the order id is not already stored, so a receipt seen twice yields
            // one row.
            if (!iabPayResultDbHelper.hasOrder(payloadOrderId)) {
                BlackLog.showLogD("insertOrderToDB order = " + payloadOrderId +
                        " is missed, so notify OffOrder To SDK Server");
                try {
                    iabPayResultDbHelper.insertPayResult(iabPayResultRequest);
                } catch (Exception e) {
                    // A failed insert is logged to the server with code -6006 and this message,
                    // and the request is still returned, so the server flow goes on.
                    RechargeControl.sendPayRequestLogData(context, iabPayResultRequest,
                            -6006,
                            "DB InsertNewPayResult Exception");
                }
            } else {
                //真的是payloadOrderId不为空，直接生成
                BlackLog.showLogD("insertOrderToDB 真的是payloadOrderId不为空，且查询payResultDbHelper为空 -> " + payloadOrderId + " -> 直接生成。");
            }
            return iabPayResultRequest;
        }
    }
}
