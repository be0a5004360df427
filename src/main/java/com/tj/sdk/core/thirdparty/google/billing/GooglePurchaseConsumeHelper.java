/*
 * Provides static helpers that persist Google Play purchases locally, send them to the SDK server,
 * and consume and acknowledge them through the BillingClient held by GooglePlayOrderRemedialer.
 * For an in-app purchase, insertOrderToDb builds the pay-result request and records it in the SD
 * card file and GooglePayResultDb. sendInAppOrder and sendSubscriptionOrder hand their request to
 * RechargeControl.sendOrderToServerFlow, whose purchaseConsume callback triggers launchConsume.
 * Product ids starting "sub_" are subscriptions: insertOrderToDb rejects them and
 * buildSubsPayResultRequest accepts only them. When the shared client is null or not ready,
 * consume and acknowledge are skipped, but a consume listener is still resumed so the caller's
 * flow continues.
 */
package com.tj.sdk.core.thirdparty.google.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.control.RequestControl;
import com.tj.sdk.core.control.SdCardFileControl;
import com.tj.sdk.core.control.SharedPreferencesControl;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.entity.RechargeEntity;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.tj.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.List;

/**
 * IAB消耗订单
 */
public class GooglePurchaseConsumeHelper {

    private static final String LOG_TAG = "GPPurchaseConsumeHelper";

    /**
     * 消耗订单
     * @param purchase 待消耗的订单
     */
    public static void consumePurchase (Purchase purchase) {
        // A null purchase is ignored. This path consumes with no listener and, unlike
        // launchConsume, sends no acknowledgement.
        if (purchase == null) return;
        consumeByToken(purchase.getPurchaseToken());
    }

    /**
     * 根据订单的 调用凭证 消耗订单
     * @param purchaseToken 待消耗的订单的 调用凭证
     */
    public static void consumeByToken (String purchaseToken) {
        consumeToken(purchaseToken, null);
    }

    /**
     * 发送订阅订单到服务端
     * @param activity 上下文
     * @param purchase 订阅订单凭证
     * @param orderInfo 订阅订单信息
     * @param callback 回调的监听器
     */
    public static void sendSubscriptionOrder (final Activity activity,
                                              final Purchase purchase, final IabOrderInfo orderInfo,
                                              final ISDK.Callback<IabOrderInfo> callback) {
        // 保存该订阅订单凭证
        SharedPreferencesControl.putString(activity, "iab_" + orderInfo.getProductId(), purchase.getPurchaseToken());

        // The purchase token has already been stored under "iab_" plus the product id. The builder
        // returns null when the purchase has no "sub_" product, no usable payload order id, or no
        // need to be saved, and that null is passed on to sendOrderToServerFlow.
        RechargeEntity.IabPayResultRequest payResultRequest =
                buildSubsPayResultRequest(activity, purchase, orderInfo, null);

        RechargeControl.sendOrderToServerFlow(activity,
            payResultRequest,
            orderInfo,
            new RechargeControl.SendOrderListener() {
                @Override
                public void onFail (ErrorInfo err) {
                    if (callback != null) callback.onError(err);
                }

                @Override
                public void onSuccess (IabOrderInfo iabOrderInfo) {
                    if (callback != null) callback.onSuccess(iabOrderInfo);
                }

                @Override
                public void purchaseConsume (RechargeControl.ConsumeListener listener) {
                    // Consumption is deferred until sendOrderToServerFlow calls purchaseConsume;
                    // launchConsume then both consumes and acknowledges.
                    launchConsume(purchase, listener);
                }
            });
    }

