/*
 * Drives a Google Play subscription flow. A start method stores the order type, order info and
 * game callback in fields, then builds a BillingClient whose setup listener chooses the next step
 * by order type; a buy order queries subscription history and passes any record for the ordered
 * product to onHistoryRecordFound. Purchase updates come back through PurchasesUpdateListener into
 * handleSuccess, handleError or handleCancel, and each of these reports analytics, answers the
 * game on the UI thread and ends the billing connection. submitOrder registers the order with the
 * server before launchOrder, and checkSubOrderState uses the server's view of an existing
 * subscription to choose between submitting and failing.
 */
package com.tj.sdk.core.thirdparty.google.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.control.OpenUrlControl;
import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.entity.RechargeEntity;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.tj.sdk.core.thirdparty.thinking.ThinkingApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google payment helper class to deal with subscription payment work.
 */
public class GPSubsHelper {

    /**
     * Google billing client object.
     */
    private BillingClient billingClient;

    /**
     * The order products info.
     */
    IabOrderInfo orderInfo;
    /**
     * Supported order types: buy / change order / change price.
     */
    private String orderType;
    /**
     * The callback to handle the result to the game.
     */
    private ISDK.Callback<String> callback;
    /**
     * The old sku id if there is an old sku.
     */
    private String oldSkuId;

    private final String TAG = "GPSubsHelper";
    /**
     * The three order-type values are stored in orderType by the start methods and matched by the
     * switch in BillingSetupListener. They can serve as case labels because final String fields
     * set from literals are constant variables.
     */
    private final String BUY_ORDER_TYPE = "buy_order";
    private final String CHANGE_PRICE_TYPE = "change_price";
    private final String CHANGE_ORDER_TYPE = "change_order";
    /**
     * Product type passed to queryPurchaseHistoryAsync, so the history returned covers
     * subscriptions only.
     */
    private final String SUBS_TYPE = "subs";

    /**
     * Buy a product.
     *
     * @param activity the context at the time of call.
     * @param info     the order info for the product will be bought.
     * @param callback the result callback to the game.
     */
    public void startBuy(Activity activity, IabOrderInfo info, ISDK.Callback<String> callback) {
        // The fields are set before connecting because the setup and purchase listeners read
        // orderType, orderInfo and callback later, from asynchronous callbacks. A second call on
        // the same instance replaces the first flow's values.
        orderType = BUY_ORDER_TYPE;
        orderInfo = info;
        this.callback = callback;
        startBillingConnection(activity);
    }

    /**
     * Change the price of a subscription.
     *
     * @param activity the context at the time of call.
     * @param info     the order info for the product will change price.
     * @param callback the result callback to the game.
     */
    public void startChangePrice(Activity activity, IabOrderInfo info, ISDK.Callback<String> callback) {
        orderType = CHANGE_PRICE_TYPE;
        orderInfo = info;
        this.callback = callback;
        startBillingConnection(activity);
    }

    /**
     * Replace another subscription with this one.
     *
     * @param activity the context at the time of call.
     * @param info     the order info for the product will buy.
     * @param oldSku   the old product will be replaced.
     * @param callback the result callback to the game.
     */
    public void startChangeOrder(Activity activity, IabOrderInfo info, String oldSku, ISDK.Callback<String> callback) {
        orderType = CHANGE_ORDER_TYPE;
        orderInfo = info;
        this.callback = callback;
        // Only the change-order path stores the old sku; the other entry points leave any earlier
        // value in place.
        oldSkuId = oldSku;
        startBillingConnection(activity);
    }

