/*
 * Runs one Google Play in-app purchase from connection to result. startBuy stores the order and
 * the caller's callback in fields and starts a BillingClient connection. The setup listener then
 * calls queryPurchases, which checks owned items for the same product and also calls launchOrder.
 * launchOrder fetches product details and opens the purchase screen through launchBillingFlow. The
 * purchase result comes back in the listener built in startBuy, which hands a matching purchased
 * item to GooglePurchaseConsumeHelper. Outcomes are reported through onPaySuccess, onPayCancel or
 * onPayError, which report to ThinkingApi, call the stored callback on the UI thread and end the
 * billing connection.
 */
package com.tj.sdk.core.thirdparty.google.billing;

import android.app.Activity;
import android.text.TextUtils;

import app.dialog2.PromptDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.thirdparty.google.GoogleApi;
import com.tj.sdk.core.thirdparty.thinking.ThinkingApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleInAppHelper {
    private final String logTag = "GPInAppHelper";
    /**
     * Fixed to INAPP and passed to launchOrder from queryPurchases, so this helper only requests
     * one-time products.
     */
    private final String productType = BillingClient.ProductType.INAPP;
    /**
     * Replaced by a new client on each startBuy. It is read by launchBillingFlow, queryPurchases
     * and isProductDetailsSupported, and closed by the three outcome methods.
     */
    private BillingClient billingClient;
    /**
     * Callback of the latest startBuy; a second call before the first flow finishes overwrites it,
     * so both flows report to the newer caller.
     */
    private ISDK.Callback<String> callback;
    /**
     * Order of the latest startBuy; onPayCancel and onPayError read it for the failure report, so
     * it must be set before either can run.
     */
    private IabOrderInfo orderInfo;

    /**
     * Sets the shared fields first because every outcome method, including one for an early setup
     * failure, reads them. It then builds a new client and starts connecting, and the rest of the
     * flow continues in BillingSetupListener.
     */
    public void startBuy(final Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        BlackLog.showLogD(logTag, "GPInAppHelper startBuy ");
        this.callback = callback;
        this.orderInfo = orderInfo;
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                int responseCode = result.getResponseCode();
                BlackLog.showLogD(logTag, "onPurchasesUpdated -> responseCode:" + responseCode);
                BillingResponseHandler.runBillingResponseCode(logTag, "onPurchasesUpdated", responseCode, new BillingResponseHandler() {

                    @Override
                    void callOK(String msg) {
                        // An OK result with a null list cannot be matched to the order, so it is
                        // reported as an error carrying the OK code.
                        if (purchases == null) {
                            BlackLog.showLogE(logTag, "[OK], but List<Purchase> has no data.");
                            onPayError(activity, new ErrorInfo(responseCode, "[OK], but List<Purchase> has no data."));
                            return;
                        }
                        // Only a purchase that contains the order's product id and is in PURCHASED
                        // state is sent on. A pending purchase or one for another product is
                        // skipped, and this listener gives no callback for it.
                        for (Purchase purchase : purchases) {
                            if (purchase == null) continue;
                            BlackLog.showLogD(logTag, "purchase -> " + purchase.toString() + " isAutoRenewing -> " + purchase.isAutoRenewing() + " purchaseState ->" + purchase.getPurchaseState());
                            List<String> skus = purchase.getProducts();
                            for (String sku : skus) {
                                BlackLog.showLogD(logTag, "purchase -> skus.size->" + skus.size());
                                if (TextUtils.isEmpty(sku)) continue;
                                if (!orderInfo.getProductId().equals(sku) || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                                    continue;
                                // GooglePurchaseConsumeHelper.sendInAppOrder handles the found
                                // purchase, and its result decides which of the three outcome
                                // methods runs.
                                GooglePurchaseConsumeHelper.sendInAppOrder(activity, purchase, orderInfo, new ISDK.Callback<IabOrderInfo>() {
                                    @Override
                                    public void onSuccess(IabOrderInfo data) {
                                        onPaySuccess(activity, orderInfo);
                                    }

                                    @Override
                                    public void onCancel() {
                                        onPayCancel(activity);
                                    }

                                    @Override
                                    public void onError(ErrorInfo errorInfo) {
                                        onPayError(activity, errorInfo);
                                    }

                                });
                                // Leaves only the product loop, so the outer loop still checks
                                // later purchases, and a second match would send another order.
                                break;
                            }
                        }
                    }

                    @Override
                    void callUSER_CANCELED(String msg) {
                        onPayCancel(activity);
                    }

                    @Override
                    void setDefaultResponse(String msg) {
                        onPayError(activity, new ErrorInfo(responseCode, msg));
                    }
                });
            }
        };
        // The listener attached here receives the outcome of every launchBillingFlow made on this
        // client.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(purchasesUpdatedListener).build();
        BillingClientStateListener listener = new BillingSetupListener(activity, orderInfo);
        // Asynchronous; nothing is launched until onBillingSetupFinished reports success.
        billingClient.startConnection(listener);
    }

    /**
     * Looks up details for one product id and launches the purchase; the productType parameter
     * shadows the field of the same name. Both the ProductDetails and the SkuDetails path fail
     * with state 0 when the result map is null or empty or lacks skuId.
     */
    void launchOrder(final Activity act, final String skuId, String productType, final String developerPayload) {
        BlackLog.showLogD(logTag, "launchOrder -> skuId : " + skuId);
        // isProductDetailsSupported reads billingClient with no null check, so startBuy must have
        // built the client first.
        if (isProductDetailsSupported()) {
            new SkuDetailHelper().queryProductDetails(act, new String[]{skuId}, productType, new ISDK.Callback<HashMap<String, ProductDetails>>() {

                @Override
                public void onCancel() {
                    onPayCancel(act);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    onPayError(act, errorInfo);
                }

                @Override
                public void onSuccess(HashMap<String, ProductDetails> detailsHashMap) {
                    if (detailsHashMap == null || detailsHashMap.size() <= 0) {
                        onPayError(act, new ErrorInfo(0, "launch billing change flow failed. SkuDetails == Null/0"));
                        return;
                    }
                    ProductDetails skuDetails = detailsHashMap.get(skuId);
                    if (skuDetails == null) {
                        onPayError(act, new ErrorInfo(0, "launch billing change flow failed. SkuDetail == null"));
                        return;
                    }
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                    productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams
                            .newBuilder()
                            .setProductDetails(skuDetails)
                            .build());
                    // Tags the purchase with the current user id and with developerPayload, which
                    // is the SDK order id when called from queryPurchases. Each value is turned
                    // into bytes and encoded with the imported Base64 helper.
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .setObfuscatedAccountId(Base64.encode(SdkUserInfo.getInstance().getUserId().getBytes()))
                            .setObfuscatedProfileId(Base64.encode(developerPayload.getBytes())).build();
                    launchBillingFlow(act, skuId, developerPayload, billingFlowParams);
                }
            });
        } else {


            // Path for a client that reports the checked feature as unsupported: builds the flow
            // from SkuDetails with the same account and profile tags.
            new SkuDetailHelper().queryOldSkuDetails(act, new String[]{skuId}, productType, new ISDK.Callback<HashMap<String, SkuDetails>>() {

                @Override
                public void onCancel() {
                    onPayCancel(act);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    onPayError(act, errorInfo);
                }

                @Override
                public void onSuccess(HashMap<String, SkuDetails> detailsList) {
                    if (detailsList == null || detailsList.size() <= 0) {
                        onPayError(act, new ErrorInfo(0, "launch billing change flow failed. SkuDetails == Null/0"));
                        return;
                    }
                    SkuDetails skuDetails = detailsList.get(skuId);
                    if (skuDetails == null) {
                        onPayError(act, new ErrorInfo(0, "launch billing change flow failed. SkuDetail == null"));
                        return;
                    }
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .setObfuscatedAccountId(Base64.encode(SdkUserInfo.getInstance().getUserId().getBytes()))
                            .setObfuscatedProfileId(Base64.encode(developerPayload.getBytes())).build();
                    launchBillingFlow(act, skuId, developerPayload, billingFlowParams);
                }
            });
        }

    }

    /**
     * Does nothing when billingClient is null, so no outcome is reported in that case.
     */
    void launchBillingFlow(final Activity act, String skuId, String developerPayload, BillingFlowParams billingFlowParams) {
        if (billingClient != null) {
            // An order id already recorded as launched is refused before the billing screen opens,
            // and the duplicate is also sent on through RechargeControl.
            if (RechargeControl.checkIsDuplicateSDKOrderId(act, developerPayload)) {
                onPayError(act, SdkError.ERR_PLATFORM_ORDERID_REPEAT_ERROR);
                RechargeControl.sendPaySdKOrderIdDuplicateRequest(act, skuId, developerPayload, SdkError.ERR_PLATFORM_ORDERID_REPEAT_ERROR);
                return;
            }
            BillingResult billingResult = billingClient.launchBillingFlow(act, billingFlowParams);
            // Records the order id right after the launch call, whatever response code it
            // returned, so a later attempt with the same id hits the duplicate check above.
            RechargeControl.saveCurrentSuccessfulSDKOrderId(act, developerPayload);
            final int responseCode = billingResult.getResponseCode();
            BlackLog.showLogD(logTag, "launchBillingFlow -> responseCode : " + responseCode);
            BillingResponseHandler.runBillingResponseCode(logTag, "launchOrder.launchBillingFlow", responseCode, new BillingResponseHandler() {

                @Override
                void setDefaultResponse(String msg) {
                    onPayError(act, new ErrorInfo(responseCode, msg));
                }

                // Left empty because an accepted launch reports its result later through
                // onPurchasesUpdated.
                @Override
                void callOK(String msg) {
                }
            });
        }
    }

    /**
     * Checks owned INAPP purchases for the order's product in the background and, in the same
     * call, starts the new order through launchOrder.
     */
    private void queryPurchases(final Activity activity, final IabOrderInfo info) {

        // Read once into a local so the null check and the query use the same client.
        BillingClient localBillingClient = billingClient;
        if (localBillingClient == null) {
            onPayError(activity, SdkError.ERR_GP_PAY_BILLINGCLIENT_NULL);
            return;
        }
        localBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                        final int responseCode = billingResult.getResponseCode();
                        BlackLog.showLogD(logTag, "queryPurchasesAsync -> ResponseCode : " + responseCode);
                        BillingResponseHandler.runBillingResponseCode(
                                logTag,
                                "startConnection.onBillingSetupFinished",
                                responseCode,
                                new BillingResponseHandler() {
                                    @Override
                                    void callOK(String msg) {
                                        BlackLog.showLogD(logTag, "PurchasesResult -> purchasesList : " + purchasesList.size());
                                        for (Purchase purchase : purchasesList) {
                                            BlackLog.showLogD(logTag, "purchase : " + purchase.toString() + " " + info.getProductId());
                                            List<String> skuList = purchase.getProducts();
                                            // This test depends only on the order, so a product id
                                            // starting with "sub_" skips every purchase.
                                            if (info.getProductId().startsWith("sub_")) {
                                                continue;
                                            }
                                            for (final String sku : skuList) {
                                                if (TextUtils.isEmpty(sku) || !sku.equals(info.getProductId()))
                                                    continue;
                                                BlackLog.showLogD(logTag, "purchase.getSku : " + sku);
                                                // A matching purchase whose profile-derived payload
                                                // and order id are both empty gets a prompt; on a
                                                // positive answer it is sent as an in-app order. The
                                                // method returns after showing the prompt either
                                                // way.
                                                if (TextUtils.isEmpty(GoogleApi.getInstance().convertPurchasObfuscatedProfileIdOfToDeveloperPayload(purchase)) &&
                                                        TextUtils.isEmpty(purchase.getOrderId()) && !TextUtils.isEmpty(sku)) {
                                                    //弹出提示框
                                                    PromptDialog.create(activity)
                                                            .showPromo(sku, new PromptDialog.PromptListener() {
                                                                @Override
                                                                public void onPositive(String msg) {
                                                                    GooglePurchaseConsumeHelper.sendInAppOrder(activity, purchase, info, new ISDK.Callback<IabOrderInfo>() {
                                                                        @Override
                                                                        public void onSuccess(IabOrderInfo data) {
                                                                            onPaySuccess(activity, info);
                                                                        }

                                                                        @Override
                                                                        public void onCancel() {
                                                                            onPayCancel(activity);
                                                                        }

                                                                        @Override
                                                                        public void onError(ErrorInfo errorInfo) {
                                                                            onPayError(activity, errorInfo);
                                                                        }
                                                                    });
                                                                }
                                                            })
                                                            .show();
                                                    return;
                                                }

                                                // Any other matching purchase goes through
                                                // launchNewOrder, and on success a fresh order is
                                                // launched for the same sku with the order's id.
                                                GooglePurchaseConsumeHelper.launchNewOrder(activity, purchase, info, new ISDK.Callback<IabOrderInfo>() {
                                                    @Override
                                                    public void onSuccess(IabOrderInfo data) {
                                                        launchOrder(activity, sku, productType, info.getOrderId());
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        onPayCancel(activity);
                                                    }

                                                    @Override
                                                    public void onError(ErrorInfo errorInfo) {
                                                        onPayError(activity, errorInfo);
                                                    }
                                                });
                                                return;
                                            }
                                        }
                                    }

                                    @Override
                                    void setDefaultResponse(String msg) {
                                        onPayError(activity, new ErrorInfo(responseCode, msg));
                                    }
                                });
                    }
                });
        // Called right after the asynchronous query is issued, not from its listener, so the
        // purchase screen is requested without waiting for the owned-purchase check.
        launchOrder(activity, info.getProductId(), productType, info.getOrderId());
    }

    /**
     * Reports the payment to ThinkingApi, waits one second on the UI thread, then passes the
     * caller a JSON string. It holds pay_type "google" and, when order data exists, cp_trade_sn,
     * ext_data, third_goods_id and goods_id.
     */
    void onPaySuccess(final Activity activity, final IabOrderInfo iabPayData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BlackLog.showLogD(logTag, "onSuccess() Sku:" + (iabPayData != null ? iabPayData.getProductId() : ""));
                try {
                    ThinkingApi.getInstance().payment(iabPayData.getOrderId(), iabPayData.getMoneyType(), iabPayData.getMoney(), iabPayData.getProductName(), iabPayData.getProductId());
                    // The 1000 ms sleep blocks the UI thread; an interrupt only cuts the wait
                    // short and the callback still runs.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("pay_type", "google");
                        if (iabPayData != null) {
                            jsonObject.put("cp_trade_sn", iabPayData.getCpTradeSn());
                            jsonObject.put("ext_data", iabPayData.getExtData());
                            jsonObject.put("third_goods_id", iabPayData.getProductId());
                            jsonObject.put("goods_id", iabPayData.getGoodsId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(jsonObject.toString());
                }
            }
        });

        // Runs on the calling thread right after the runnable is posted, so the connection can
        // close before the callback above fires.
        if (null != billingClient) {
            billingClient.endConnection();
        }
    }


    /**
     * Sends a failed-payment event to ThinkingApi with the stored orderInfo, then calls onCancel
     * on the UI thread.
     */
    void onPayCancel(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType(), orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
                BlackLog.showLogW(logTag, "onCancel() called in thread " + Thread.currentThread().getId());
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
        if (null != billingClient) {
            billingClient.endConnection();
        }
    }

    /**
     * A null errorInfo still sends the ThinkingApi failure event but calls no callback and sends
     * no error report.
     */
    void onPayError(final Activity act, final ErrorInfo errorInfo) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType(), orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
                if (null != errorInfo) {
                    BlackLog.showLogE(logTag, "onError() State:" + errorInfo.getState() + " Msg:" + errorInfo.getMsg());
                    if (null != callback) {
                        callback.onError(errorInfo);
                    }
                    LogReportControl.reportPayError(act, errorInfo);
                }
            }
        });
        // Ends the connection on every error, including errors from intermediate steps such as
        // setup or detail lookup.
        if (null != billingClient) {
            billingClient.endConnection();
        }

    }

    /**
     * Carries the activity and the order from startBuy into the connection callbacks.
     */
    private class BillingSetupListener implements BillingClientStateListener {
        private Activity activity;
        private IabOrderInfo orderInfo;

        public BillingSetupListener(Activity activity, IabOrderInfo orderInfo) {
            this.activity = activity;
            this.orderInfo = orderInfo;
        }

        /**
         * Only logs; it neither reconnects nor reports anything to the caller.
         */
        @Override
        public void onBillingServiceDisconnected() {
            BlackLog.showLogD(logTag, "startConnection -> onBillingServiceDisconnected ");
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            final int responseCode = billingResult.getResponseCode();
            BlackLog.showLogD(logTag, "startConnection -> onBillingSetupFinished responseCode: " + responseCode);
            BillingResponseHandler.runBillingResponseCode(logTag, "startConnection.onBillingSetupFinished", responseCode, new BillingResponseHandler() {

                // Successful setup is the only trigger for queryPurchases and, through it, for the
                // purchase launch.
                @Override
                void callOK(String msg) {
                    queryPurchases(activity, orderInfo);
                }

                @Override
                void setDefaultResponse(String msg) {
                    onPayError(activity, new ErrorInfo(responseCode, msg));
                }
            });
        }

    }

    /**
     * Asks the client whether the feature named "fff" is supported. Only an OK code returns true;
     * FEATURE_NOT_SUPPORTED and every other code return false.
     */
    private boolean isProductDetailsSupported(){
        BillingResult result = billingClient.isFeatureSupported("fff");
        BlackLog.showLogE(logTag, "isSupportProductDetails:" + result.getResponseCode() + " msg:" + result.getDebugMessage());
        if(result.getResponseCode() == BillingClient.BillingResponseCode.OK){
            return true;
        }
        if(result.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED){
            return false;
        }
        return false;
    }
}
