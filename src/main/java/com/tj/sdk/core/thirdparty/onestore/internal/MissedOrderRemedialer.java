/*
 * Recovers purchases that OneStore still holds by saving them locally and starting the reissue
 * handler. One shared instance keeps one PurchaseClient. The first resubmitOrder only builds and
 * connects it, and the query runs from onSetupFinished when setup returns 0; later calls reuse the
 * stored client and query at once. Each purchase found is written to OneStoreResultDb through
 * OneStoreOrderHelper.insertOrderToDb before RechargeControl.startOrderReissueHandler runs.
 */
package com.tj.sdk.core.thirdparty.onestore.internal;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.gaa.sdk.iap.QueryPurchasesListener;
import com.tj.sdk.core.control.RechargeControl;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.List;

/**
 * OneStore订单补发辅助类
 */
public class MissedOrderRemedialer {

    private static final String TAG = "OSOrderMissedRemedialer";

    private static MissedOrderRemedialer instance;

    private MissedOrderRemedialer() {

    }

    public static MissedOrderRemedialer getInstance() {
        if (instance == null) {
            synchronized (MissedOrderRemedialer.class) {
                if (instance == null) {
                    instance = new MissedOrderRemedialer();
                }
            }
        }

        return instance;
    }

    /**
     * Built by initPurchaseClient and kept afterwards; while it is non-null, resubmitOrder queries
     * at once instead of connecting.
     */
    private PurchaseClient purchaseClient;

    /**
     * 查询未消耗商品项, 保存到本地数据库后启动订单补发处理
     *
     * @param ctx Context
     */
    private void queryUnconsumedPurchases(final Context ctx) {
        BlackLog.showLogD(TAG, "---queryUnConsumePurchases starts---");
        // Queries "inapp" purchases held by the store. The answer arrives asynchronously, and a
        // null result is only logged.
        purchaseClient.queryPurchasesAsync(
                "inapp",
                new QueryPurchasesListener() {
                    @Override
                    public void onPurchasesResponse(IapResult iapResult, List<PurchaseData> list) {
                        if (iapResult == null) {
                            BlackLog.showLogW(TAG, "queryProducts onError -> Null");
                            return;
                        }

                        if (iapResult.getResponseCode() == 0) {
                            BlackLog.showLogD(TAG, "PurchasesResult -> onSuccess " + "ProductType: " + "inapp" + "List<PurchaseData> :" + list);
                            // The reissue handler is started here only when at least one purchase
                            // came back; a null or empty list saves nothing and starts nothing.
                            if (list != null && list.size() > 0) {
                                // One database helper serves every insert in this batch.
                                OneStoreResultDb resultDb = new OneStoreResultDb(ctx);
                                for (PurchaseData purchaseData : list) {
                                    if (purchaseData == null) {
                                        continue;
                                    }

                                    OneStoreOrderHelper.insertOrderToDb(ctx, purchaseData, resultDb);
                                }

                                RechargeControl.startOrderReissueHandler(ctx);
                            }
                        } else {
                            BlackLog.showLogE(TAG, "queryPurchasesAsync onError");
                        }
                    }
                }
        );
    }

    /**
     * 查询未消耗商品并进行重发订单处理;
     * <p>
     * 未连接OneStore Service时先建立连接
     *
     * @param context Context
     */
    public void resubmitOrder(final Context context) {
        BlackLog.showLogD(TAG, "---resubmitOrder starts---");
        // On a first call this returns once the connection has started; the query follows
        // asynchronously only if setup succeeds.
        if (purchaseClient == null) {
            initPurchaseClient(context);
        } else {
            queryUnconsumedPurchases(context);
        }
    }

    /**
     * Stays null until a first resubmitOrder has built the client successfully.
     */
    public PurchaseClient getPurchaseClient() {
        return purchaseClient;
    }

    private void initPurchaseClient(final Context ctx) {
        try {
            purchaseClient = PurchaseClient.newBuilder(ctx)
                    .setBase64PublicKey(GameConfig.getOneStoreLicenseKey())
                    .setListener(new PurchasesUpdatedListener() {
                        // Purchase updates are ignored; this class uses the client only to query
                        // purchases.
                        @Override
                        public void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> list) {
                            //SUPPRESS CHECKSTYLE no used
                        }
                    })
                    .build();
            purchaseClient.startConnection(new PurchaseClientStateListener() {
                @Override
                public void onServiceDisconnected() {
                    BlackLog.showLogI(TAG, "Service disconnected");
                }

                @Override
                public void onSetupFinished(IapResult iapResult) {
                    if (iapResult == null) {
                        BlackLog.showLogW(TAG, "launchLoginFlowAsync onError -> Null");
                        return;
                    }

                    int responseCode = iapResult.getResponseCode();
                    BlackLog.showLogD(TAG, "onSetupFinished connected responseCode:" + responseCode);
                    switch (responseCode) {
                        case 0:
                            BlackLog.showLogD(TAG, "Service connected");
                            queryUnconsumedPurchases(ctx);
                            break;
                        // Codes 10 and 11 log an extra warning, then fall through to the generic
                        // error log. No sign-in or retry follows, so nothing is resubmitted on
                        // this pass.
                        case 10:
                        case 11:
                            BlackLog.showLogW(TAG, "connect onError, 需要更新ONE store客户端");
                            // fall through
                        default:
                            BlackLog.showLogE(TAG, "responseCode:" + responseCode);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BlackLog.showLogE(TAG, "exception when setup");
        }
    }
}
