/*
 * Runs one OneStore one-time product purchase from connection to result and reports the outcome
 * through the caller's callback. startBuy stores the activity, order and callback in fields,
 * builds a PurchaseClient whose update listener receives the purchase results, and connects.
 * Depending on the setup code, it goes straight to checkPurchases, through an update-or-install
 * flow, or through sign-in first. checkPurchases looks for an unconsumed purchase of the same
 * product and, if it finds one, registers a new order for it before calling launchPurchaseFlow.
 * onPaySuccess, onPayError and onPayCancel each post to the UI thread, record payment statistics,
 * notify the callback and call destroy, which ends the connection.
 */
package com.tj.sdk.core.thirdparty.onestore.internal;

import android.app.Activity;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.gaa.sdk.auth.GaaSignInClient;
import com.gaa.sdk.auth.OnAuthListener;
import com.gaa.sdk.auth.SignInResult;
import com.gaa.sdk.iap.ConsumeListener;
import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.IapResultListener;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.gaa.sdk.iap.QueryPurchasesListener;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.tj.sdk.core.thirdparty.thinking.ThinkingApi;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OneStore应用内商品购买辅助类
 */
public class InAppPurchaseHelper {
    private final String tag = "OSInAppHelper";

    /**
     * Set by startBuy and used by the later steps for UI-thread posting, sign-in and the purchase
     * screen, so these steps assume startBuy has already run.
     */
    private Activity activity;
    /**
     * Order given to startBuy. onPayError and onPayCancel take their statistics from it, even when
     * the failing step worked on another IabOrderInfo, such as the one returned by launchNewOrder.
     */
    private IabOrderInfo orderInfo;
    /**
     * Null before startBuy and after destroy. checkPurchases, launchPurchaseFlow and
     * consumePurchase test for null before using it.
     */
    private PurchaseClient purchaseClient;
    private ISDK.Callback<String> callback;
    private final boolean enabled = false;