    /**
     * Reports a failed payment to the game and closes the billing connection.
     *
     * @param act   the context at the time of call.
     * @param error the error info for the failed call.
     */
    void handleError(Activity act, ErrorInfo error) {
        // On the UI thread the failure is always sent to ThinkingApi, while the log, the game
        // callback and the error report happen only for a non-null error.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType(), orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
                if(error != null){
                    BlackLog.showLogE(TAG, "onError() State:" + error.getState() + " Msg:" + error.getMsg());
                    if (callback != null) {
                        callback.onError(error);
                    }
                    LogReportControl.reportPayError(act, error);
                }
            }
        });

        // The connection is closed on the calling thread. If that is the UI thread, the runnable
        // above has already run; otherwise it may still be queued.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Reports a successful payment to the game and closes the billing connection.
     *
     * @param act the context at the time of call.
     */
    void handleSuccess(Activity act) {
        // Success is reported to ThinkingApi before the game callback runs, and the callback
        // receives a JSON string.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BlackLog.showLogD(TAG, "onSuccess() Sku:" + (orderInfo != null ? orderInfo.getProductId() : ""));
                try
                {
                    ThinkingApi.getInstance().payment(orderInfo.getOrderId(), orderInfo.getMoneyType(), orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
                    Thread.sleep(1000);
                }catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // pay_type is always "google". The order fields are added only when orderInfo
                    // is set, and if a put throws, the partly filled object is still delivered.
                    JSONObject payResultData = new JSONObject();
                    try {

                        payResultData.put("pay_type","google");
                        if (orderInfo != null) {
                            payResultData.put("cp_trade_sn",orderInfo.getCpTradeSn());
                            payResultData.put("ext_data",orderInfo.getExtData());
                            payResultData.put("third_goods_id",orderInfo.getProductId());
                            payResultData.put("goods_id",orderInfo.getGoodsId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(payResultData.toString());
                }

            }
        });

        // As in handleError, the connection is closed on the calling thread, possibly before the
        // posted runnable has run.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * A cancel is recorded in ThinkingApi as a failed payment, but the game receives onCancel
     * rather than an error.
     */
    void handleCancel(Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType(), orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
                BlackLog.showLogW(TAG, "onCancel() called in thread " + Thread.currentThread().getId());

                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    public void onPayEnd(Activity act) {

    }

    public void onChangeEnd(Activity act) {

    }

    /**
     * Called from submitOrder after the server accepted the order, so the order id logged here is
     * the one the server returned.
     */
    void launchOrder(Activity act) {
        String skuId = orderInfo.getProductId();
        String accountId = orderInfo.getOrderId();
        BlackLog.showLogD(TAG, "launchOrder -> skuId:" + skuId + " order:" + accountId);

        orderInfo.getOrderId();
    }

    private void onHistoryRecordFound(Activity act, PurchaseHistoryRecord record) {

    }

    private void onOrderReady(Activity act) {

    }

    /**
     * Start google billing setup to make a connection.
     *
     * @param activity the activity with billing setup called.
     */
    private void startBillingConnection(Activity activity) {
        // A fresh client is built on each start. Its PurchasesUpdateListener holds this helper and
        // the activity, so purchase results come back to the handlers here.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(
                new PurchasesUpdateListener(this, activity)).build();
        // Setup is asynchronous; nothing proceeds until BillingSetupListener receives the result.
        billingClient.startConnection(new BillingSetupListener(activity));
    }

    /**
     * At the time of billing setup finished successfully to do next work according to billing process type.
     */
    private class BillingSetupListener implements BillingClientStateListener {
        /**
         * Kept so that the setup result, which arrives later, can be tied to the activity that
         * started the flow.
         */
        private Activity activity;

        public BillingSetupListener(Activity act) {
            activity = act;
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {

            // Final so the anonymous handler below can put it into the ErrorInfo on failure.
            final int responseCode = billingResult.getResponseCode();

            BlackLog.showLogD(TAG, "startConnection onBillingSetupFinished ->  responseCode: " + responseCode);

            // The code is handed to BillingResponseHandler. This anonymous subclass overrides only
            // callOK, which continues the flow, and setDefaultResponse, which fails it.
            BillingResponseHandler.runBillingResponseCode(TAG, "startConnection.onBillingSetupFinished", responseCode, new BillingResponseHandler() {
                @Override
                void callOK(String msg) {
                    // orderType is never null here: startBillingConnection is private and each of
                    // its three callers sets orderType first. A value matching no case does
                    // nothing.
                    switch (orderType) {
                        case BUY_ORDER_TYPE:
                            getHelper().queryPurchaseHistory(activity);
                            break;
                        case CHANGE_ORDER_TYPE:
                            getHelper().onPayEnd(activity);
                            break;
                        case CHANGE_PRICE_TYPE:
                            getHelper().onChangeEnd(activity);
                            break;
                    }
                }

                @Override
                void setDefaultResponse(String msg) {
                    // The raw billing response code is kept in the ErrorInfo, so the game sees the
                    // Play code together with the message.
                    getHelper().handleError(activity, new ErrorInfo(responseCode, msg));
                }

            });
        }

        @Override
        public void onBillingServiceDisconnected() {
            BlackLog.showLogD(TAG, "startConnection -> onBillingServiceDisconnected ");
        }

        /**
         * Inside the anonymous handler, this refers to the handler, so the outer helper is reached
         * through this method.
         */
        final GPSubsHelper getHelper() {
            return GPSubsHelper.this;
        }
    }

    private void queryPurchaseHistory(Activity activity) {
        // With no client, handleError reports the SDK error and skips endConnection.
        if (billingClient == null) {
            handleError(activity, SdkError.ERR_GP_PAY_BILLINGCLIENT_NULL);
            return;
        }
        // The result arrives asynchronously and is handed on unchanged, including a null list.
        billingClient.queryPurchaseHistoryAsync(SUBS_TYPE, (billingResult, list) -> {
            onPurchaseHistoryResult(activity, billingResult, list);
        });
    }

    private void onPurchaseHistoryResult(Activity activity, BillingResult billingResult, List list) {
        int code = billingResult.getResponseCode();
        BlackLog.showLogD(TAG, "checkPurchaseHistoryAsync code :" + code);
        // A failed query and a null list both lead to onHistoryRecordFound with null, the same as
        // finding no match.
        if (code == BillingClient.BillingResponseCode.OK && list != null) {
            BlackLog.showLogD(TAG, "checkPurchaseHistoryAsync list :" + list.size());
            PurchaseHistoryRecord result = null;
            for (Object res : list) {
                PurchaseHistoryRecord record = (PurchaseHistoryRecord) res;
                List<String> productIds = record.getProducts();
                // The first record whose product list contains the ordered product id is taken.
                // For example, with records [A] and [B, C] and an order for C, the second record
                // is chosen and the loop stops.
                if (productIds.contains(orderInfo.getProductId())) {
                    result = record;
                    BlackLog.showLogD(TAG, "checkPurchaseHistoryAsync record json:"
                            + record.getOriginalJson());
                    BlackLog.showLogD(TAG, "checkPurchaseHistoryAsync record sign:"
                            + record.getSignature());
                    break;
                }
            }

            onHistoryRecordFound(activity, result);

        } else {

            onHistoryRecordFound(activity, null);
        }

    }

    /**
     * Registers the order with the server. Errors and cancels end the flow through the usual
     * handlers, and success continues to launchOrder.
     */
    void submitOrder(Activity act) {
        RechargeControl.submitSdkIabOrderTask(act, orderInfo, new ISDK.Callback<String>() {
            @Override
            public void onError(ErrorInfo error) {
                handleError(act, error);
            }

            @Override
            public void onCancel() {
                handleCancel(act);
            }

            @Override
            public void onSuccess(String extra) {
                // The server's order id replaces the stored one, so later analytics and the
                // failure reports in the handlers use it.
                orderInfo.setOrderId(extra);
                // 上传游戏服订单号到ta
                ThinkingApi.getInstance().createOrder(extra,orderInfo.getMoneyType(),orderInfo.getMoney(),orderInfo.getProductName(),orderInfo.getProductId());

                launchOrder(act);
            }
        });
    }

    /**
     * Decides from the server's state of an existing subscription whether the purchase may go
     * ahead. State 999 submits the order at once, and any state other than 1 stops without further
     * action. For state 1, an unexpired subscription fails with ERR_GP_PAY_SUBS_ALREADY_EXISTS; an
     * expired but auto-renewing one fails with ERR_GP_PAY_SUBS_ALREADY_PAUSE and opens the Play
     * subscriptions page; an expired one without auto-renew is submitted.
     */
    private void checkSubOrderState(Activity act, PurchaseHistoryRecord record, Purchase purchase) {

        ISDK.Callback<RechargeEntity.SubOrderStateResponse> callback = new ISDK.Callback<RechargeEntity.SubOrderStateResponse>() {
            @Override
            public void onSuccess(RechargeEntity.SubOrderStateResponse extra) {
                if (extra == null) {
                    return;
                }
                BlackLog.showLogD("SubOrderStateResponse" + extra.toString());
                if (extra.getState() == 999) {
                    submitOrder(act);
                    return;
                }
                if (extra.getState() != 1) {
                    return;
                }

                // Example: state 1, not expired, with auto-renew off, gives the already-exists
                // error and also opens the Play subscriptions page built from this product id and
                // package name.
                if (!extra.isExpiryTime()) {
                    // 未过期 --> 弹出失败，返回原游戏界面
                    if (extra.isAutoRenewing()) {
                        handleError(act, SdkError.ERR_GP_PAY_SUBS_ALREADY_EXISTS);
                    } else {
                        // 弹出订阅已经存在的错误，返回游戏界面
                        handleError(act, SdkError.ERR_GP_PAY_SUBS_ALREADY_EXISTS);
                        // 并且跳转到重新订阅的界面
                        String url = "https://play.google.com/store/account/subscriptions?sku=" + orderInfo.getProductId() + "&package=" + act.getPackageName();
                        OpenUrlControl.openGooglePlay(act, url);
                    }
                } else {
                    // 已过期
                    if (extra.isAutoRenewing()) {
                        // 弹出订阅已经过期的错误，返回游戏界面
                        handleError(act, SdkError.ERR_GP_PAY_SUBS_ALREADY_PAUSE);
                        BlackLog.showLogD("checkSubOrderState Expiry and Auto");
                        // 并且跳转到重新订阅的界面
                        String url = "https://play.google.com/store/account/subscriptions?sku=" + orderInfo.getProductId() + "&package=" + act.getPackageName();
                        OpenUrlControl.openGooglePlay(act, url);
                    } else {
                        // 如果取消了自动订阅，并且订阅过期，就走正常流程
                        submitOrder(act);
                    }
                }

            }

            // Any failure of the state query, whatever its own error, is reported to the game as
            // ERR_GP_PAY_SUBS_ALREADY_EXISTS; a cancel is treated the same way.
            @Override
            public void onError(ErrorInfo error) {
                // 弹框订阅已经存在的错误
                handleError(act, SdkError.ERR_GP_PAY_SUBS_ALREADY_EXISTS);


            }

            @Override
            public void onCancel() {
                handleError(act, SdkError.ERR_GP_PAY_SUBS_ALREADY_EXISTS);
            }
        };

        // A current purchase takes precedence over a history record. With neither, no existing
        // subscription is known and the order is submitted directly.
        if(purchase!=null){
            GooglePurchaseConsumeHelper.querySubOrderState(act, purchase, callback);
            BlackLog.showLogD("checkSubOrderState purchase");
        }else if(record!=null){
            GooglePurchaseConsumeHelper.querySubOrderStateByRecord(act, record, callback);
            BlackLog.showLogD("checkSubOrderState record");
        }else{
            submitOrder(act);
        }



    }


}
