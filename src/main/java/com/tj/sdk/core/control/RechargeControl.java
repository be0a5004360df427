/*
 * Runs in-app purchases for the SDK. It picks one route per order: web checkout, a choice dialog,
 * or the store channel named in LaunchState.defaultChannel. It then creates the SDK order on the
 * server and starts that channel's buy call. After a purchase, sendOrderToServerFlow and
 * sendOrderToSdkServer report it to the SDK server, asking the caller to consume it and retrying
 * once; results that still fail stay in per-channel result tables for OrderReissueHandler to drain
 * in the background with growing pauses. Product lookups, subscription changes and a
 * SharedPreferences record of the last order id also pass through here, alongside one static
 * submit listener and the singleton handler's flags.
 */
package com.tj.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.dialog2.PurchaseDialog;
import app.dialog2.WebDialog;

import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.android.billingclient.api.Purchase;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.gaa.sdk.iap.PurchaseData;
import com.tj.sdk.core.b.recharge.ProductDetailFetcher;
import com.tj.sdk.core.config.ApiUrls;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.database.IabCallbackDb;
import com.tj.sdk.core.data.entity.GameRoleEntity;
import com.tj.sdk.core.data.entity.RechargeEntity;
import com.tj.sdk.core.data.entity.ReportLogEntity;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.thirdparty.amazon.AmazonApi;
import com.tj.sdk.core.thirdparty.amazon.receipt.AmazonReceiptBuilder;
import com.tj.sdk.core.thirdparty.amazon.order.AmazonResultDb;
import com.tj.sdk.core.thirdparty.amazon.order.ReceiptOrderHelper;
import com.tj.sdk.core.thirdparty.facebook.FacebookApi;
import com.tj.sdk.core.thirdparty.facebook.FacebookCloudApi;
import com.tj.sdk.core.thirdparty.facebook.iap.IapResultDb;
import com.tj.sdk.core.thirdparty.google.GoogleApi;
import com.tj.sdk.core.thirdparty.google.billing.GooglePayResultDb;
import com.tj.sdk.core.thirdparty.google.billing.GooglePlayOrderRemedialer;
import com.tj.sdk.core.thirdparty.google.billing.GooglePurchaseConsumeHelper;
import com.tj.sdk.core.thirdparty.google.billing.SubsResultDbHelper;
import com.tj.sdk.core.thirdparty.hms.HmsApi;
import com.tj.sdk.core.thirdparty.onestore.OneStoreApi;
import com.tj.sdk.core.thirdparty.onestore.internal.OneStoreOrderHelper;
import com.tj.sdk.core.thirdparty.onestore.internal.OneStoreResultDb;
import com.tj.sdk.core.thirdparty.samsung.SamsungApi;
import com.tj.sdk.core.thirdparty.samsung.pay.PayResultDb;
import com.tj.sdk.core.thirdparty.thinking.ThinkingApi;
import com.tj.sdk.core.util.ImageDownloader;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.AppPackageInfo;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.OrderInfo;
import com.welnemex.sdk.frame.monitor.SubmitOrderMonitor;
import com.welnemex.sdk.frame.util.StringFormat;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/**
 * Every member is static, so the class acts as a namespace; the only state outside the reissue
 * handler is the submit listener below.
 */
public class RechargeControl {
    private static final String TAG = "RechargeControl";
    /**
     * Set by setSubmitCpTradeSnFlow and read by makeIabOrderInfo and hasSubmitCpTradeSnListener;
     * while it is null, makeIabOrderInfo returns null.
     */
    private static ISDK.SubmitCpTradeSnListener mSubmitCpTradeSnListener;

    /**
     * Lazily created singleton that drains five stored result tables (google, onestore, amazon,
     * fbcloud, samsung). It sends each pending row to the SDK server and deletes it once the
     * server answers state 1. The loop stops only when every table is empty.
     */
    private static class OrderReissueHandler {
        /**
         * volatile is required for the double-checked locking in getInstance, so no thread sees a
         * partly built handler.
         */
        private static volatile OrderReissueHandler instance = null;
        private GooglePayResultDb mGoogleInAppDbHelper = null;
        private OneStoreResultDb mOnestoreInAppDbHelper = null;
        private AmazonResultDb mAmazonInAppDbHelper = null;
        private IapResultDb mFbCloudInAppDbHelper = null;
        /**
         * filterCallback decides per row: -1 deletes the row without sending, 1 sends it, and any
         * other value leaves the row untouched for this pass.
         */
        private IabCallbackDb mOrderCallbackDBHelper = null;
        private PayResultDb mSamsungInAppOrderDbHelper = null;

        /**
         * Static because the static resend helpers below need it. The constructor sets it once,
         * and startOrderReissueHandler is the only caller of getInstance, always passing an
         * application context.
         */
        private static Context mCtx;
        /**
         * Set while a drain loop runs, so a second work() or working() call returns at once
         * instead of starting a parallel loop.
         */
        private volatile boolean isWorking = false;
        /**
         * Cleared when any send in a pass fails; from then on each later pass sleeps before it
         * runs, until working() ends and sets it back.
         */
        private volatile boolean allFinished = true;
        /**
         * True only for the first pass after this handler is created; set false after every pass
         * and never set true again, then passed to filterCallback.
         */
        private volatile boolean appLaunchRequestFirst = true;

        /**
         * Sleep multiplier that grows by one at each sleep and is never reset. Waits across the
         * process lifetime are therefore 90 s, 180 s, 270 s and so on.
         */
        private int multiple = 1;


        /**
         * Double-checked locking: only the first call's context is used, and later callers get the
         * same instance whatever context they pass.
         */
        public static OrderReissueHandler getInstance(Context ctx) {
            if (instance == null) {
                synchronized (OrderReissueHandler.class) {
                    if (instance == null)
                        instance = new OrderReissueHandler(ctx);
                }
            }
            return instance;
        }

        /**
         * One helper per channel's stored results, plus the callback table that filters rows
         * before sending.
         */
        private void initDbHelpers(Context ctx) {
            mGoogleInAppDbHelper = new GooglePayResultDb(ctx);
            mOnestoreInAppDbHelper = new OneStoreResultDb(ctx);
            mAmazonInAppDbHelper = new AmazonResultDb(ctx);
            mFbCloudInAppDbHelper = new IapResultDb(ctx);
            mSamsungInAppOrderDbHelper = new PayResultDb(ctx);
            mOrderCallbackDBHelper = new IabCallbackDb(ctx);
        }

        private OrderReissueHandler(Context ctx) {
            mCtx = ctx;
            initDbHelpers(ctx);
        }

        /**
         * The quick isWorking check avoids spawning a thread when a loop is already running;
         * working() repeats the check under the instance lock. Any exception thrown out of
         * working() is discarded.
         */
        public void work() {
            if (isWorking) {
                BlackLog.showLogW(TAG, "An Active Handler Thread for sending orders is already running,return");
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    try {
                        working();
                    } catch (Exception e) {
                    }
                }
            }.start();
        }

        /**
         * Each pass reloads all five tables, so rows deleted during the previous pass drop out and
         * rows that keep failing keep the loop alive. synchronized on the handler means only one
         * loop body runs at a time.
         */
        public synchronized void working() {
            BlackLog.showLogD(TAG, "OrderReissueHandler working() called");
            ArrayList<RechargeEntity.IabPayResultRequest> googleResults;
            ArrayList<RechargeEntity.IabPayResultRequest> onestoreResults;
            ArrayList<RechargeEntity.IabPayResultRequest> amazonResults;
            ArrayList<RechargeEntity.IabPayResultRequest> samsungResult;
            ArrayList<RechargeEntity.IabPayResultRequest> fbCloudResults;

            if (isWorking) {
                BlackLog.showLogW(TAG, "THREAD FOR SENDING PAY RESULTS IS ALREADY RUNNING");
                return;
            }
            isWorking = true;
            // Ends only through the break below, when all five tables come back empty.
            while (true) {
                googleResults = mGoogleInAppDbHelper.loadGoogleResults();
                onestoreResults = mOnestoreInAppDbHelper.queryPayResults();
                amazonResults = mAmazonInAppDbHelper.loadAmazonResults();
                fbCloudResults = mFbCloudInAppDbHelper.getFbCloudOrders();
                samsungResult = mSamsungInAppOrderDbHelper.loadSamsungResults();
                // A null table and an empty table both count as drained.
                if ((googleResults == null || googleResults.size() <= 0) &&
                        (onestoreResults == null || onestoreResults.size() <= 0) &&
                        (amazonResults == null || amazonResults.size() <= 0) &&
                        (samsungResult == null || samsungResult.size() <= 0) &&
                        (fbCloudResults == null || fbCloudResults.size() <= 0)
                ) {
                    BlackLog.showLogW(TAG, "NO PAY RESULT IN THE DB ANYMORE,NOW STOP");
                    break;
                }
                // Example: pass one has no sleep; if a send fails, pass two sleeps 90000 ms with
                // multiple 1, pass three sleeps 180000 ms with multiple 2, and so on.
                if (!allFinished) {
                    try {
                        BlackLog.showLogD(TAG, "Thread.sleep -> multiple:" + multiple + " cycleTime:" + (multiple * 90000L));
                        // Post-increment: the sleep uses the current multiple, then the value
                        // rises for the next wait. An interrupt cuts the wait short and the pass
                        // runs at once.
                        Thread.sleep(multiple++ * 90000L);
                    } catch (InterruptedException e) {
                    }
                }
                // Channels are processed in a fixed order, each with its own table, and a failure
                // in one does not stop the others.
                forEachGoogleInAppOrder(googleResults);
                forEachOnestoreOrder(onestoreResults);
                forEachAmazonOrder(amazonResults);
                forEachFbCloudOrder(fbCloudResults);
                forEachSamsungInAppOrder(samsungResult);
                appLaunchRequestFirst = false;
            }
            // Resetting both flags lets the next work() call start a fresh loop with no initial
            // sleep; multiple keeps its grown value.
            isWorking = false;
            allFinished = true;
        }

