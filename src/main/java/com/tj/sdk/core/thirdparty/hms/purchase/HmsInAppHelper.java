/*
 * Runs one HMS in-app purchase from start to finish. It checks that the IAP environment is ready,
 * asks HMS for a purchase intent, launches the payment screen, and then reads the result the host
 * activity forwards to onActivityResult. The singleton holds the current order, the pay callback
 * and the readiness callback, so only one purchase is tracked at a time. The purchasing flag
 * blocks new purchases until notifyCancel, notifyError or notifySuccess clears it. A paid order is
 * first verified by the SDK server through PayResultSender; only then is it reported as a success
 * and consumed.
 */
package com.tj.sdk.core.thirdparty.hms.purchase;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.widget.Toast;

import com.ixbevia.tools.log.BlackLog;
import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.tj.sdk.core.thirdparty.hms.callback.BooleanResultCallback;
import com.tj.sdk.core.thirdparty.thinking.ThinkingApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class HmsInAppHelper {
    private static final String TAG = "HMInAppHelper";

    /**
     * Lazily created singleton. envReady is static and becomes true after isEnvReady succeeds or
     * after the sign-in resolution returns code 0; later checks then answer true without calling
     * HMS.
     */
    private static HmsInAppHelper instance;
    private static boolean envReady = false;

    /**
     * Request codes that onActivityResult uses to tell the readiness sign-in screen from the
     * payment screen. The host activity must forward results with these codes unchanged, and its
     * own request codes must not reuse these values.
     */
    private final static int REQUEST_CODE_SUPPORT = 20002;
    private final static int REQUEST_CODE_PURCHASE = 20003;

    /**
     * State for the purchase in flight. startPurchase replaces it on each call, and the notify and
     * handle methods read it later on the UI thread.
     */
    private ISDK.Callback<String> payCallback;
    private IabOrderInfo orderInfo;
    private BooleanResultCallback resultCallback;

    /**
     * True from startPurchase until one of the notify methods runs. While it is set, a new
     * startPurchase returns without calling its callback.
     */
    private boolean purchasing = false;

    private HmsInAppHelper() {
    }

    /**
     * The synchronized recheck stops two first callers from each building their own instance.
     */
    public static HmsInAppHelper getInstance() {
        if (instance == null) {
            synchronized (HmsInAppHelper.class) {
                if (instance == null) {
                    instance = new HmsInAppHelper();
                }
            }
        }
        return instance;
    }

    /**
     * check if the isEnvReady api can be used,
     * In the callback, you need to handle the case that the huawei app is not installed or is not the latest version.
     */
    public void checkEnvReady(final Activity act, BooleanResultCallback resultCallback) {
        // Kept in a field because the sign-in path answers later from onActivityResult. A new
        // check replaces any callback still waiting.
        this.resultCallback = resultCallback;

        if (envReady) {
            this.resultCallback.results(true);
            return;
        }

        Iap.getIapClient(act).isEnvReady()
                .addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
                    @Override
                    public void onSuccess(IsEnvReadyResult result) {
                        BlackLog.showLogI(TAG, "carrierId:" + result.getCarrierId());
                        // Readiness is cached only when a callback is present to receive it.
                        if (HmsInAppHelper.this.resultCallback != null) {
                            envReady = true;
                            HmsInAppHelper.this.resultCallback.results(true);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        BlackLog.showLogI(TAG, "support Exception:" + e.toString());
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException) e;
                            Status status = apiException.getStatus();
                            BlackLog.showLogI(TAG, "support Exception status:" + status);
                            // If the user is not signed in and a resolution exists, the sign-in
                            // screen is launched. The return skips the false result below, so the
                            // answer arrives later through onActivityResult with
                            // REQUEST_CODE_SUPPORT.
                            if (status.getStatusCode() == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
                                if (status.hasResolution()) {
                                    try {
                                        status.startResolutionForResult(act, REQUEST_CODE_SUPPORT);
                                        BlackLog.showLogE(TAG, "hasResolution not null");
                                        return;
                                    } catch (IntentSender.SendIntentException exp) {
                                        // If the screen cannot be launched, control falls through
                                        // and reports false.
                                        BlackLog.showLogE(TAG, exp.toString());
                                    }
                                } else {
                                    BlackLog.showLogE(TAG, "hasResolution null");
                                }
                            } else if (status.getStatusCode() == OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED) {
                                BlackLog.showLogE(TAG, "hasResolution ORDER_ACCOUNT_AREA_NOT_SUPPORTED");
                            } else if (status.getStatusCode() == 907135001) {
                                BlackLog.showLogE(TAG, "hasResolution :" + status.getStatusCode());
                                Toast.makeText(act, "please update HMS Core", Toast.LENGTH_LONG).show();
                            }

                        }

                        // Every failure path except a launched sign-in screen ends here with
                        // false.
                        if (HmsInAppHelper.this.resultCallback != null) {
                            HmsInAppHelper.this.resultCallback.results(false);
                        }
                    }
                });
    }

    /**
     * start pay
     *
     * @param orderInfo  order info
     * @param payCallback pay callback
     */
    public void startPurchase(final Activity activity, IabOrderInfo orderInfo, int priceType, ISDK.Callback<String> payCallback) {
        BlackLog.showLogI(TAG, "startInPay");
        // A call made while another purchase is pending is dropped silently; the new payCallback
        // is never stored or called.
        if (purchasing) {
            return;
        }

        purchasing = true;
        this.payCallback = payCallback;
        this.orderInfo = orderInfo;

        // The SDK order id goes into developerPayload. HmsOrderMissedRemedialer reads it back from
        // owned purchases to resend orders that were paid but missed.
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(orderInfo.getProductId());
        req.setPriceType(priceType);
        req.setReservedInfor(orderInfo.getExtData());
        req.setDeveloperPayload(orderInfo.getOrderId());

        // Success here only means a payment screen is available. The real result arrives later in
        // onActivityResult. The failure and cancel paths call a notify method at once, which
        // clears purchasing.
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                handleCreateOrderResult(activity, result);

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                handleOrderFailure(activity, e);
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                HmsInAppHelper.this.onCanceled(activity);
            }
        });
    }

    private void onCanceled(Activity activity) {
        BlackLog.showLogI("onCanceled");
        notifyCancel(activity);
    }

    /**
     * The resolution of the returned status is the payment screen. Launching it leaves purchasing
     * set until onActivityResult handles REQUEST_CODE_PURCHASE. If there is no resolution, or the
     * launch throws, the order is reported as a create-order error.
     */
    private void handleCreateOrderResult(Activity activity, PurchaseIntentResult result) {
        BlackLog.showLogI(TAG, "create order onSuccess");
        Status status = result.getStatus();
        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, REQUEST_CODE_PURCHASE);
            } catch (IntentSender.SendIntentException e) {
                BlackLog.showLogE(e.getMessage());
                notifyError(activity, new ErrorInfo(SdkError.ERR_PAY_HMS_CREATE_ORDER.getState(), e.getMessage()));
            }
        } else {
            notifyError(activity, SdkError.ERR_PAY_HMS_CREATE_ORDER);
        }
    }

    /**
     * An IapApiException is passed on with its own HMS status code and message. Any other
     * exception becomes the generic ERR_PAY_HMS_OTHER error.
     */
    private void handleOrderFailure(Activity activity, Exception e) {
        BlackLog.showLogI(TAG, "onFailure " + e.toString());
        if (e instanceof IapApiException) {
            IapApiException iapApiException = (IapApiException) e;
            Status status = iapApiException.getStatus();
            int errorCode = iapApiException.getStatusCode();
            notifyError(activity, new ErrorInfo(errorCode, iapApiException.getMessage()));

        } else {
            notifyError(activity, SdkError.ERR_PAY_HMS_OTHER);
        }
    }

    /**
     * Consumes a purchase using the token taken from the purchase JSON. The outcome is only
     * logged, and no caller is told whether it succeeded. If the JSON cannot be parsed, the
     * request is still sent with the token left at its initial value.
     */
    public void consumePurchase(Activity activity, String inAppPurchaseData) {
        ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
        String inAppPurchaseDataStr = "";
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            inAppPurchaseDataStr = inAppPurchaseDataBean.getPurchaseToken();
        } catch (JSONException exp) {
            BlackLog.showLogI(TAG, exp.toString());
        }
        consumeOwnedPurchaseReq.setPurchaseToken(inAppPurchaseDataStr);
        Iap.getIapClient(activity).consumeOwnedPurchase(consumeOwnedPurchaseReq)
                .addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                    @Override
                    public void onSuccess(ConsumeOwnedPurchaseResult result) {
                        BlackLog.showLogI(TAG, "consumePurchase success");
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apient = (IapApiException) e;
                    Status status = apient.getStatus();
                    int returnCode = apient.getStatusCode();
                    BlackLog.showLogI(TAG, "consumePurchase Exception returnCode :" + returnCode + "  msg:" + e.toString());
                } else {
                    BlackLog.showLogI(TAG, "consumePurchase:" + e.toString());
                }
            }
        });
    }

    /**
     * Host activities must forward their results here. Codes other than the two request codes are
     * ignored.
     */
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, final Intent data) {
        BlackLog.showLogE(TAG, "onActivityResult ");
        if (requestCode == REQUEST_CODE_SUPPORT) {
            BlackLog.showLogE(TAG, "onActivityResult REQUEST_CODE_SUPPORT");
            if (data != null) {
                int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
                BlackLog.showLogE(TAG, "onActivityResult resultCode:" + resultCode);
                String carrierId = IapClientHelper.parseCarrierIdFromIntent(data);
                // A response code of 0 counts as ready and is cached. Any other code, or missing
                // data, reports false.
                if (returnCode == 0) {
                    envReady = true;
                    resultCallback.results(true);
                    return;
                }

            } else {
                BlackLog.showLogE(TAG, "onActivityResult data null ");
                Toast.makeText(activity, "请更新HMS Core", Toast.LENGTH_LONG).show();
            }
            if (resultCallback != null) {
                resultCallback.results(false);
            }
        } else if (requestCode == REQUEST_CODE_PURCHASE) {

            // With no result data, the purchase is reported as failed.
            if (data == null) {
                BlackLog.showLogE(TAG, "data is null");
                notifyError(activity, SdkError.ERR_PAY_HMS_FAILE);
            } else {
                PurchaseResultInfo result = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
                switch (result.getReturnCode()) {
                    // A paid order is verified by the SDK server first. Only when the server
                    // accepts it does the caller get success and the purchase get consumed. Until
                    // the server answers, purchasing stays set.
                    case OrderStatusCode.ORDER_STATE_SUCCESS: {
                        String inAppPurchaseData = result.getInAppPurchaseData();
                        String inAppPurchaseDataSignature = result.getInAppDataSignature();
                        BlackLog.showLogI(TAG, "inAppPurchaseData:" + inAppPurchaseData);
                        BlackLog.showLogI(TAG, "inAppPurchaseDataSignature:" + inAppPurchaseDataSignature);
                        PayResultSender.sendPayResult(activity, inAppPurchaseData, inAppPurchaseDataSignature, orderInfo, new ISDK.Callback<IabOrderInfo>() {
                            @Override
                            public void onCancel() {
                                notifyCancel(activity);
                            }

                            @Override
                            public void onSuccess(IabOrderInfo info) {
                                notifySuccess(activity);
                                consumePurchase(activity, inAppPurchaseData);
                            }

                            @Override
                            public void onError(ErrorInfo errInfo) {
                                notifyError(activity, errInfo);
                            }
                        });
                        break;
                    }
                    case OrderStatusCode.ORDER_STATE_CANCEL: {
                        notifyCancel(activity);
                        break;
                    }
                    // The product is already owned but not consumed, so it cannot be bought again.
                    // The caller gets an error, and a missed-order recovery run starts to resend
                    // and consume owned purchases.
                    case OrderStatusCode.ORDER_PRODUCT_OWNED: {
                        BlackLog.showLogI(TAG, "inAppPurchaseData alert exist:");
                        notifyError(activity, SdkError.ERR_PAY_HMS_OWNED);
                        HmsOrderMissedRemedialer.supplementMissedOrders(activity);
                        break;
                    }
                    default:
                        BlackLog.showLogI(TAG, "inAppPurchaseData faile:" + result.getReturnCode());
                        notifyError(activity, SdkError.ERR_PAY_HMS_FAILE);
                }
            }
        }

    }

    /**
     * The handler is queued on the UI thread, but purchasing is cleared right away on the calling
     * thread, possibly before the handler runs.
     */
    void notifyCancel(Activity activity) {
        activity.runOnUiThread(() -> handleCancel());
        purchasing = false;
    }

    /**
     * Reports the failed payment for tracking using orderInfo, so this relies on startPurchase
     * having set the order.
     */
    private void handleCancel() {
        ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType(),
                orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());

        BlackLog.showLogW(TAG, "onCancel() called in thread " + Thread.currentThread().getId());
        if (payCallback != null) {
            payCallback.onCancel();
        }
    }

    void notifyError(Activity activity, ErrorInfo error) {
        activity.runOnUiThread(() -> handleError(error, activity));
        purchasing = false;
    }

    /**
     * The tracking failure is always reported. The caller callback and the pay-error log run only
     * when errInfo is not null.
     */
    private void handleError(ErrorInfo errInfo, Activity activity) {
        ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType(),
                orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
        if (errInfo != null) {
            BlackLog.showLogE(TAG, "onError() State:" + errInfo.getState() + " Msg:" + errInfo.getMsg());
            if (payCallback != null) {
                payCallback.onError(errInfo);
            }
            LogReportControl.reportPayError(activity, errInfo);
        }
    }

    void notifySuccess(Activity activity) {
        activity.runOnUiThread(() -> handleSuccess());
        purchasing = false;
    }

    /**
     * Reports the payment for tracking, then builds the success JSON. For example,
     * {"pay_type":"hms","cp_trade_sn":...,"ext_data":...,"third_goods_id":productId,"goods_id":...}.
     * When orderInfo is null, only pay_type is sent.
     */
    private void handleSuccess() {
        BlackLog.showLogD(TAG, "onSuccess() Sku:" + (orderInfo != null ? orderInfo.getProductId() : ""));

        try {
            ThinkingApi.getInstance().payment(orderInfo.getOrderId(), orderInfo.getMoneyType(),
                    orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (payCallback != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("pay_type", "hms");

                if (orderInfo != null) {
                    object.put("cp_trade_sn", orderInfo.getCpTradeSn());
                    object.put("ext_data", orderInfo.getExtData());
                    object.put("third_goods_id", orderInfo.getProductId());
                    object.put("goods_id", orderInfo.getGoodsId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            payCallback.onSuccess(object.toString());
        }
    }
}
