/*
 * Turns ONE store purchase records into recharge requests for the SDK server and consumes them
 * through the shared purchase client held by MissedOrderRemedialer. Building a request also writes
 * the store order and product ids to a file cache. When the purchase carries a developer payload,
 * it also records the request in OneStoreResultDb. launchNewOrder builds a request, consumes the
 * purchase, and reports success to the caller once consumption answers. sendOrder instead hands
 * consumption to RechargeControl's server flow. The consume helper resumes the given listener
 * whether or not consumption could start, so callers waiting on it continue either way.
 */
package com.tj.sdk.core.thirdparty.onestore.internal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.gaa.sdk.iap.ConsumeListener;
import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseData;
import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.control.SdCardFileControl;
import com.tj.sdk.core.data.entity.RechargeEntity;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * @Description ONE store 订单辅助工具类
 */
public class OneStoreOrderHelper {

    /**
     * 根据订单数据构建单据并消耗
     */
    public static void decodeContent(final String backupOrderId, String productId) {
        // The third constructor argument is left empty. Any exception from building the record or
        // starting consumption is printed and dropped, so callers get no failure signal.
        try {
            PurchaseData purchaseData = new PurchaseData(backupOrderId, productId, "");
            consume(purchaseData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送ONE STORE单据
     */
    public static void sendOrder(final Activity activity, final PurchaseData purchaseData, final IabOrderInfo iabOrderInfo, final ISDK.Callback<IabOrderInfo> callback) {
        // RechargeControl decides when to consume by calling purchaseConsume during its flow. Its
        // final success or failure is forwarded to the optional callback.
        RechargeControl.SendOrderListener sendOrderListener = new RechargeControl.SendOrderListener() {
            @Override
            public void purchaseConsume(RechargeControl.ConsumeListener consumeListener) {
                consumeWithListener(purchaseData, consumeListener);
            }

            @Override
            public void onSuccess(IabOrderInfo sdkProductInfo) {
                if (callback != null) {
                    callback.onSuccess(sdkProductInfo);
                }
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }
        };
        // The request may be null, for example for a product id starting with sub_ or when no
        // order id can be found. It is passed on unchanged.
        RechargeEntity.IabPayResultRequest payResultRequest = buildPayResultRequest(activity, purchaseData, iabOrderInfo, null);//创建支付请求
        RechargeControl.sendOrderToServerFlow(activity, payResultRequest, iabOrderInfo, sendOrderListener);//执行支付流程
    }

    /**
     * 单据消耗
     */
    public static void consume(PurchaseData purchase) {
        // With a null listener nothing is resumed after consumption.
        consumeWithListener(purchase, null);
    }

    /**
     * 购买消耗
     */
    public static void consumeWithListener(final PurchaseData purchase, final RechargeControl.ConsumeListener consumeListener) {
        if (purchase != null) {
            // The client comes from the shared remedial singleton. When it has none, consumption
            // is skipped and the fallback below runs.
            PurchaseClient purchaseClient = MissedOrderRemedialer.getInstance().getPurchaseClient();
            if (purchaseClient != null) {
                ConsumeParams.Builder builder = ConsumeParams.newBuilder().setPurchaseData(purchase);
                if (builder != null) {
                    ConsumeParams consumeParams = builder.build();
                    if (consumeParams != null) {
                        // The listener is resumed after any consume response, success or error
                        // alike, because the result code is not checked.
                        purchaseClient.consumeAsync(consumeParams, new ConsumeListener() {

                            @Override
                            public void onConsumeResponse(IapResult result, PurchaseData purchaseData) {
                                if (consumeListener != null) {
                                    consumeListener.resume();
                                }
                            }
                        });
                        // Returning here keeps the fallback below from resuming the listener a
                        // second time.
                        return;
                    }
                }
            }
        }
        // Reached when the purchase, client, builder or params is null, so the caller's flow still
        // continues without a consume.
        if (consumeListener != null) {
            consumeListener.resume();
        }

    }

    /**
     * 开始支付
     */
    public static void launchNewOrder(final Activity activity, final PurchaseData purchaseData, final IabOrderInfo iabOrderInfo, final ISDK.Callback<IabOrderInfo> callback) {
        BlackLog.showLogD("launchNewOrderAfterWriteToDBAndConsumed is called");
        // The request is built for its side effects: the file cache and, when a payload exists,
        // the database row. These happen before the reissue handler is started and consumption
        // begins.
        RechargeEntity.IabPayResultRequest payResultRequest = buildPayResultRequest(activity, purchaseData, iabOrderInfo, null);//创建支付请求
        RechargeControl.startOrderReissueHandler(activity);//开启自动补单
        // The caller's success callback fires only after consumption has answered or been skipped.
        // It receives the original order info, not the consume result.
        RechargeControl.ConsumeListener consumeListener = new RechargeControl.ConsumeListener() {
            @Override
            public void resume() {
                if (callback != null) {
                    //接入方支付请求
                    callback.onSuccess(iabOrderInfo);
                }
            }
        };
        consumeWithListener(purchaseData, consumeListener);
    }

    /**
     * 添加未完成订单到丢失订单列表（需要主动通知服务器补单时）
     */
    public static void insertOrderToDb(Context context, PurchaseData purchaseData, OneStoreResultDb payResultDbHelper) {
        // The built request is discarded; only the file cache and database insert matter here.
        // With no order info, a purchase lacking a payload produces nothing.
        buildPayResultRequest(context, purchaseData, null, payResultDbHelper);
    }

    /**
     * 创建订阅请求
     */
    private static RechargeEntity.IabPayResultRequest buildPayResultRequest(Context context, PurchaseData purchaseData, IabOrderInfo iabOrderInfo, OneStoreResultDb payResultDbHelper) {
        BlackLog.showLogD("insertOrderToDB is called");
        String orderId;
        if (purchaseData == null) {
            return null;
        }
        // Subscription products, with ids starting with sub_ such as sub_monthly, are neither
        // cached nor stored.
        if (purchaseData.getProductId().startsWith("sub_")) {
            return null;//订阅商品不处理，直接返回null
        }
        BlackLog.showLogD("insertOrderToDB purchase -> " + purchaseData.toString());
        String purchaseDataOriginalJson = purchaseData.getOriginalJson();
        String purchaseDataSignature = purchaseData.getSignature();
        BlackLog.showLogD("insertOrderToDB purchaseDataOriginalJson -> " + purchaseDataOriginalJson);
        BlackLog.showLogD("insertOrderToDB purchaseDataSignature -> " + purchaseDataSignature);
        String oneStoreOrderId = purchaseData.getOrderId();
        String oneStoreProductId = purchaseData.getProductId();
        String payloadOrderId = purchaseData.getDeveloperPayload();
        // Without a developer payload, the SDK order id must come from the order info.
        if (TextUtils.isEmpty(payloadOrderId)) {
            if (iabOrderInfo == null) {
                return null;
            }
            orderId = iabOrderInfo.getOrderId();
            // Continues only when the store order id is empty and both the product id and the SDK
            // order id are present. For example, an empty store order id, product gem_100 and info
            // order id 123 yield a request keyed by 123.
            if (!TextUtils.isEmpty(oneStoreOrderId) || TextUtils.isEmpty(oneStoreProductId) || TextUtils.isEmpty(orderId)) {
                return null;
            }
            String orderContent = "OneStore-OrderId = " + oneStoreOrderId + " OneStore-ProductId = " + oneStoreProductId;
            // Writes the store ids under the SDK order id to the file cache tagged onestore.
            // Nothing is put into the database on this branch.
            SdCardFileControl.saveIabOrder(context, orderId, orderContent, "onestore");
            BlackLog.showLogD("insertOrderToDB orderContent -> " + orderContent);
            return new RechargeEntity.IabPayResultRequest(context, orderId, null, purchaseDataOriginalJson, purchaseDataSignature, "onestore");
        } else {
            String orderContent = "OneStore-OrderId = " + oneStoreOrderId + " OneStore-ProductId = " + oneStoreProductId;
            // The payload holds the SDK order id, so it keys both the file cache entry and the
            // database row.
            SdCardFileControl.saveIabOrder(context, payloadOrderId, orderContent, "onestore");//缓存one store订单属性值
            BlackLog.showLogD("insertOrderToDB orderContent -> " + orderContent);
            // A database helper is opened only when the caller did not pass one.
            if (payResultDbHelper == null) {
                payResultDbHelper = new OneStoreResultDb(context);
            }
            RechargeEntity.IabPayResultRequest payResultRequest = new RechargeEntity.IabPayResultRequest(context, payloadOrderId, null, purchaseDataOriginalJson, purchaseDataSignature, "onestore");
            //保存支付订单到数据库
            if (!payResultDbHelper.containsOrder(payloadOrderId)) {
                // Only an order not yet in the database is inserted, so a payload seen twice is
                // stored once.
                BlackLog.showLogD("insertOrderToDB order = " + payloadOrderId + " is missed, so notify OffOrder To SDK Server");
                try {
                    payResultDbHelper.insertResult(payResultRequest);
                } catch (Exception e) {
                    // An insert failure is reported to the server log with code -6006, and the
                    // request is still returned.
                    RechargeControl.sendPayRequestLogData(context, payResultRequest, -6006, "OneStoreDB InsertNewPayResult Exception");
                }
            } else {
                // An already stored order gets a fresh request without touching the database.
                BlackLog.showLogD("insertOrderToDB 真的是payloadOrderId不为空，且查询payResultDbHelper为空 -> " + payloadOrderId + " -> 直接生成。");
            }
            return payResultRequest;
        }
    }

}