    /**
     * 开始OneStore应用内商品购买
     * @param act Activity
     * @param iabPayData IabOrderInfo
     * @param callback ISDK.Callback
     */
    public void startBuy(Activity act, IabOrderInfo iabPayData, ISDK.Callback<String> callback) {
        BlackLog.showLogD(tag, "startBuy called");
        this.activity = act;
        this.callback = callback;
        this.orderInfo = iabPayData;

        // launchPurchaseFlow's results arrive in the listener set here, so the purchase outcome is
        // handled asynchronously in onPurchasesUpdated rather than by the launch call.
        this.purchaseClient = PurchaseClient.newBuilder(act)
                .setBase64PublicKey(GameConfig.getOneStoreLicenseKey())
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> list) {
                        if (iapResult == null) {
                            BlackLog.showLogW("OSInAppHelper", "queryProducts onError -> Null");
                            onPayError(SdkError.ERR_OS_UNKNOWN_ERROR);
                            return;
                        }

                        // Code 0 is success. Any other code goes to the callback as an ErrorInfo
                        // carrying the store's code and message.
                        if (iapResult.getResponseCode() == 0) {
                            BlackLog.showLogD("OSInAppHelper", "launchPurchaseFlowAsync -> onSuccess");
                            if (list == null || list.size() <= 0) {
                                BlackLog.showLogW("OSInAppHelper", "queryProducts onError -> Null");
                                onPayError(SdkError.ERR_OS_PURCHASEDATA_LIST_NULL);
                                return;
                            }

                            // Only the first non-null purchase whose product ID equals the
                            // requested one is sent on through OneStoreOrderHelper.sendOrder. For
                            // example, a list [B, A] with A requested skips B and sends A. If
                            // nothing matches, no callback fires from here.
                            for (PurchaseData purchaseData : list) {
                                if (purchaseData == null) {
                                    continue;
                                }
                                BlackLog.showLogD("OSInAppHelper", "purchaseData -> " + purchaseData.toString());
                                BlackLog.showLogD("OSInAppHelper", "launchPurchaseFlowAsync onSuccess -> purchaseData = " + purchaseData.toString());
                                if (iabPayData.getProductId().equals(purchaseData.getProductId())) {
                                    OneStoreOrderHelper.sendOrder(act, purchaseData, iabPayData, new ISDK.Callback<IabOrderInfo>() {
                                        @Override
                                        public void onSuccess(IabOrderInfo iabOrderInfo) {
                                            onPaySuccess(iabOrderInfo);
                                        }

                                        @Override
                                        public void onCancel() {
                                            onPayCancel();
                                        }

                                        @Override
                                        public void onError(ErrorInfo error) {
                                            onPayError(error);
                                        }
                                    });
                                    break;
                                }
                            }
                        } else {
                            BlackLog.showLogE("OSInAppHelper", "launchPurchaseFlowAsync onError -> " + iapResult.toString());
                            onPayError(new ErrorInfo(iapResult.getResponseCode(), iapResult.getMessage()));
                        }
                    }
                }).build();

        // 连接OneStoreService
        purchaseClient.startConnection(new PurchaseClientStateListener() {
            @Override
            public void onServiceDisconnected() {
                BlackLog.showLogI("OSInAppHelper", "OneStore Service disconnected");
                onPayError(SdkError.ERR_OS_SERVICE_DISCONNECTED);
            }

            @Override
            public void onSetupFinished(IapResult iapResult) {
                if (iapResult == null) {
                    BlackLog.showLogW("OSInAppHelper", "launchLoginFlowAsync onError -> Null");
                    onPayError(SdkError.ERR_OS_UNKNOWN_ERROR);
                    return;
                }

                int responseCode = iapResult.getResponseCode();
                // The setup code picks the route: 0 goes straight to checkPurchases, 11 shows a
                // notice and runs the update-or-install flow, 10 runs sign-in, and any other code
                // fails the payment with an unknown error.
                switch (responseCode) {
                    case 0:
                        BlackLog.showLogD("OSInAppHelper", "Service connected");
                        checkPurchases(iabPayData);
                        break;
                    case 11:
                        BlackLog.showLogW("OSInAppHelper", "connect onError, 需要更新ONE store客户端");
                        CustomLog.Toast(act, R.string.vsdk_onestore_update_or_installflow_notice, true);
                        launchUpdateOrInstall(iabPayData);
                        break;

                    case 10:
                        checkLoginFlow(iabPayData);
                        break;

                    default:
                        BlackLog.showLogW("OSInAppHelper", "connect onError responseCode：" + responseCode);
                        CustomLog.Toast(act, "", true);
                        onPayError(SdkError.ERR_OS_UNKNOWN_ERROR);
                }
            }
        });
    }

    /**
     * Runs the store's update-or-install flow. Code 0 continues with sign-in and then the purchase
     * check; any other code fails the payment with the store's code and message.
     */
    private void launchUpdateOrInstall(IabOrderInfo iabPayData) {
        purchaseClient.launchUpdateOrInstallFlow(activity, new IapResultListener() {
            @Override
            public void onResponse(IapResult iapResult) {
                if (iapResult == null) {
                    BlackLog.showLogW("OSInAppHelper", "launchUpdateOrInstallFlow onError -> Null");
                    onPayError(SdkError.ERR_OS_UNKNOWN_ERROR);
                    return;
                }

                if (iapResult.getResponseCode() == 0) {
                    BlackLog.showLogD(tag, "launchUpdateOrInstallFlow onSuccess");
                    checkLoginFlow(iabPayData);
                } else {
                    BlackLog.showLogE(tag, "launchUpdateOrInstallFlow onError -> " + iapResult.toString());
                    onPayError(new ErrorInfo(iapResult.getResponseCode(), iapResult.getMessage()));
                }
            }
        });
    }

    /**
     * Posts the sign-in flow to the activity's UI thread. A sign-in code of 0 leads to
     * checkPurchases; any other code fails with that code and the text "login failed".
     */
    private void checkLoginFlow(IabOrderInfo iabPayData) {
        BlackLog.showLogD("OSInAppHelper", "checkLoginFlow called");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GaaSignInClient.getClient(activity).launchSignInFlow(activity, new OnAuthListener() {
                    @Override
                    public void onResponse(SignInResult signInResult) {
                        BlackLog.showLogD("OSInAppHelper", "signInResult.getCode():" + signInResult.getCode());
                        if (signInResult.getCode() == 0) {
                            checkPurchases(iabPayData);
                        } else {
                            onPayError(new ErrorInfo(signInResult.getCode(), "login failed"));
                        }
                    }
                });
            }
        });
    }

    /**
     * Product IDs starting with "sub_" are rejected at once with a product-type error. All other
     * IDs are checked against the store's "inapp" purchases before buying.
     */
    private void checkPurchases(IabOrderInfo iabPayData) {
        BlackLog.showLogD(tag, "checkPurchases called");

        if (purchaseClient == null) {
            onPayError(SdkError.ERR_OS_PAY_PURCHASECLIENT_NULL);
            return;
        }
        if (iabPayData.getProductId().startsWith("sub_")) {
             onPayError(SdkError.ERR_OS_PAY_PRODUCTTYPE_ABNORMAL);
        } else {
            purchaseClient.queryPurchasesAsync(
                    "inapp",
                    new QueryPurchasesListener() {
                        @Override
                        public void onPurchasesResponse(IapResult iapResult, List<PurchaseData> list) {
                            if (iapResult == null) {
                                BlackLog.showLogW(tag, "queryProducts onError -> Null");
                                onPayError(SdkError.ERR_OS_UNKNOWN_ERROR);
                                return;
                            }

                            // After a successful query, a matching owned purchase goes through
                            // launchNewOrder, and the purchase flow starts only when that
                            // succeeds, using the returned order. No match, or a null or empty
                            // list, starts the flow with the original order.
                            if (iapResult.getResponseCode() == 0) {
                                BlackLog.showLogD(tag, "PurchasesResult -> onSuccess " + "ProductType: " + "inapp" + "List<PurchaseData> :" + list);
                                boolean isOwned = false;
                                if (list != null && list.size() > 0) {
                                    for (final PurchaseData purchaseData : list) {
                                        String pId = purchaseData.getProductId();
                                        if (pId.equals(iabPayData.getProductId())) {
                                            BlackLog.showLogD(tag, "purchaseData.getProductId() : " + pId);
                                            isOwned = true;
                                            OneStoreOrderHelper.launchNewOrder(activity, purchaseData, iabPayData, new ISDK.Callback<IabOrderInfo>() {
                                                @Override
                                                public void onSuccess(IabOrderInfo iabOrderInfo) {
                                                    launchPurchaseFlow(iabOrderInfo);
                                                }

                                                @Override
                                                public void onCancel() {
                                                    // A cancelled new-order request is reported as an
                                                    // unknown error, not as a cancel.
                                                    onPayError(SdkError.ERR_OS_UNKNOWN_ERROR);
                                                }

                                                @Override
                                                public void onError(ErrorInfo error) {
                                                    onPayError(error);
                                                }
                                            });

                                            // Stops at the first match so that only one new order
                                            // is requested.
                                            break;
                                        }
                                    }
                                }
                                if (!isOwned) {
                                    launchPurchaseFlow(iabPayData);
                                }
                            } else {
                                BlackLog.showLogE(tag, "queryPurchasesAsync onError");
                                // A failed purchase query does not stop the payment; the flow
                                // starts as if nothing were owned.
                                launchPurchaseFlow(iabPayData);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Opens the store's purchase screen for a one-time product with promotions off, passing the
     * order ID as developer payload and the user ID as game user ID. It does nothing once the
     * client is destroyed, and the result arrives later in the listener set in startBuy.
     */
    void launchPurchaseFlow(IabOrderInfo iabPayData) {
        BlackLog.showLogD(tag, "launchOrder called");
        String userId = iabPayData.getUserId();
        String productId = iabPayData.getProductId();
        String productName = iabPayData.getProductName();
        String orderId = iabPayData.getOrderId();
        if (purchaseClient != null) {
            PurchaseFlowParams purchaseFlowParams = PurchaseFlowParams.newBuilder()
                    .setProductId(productId)
                    .setProductName(productName)
                    .setProductType("inapp")
                    .setDeveloperPayload(orderId)
                    .setGameUserId(userId)
                    .setPromotionApplicable(false)
                    .build();
            purchaseClient.launchPurchaseFlow(activity, purchaseFlowParams);
        }
    }

    /**
     * 消耗一次性商品, PurchaseData.consumptionState返回0时需要进行消耗,
     * 消耗成功后发放道具,
     * 若不进行消耗, 用户无法再次购买一次性商品
     * @param purchaseData PurchaseData
     * @param listener ConsumeListener
     * @return boolean
     */
    public boolean consumePurchase(final PurchaseData purchaseData, ConsumeListener listener) {
        BlackLog.showLogD(tag, "launchConsume called");
        // Returns false without contacting the store when there is no client, which is the case
        // before startBuy and after any result path has run destroy. A return of true only means
        // the consume request was submitted; its outcome reaches the listener.
        if (purchaseClient == null) return false;

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseData(purchaseData).build();
        purchaseClient.consumeAsync(consumeParams, listener);

        return true;
    }

    /**
     * Ends the store connection and drops the client. Any later call only logs a warning, because
     * the client is then null.
     */
    public void destroy() {
        BlackLog.showLogD(tag, "destroy called");
        if (purchaseClient == null) {
            BlackLog.showLogW(tag, "PurchaseClient is not initialized");
        } else {
            purchaseClient.endConnection();
            purchaseClient = null;
        }
    }

    /**
     * On the UI thread, records the payment with ThinkingApi and waits one second. It then passes
     * the callback a JSON string with pay_type "onestore", plus cp_trade_sn, ext_data,
     * third_goods_id and goods_id when the order is non-null, and finally runs destroy.
     */
    void onPaySuccess(final IabOrderInfo iabPayData) {
        BlackLog.showLogD(tag, "onSuccessComplete called");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BlackLog.showLogD(tag, "onSuccess() ProductId:" + ((iabPayData != null) ? iabPayData.getProductId() : ""));
                try {
                    // 支付统计
                    ThinkingApi.getInstance().payment(
                            iabPayData.getOrderId(),
                            iabPayData.getMoneyType(),
                            iabPayData.getMoney(),
                            iabPayData.getProductName(),
                            iabPayData.getProductId()
                    );
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    // If a JSONException occurs, whatever was already put into the object is still
                    // sent.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("pay_type", "onestore");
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
                destroy();
            }
        });
    };

    /**
     * Records failure statistics from the startBuy order. Only for a non-null error does it log
     * the error and forward it to the callback and LogReportControl; destroy runs either way.
     */
    void onPayError(final ErrorInfo error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 支付失败统计
                ThinkingApi.getInstance().paymentFail(
                        orderInfo.getOrderId(),
                        orderInfo.getMoneyType(),
                        orderInfo.getMoney(),
                        orderInfo.getProductName(),
                        orderInfo.getProductId()
                );
                if (error != null) {
                    BlackLog.showLogE(tag, "onError() State:" + error.getState() + " Msg:" + error.getMsg());
                    if (callback != null) {
                        callback.onError(error);
                    }

                    LogReportControl.reportPayError(activity, error);
                }

                destroy();
            }
        });
    }

    /**
     * Same statistics and cleanup as onPayError, but it calls the callback's onCancel and sends no
     * error report.
     */
    void onPayCancel() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 支付失败统计
                ThinkingApi.getInstance().paymentFail(
                        orderInfo.getOrderId(),
                        orderInfo.getMoneyType(),
                        orderInfo.getMoney(),
                        orderInfo.getProductName(),
                        orderInfo.getProductId()
                );

                BlackLog.showLogW(tag, "onCancel() called in thread " + Thread.currentThread().getId());
                if (callback != null) {
                    callback.onCancel();
                }

                destroy();
            }
        });
    }
}