        /**
         * Rows that get state 1 from the server are deleted. On state 107 the purchaseToken from
         * the row's original JSON is consumed with a null listener, so no resend follows and the
         * row waits for a later pass.
         */
        private void forEachFbCloudOrder(ArrayList<RechargeEntity.IabPayResultRequest> results) {
            if (results != null && results.size() > 0) {
                for (RechargeEntity.IabPayResultRequest resultRequest : results) {
                    int state = mOrderCallbackDBHelper.filterCallback(resultRequest, appLaunchRequestFirst);
                    switch (state) {
                        case -1:
                            mFbCloudInAppDbHelper.deleteResult(resultRequest);
                            break;
                        case 1:
                            int ret = sendOrderToSdkServer(mCtx, resultRequest, false);
                            if (1 == ret) {
                                mFbCloudInAppDbHelper.deleteResult(resultRequest);
                            } else {
                                allFinished = false;
                                if (107 == ret) {
                                    try {
                                        // A row with no original JSON cannot be consumed; continue
                                        // skips it and it stays in the table.
                                        if (TextUtils.isEmpty(resultRequest.getOriginalJson())) {
                                            continue;
                                        }
                                        JSONObject itemAuthProductPurchase = new JSONObject(resultRequest.getOriginalJson());
                                        String purchaseToken = itemAuthProductPurchase.getString("purchaseToken");
                                        FacebookCloudApi.getInstance().consumerPurchase(mCtx, purchaseToken, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }

        /**
         * On state 102 or 107 the row's receipt is rebuilt from its original JSON and signature
         * and consumed. The resend runs only once the consume reports back, and its return value
         * is ignored, so this method deletes the row only when a later pass gets state 1.
         */
        private void forEachAmazonOrder(ArrayList<RechargeEntity.IabPayResultRequest> results) {
            if (results != null && results.size() > 0) {
                for (RechargeEntity.IabPayResultRequest resultRequest : results) {
                    int state = mOrderCallbackDBHelper.filterCallback(resultRequest, appLaunchRequestFirst);
                    switch (state) {
                        case -1:
                            mAmazonInAppDbHelper.deleteResult(resultRequest);
                            break;
                        case 1:
                            int ret = sendOrderToSdkServer(mCtx, resultRequest, false);
                            if (1 == ret) {
                                mAmazonInAppDbHelper.deleteResult(resultRequest);
                            } else {
                                allFinished = false;
                                if (102 == ret || 107 == ret) {
                                    try {
                                        ReceiptOrderHelper.consumeReceipt(((ReceiptBuilder) new AmazonReceiptBuilder(resultRequest.getOriginalJson(), resultRequest.getPurchaseSignature())).build(), () -> resendAmazonOrder(resultRequest));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }


        /**
         * On state 1 the row is deleted first and then the purchase is consumed; a failed consume
         * is only printed, because the row is already gone. On state 107 a consume is launched and
         * the order is resent when it completes.
         */
        private void forEachGoogleInAppOrder(ArrayList<RechargeEntity.IabPayResultRequest> results) {
            if (results != null && results.size() > 0) {
                BlackLog.showLogI(TAG, "forEachGoogleInAppOrder results size :" + results.size());
                for (RechargeEntity.IabPayResultRequest resultRequest : results) {
                    int state = mOrderCallbackDBHelper.filterCallback(resultRequest, appLaunchRequestFirst);
                    switch (state) {
                        case -1:
                            mGoogleInAppDbHelper.deleteResult(resultRequest);
                            break;
                        case 1:
                            int ret = sendOrderToSdkServer(mCtx, resultRequest, false);
                            if (1 == ret) {
                                mGoogleInAppDbHelper.deleteResult(resultRequest);
                                try {
                                    GooglePurchaseConsumeHelper.consumePurchase(new Purchase(resultRequest.getOriginalJson(), resultRequest.getPurchaseSignature()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                allFinished = false;
                                if (107 == ret) {
                                    try {
                                        // The resend runs on a new thread, so the blocking request
                                        // in sendOrderToSdkServer does not run on whatever thread
                                        // delivers the consume callback.
                                        GooglePurchaseConsumeHelper.launchConsume(new Purchase(resultRequest.getOriginalJson(), resultRequest.getPurchaseSignature()), () -> resendOrderInThread(resultRequest));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }

        /**
         * On state 106 the row's original JSON and signature are wrapped in PurchaseData with an
         * empty third argument and consumed. The resend then runs from the consume listener.
         */
        private void forEachOnestoreOrder(ArrayList<RechargeEntity.IabPayResultRequest> results) {
            if (results != null && results.size() > 0) {
                for (RechargeEntity.IabPayResultRequest resultRequest : results) {
                    int state = mOrderCallbackDBHelper.filterCallback(resultRequest, appLaunchRequestFirst);
                    switch (state) {
                        case -1:
                            mOnestoreInAppDbHelper.deleteResult(resultRequest);
                            break;
                        case 1:
                            int ret = sendOrderToSdkServer(mCtx, resultRequest, false);
                            if (1 == ret) {
                                mOnestoreInAppDbHelper.deleteResult(resultRequest);
                            } else {
                                allFinished = false;
                                if (106 == ret) {
                                    try {
                                        PurchaseData purchaseData = new PurchaseData(resultRequest.getOriginalJson(), resultRequest.getPurchaseSignature(), "");
                                        OneStoreOrderHelper.consumeWithListener(purchaseData, () -> resendOnestoreOrder(resultRequest));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }

        /**
         * On state 108 the stored purchase signature is passed to consumePurchasedItems, and the
         * order is resent when that call reports back.
         */
        private void forEachSamsungInAppOrder(ArrayList<RechargeEntity.IabPayResultRequest> results) {
            if (results != null && results.size() > 0) {
                BlackLog.showLogI(TAG, "forEachSamsungInAppOrder results size :" + results.size());
                for (RechargeEntity.IabPayResultRequest resultRequest : results) {
                    int state = mOrderCallbackDBHelper.filterCallback(resultRequest, appLaunchRequestFirst);
                    switch (state) {
                        case -1:
                            mSamsungInAppOrderDbHelper.deleteResult(resultRequest);
                            break;
                        case 1:
                            int ret = sendOrderToSdkServer(mCtx, resultRequest, false);
                            if (1 == ret) {
                                mSamsungInAppOrderDbHelper.deleteResult(resultRequest);
                            } else {
                                allFinished = false;
                                if (108 == ret) {
                                    try {
                                        SamsungApi.getInstance().consumePurchasedItems(resultRequest.getPurchaseSignature(), () -> resendSamsungOrder(resultRequest));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }

        /**
         * The resend helpers each call sendOrderToSdkServer once with b false and ignore the
         * result. They touch no table, so deletion waits for a later pass.
         */
        private static void resendSamsungOrder(RechargeEntity.IabPayResultRequest resultRequest) {
            sendOrderToSdkServer(mCtx, resultRequest, false);
        }

        private static void resendOnestoreOrder(RechargeEntity.IabPayResultRequest resultRequest) {
            sendOrderToSdkServer(mCtx, resultRequest, false);
        }

        private static void resendAmazonOrder(RechargeEntity.IabPayResultRequest resultRequest) {
            sendOrderToSdkServer(mCtx, resultRequest, false);
        }

        /**
         * Wraps resendOrder in a new thread, so the consume callback returns without waiting for
         * the network round trip.
         */
        private static void resendOrderInThread(RechargeEntity.IabPayResultRequest resultRequest) {
            new Thread(() -> resendOrder(resultRequest)).start();

        }

        private static void resendOrder(RechargeEntity.IabPayResultRequest resultRequest) {
            sendOrderToSdkServer(mCtx, resultRequest, false);
        }
    }

    /**
     * Chooses the payment route for a normal order through one of four PayTypeListener outcomes. A
     * subscription goes straight to channelPay. Any other order posts a product-info request
     * behind a loading view and routes on the server's answer.
     */
    private static void requestThirdUrl(Activity activity, IabOrderInfo iabOrderInfo, PayTypeListener payTypeListener) {
        BlackLog.showLogD(TAG, "getThirdUrl  iabOrderInfo : " + iabOrderInfo.toString());
        // Throughout this file a product id starting with "sub_" marks a subscription.
        if (iabOrderInfo.getProductId().startsWith("sub_")) {
            payTypeListener.channelPay();
            return;
        }

        RechargeEntity.GetProductInfoRequest requester = new RechargeEntity.GetProductInfoRequest(activity.getApplicationContext(), iabOrderInfo);
        // Computed once so the success and failure paths can both build the same fallback list
        // URL.
        final String getProductInfoCallback = requester.getWebUrlSuffix();

        RequestControl.getInstance().doPostAndLoadingView(activity, requester, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                handleFailure();
            }

            @Override
            public void onError(ErrorInfo error) {
                handleFailure();
            }

            @Override
            public void onSuccess(String response_data) {
                BlackLog.showLogD(TAG, "getThirdUrl  onSuccess  data: " + response_data);
                // Only the web channel runs this prelude. An empty body goes to the special list
                // URL, the UGC flag ends in ugcPay, and an http pay URL goes to webPay. Anything
                // else falls through to the info-key routing below.
                if (LaunchState.defaultChannel.equals("web")) {   // 仅web渠道
                    if (TextUtils.isEmpty(response_data)) {
                        payTypeListener.webPay(StringUtil.buildUrl(ApiUrls.getPaySpecialListUrl(), getProductInfoCallback));
                        return;
                    }
                    RechargeEntity.GetThirdUrlResponse response = new RechargeEntity.GetThirdUrlResponse(response_data, getProductInfoCallback);

                    if (response.isSuccess()) {
                        if (response.getIsOpenUGC()) {
                            payTypeListener.ugcPay();
                            return;
                        } else {
                            String payUrl = response.getPayUrl();
                            BlackLog.showLogD(TAG, "GetThirdUrlResponseData pay_url = " + payUrl);
                            if (StringUtil.isHttpUrl(payUrl)) {
                                payTypeListener.webPay(payUrl);
                                return;
                            }
                        }
                    }
                }

                // The same body is read again as a product-info response, whose info key picks the
                // route for every channel.
                RechargeEntity.GetProductInfoResponse response = new RechargeEntity.GetProductInfoResponse(response_data, getProductInfoCallback);
                String payUrl = response.getPayUrl();

                // Key mapping, compared ignoring case: md5 leads to channelPay, rsa to webPay, and
                // all to the choice dialog. Any other key, or a failed or keyless response, leads
                // to webPay when the channel control is 1001 and to channelPay otherwise. Example:
                // key "ALL" opens payChooseDialogPopup(payUrl).
                if(response.isSuccess() && !TextUtils.isEmpty(response.getInfoKey())){
                    BlackLog.showLogD(TAG, "GetThirdUrlResponse payUrl = " + payUrl);
                    BlackLog.showLogD(TAG, "GetThirdUrlResponse getInfoKey = " + response.getInfoKey());

                    if (response.getInfoKey().equalsIgnoreCase("md5")) {
                        payTypeListener.channelPay();
                    } else if (response.getInfoKey().equalsIgnoreCase("rsa")) {
                        payTypeListener.webPay(payUrl);
                    } else if(response.getInfoKey().equalsIgnoreCase("all")){
                        payTypeListener.payChooseDialogPopup(payUrl);
                    } else if(GameConfig.getObtainChannelControl() == 1001){
                        payTypeListener.webPay(payUrl);
                    } else {
                        payTypeListener.channelPay();
                    }

                }else{

                    if(GameConfig.getObtainChannelControl() == 1001){
                        payTypeListener.webPay(payUrl);
                    } else {
                        payTypeListener.channelPay();
                    }
                }
            }

            // Cancel and error are handled alike. The web channel gets the special list URL; other
            // channels follow the same control-1001 rule as a keyless success.
            private void handleFailure() {
                if (LaunchState.defaultChannel.equals("web")) {    // 仅web渠道
                    payTypeListener.webPay(StringUtil.buildUrl(ApiUrls.getPaySpecialListUrl(), getProductInfoCallback));
                } else {
                    if(GameConfig.getObtainChannelControl() == 1001){
                        // The response is built from a null body, so payUrl is whatever the
                        // response class yields with no server data.
                        RechargeEntity.GetProductInfoResponse response = new RechargeEntity.GetProductInfoResponse(null, getProductInfoCallback);
                        String payUrl = response.getPayUrl();
                        payTypeListener.webPay(payUrl);
                    } else {
                        payTypeListener.channelPay();;
                    }
                }

            }
        });
    }

    /**
     * Offline counterpart of requestThirdUrl; it reads every answer as GetThirdUrlResponse. Apart
     * from subscriptions, which go to channelPay, the only route not ending in webPay is a success
     * with an http URL and the channel-pay flag, which opens the choice dialog.
     */
    private static void requestOfflineThirdUrl(Activity activity, IabOrderInfo iabOrderInfo, PayTypeListener payTypeListener) {
        BlackLog.showLogD(TAG, "getOffLineThirdUrl  iabOrderInfo : " + iabOrderInfo.toString());
        if (iabOrderInfo.getProductId().startsWith("sub_")) {
            payTypeListener.channelPay();
            return;
        }
        RechargeEntity.GetThirdUrlRequest requester = new RechargeEntity.GetThirdUrlRequest(activity.getApplicationContext(), iabOrderInfo);
        final String getProductInfoCallback = requester.getWebUrlSuffix();
        RequestControl.getInstance().doPostAndLoadingView(activity, requester, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                handleFailure();
            }

            @Override
            public void onError(ErrorInfo error) {
                handleFailure();
            }

            @Override
            public void onSuccess(String response_data) {
                BlackLog.showLogD(TAG, "offline:" + response_data);
                if (LaunchState.defaultChannel.equals("web")) {   // 仅web渠道
                    if (TextUtils.isEmpty(response_data)) {
                        payTypeListener.webPay(StringUtil.buildUrl(ApiUrls.getPaySpecialListUrl(), getProductInfoCallback));
                        return;
                    }
                    RechargeEntity.GetThirdUrlResponse response = new RechargeEntity.GetThirdUrlResponse(response_data, getProductInfoCallback);

                    if (response.isSuccess()) {
                        if (response.getIsOpenUGC()) {
                            payTypeListener.ugcPay();
                            return;
                        } else {
                            String payUrl = response.getPayUrl();
                            BlackLog.showLogD(TAG, "GetThirdUrlResponseData pay_url = " + payUrl);
                            if (StringUtil.isHttpUrl(payUrl)) {
                                payTypeListener.webPay(payUrl);
                                return;
                            }
                        }
                    }
                }

                // For the web channel this is reached only after the prelude found no usable
                // route; every other channel starts here.
                RechargeEntity.GetThirdUrlResponse response = new RechargeEntity.GetThirdUrlResponse(response_data, getProductInfoCallback);
                String payUrl = response.getPayUrl();

                // An empty body still yields a pay URL from the response object, so the user is
                // sent to web checkout rather than left without a route.
                if (TextUtils.isEmpty(response_data)) {   //保底
                    payTypeListener.webPay(payUrl);
                    return;
                }

                // On success, the choice dialog appears only when the URL is http and the
                // channel-pay flag is set; every other case opens web checkout with payUrl.
                if (response.isSuccess()) {
                    if (StringUtil.isHttpUrl(payUrl)) {
                        if (response.getIsOpenChannelPay()) {
                            payTypeListener.payChooseDialogPopup(payUrl);
                        } else {
                            payTypeListener.webPay(payUrl);
                        }
                    } else {
                        payTypeListener.webPay(payUrl);
                    }
                    BlackLog.showLogD(TAG, "GetThirdUrlResponse payUrl = " + payUrl);

                } else {
                    payTypeListener.webPay(payUrl);
                }
            }

            // On failure, non-web channels go to web checkout with the pay URL that the response
            // class yields for a null body.
            private void handleFailure() {
                if (LaunchState.defaultChannel.equals("web")) {    // 仅web渠道
                    payTypeListener.webPay(StringUtil.buildUrl(ApiUrls.getPaySpecialListUrl(), getProductInfoCallback));
                } else {
                    RechargeEntity.GetThirdUrlResponse response = new RechargeEntity.GetThirdUrlResponse(null, getProductInfoCallback);
                    String payUrl = response.getPayUrl();
                    payTypeListener.webPay(payUrl);
                }
            }
        });
    }

    /**
     * 是否已设置SubmitCpTradeSnListener
     */
    public static boolean hasSubmitCpTradeSnListener() {
        return null != mSubmitCpTradeSnListener;
    }

    /**
     * 支付方式回调
     */
    private interface PayTypeListener {
        void channelPay();

        void webPay(String paymentUrl);

        void payChooseDialogPopup(String paymentUrl);

        void ugcPay();
    }

    /**
     * 按当前渠道发起支付
     */
    private static void startChannelPay(Activity act, IabOrderInfo iabOrderInfo, final ISDK.Callback<String> callback) {
        // For in-app (non-subscription) buys, each channel first stores the order's money under
        // "Sdk_Trade_Sn:" plus the order id, then starts the buy. Example: order "A1" stores its
        // money under "Sdk_Trade_Sn:A1". Subscriptions store nothing. Callback must be non-null
        // for every named channel, because only the default branch checks it.
        BlackLog.showLogI(TAG, "startChannelPay called -> TempData.MarketChannel:" + LaunchState.defaultChannel);
        switch (LaunchState.defaultChannel) {
            // onestore, amazon and fbcloud reject subscriptions with an error; google, hms and
            // samsung start a subscription buy instead.
            case "onestore":
                if (iabOrderInfo.getProductId().startsWith("sub_")) {
                    BlackLog.showLogE(TAG, "submitSdkIabOrder() ->  The ONEStore does not support subscriptions");
                    callback.onError(SdkError.ERR_OS_PAY_NOT_SUPPORT_SUBS);
                } else {
                    SharedPreferencesControl.putString(act, "Sdk_Trade_Sn:" + iabOrderInfo.getOrderId(), iabOrderInfo.getMoney());
                    OneStoreApi.getInstance().startInAppBuy(act, iabOrderInfo, callback);
                }
                break;
            case "amazon":
                if (iabOrderInfo.getProductId().startsWith("sub_")) {
                    BlackLog.showLogE(TAG, "submitSdkIabOrder() ->  The Amazon does not support subscriptions");
                    callback.onError(SdkError.ERR_AMZ_PAY_NOT_SUPPORT_SUBS);
                } else {
                    SharedPreferencesControl.putString(act, "Sdk_Trade_Sn:" + iabOrderInfo.getOrderId(), iabOrderInfo.getMoney());
                    AmazonApi.getInstance().startInAppBuy(act, iabOrderInfo, callback);
                }
                break;
            case "google":
                if (iabOrderInfo.getProductId().startsWith("sub_")) {
                    GoogleApi.getInstance().startSubsBuy(act, iabOrderInfo, callback);
                } else {
                    SharedPreferencesControl.putString(act, "Sdk_Trade_Sn:" + iabOrderInfo.getOrderId(), iabOrderInfo.getMoney());
                    GoogleApi.getInstance().startInAppBuy(act, iabOrderInfo, callback);
                }
                break;
            case "hms":
                if (iabOrderInfo.getProductId().startsWith("sub_")) {
                    HmsApi.getInstance().startSubsPay(act, iabOrderInfo, callback);
                } else {
                    SharedPreferencesControl.putString(act, "Sdk_Trade_Sn:" + iabOrderInfo.getOrderId(), iabOrderInfo.getMoney());
                    HmsApi.getInstance().startInAppPay(act, iabOrderInfo, callback);
                }
                break;
            case "fbcloud":
                if (iabOrderInfo.getProductId().startsWith("sub_")) {
                    BlackLog.showLogE(TAG, "submitSdkIabOrder() ->  The Amazon does not support subscriptions");
                    callback.onError(SdkError.ERR_AMZ_PAY_NOT_SUPPORT_SUBS);
                } else {
                    SharedPreferencesControl.putString(act, "Sdk_Trade_Sn:" + iabOrderInfo.getOrderId(), iabOrderInfo.getMoney());
                    FacebookCloudApi.getInstance().startInAppPay(act, iabOrderInfo, callback);
                }
                break;
            case "samsung":
                if (iabOrderInfo.getProductId().startsWith("sub_")) {
                    SamsungApi.getInstance().startSubsPay(act, iabOrderInfo, callback);
                } else {
                    SharedPreferencesControl.putString(act, "Sdk_Trade_Sn:" + iabOrderInfo.getOrderId(), iabOrderInfo.getMoney());
                    SamsungApi.getInstance().startInAppPay(act, iabOrderInfo, callback);
                }
                break;
            // Any other channel value, "web" included, ends the request with onCancel.
            default:
                if (null != callback) {
                    callback.onCancel();
                }
                break;
        }
    }

    /**
     * 获取用户的权益请求
     */
    public static void queryRoleVip(Context context) {
        // Needs complete role data and a user id, and returns silently without either. The
        // compliance flag becomes true only on a successful server response; an error sets it
        // false and a cancel leaves it unchanged.
        BlackLog.showLogD("queryRoleVip come ");
        if (!GameRoleInfo.getInstance().getAllDataNotEmpty()) {
            BlackLog.showLogE(TAG, "RoleVipRequest AllDataNotEmpty false");
            return;
        }
        // The request is held through its LogRequest supertype, which supplies isHaveUserId.
        ReportLogEntity.LogRequest requester = new GameRoleEntity.RoleVipRequest(context);
        if (!requester.isHaveUserId()) {
            BlackLog.showLogE(TAG, "queryRoleVip user id is Empty");
            return;
        }
        RequestControl.getInstance().doPost(requester, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                BaseEntity.Response vipResponse = new BaseEntity.Response(response);
                GameRoleInfo.getInstance().setRoleVipLevelCompliance(vipResponse.isSuccess());
            }

            @Override
            public void onError(ErrorInfo error) {
                GameRoleInfo.getInstance().setRoleVipLevelCompliance(false);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Asks the server for the order's product, amount and amount type, then logs a purchase event
     * in US dollars. The event is sent only when the amount parses to a positive double. Example:
     * "4.99" is logged, "0" is skipped, and "abc" throws NumberFormatException, which is caught
     * and logged.
     */
    private static void logPayEvent(Context context, String orderId, boolean subscriped) {
        if (null == context || TextUtils.isEmpty(orderId)) {
            return;
        }

        RechargeEntity.QueryOrderAmountRequest  requester =
                new RechargeEntity.QueryOrderAmountRequest (context, orderId, subscriped);

        RequestControl.getInstance().doPost(requester, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String c) {
                RechargeEntity.QueryOrderAmountResponse response = new RechargeEntity.QueryOrderAmountResponse(c);
                if (response.isSuccess()) {
                    String productId = response.getProductId();
                    String amount = response.getAmount();
                    String amountType = response.getAmountType();

                    BlackLog.showLogD(TAG, "payEventLogger -> productId:" + productId + " amount:" + amount + " amountType:" + amountType);

                    if (!TextUtils.isEmpty(amount)) {
                        double keyAmount = 0d;
                        try {
                            keyAmount = Double.parseDouble(amount);
                            Bundle params = new Bundle();
                            params.putString("product_id", productId);
                            params.putString("amount", amount);
                            params.putString("amount_type", amountType);
                            if(keyAmount > 0d){
                                FacebookApi.getInstance().eventsLogger_PAY_IN_SDK(context, keyAmount, Currency.getInstance(Locale.US), params);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            BlackLog.showLogE(TAG, "Double.parseDouble(amount) NumberFormatException e = " + e.toString());
                        }
                    }
                }
            }

            @Override
            public void onError(ErrorInfo error) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Creates the SDK order on the server. On success the returned order id is written into
     * iabInfo and reported to SubmitOrderMonitor before the callback receives it. All of that
     * happens only when callback is non-null.
     */
    public static void submitSdkIabOrderTask(Activity act, IabOrderInfo iabInfo, final ISDK.Callback<String> callback) {
        BlackLog.showLogI(TAG, "submitSdkIabOrderTask called");
        RechargeEntity.SubmitOrderRequest requester = new RechargeEntity.SubmitOrderRequest(act, iabInfo);
        RequestControl.getInstance().doPostAndLoadingView(act, requester, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                if (null != callback) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response_data) {
                // An empty body is treated as an error before any parsing.
                if (TextUtils.isEmpty(response_data)) {
                    if (null != callback) {
                        callback.onError(SdkError.ERR_RESPONSE_NULL);
                    }
                    return;
                }

                BaseEntity.Response response = new BaseEntity.Response(response_data);

                if (response.isSuccess()) {
                    if (null != callback) {
                        String o = new RechargeEntity.SubmitOrderResponse(response_data).getOrder();
                        iabInfo.setOrderId(o);
                        SubmitOrderMonitor.forEach(iabInfo);
                        callback.onSuccess(o);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getError());
                    }
                }
            }
        });
    }

    /**
     * Reports a finished store purchase on a worker thread with at most two attempts. Before each
     * send, the listener is asked on the UI thread to consume and the worker waits for resume(). A
     * send returning 1 leads to an order-status poll and deletion of the stored row. Otherwise the
     * subscription purchase is saved, the reissue handler starts, a -6009 log is sent and onFail
     * is called.
     */
    public static void sendOrderToServerFlow(Activity mact, RechargeEntity.IabPayResultRequest IabPayResultRequest, IabOrderInfo iabOrderInfo, SendOrderListener sendOrderListener) {
        // A null request fails at once on the caller's thread; every other outcome is reported
        // from the worker thread.
        if (null == IabPayResultRequest) {
            sendOrderListener.onFail(SdkError.ERR_PAY_RESULT_REQUEST_NULL);
            return;
        }
        new Thread() {
            private boolean pause = false;
            private final Object lock = new Object();

            final ConsumeListener consumeListener = new ConsumeListener() {
                @Override
                public void resume() {
                    resumeThread();
                }
            };

            // The flag is set after the consume request is posted, and onPause waits only while it
            // is set.
            void pauseThread() {
                pause = true;
            }

            // The wait is capped at 5000 ms, so a listener that never calls resume delays each
            // attempt by about five seconds at most.
            void onPause() {
                if (pause != false) {
                    synchronized (lock) {
                        try {
                            lock.wait(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Clears the flag and wakes the worker, so it sends as soon as consumption reports
            // back.
            void resumeThread() {
                pause = false;
                synchronized (lock) {
                    lock.notifyAll();
                }
            }

            void purchaseConsume() {
                mact.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendOrderListener.purchaseConsume(consumeListener);
                    }
                });
                pauseThread();
            }

            @Override
            public void run() {
                String payType = IabPayResultRequest.getPayType();
                boolean result = false;
                // Counts 2 down to 1, giving two attempts at most; the check at the end of the
                // body breaks out after the first success.
                for (int i = 2; i > 0; i--) {
                    purchaseConsume();
                    onPause();

                    try {
                        BlackLog.showLogD("sendOrderToSdkServer start");
                        int sendState = sendOrderToSdkServer(mact, IabPayResultRequest, false);
                        result = (1 == sendState);
                        if (result) {
                            BlackLog.showLogE(TAG, "Time - Start = " + System.currentTimeMillis() + " platformOrderId:" + IabPayResultRequest.getOrderId());

                            // Runs on this worker thread and blocks it while it polls. The
                            // listener's onSuccess is called only when the poll's final response
                            // reports success.
                            getInAppOrderQueryResult(mact, iabOrderInfo, new ISDK.Callback<ReportLogEntity.LogResponse>() {
                                @Override
                                public void onSuccess(ReportLogEntity.LogResponse response) {
                                    BlackLog.showLogD(TAG, "getOrderQueryResult - onSuccess" + response.getRawResponse());
                                    if (response.isSuccess()) {
                                        sendOrderListener.onSuccess(iabOrderInfo);
                                        BlackLog.showLogE(TAG, "Time - End = " + System.currentTimeMillis());
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    BlackLog.showLogW(TAG, "getOrderQueryResult - onCancel");
                                }

                                @Override
                                public void onError(ErrorInfo error) {
                                    BlackLog.showLogE(TAG, "getOrderQueryResult - onError error:" + error.toString());
                                }
                            });
                        } else {
                            BlackLog.showLogE("google sub notifyResult send state:" + result);
                            BlackLog.showLogE(TAG, "Time - Start2 = " + System.currentTimeMillis() + " platformOrderId:" + IabPayResultRequest.getOrderId());
                            // A failed send on a channel's own code requests another consume.
                            // google subscriptions skip this, and fbcloud and hms have no case. On
                            // the first attempt the next iteration posts its own consume request
                            // as well before waiting.
                            switch (payType) {
                                case "google":
                                    if (IabPayResultRequest.getProductId().startsWith("sub_")) {
                                        break;
                                    }
                                    if (107 == sendState) {
                                        purchaseConsume();
                                    }
                                    break;
                                case "onestore":
                                    if (106 == sendState) {
                                        purchaseConsume();
                                    }
                                    break;
                                case "amazon":
                                    if (102 == sendState) {
                                        purchaseConsume();
                                    }
                                    break;
                                case "samsung":
                                    if (108 == sendState) {
                                        purchaseConsume();
                                    }
                                    break;
                            }
                        }

                    } catch (Exception localException) {
                        BlackLog.showLogE("google sub notifyResult send :" + localException.toString());
                        sendPayRequestLogData(mact.getApplicationContext(), IabPayResultRequest, -6008, "NotifySDKServer Exception");
                        localException.printStackTrace();
                    }
                    if (result) {
                        break;
                    }
                }

                // Each channel's row is deleted from its own table. google subscriptions are not
                // stored in the in-app table, so they are skipped, and hms has no table here.
                if (result) //result == true
                {
                    BlackLog.showLogD("pay result is successfully sent to the server this time,now delete it from the db");
                    try {
                        switch (payType) {
                            case "onestore":
                                new OneStoreResultDb(mact).deleteResult(IabPayResultRequest);
                                break;
                            case "google":
                                if (!IabPayResultRequest.getProductId().startsWith("sub_")) {
                                    new GooglePayResultDb(mact).deleteResult(IabPayResultRequest);
                                }
                                break;
                            case "amazon":
                                new AmazonResultDb(mact).deleteResult(IabPayResultRequest);
                                break;
                            case "samsung":
                                new PayResultDb(mact).deleteResult(IabPayResultRequest);
                                break;
                            case "fbcloud":
                                new IapResultDb(mact).deleteResult(IabPayResultRequest);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Subscription purchases are kept in a separate table before the reissue
                    // handler starts. That handler does not read this table.
                    if (IabPayResultRequest.getProductId().startsWith("sub_")) {
                        new SubsResultDbHelper(mact).saveSignedPurchase(IabPayResultRequest.getOriginalJson(), IabPayResultRequest.getPurchaseSignature());
                    }
                    BlackLog.showLogE("failed to send pay result to the server this time,now start the sending thread to handle it");
                    startOrderReissueHandler(mact);

                    sendPayRequestLogData(mact.getApplicationContext(), IabPayResultRequest, -6009, "NotifyResult == false");
                    sendOrderListener.onFail(SdkError.ERR_PAY_CALLBACK_RESPONSE_FAIL);
                }
            }
        }.start();
    }

    /**
     * purchaseConsume is called on the UI thread and should call resume() to release the waiting
     * worker early. onSuccess and onFail arrive off the UI thread, except for the null-request
     * failure.
     */
    public interface SendOrderListener {
        void onSuccess(IabOrderInfo iabOrderInfo);

        void onFail(ErrorInfo error);

        void purchaseConsume(ConsumeListener consumeListener);
    }

    public interface ConsumeListener {
        void resume();
    }

    /**
     * Asks the game, synchronously, to build the order for trade number sn. It returns null when
     * no listener is set, when the game returns null, or when the order is incomplete.
     */
    public static IabOrderInfo makeIabOrderInfo(String sn) {
        if (null == mSubmitCpTradeSnListener) {
            BlackLog.showLogE(TAG, "makeIabOrderInfo ->  SubmitCpTradeSnListener == null");
            return null;
        }

        BlackLog.showLogE(TAG, "makeIabOrderInfo ->  submitRequestSync");
        OrderInfo orderInfo = mSubmitCpTradeSnListener.submitRequestSync(sn);

        if (null == orderInfo) {
            BlackLog.showLogE(TAG, "makeIabOrderInfo ->  OrderInfo == null");
            return null;
        }

        CustomLog.showLogI("makeIabOrderInfo OrderInfo -> " + orderInfo.toString());
        if (orderInfo.isIncomplete()) {
            BlackLog.showLogE(TAG, "makeIabOrderInfo ->  orderInfo.isIncomplete() = true");
            return null;
        }

        IabOrderInfo iabOrderInfo = new IabOrderInfo(orderInfo);
        return iabOrderInfo;
    }

    /**
     * Validates before routing. onestore subscriptions are rejected and a logged-in user is
     * required. roleLevel must be a decimal integer above zero, and a non-numeric or null value
     * makes Integer.parseInt throw out of this method.
     */
    public static void startIabPayAndOrderSn(Activity activity, String orderSn, String money, String moneyType, String gameName, String serverId,
                                             String serverName, String roleId, String roleName, String roleLevel,
                                             String goodsId, String goodsName, String goodsDesc, String productId,
                                             String productName, String callbackInfo, String channelInfo,
                                             final ISDK.Callback<String> callback) {
        BlackLog.showLogD(TAG, "startIabPayAndOrderSn ->  TempData.MarketChannel: " + LaunchState.defaultChannel + ";  GameConfig.getObtainChannelControl(): " + GameConfig.getObtainChannelControl());
        if (LaunchState.defaultChannel.equals("onestore")
                && productId.startsWith("sub_")) {
            BlackLog.showLogE(TAG, "startIabPayAndOrderSn ->  The ONEStore does not support subscriptions");
            callback.onError(SdkError.ERR_OS_PAY_NOT_SUPPORT_SUBS);
            return;
        }
        /**
         * 判断是否已登录
         */
        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getUserId())) {
            BlackLog.showLogE(TAG, "startIabPayAndOrderSn ->  userId == null | Empty ");
            callback.onError(SdkError.ERR_EMPTY_USER_ID);
            return;
        }

        int level = Integer.parseInt(roleLevel);
        if (level <= 0) {
            BlackLog.showLogE(TAG, "startIabPayAndOrderSn ->  roleLevel <= 0");
            callback.onError(SdkError.ERR_ROLE_LEVEL_INCONFORMITY);
            return;
        }

        // orderSn may be null, as when startIabPay calls this. channelPay later uses hasOrderId to
        // decide whether a new SDK order must be created first.
        final IabOrderInfo iabOrderInfo = new IabOrderInfo(money, moneyType, gameName, serverId, serverName, roleId, roleName, roleLevel, goodsId, goodsName, goodsDesc, productId, productName, callbackInfo, channelInfo);
        iabOrderInfo.setOrderId(orderSn);
        // With channel control 1001 the order always goes through server-side routing. Otherwise
        // only a matching pending google purchase skips routing.
        if (GameConfig.getObtainChannelControl() == 1001) {
            PayTypeListener payTypeListener = new ThirdPayTypeListener(activity, iabOrderInfo, callback);
            requestThirdUrl(activity, iabOrderInfo, payTypeListener);
        } else {
            switch (LaunchState.defaultChannel) {
                case "google":
                    // A pending google purchase whose product matches this order gets an SDK order
                    // and a direct buy, bypassing requestThirdUrl; the return stops routing from
                    // running as well.
                    List<Purchase> purchaseList = GooglePlayOrderRemedialer.getInstance().getPurchases();
                    if (null != purchaseList && purchaseList.size() > 0) {
                        for (Purchase purchase : purchaseList) {
                            if (null == purchase) {
                                continue;
                            }
                            List<String> skuList = purchase.getProducts();
                            for (String sku : skuList) {
                                if (!TextUtils.isEmpty(sku) && iabOrderInfo.getProductId().equals(sku)) {
                                    BlackLog.showLogD(TAG, "GOOGLE promotion pay sku = " + sku);
                                    submitSdkIabOrderTask(activity, iabOrderInfo, new ISDK.Callback<String>() {
                                        @Override
                                        public void onCancel() {
                                            if (null != callback) {
                                                callback.onCancel();
                                            }
                                        }

                                        @Override
                                        public void onError(ErrorInfo error) {
                                            if (null != callback) {
                                                callback.onError(error);
                                            }
                                        }

                                        @Override
                                        public void onSuccess(String response_data) {
                                            // The server's order id replaces any orderSn the
                                            // caller passed, so the SharedPreferences key below
                                            // uses the new id.
                                            iabOrderInfo.setOrderId(response_data);
                                            if (iabOrderInfo.getProductId().startsWith("sub_")) {
                                                GoogleApi.getInstance().startSubsBuy(activity, iabOrderInfo, callback);
                                            } else {
                                                SharedPreferencesControl.putString(activity, "Sdk_Trade_Sn:" + iabOrderInfo.getOrderId(), iabOrderInfo.getMoney());
                                                GoogleApi.getInstance().startInAppBuy(activity, iabOrderInfo, callback);
                                            }
                                        }
                                    });
                                    return;
                                }
                            }
                        }
                    }
                    break;
            }

            // Reached for non-google channels and for google orders with no matching pending
            // purchase.
            PayTypeListener payTypeListener = new ThirdPayTypeListener(activity, iabOrderInfo, callback);
            requestThirdUrl(activity, iabOrderInfo, payTypeListener);
        }
    }

    public static void startIabPay(Activity activity, String money, String moneyType,
                                   String gameName, String serverId,
                                   String serverName, String roleId, String roleName,
                                   String roleLevel,
                                   String goodsId, String goodsName, String goodsDesc,
                                   String productId, String productName,
                                   String callbackInfo, String channelInfo,
                                   final ISDK.Callback<String> callback) {
        // The gameName argument is not used; the app label from AppPackageInfo is passed instead,
        // with a null order number.
        startIabPayAndOrderSn(activity, null, money, moneyType, AppPackageInfo.getAppNameLable(),
                serverId, serverName, roleId, roleName, roleLevel, goodsId, goodsName,
                goodsDesc, productId, productName, callbackInfo, channelInfo, callback);
    }


    /**
     * Carries one order's activity, order data and caller callback through whichever route
     * requestThirdUrl picks.
     */
    private static class ThirdPayTypeListener implements PayTypeListener {
        private final Activity act;
        private final IabOrderInfo iabOrderInfo;
        private final ISDK.Callback<String> callback;

        public ThirdPayTypeListener(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
            this.act = activity;
            this.iabOrderInfo = orderInfo;
            this.callback = callback;
        }

        @Override
        public void channelPay() {
            // An order that already has an id goes straight to the store. A google subscription
            // without one does too. Every other order is created on the SDK server first.
            BlackLog.showLogI(TAG, "channelPay iabOrderInfo.hasOrderId() :" + iabOrderInfo.hasOrderId());
            if (iabOrderInfo.hasOrderId()) {
                startChannelPay(act, iabOrderInfo, callback);
            } else if(LaunchState.defaultChannel.equalsIgnoreCase("google")
                    && iabOrderInfo.getProductId().startsWith("sub_")) {
                startChannelPay(act, iabOrderInfo, callback);
            } else {
                submitSdkIabOrder(iabOrderInfo);
            }
        }

        @Override
        public void webPay(final String paymentUrl) {
            // The caller's callback goes to the web dialog, which reports the outcome of web
            // checkout.
            WebDialog.create(act).withGiftWebLayout(paymentUrl, callback).show();
        }

        @Override
        public void payChooseDialogPopup(final String paymentUrl) {
            // The dialog answers "web" for web checkout and anything else for the store. A "web"
            // answer with a non-http URL does nothing further and the caller's callback is not
            // invoked.
            ISDK.Callback<String> newCallback = new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String isChannelPay) {
                    if ("web".equals(isChannelPay)) {
                        if (StringUtil.isHttpUrl(paymentUrl)) {
                            webPay(paymentUrl);
                        }
                    } else {
                        channelPay();
                    }
                }

                @Override
                public void onCancel() {
                    if(callback != null) {
                        callback.onCancel();
                    }
                }

                @Override
                public void onError(ErrorInfo error){
                    if(callback != null) {
                        callback.onError(error);
                    }
                }

            };
            PurchaseDialog.create(act).startPurchase(iabOrderInfo, newCallback).show();
        }

        @Override
        public void ugcPay() {
        }

        /**
         * Looks up the product on google, rebuilds the order with the store's local price and
         * currency code, and then creates the SDK order on the UI thread. Cancel, error, an empty
         * map, a missing entry or bad JSON all fall back to the unchanged order.
         */
        public void submitSdkGPIabOrder(IabOrderInfo iabInfo) {
            BlackLog.showLogD(TAG, "submitSdkGPIabOrder ->  ");

            ArrayList<String> idList = new ArrayList<>();
            idList.add(iabInfo.getProductId());
            GoogleApi.getInstance().getProducts(act, idList, "inapp", new ISDK.Callback<HashMap<String, String>>() {
                @Override
                public void onCancel() {
                    submitSdkIabOrder(iabInfo);
                }

                @Override
                public void onError(ErrorInfo error) {
                    submitSdkIabOrder(iabInfo);
                }

                @Override
                public void onSuccess(HashMap<String, String> response_data) {
                    if (null != response_data && response_data.size() > 0) {
                        String data = response_data.get(iabInfo.getProductId());
                        try {
                            // A missing entry for the product id, or a field absent from the JSON,
                            // throws here and is caught below, so the unchanged order is used.
                            JSONObject ob = new JSONObject(data);
                            String currencyCode = ob.getString("price_currency_code");
                            String localizedPrice = ob.getString("price").trim();

                            BlackLog.showLogD(TAG, "currencyCode price:" + currencyCode + "=" + localizedPrice);

                            // Strips non-numeric text around the price. If startNumIndex finds a
                            // digit, the text from that digit onward is kept; otherwise the text
                            // up to endNumIndex is kept. Example: if "$4.99" gives a start index
                            // of 1, fixPrice is "4.99".
                            String fixPrice = StringFormat.startNumIndex(localizedPrice) >= 0 ? localizedPrice.substring(StringFormat.startNumIndex(localizedPrice)) : localizedPrice.substring(0, StringFormat.endNumIndex(localizedPrice));

                            BlackLog.showLogD(TAG, "currencyCode2 price:" + currencyCode + "=" + fixPrice);
                            final IabOrderInfo fixInfo = new IabOrderInfo(fixPrice, currencyCode,
                                    iabInfo.getGameName(), iabInfo.getServerId(), iabInfo.getServerName(),
                                    iabInfo.getRoleId(), iabInfo.getRoleName(),
                                    iabInfo.getRoleLevel(), iabInfo.getGoodsId(),
                                    iabInfo.getGoodsName(), iabInfo.getGoodsDesc(),
                                    iabInfo.getProductId(),
                                    iabInfo.getProductName(),
                                    iabInfo.getCpTradeSn(),
                                    iabInfo.getExtData());

                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    submitSdkIabOrder(fixInfo);
                                }
                            });
                            // Returns early so the fallback submit below does not run a second
                            // time after a successful rebuild.
                            return;

                        } catch (Exception e) {
                            BlackLog.showLogD(TAG, "submitSdkGPIabOrder -> 2 :" + e.toString());
                            e.printStackTrace();
                        }
                    }
                    BlackLog.showLogD(TAG, "submitSdkGPIabOrder -> 3 ");

                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            submitSdkIabOrder(iabInfo);
                        }
                    });
                }
            });
        }

        /**
         * Creates the SDK order, stores its id, reports the order to ThinkingApi and starts the
         * store buy. The id must be set before startChannelPay, because that call keys its
         * SharedPreferences entry on getOrderId.
         */
        public void submitSdkIabOrder(final IabOrderInfo iabInfo) {
            BlackLog.showLogI(TAG, "submitSdkIabOrder");

            submitSdkIabOrderTask(act, iabInfo, new ISDK.Callback<String>() {
                @Override
                public void onCancel() {
                    if (null != callback) {
                        callback.onCancel();
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    BlackLog.showLogI(TAG, "submitSdkIabOrder onError ");
                    if (null != callback) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onSuccess(String response_data) {
                    BlackLog.showLogI(TAG, "submitSdkIabOrder onSuccess orderId:" + response_data);
                    iabInfo.setOrderId(response_data);
                    ThinkingApi.getInstance().createOrder(response_data, iabInfo.getMoneyType(), iabInfo.getMoney(), iabInfo.getProductName(), iabInfo.getProductId());
                    startChannelPay(act, iabInfo, callback);
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; passing null clears it, after which makeIabOrderInfo returns
     * null.
     */
    public static void setSubmitCpTradeSnFlow(ISDK.SubmitCpTradeSnListener submitCpTradeSnListener) {
        BlackLog.showLogI("setSubmitCpTradeSnFlow called");
        mSubmitCpTradeSnListener = submitCpTradeSnListener;
    }

    /**
     * Blocks until the server responds and returns the response state: 1 means success, and
     * callers treat certain other codes as "consume and resend". A null request returns 0 without
     * sending. A failure sends a log request, which blocks as well; a success clears the
     * "iab_"-prefixed product preference when b is true and logs the pay event.
     */
    public static int sendOrderToSdkServer(Context context, RechargeEntity.IabPayResultRequest requestParams, boolean b) {
        int state = 0;
        if (null == requestParams) {
            return state;
        }

        // Holds the order id, which is passed to logPayEvent as the order to query.
        String player_id = requestParams.getOrderId();
        String response = ImageDownloader.sendRequest(requestParams);

        BlackLog.showLogD(TAG, "sendOrderToSdkServer response :" + response);
        BaseEntity.Response baseResponse = new BaseEntity.Response(response);

        if (!baseResponse.isSuccess()) {
            BlackLog.showLogE(TAG, "sendOrderToSdkServer -> notify fail");
            // With no error info, the log carries state 0 and an empty message.
            String message = "";
            ErrorInfo errorInfo = baseResponse.getError();
            if (errorInfo != null) {
                state = errorInfo.getState();
                message = errorInfo.getMsg();
            }
            sendPayRequestLogData(context, requestParams, state, message);
        } else {
            BlackLog.showLogI(TAG, "sendOrderToSdkServer -> notify success");
            if (b) {
                SharedPreferencesControl.putString(context, "iab_" +requestParams.getProductId(), "");
            }

            String product_id = requestParams.getProductId();
            // Subscriptions are flagged by the "sub_" prefix so that the amount query asks about
            // the right order type.
            if (!TextUtils.isEmpty(product_id) && product_id.startsWith("sub_")) {
                logPayEvent(context, player_id, true);
            } else {
                logPayEvent(context, player_id, false);
            }
        }
        return baseResponse.getState();
    }

    /**
     * Sends the error code as a string along with the request's data, blocks for the response and
     * returns its state.
     */
    public static int sendPayRequestLogData(Context context, RechargeEntity.IabPayResultRequest requestParams, int errorCode, String errorMessage) {
        RechargeEntity.IabResultLogRequest request = new RechargeEntity.IabResultLogRequest(context, requestParams, errorCode + "", errorMessage);
        String response = ImageDownloader.sendRequest(request);
        return new BaseEntity.Response(response).getState();
    }

    /**
     * Product lookup for in-app items. The caller's callback is wrapped so the result is also
     * logged. When LaunchState.enabled is set, ProductDetailFetcher is tried first, and an error
     * with state 2 falls back to the channel's own query. Any other error goes straight to the
     * caller.
     */
    public static void getProducts(final Activity activity, final ArrayList<String> goodsIdList, final ISDK.Callback<HashMap<String, String>> callback) {
        final ISDK.Callback<HashMap<String, String>> newCallback = new ISDK.Callback<HashMap<String, String>>() {
            @Override
            public void onCancel() {
                if (null != callback) {
                    callback.onCancel();
                }
                BlackLog.showLogI(TAG, "getProducts Callback.onCancel()");
            }

            @Override
            public void onError(ErrorInfo error) {
                if (null != callback) {
                    callback.onError(error);
                }
                BlackLog.showLogI(TAG, "getProducts Callback.onError() -> ", error);
            }

            @Override
            public void onSuccess(HashMap<String, String> map) {
                if (null != callback) {
                    // The caller receives the map before the log string is built, so logging
                    // cannot delay or block the result.
                    callback.onSuccess(map);
                }

                StringBuilder successMsg = new StringBuilder();
                successMsg.append("getProducts Callback.onSuccess() -> ");
                if (null == map) {
                    successMsg.append("null");
                } else {
                    Set<String> keySet = map.keySet();
                    successMsg.append('{');
                    if (null != keySet && keySet.size() > 0) {
                        for (String key : keySet) {
                            String value = map.get(key);
                            successMsg.append(key);
                            successMsg.append('=');
                            successMsg.append(value);
                            successMsg.append(',');
                            successMsg.append(' ');
                        }
                    }
                    successMsg.append('}');
                }

                BlackLog.showLogI(TAG, successMsg);
            }
        };

        if (LaunchState.enabled) {
            ProductDetailFetcher.getInstance().fetchProductDetails(activity, goodsIdList, "inapp", new ISDK.Callback<HashMap<String, String>>() {
                @Override
                public void onCancel() {
                    newCallback.onCancel();
                }

                @Override
                public void onError(ErrorInfo error) {
                    // Example: the fetcher fails with state 2, dispatchGetProducts asks the store
                    // channel, and the caller still gets a single answer.
                    if (error.getState() == 2) {
                        dispatchGetProducts(activity, goodsIdList, "inapp", newCallback);
                    } else {
                        newCallback.onError(error);
                    }
                }

                @Override
                public void onSuccess(HashMap<String, String> response_data) {
                    newCallback.onSuccess(response_data);
                }
            });
        } else {
            dispatchGetProducts(activity, goodsIdList, "inapp", newCallback);
        }
    }

    /**
     * Routes a product query to the current channel. onestore and amazon ignore productType. Any
     * other channel, including "web" and "fbcloud", answers with onCancel, so callback must be
     * non-null.
     */
    private static void dispatchGetProducts(final Activity act, final ArrayList<String> idList, final String productType, final ISDK.Callback<HashMap<String, String>> callback) {
        switch (LaunchState.defaultChannel) {
            case "google":
                GoogleApi.getInstance().getProducts(act, idList, productType, callback);
                break;
            case "onestore":
                OneStoreApi.getInstance().queryInAppProducts(act, idList, callback);
                break;
            case "amazon":
                AmazonApi.getInstance().queryInAppProducts(act, idList, callback);
                break;
            case "hms":
                HmsApi.getInstance().getProducts(act, idList, productType, callback);
                break;
            case "samsung":
                SamsungApi.getInstance().getProducts(act, idList, productType, callback);
                break;
            default:
                callback.onCancel();
                break;
        }
    }


    /**
     * Same flow as the in-app overload above, with the product type passed to both the fetcher and
     * the channel query.
     */
    public static void getProducts(final Activity activity, final ArrayList<String> goodsIdList, final String productType, final ISDK.Callback<HashMap<String, String>> callback) {
        final ISDK.Callback<HashMap<String, String>> newCallback = new ISDK.Callback<HashMap<String, String>>() {
            @Override
            public void onCancel() {
                if (null != callback) {
                    callback.onCancel();
                }
                BlackLog.showLogI(TAG, "getProducts Callback.onCancel()");
            }

            @Override
            public void onError(ErrorInfo error) {
                if (null != callback) {
                    callback.onError(error);
                }
                BlackLog.showLogI(TAG, "getProducts Callback.onError() -> ", error);
            }

            @Override
            public void onSuccess(HashMap<String, String> map) {
                if (null != callback) {
                    callback.onSuccess(map);
                }

                StringBuilder successMsg = new StringBuilder();
                successMsg.append("getProducts Callback.onSuccess() -> ");
                if (null == map) {
                    successMsg.append("null");
                } else {
                    Set<String> keySet = map.keySet();
                    successMsg.append('{');
                    if (null != keySet && keySet.size() > 0) {
                        for (String key : keySet) {
                            String value = map.get(key);
                            successMsg.append(key);
                            successMsg.append('=');
                            successMsg.append(value);
                            successMsg.append(',');
                            successMsg.append(' ');
                        }
                    }
                    successMsg.append('}');
                }

                BlackLog.showLogI(TAG, successMsg);
            }
        };

        if (LaunchState.enabled) {
            ProductDetailFetcher.getInstance().fetchProductDetails(activity, goodsIdList, productType, new ISDK.Callback<HashMap<String, String>>() {
                @Override
                public void onCancel() {
                    newCallback.onCancel();
                }

                @Override
                public void onError(ErrorInfo error) {
                    if (error.getState() == 2) {
                        dispatchGetProducts(activity, goodsIdList, productType, newCallback);
                    } else {
                        newCallback.onError(error);
                    }
                }

                @Override
                public void onSuccess(HashMap<String, String> response_data) {
                    newCallback.onSuccess(response_data);
                }
            });
        } else {
            dispatchGetProducts(activity, goodsIdList, productType, newCallback);
        }
    }

    /**
     * Blocks the calling thread while it polls order status: 1000 ms first, then up to three
     * requests each preceded by 1000 ms, then 500 ms, about 4.5 s plus request time. onError may
     * fire once for each failed request before the final answer.
     */
    private static void getInAppOrderQueryResult(Activity act, IabOrderInfo iabOrderInfo, final ISDK.Callback<ReportLogEntity.LogResponse> callback) {

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolean receiveCpSdkBack = false;
        int count = 3;
        while (count > 0) {
            try {
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            RechargeEntity.QueryOrderRequest queryRequester;
            // The query flags subscriptions by the "sub_" prefix, the same way
            // sendOrderToSdkServer does.
            if(!TextUtils.isEmpty(iabOrderInfo.getProductId()) && iabOrderInfo.getProductId().startsWith("sub_")) {
                queryRequester = new RechargeEntity.QueryOrderRequest(act, iabOrderInfo.getUserId(), iabOrderInfo.getOrderId(), true);
            } else {
                queryRequester = new RechargeEntity.QueryOrderRequest(act, iabOrderInfo.getUserId(), iabOrderInfo.getOrderId(), false);
            }
            String response = ImageDownloader.sendRequest(queryRequester);

            BlackLog.showLogD("getInAppOrderQueryResult url:" + queryRequester.getRequestUrl() + "    --request:" + queryRequester.buildRequestParams());
            BlackLog.showLogD("getInAppOrderQueryResult url:" + queryRequester.getRequestUrl() + "    --result:" + response);


            // An empty response is reported as an error and the loop goes on to its next request.
            if (TextUtils.isEmpty(response)) {
                callback.onError(SdkError.ERR_RESPONSE_NULL);
            }
            else {

                BaseEntity.Response checkState = new BaseEntity.Response(response);
                if (checkState.isSuccess()) {
                    ReportLogEntity.LogResponse vipResponse = new ReportLogEntity.LogResponse(response);
                    callback.onSuccess(vipResponse);
                    receiveCpSdkBack =true;
                }
                else
                {
                    callback.onError(checkState.getError());
                }
            }
            // The first successful response ends polling, so onSuccess is called only once in that
            // case.
            if(receiveCpSdkBack)
                break;
            count--;
        }

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // After three unsuccessful requests a response with state 1 is built locally and passed to
        // onSuccess, so the caller always ends with an onSuccess call.
        if (!receiveCpSdkBack) {
            String rawRes = "{\"state\":1,\"message\":\"Order Notification Game Success\",\"data\":[]}";


            callback.onSuccess(new ReportLogEntity.LogResponse(rawRes));
        }
    }

    public static void startSubChangeOrder(Activity activity, String money, String moneyType,
                                           String gameName, String serverId, String serverName,
                                           String roleId, String roleName, String roleLevel,
                                           String goodsId, String goodsName, String goodsDesc,
                                           String productId, String productName, String callbackInfo,
                                           String channelInfo, String oldProduct, final ISDK.Callback<String> callback) {
        // onestore, amazon and web reject subscription changes. Every other channel, google and
        // the default case alike, continues to the google call below.
        switch (LaunchState.defaultChannel) {
            case "google":
                break;
            case "onestore":
                BlackLog.showLogE(TAG, "startSubChangeOrder() ->  The ONE store does not support subscriptions");
                callback.onError(SdkError.ERR_OS_PAY_NOT_SUPPORT_SUBS);
                return;

            case "amazon":
                BlackLog.showLogE(TAG, "startSubChangeOrder() ->  The amazon store does not support subscriptions");
                callback.onError(SdkError.ERR_AMZ_PAY_NOT_SUPPORT_SUBS);
                return;

            case "web":
                BlackLog.showLogE(TAG, "startSubChangeOrder() ->  The web does not support subscriptions");
                callback.onError(SdkError.ERR_WEB_PAY_NOT_SUPPORT_SUBS);
                return;
            default:
                break;
        }

        /**
         * 判断是否已登录
         */
        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getUserId())) {
            BlackLog.showLogE(TAG, "startSubChangeOrder() ->  userId == null | Empty ");
            callback.onError(SdkError.ERR_EMPTY_USER_ID);
            return;
        }
        final IabOrderInfo iabOrderInfo = new IabOrderInfo(money, moneyType, gameName, serverId, serverName, roleId, roleName, roleLevel, goodsId, goodsName, goodsDesc, productId, productName, callbackInfo, channelInfo);
        GoogleApi.getInstance().startSubChangeOrder(activity, iabOrderInfo, oldProduct, callback);
    }

    public static void subPriceChangeTipsPopUp(Activity activity, String money, String moneyType,
                                               String gameName, String serverId, String serverName,
                                               String roleId, String roleName, String roleLevel,
                                               String goodsId, String goodsName, String goodsDesc,
                                               String productId, String productName, String callbackInfo,
                                               String channelInfo, final ISDK.Callback<String> callback) {
        // The same channel gate as startSubChangeOrder; non-rejected channels reach the google
        // price-change prompt.
        switch (LaunchState.defaultChannel) {
            case "google":
                break;
            case "onestore":
                BlackLog.showLogE(TAG, "subPriceChangeTipsPopUp() ->  The ONE store does not support subscriptions");
                callback.onError(SdkError.ERR_OS_PAY_NOT_SUPPORT_SUBS);
                return;

            case "amazon":
                BlackLog.showLogE(TAG, "subPriceChangeTipsPopUp() ->  The Amazon does not support subscriptions");
                callback.onError(SdkError.ERR_AMZ_PAY_NOT_SUPPORT_SUBS);
                return;

            case "web":
                BlackLog.showLogE(TAG, "subPriceChangeTipsPopUp() ->  The Web does not support subscriptions");
                callback.onError(SdkError.ERR_WEB_PAY_NOT_SUPPORT_SUBS);
                return;

            default:
                break;
        }

        /**
         * 判断是否已登录
         */
        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getUserId())) {
            BlackLog.showLogE(TAG, "startPay() ->  userId == null | Empty ");
            callback.onError(SdkError.ERR_EMPTY_USER_ID);
            return;
        }
        final IabOrderInfo iabOrderInfo = new IabOrderInfo(money, moneyType, gameName, serverId, serverName, roleId, roleName, roleLevel, goodsId, goodsName, goodsDesc, productId, productName, callbackInfo, channelInfo);
        GoogleApi.getInstance().startTipsSubPriceChange(activity, iabOrderInfo, callback);
    }

    /**
     * A null context is ignored. The application context is passed so the singleton does not hold
     * an Activity.
     */
    public static void startOrderReissueHandler(Context context) {
        if (null == context) {
            return;
        }
        OrderReissueHandler.getInstance(context.getApplicationContext()).work();
    }

    /**
     * 是否与上次保存的订单号相同
     */
    public static boolean checkIsDuplicateSDKOrderId(Context mCtx, String googlePlayOrderId) {
        // Only one id is stored, the one written last by saveCurrentSuccessfulSDKOrderId.
        // googlePlayOrderId must be non-null, because equals is called on it.
        String lastIdstring = SharedPreferencesControl.getString(mCtx, "LastPlatformOrderId_With_GooglePlay", "");
        BlackLog.showLogD(TAG, "checkIsDuplicateSDKOrderId -> developerPayload:" + googlePlayOrderId + " lastPlatformOrderId:" + lastIdstring);
        return (googlePlayOrderId.equals(lastIdstring));
    }

    /**
     * 保留,用于对比
     */
    public static void saveCurrentSuccessfulSDKOrderId(Context mCtx, String payloadValue) {
        // Overwrites the single stored value, so checkIsDuplicateSDKOrderId compares only against
        // the most recent save.
        BlackLog.showLogD(TAG, "saveCurrentSuccessfulSDKOrderId -> developerPayloadOrSdkOrderId:" + payloadValue);
        SharedPreferencesControl.putString(mCtx, "LastPlatformOrderId_With_GooglePlay", payloadValue);
    }

    public static void sendPaySdKOrderIdDuplicateRequest(Context ctx, String developerPayload, String result, ErrorInfo errorInfo) {
        if (null == ctx) {
            return;
        }
        // With no error info the report carries state -999 and the message "NULL".
        String message = "NULL";
        int state = -999;
        if (null != errorInfo) {
            state = errorInfo.getState();
            message = errorInfo.getMsg();
        }
        RechargeEntity.IabGoogleOrderDuplicateLogRequest requester = new RechargeEntity.IabGoogleOrderDuplicateLogRequest(ctx, developerPayload, result, state, message);
        // Posted with a null callback, so the caller gets no outcome from this report.
        RequestControl.getInstance().doPost(requester, null);
    }
}