    /**
     * 发送IAB第一次购买订单到服务端
     * @param activity 上下文
     * @param purchase IAB购买成功后返回的数据
     * @param orderInfo 订单信息
     * @param callback 回调的监听器
     */
    public static void sendInAppOrder (final Activity activity,
                                       final Purchase purchase, final IabOrderInfo orderInfo,
                                       final ISDK.Callback<IabOrderInfo> callback) {
        // Also writes the order file and database row. It returns null for purchases that are not
        // PURCHASED, "sub_" products, or purchases lacking both a payload order id and a usable
        // SDK order id.
        RechargeEntity.IabPayResultRequest payResultRequest = insertOrderToDb (activity, purchase, orderInfo, null);

        RechargeControl.sendOrderToServerFlow(activity,
            payResultRequest,
            orderInfo,
            new RechargeControl.SendOrderListener() {
                @Override
                public void onFail (ErrorInfo err) {
                    if (callback != null) callback.onError(err);
                }

                @Override
                public void onSuccess (IabOrderInfo iabOrderInfo) {
                    if (callback != null) callback.onSuccess(iabOrderInfo);
                }

                @Override
                public void purchaseConsume (RechargeControl.ConsumeListener listener) {
                    launchConsume(purchase, listener);
                }
            });
    }

    /**
     * 启动消耗订单
     * @param purchase 订单信息
     * @param listener 消耗之后的回调
     */
    public static void launchConsume (Purchase purchase, RechargeControl.ConsumeListener listener) {
        // Consume is requested first, then acknowledge, with the same token. Both calls are
        // asynchronous, and the listener resumes only from the consume response.
        if (purchase == null) return;
        BlackLog.showLogD("TTTT", "launchConsume normal->" + purchase.getPurchaseState());
        String purchaseToken = purchase.getPurchaseToken();
        consumeToken (purchaseToken, listener);
        acknowledgeToken (purchaseToken);
    }

