/*
 * Recovers HMS consumable purchases that were paid but never consumed. It fetches the owned
 * purchases, resends each purchased item to the SDK server with its signature, queries the order's
 * status, and consumes the item once the server confirms. The static supplementing flag allows one
 * run at a time; each exit path clears it. The server calls return their results directly, so the
 * work runs on a new background thread. HmsInAppHelper starts a run when a purchase fails because
 * the product is already owned.
 */
package com.tj.sdk.core.thirdparty.hms.purchase;

import android.app.Activity;

import com.ixbevia.tools.log.BlackLog;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.support.api.client.Status;
import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.data.entity.RechargeEntity;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.util.ImageDownloader;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONException;

public class HmsOrderMissedRemedialer {
    private static String logTag = "HmsOrderMissedRemedialer";

    private static boolean supplementing = false;
    
    /**
     * Asks the SDK server for the status of order payId, which is the SDK order id. It consumes
     * the purchase only when the response reports success. It does nothing without an activity or
     * a logged-in user id. It runs on the worker thread, since executeRequest returns the response
     * directly.
     */
    private static void queryOrderResult(Activity activity, String payId, String inAppPurchaseData, boolean isResendCallback) {
        BlackLog.showLogI(logTag, "getInAppOrderQueryResult:");
        if (activity == null || SdkUserInfo.getInstance().getUserId() == null) {
            return;
        }
        RechargeEntity.QueryOrderRequest request = new RechargeEntity.QueryOrderRequest(activity, SdkUserInfo.getInstance().getUserId(), payId, isResendCallback);
        String result = ImageDownloader.executeRequest(request);
        if (result != null) {
            BaseEntity.Response respose = new BaseEntity.Response(result);
            if (respose.isSuccess()) {
                HmsInAppHelper.getInstance().consumePurchase(activity, inAppPurchaseData);
            }
        }
    }

    public static void supplementMissedOrders(Activity activity) {
        // A run already in progress, or a null activity, makes this call a no-op.
        if (supplementing || activity == null) {
            return;
        }
        supplementing = true;
        BlackLog.showLogI(logTag, "singleSupplement:");
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // Price type 0 is consumable goods, the same code as PurchaseType.CONSUME.
        ownedPurchasesReq.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult ownedPurchasesResult) {
                BlackLog.showLogI(logTag, "singleSupplement: OwnedPurchasesResult");
                // With nothing to scan, the flag is cleared so later runs can start.
                if (ownedPurchasesResult == null || ownedPurchasesResult.getInAppPurchaseDataList() == null) {
                    supplementing = false;
                    return;
                } else {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // The purchase data list and the signature list are read in
                                // parallel: the signature at index i belongs to purchase i.
                                for (int i = 0; i < ownedPurchasesResult.getInAppPurchaseDataList().size(); i++) {
                                    String inAppPurchaseData = ownedPurchasesResult.getInAppPurchaseDataList().get(i);
                                    String inAppSignature = ownedPurchasesResult.getInAppSignature().get(i);
                                    BlackLog.showLogI(logTag, "inAppPurchaseData:" + inAppPurchaseData);
                                    BlackLog.showLogI(logTag, "inAppSignature:" + inAppSignature);
                                    try {
                                        InAppPurchaseData bInAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                                        // Only items whose purchase state is 0 are resent; all
                                        // others are skipped.
                                        if (bInAppPurchaseDataBean.getPurchaseState() == 0) {
                                            String developerPayload =  bInAppPurchaseDataBean.getDeveloperPayload();
                                            // developerPayload holds the SDK order id that
                                            // HmsInAppHelper.startPurchase placed there.
                                            RechargeEntity.IabPayResultRequest request = new RechargeEntity.IabPayResultRequest(activity, developerPayload, null,
                                                    inAppPurchaseData, inAppSignature, "hms");
                                            request.setProductId(bInAppPurchaseDataBean.getProductId());
                                            int sendResult = RechargeControl.sendOrderToSdkServer(activity, request, false);
                                            // Only a send result of 1 goes on to the order query
                                            // and a possible consumption.
                                            if (sendResult == 1) {
                                                queryOrderResult(activity, developerPayload, inAppPurchaseData, false);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        BlackLog.showLogE(e.toString());
                                    }
                                }
                                // Cleared after the loop ends. Any other exception stops the
                                // remaining items and is caught below, where the flag is also
                                // cleared.
                                supplementing = false;
                            } catch (Exception e) {
                                supplementing = false;
                                BlackLog.showLogI(logTag, "singleSupplement:" + e.toString());
                            }
                        }
                    }.start();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed query ends the run, so the flag must be cleared here too.
                supplementing = false;
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    BlackLog.showLogI(logTag, "returnCode :" + returnCode + "   status:" + status);
                } else {
                    BlackLog.showLogI(logTag, "exception:" + e.toString());
                }
            }
        });
    }
}