    /**
     * 消耗订单
     * @param purchaseToken 订单消耗凭证
     * @param listener 消耗回调
     */
    private static void consumeToken (String purchaseToken, RechargeControl.ConsumeListener listener) {
        final RechargeControl.ConsumeListener consumeListener = listener;
        BillingClient billingClient = GooglePlayOrderRemedialer.getInstance().getBillingClient();
        final ConsumeParams consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build();
        // When the client is null or not ready, the listener resumes at once with no consume
        // attempted. The response code is only logged, so the listener also resumes after a failed
        // consume.
        if (billingClient != null && billingClient.isReady()){
            billingClient.consumeAsync(consumeParams,
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

                        BlackLog.showLogD(LOG_TAG, "launchConsume onConsumeResponse -> "
                            + "responseCode:" + billingResult.getResponseCode() + "    message ："
                            + billingResult.getDebugMessage() + "   purchaseToken:"
                            + purchaseToken);
                        if (consumeListener != null) consumeListener.resume();
                    }
                });
        } else {
            if (consumeListener != null) consumeListener.resume();
        }
    }

    /**
     * Uses the same readiness rule as consumeToken but has no callback; the acknowledge result is
     * only logged.
     */
    private static void acknowledgeToken(String purchaseToken) {
        BillingClient billingClient = GooglePlayOrderRemedialer.getInstance().getBillingClient();
        final AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build();
        if (billingClient != null && billingClient.isReady()) {
            billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        BlackLog.showLogD(LOG_TAG,
                            "launchAcknowledge onAcknowledgeResponse -> "
                                + "responseCode:" + billingResult.getResponseCode()
                                + "    message ："
                                + billingResult.getDebugMessage() + "   purchaseToken:"
                                + purchaseToken);
                    }
                });
        }
    }

    /**
     * 购买到正确商品订单之后执行
     * @param activity 购买界面上下文
     * @param purchase 购买订单
     * @param orderInfo 充值订单
     * @param callback 回调监听
     */
    public static void launchNewOrder (final Activity activity,
        final Purchase purchase, final IabOrderInfo orderInfo,
        final ISDK.Callback<IabOrderInfo> callback) {

        BlackLog.showLogD("launchNewOrderAfterWriteToDBAndConsumed is called");
        // The returned request is ignored. The order is written to the file and database before
        // the reissue handler starts and before consume is requested.
        insertOrderToDb(activity, purchase, orderInfo, null);
        RechargeControl.startOrderReissueHandler(activity);
        launchConsume(purchase,
            new RechargeControl.ConsumeListener() {
                @Override
                public void resume () {
                    // Success reaches the callback after the consume response, or immediately if
                    // the client is not ready, whatever the consume result.
                    if (callback != null) callback.onSuccess(orderInfo);
                }
            });
    }


    /**
     * 保存 IAB 订单到数据库
     * @param context 上下文环境
     * @param purchase 待保存的 订单
     * @param payResultDb 数据库管理类
     */
    public static void saveInAppOrder (Context context, Purchase purchase, GooglePayResultDb payResultDb) {
        // Passes null orderInfo, so a purchase with no payload order id is not saved, because that
        // branch needs orderInfo.
        insertOrderToDb(context, purchase, null, payResultDb);
    }

    /**
     * 保存到数据库
     * @param context 上下文
     * @param purchase 购买成功的订单
     * @param orderInfo 订单信息
     * @param payResultDb 管理类
     */
    private static RechargeEntity.IabPayResultRequest insertOrderToDb (Context context, Purchase purchase, IabOrderInfo orderInfo, GooglePayResultDb payResultDb) {
        BlackLog.showLogD("insertOrderToDB is called");
        if (purchase == null) return null;
        // Pending and other non-PURCHASED purchases are never saved.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return null;
        }

        List<String> productList = purchase.getProducts();
        // The first non-empty product id decides the outcome: a "sub_" id returns null, and every
        // other id returns within this iteration, so later products are never examined.
        for (String productId : productList) {
            if (TextUtils.isEmpty(productId)) continue;

            if (productId.startsWith("sub_")) return null; // 如果是 连续包月，则直接返回

            BlackLog.showLogD("insertOrderToDB purchase -> " + purchase.toString());
            String orderId = purchase.getOrderId();
            String originalJson = purchase.getOriginalJson();
            String signature = purchase.getSignature();
            String payloadOrderId = GoogleApi
                .getInstance()
                .convertPurchasObfuscatedProfileIdOfToDeveloperPayload(purchase);

            BlackLog.showLogD("insertOrderToDB purchase -> payloadOrderId :" + payloadOrderId);


            String orderContent = "";

            // Fallback for a missing payload order id: the SDK order id from orderInfo is used
            // only when the Google order id is also empty. Only the file is written, not the
            // database. Example: payload "", Google id "", orderInfo id "A1" writes a file keyed
            // "A1" and returns a request for "A1".
            if (TextUtils.isEmpty(payloadOrderId)) {
                if (orderInfo == null) return null;

                String newSdkOrderId = orderInfo.getOrderId();

                if (TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(newSdkOrderId)) {
                    orderContent = "G-OrderId = " +
                        orderId + " G-ProductId = " + productId;

                    SdCardFileControl.saveIabOrder(context, newSdkOrderId, orderContent, "google");

                    BlackLog.showLogD("insertOrderToDB orderContent -> " + orderContent);

                    RechargeEntity.IabPayResultRequest iabPayResultRequest =
                        new RechargeEntity.IabPayResultRequest(context,
                            newSdkOrderId, null, originalJson, signature,
                            "google");

                    BlackLog.showLogD("insertOrderToDB iabPayResultRequest -> " + iabPayResultRequest);
                    return iabPayResultRequest;
                }
                return null;
            }

            orderContent = "G-OrderId = " +
                orderId + " G-ProductId = " + productId;

            SdCardFileControl.saveIabOrder(context, payloadOrderId, orderContent, "google");

            BlackLog.showLogD("insertOrderToDB orderContent -> " + orderContent);

            // Creates the database helper when the caller passed none.
            if (payResultDb == null) payResultDb = new GooglePayResultDb(context);

            RechargeEntity.IabPayResultRequest iabPayResultRequest =
                new RechargeEntity.IabPayResultRequest(context,
                    payloadOrderId, null, originalJson, signature,
                    "google");
            // A new order is inserted, and an insert failure is reported through
            // sendPayRequestLogData with code -6006. An existing order is updated only when the
            // Google order id is non-empty.
            boolean isExist = payResultDb.containsOrder(payloadOrderId);
            if (!isExist) {
                BlackLog.showLogD("insertOrderToDB order = " + payloadOrderId + " is missed, so notify OffOrder To SDK Server");
                try {
                    payResultDb.insertResult(iabPayResultRequest); // 未执行sdk服务端的
                } catch (Exception e) {
                    RechargeControl.sendPayRequestLogData(context, iabPayResultRequest, -6006, "DB InsertNewPayResult Exception");
                }
            } else {
                String log = "insertOrderToDB \u771f\u7684\u662fpayloadOrderId\u4e0d\u4e3a\u7a7a\uff0c\u4e14\u67e5\u8be2payResultDbHelper\u4e3a\u7a7a -> " + payloadOrderId + " -> \u76f4\u63a5\u751f\u6210\u3002";
                BlackLog.showLogD(log);
                BlackLog.showLogD("insertOrderToDB  GPA OrderId\u4e0d\u4e3a\u7a7a\uff0cGPA OrderId -> " + orderId);
                if (!TextUtils.isEmpty(orderId)) {
                    try {
                        payResultDb.updateResult(iabPayResultRequest);
                    } catch (Exception e) {
                        RechargeControl.sendPayRequestLogData(context, iabPayResultRequest, -6006, "DB InsertNewPayResult Exception");
                    }
                }
            }
            // The request is returned whether the row was inserted, updated or left alone.
            return iabPayResultRequest;

        }
        // Reached only when the purchase has no non-empty product id, so nothing is saved.
        BlackLog.showLogD("insertOrderToDB size:" + payResultDb.loadGoogleResults().size());
        return null;
    }

    /**
     * 执行已订阅事件
     * @param activity 上下文
     * @param purchase 订阅凭证
     * @param orderId 新订阅订单
     * @param callback 回调监听
     */
    public static void handleAlreadySubscribed (Activity activity, final Purchase purchase, final String orderId, final ISDK.Callback<IabOrderInfo> callback) {
        // A null purchase returns without calling the callback.
        if (purchase == null) return;
        final Activity context = activity;
        // Unlike the other requests built here, the given orderId goes in the third argument and
        // the second is null.
        final RechargeEntity.IabPayResultRequest payResultRequest
                = new RechargeEntity.IabPayResultRequest(activity,
                null, orderId, purchase.getOriginalJson(), purchase.getSignature(), "google");
        // Consume and acknowledge run asynchronously, and the server send runs on its own thread.
        // The callback gets ERR_GP_PAY_SUBS_ALREADY_EXISTS immediately, without waiting for
        // either.
        launchConsume(purchase, () -> logSubsResumed());
        new Thread(() -> sendOrderToSdkServer(context, payResultRequest)).start();
        callback.onError(SdkError.ERR_GP_PAY_SUBS_ALREADY_EXISTS);
    }

    /**
     * 打印订阅恢复信息日志
     */
    private static void logSubsResumed() {
        BlackLog.showLogI("notifySubsPurchaseToSdkServer launchConsume resume");
    }

    /**
     * 发送订阅订单到SDK服务器
     * @param payResultRequest 请求体参数
     */
    private static void sendOrderToSdkServer (Activity activity, final RechargeEntity.IabPayResultRequest payResultRequest) {
        // The result code returned by RechargeControl is discarded.
        RechargeControl.sendOrderToSdkServer(activity, payResultRequest, true);
    }

    /**
     * 查询自动续订订单状态
     * @param context 上下文
     * @param purchase 购买凭证
     * @param callback 回调结果监听
     */
    public static void querySubOrderState(Context context, Purchase purchase, final ISDK.Callback<RechargeEntity.SubOrderStateResponse> callback) {
        // The raw response string is parsed by SubOrderStateResponse, and errors and cancel are
        // forwarded unchanged. The callback is used without a null check.
        RechargeEntity.SubOrderStateRequest request = new RechargeEntity.SubOrderStateRequest(context, purchase);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess (String response) {
                RechargeEntity.SubOrderStateResponse subOrderStateResponse =
                        new RechargeEntity.SubOrderStateResponse(response);
                callback.onSuccess(subOrderStateResponse);
            }

            @Override
            public void onError (ErrorInfo errorInfo) {
                callback.onError(errorInfo);
            }

            @Override
            public void onCancel () {
                callback.onCancel();
            }
        });
    }

    /**
     * 查询自动续订订单状态
     * @param context 上下文
     * @param purchaseHistoryRecord 查询的购买历史记录
     * @param callback 回调结果监听
     */
    public static void querySubOrderStateByRecord (Context context, PurchaseHistoryRecord purchaseHistoryRecord, final ISDK.Callback<RechargeEntity.SubOrderStateResponse> callback) {
        // Same flow as querySubOrderState, but the request is built from a purchase history
        // record.
        RechargeEntity.SubOrderStateRequest request = new RechargeEntity.SubOrderStateRequest(context, purchaseHistoryRecord);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess (String response) {
                RechargeEntity.SubOrderStateResponse subOrderStateResponse =
                        new RechargeEntity.SubOrderStateResponse(response);
                callback.onSuccess(subOrderStateResponse);
            }

            @Override
            public void onError (ErrorInfo errorInfo) {
                callback.onError(errorInfo);
            }

            @Override
            public void onCancel () {
                callback.onCancel();
            }
        });
    }

    /**
     * Returns a request only for a "sub_" product whose order must be saved, after writing its
     * order file. It writes no database row; the helper is only asked whether saving is needed.
     */
    static RechargeEntity.IabPayResultRequest buildSubsPayResultRequest (Context context, Purchase purchase, IabOrderInfo orderInfo, SubsResultDbHelper subsResultDbHelper) {
        BlackLog.showLogD("buildSubsPayResultRequest is called");
        if (purchase == null) return null;

        List<String> productList = purchase.getProducts();
        for (String productId : productList) {
            if (TextUtils.isEmpty(productId)) continue;

            // The first non-empty product id that is not a subscription makes the whole purchase
            // return null.
            if (!productId.startsWith("sub_")) return null; // 如果不是 连续包月，则直接返回

            BlackLog.showLogD("buildGoogleSubsPayResultRequest purchase -> "
                    + purchase.toString());
            String payloadOrderId = GoogleApi
                    .getInstance()
                    .convertPurchasObfuscatedProfileIdOfToDeveloperPayload(purchase);
            String orderId = purchase.getOrderId();
            String originalJson = purchase.getOriginalJson();
            String signature = purchase.getSignature();

            // With no payload order id, the SDK order id from orderInfo is used only when the
            // Google order id is empty. Otherwise payloadOrderId stays empty and the loop moves on
            // to the next product.
            if (TextUtils.isEmpty(payloadOrderId)) {
                if (orderInfo == null) return null;

                String newSdkOrderId = orderInfo.getOrderId();
                if (TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(newSdkOrderId)) {
                    payloadOrderId = newSdkOrderId;

                    BlackLog.showLogD("buildGoogleSubsPayResultRequest payloadOrderId is missed, so notify with newSdkOrderId -> " + payloadOrderId);
                }
            } else {
                BlackLog.showLogD("buildGoogleSubsPayResultRequest payloadOrderId = " + payloadOrderId);
            }

            if (TextUtils.isEmpty(payloadOrderId)) continue;
            if (subsResultDbHelper == null) subsResultDbHelper = new SubsResultDbHelper(context);

            // When the helper reports no save is needed, the order is only logged and the loop
            // continues; if no product yields a request, the method returns null.
            boolean needsSave = subsResultDbHelper.needsSave(purchase);
            if (needsSave) {

                String orderContent = "G-OrderId = " +
                        orderId + " G-ProductId = " + productId;

                SdCardFileControl.saveIabOrder(context, payloadOrderId, orderContent, "google");

                BlackLog.showLogD("buildGoogleSubsPayResultRequest orderContent -> " + orderContent);
                BlackLog.showLogD("buildGoogleSubsPayResultRequest originalJson -> " + originalJson + "   signature-> " + signature);


                return new RechargeEntity.IabPayResultRequest(context,
                        payloadOrderId, null, originalJson, signature,
                        "google");

            } else {
                BlackLog.showLogD("buildGoogleSubsPayResultRequest isStateChangeOrder -> orderId:"
                        + orderId
                        + " payloadOrderId:" + payloadOrderId);
            }
        }
        return null;
    }
}
