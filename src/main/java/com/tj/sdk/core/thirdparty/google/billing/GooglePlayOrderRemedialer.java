/*
 * Acts as a lazily created singleton that owns the shared BillingClient and recovers purchases
 * Google Play still holds. resubmitOrder either builds and connects a new client, whose successful
 * setup callback runs both purchase queries, or, when a ready client exists, runs them on a new
 * thread after a 3 second sleep. The in-app query writes each purchase to the local pay-result
 * database through GooglePurchaseConsumeHelper and keeps purchases lacking both a payload order id
 * and a Google order id in the purchases field. It then requests product details for those
 * purchases and starts the order reissue handler. The second query resends stored pending
 * purchases to the SDK server on a background thread and deletes those the server accepts.
 */
package com.tj.sdk.core.thirdparty.google.billing;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.data.entity.RechargeEntity;
import com.tj.sdk.core.thirdparty.google.GoogleApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GooglePlayOrderRemedialer {
    private static final String TAG = "GPOrderMissedRemedialer";
    /**
     * Replaced by a new list on each OK, non-empty in-app query response and null until then. It
     * holds at most one purchase per product id, and only purchases whose payload order id and
     * Google order id are both empty.
     */
    private List<Purchase> purchases;

    /**
     * 产品详情集合
     */
    private HashMap<String, ProductDetails> productDetailsMap;

    /**
     * Replaced by startBillingConnection whenever resubmitOrder finds it null or not ready.
     * GooglePurchaseConsumeHelper reads it through getBillingClient to consume and acknowledge,
     * and skips those calls when it is null or not ready.
     */
    private BillingClient billingClient;

    /**
     * Set once by getInstance and then returned on every call.
     */
    private static GooglePlayOrderRemedialer instance;

    private GooglePlayOrderRemedialer () {
    }

    /**
     * The outer null test avoids taking the lock after creation. The inner test, under the class
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static GooglePlayOrderRemedialer getInstance () {
        if (instance == null) {
            synchronized (GooglePlayOrderRemedialer.class) {
                if (instance == null) {
                    instance = new GooglePlayOrderRemedialer();
                }
            }
        }
        return instance;
    }

    /**
     * The two branches end in the same two queries. With no ready client they run from the setup
     * callback once connection succeeds. With a ready client they run on a worker thread after the
     * delay, so the caller is never blocked.
     */
    public void resubmitOrder (final Context context) {
        BlackLog.showLogD("---resubmitOrder starts---");

        BlackLog.showLogD("---exists orders to resubmit");
        BlackLog.showLogD("---google iab starts to set up---");

        // 确保 Google Play 连接
        if (billingClient == null || !billingClient.isReady()) {
            // Queries follow only if setup reports OK; any other result is just logged and nothing
            // is recovered on this call.
            startBillingConnection(context);
        } else {
            // 启动线程去查询订单
            new Thread(() -> recoverAfterDelay(context)).start();
        }
    }

    /**
     * 方法实现 3 秒后执行的逻辑
     * @param context 上下文参数
     */
    private void recoverAfterDelay(Context context) {
        // The sleep runs on the worker thread started by resubmitOrder. An interrupt or any
        // exception is printed, and the remaining queries of that run are skipped; for example, a
        // throw from the in-app query skips the subscription query.
        try {
            // 延时 3000 毫秒（3 秒）
            Thread.sleep(3000);
            queryUnconsumedPurchases(context);
            querySubsPurchases(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据产品 ID 获取 产品详情
     * @param productId 产品 ID
     * @return 对应的 产品详情
     */
    public ProductDetails getProductDetails (String productId) {
        // Returns null until a successful product detail response has filled the map, and for any
        // id that no response has returned.
        if (productDetailsMap == null || TextUtils.isEmpty(productId)) {
            return null;
        }
        return productDetailsMap.get(productId);
    }

    /**
     * 根据查询到的未消耗订单的产品 Id 查询具体详情
     *
     */
    private void queryProductDetails() {
        BlackLog.showLogD("---queryPurchasesInfo starts---");
        // Only runs when the last in-app query kept at least one purchase. Each purchase
        // contributes just its first non-empty product id; for example, products ["", "gem_100",
        // "gem_200"] yield only "gem_100".
        if (purchases != null && purchases.size() > 0) {
            final List<String> productIdList = new ArrayList<>();
            for (Purchase purchase : purchases) {
                List<String> productList = purchase.getProducts();
                for (String productId : productList) {
                    if (TextUtils.isEmpty(productId)) continue;
                    productIdList.add(productId);
                    break;
                }
            }
            // Every collected id is sent as an INAPP product in a single asynchronous request.
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String productId : productIdList) {
                products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
            }
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();
            // The response arrives later on the listener, so getProductDetails may return null
            // until then.
            billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse (BillingResult billingResult, List<ProductDetails> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            BlackLog.showLogI(TAG, "SkuInappDetailsList -> load response success");
                            if (list.size() <= 0) {
                                BlackLog.showLogE(TAG, "SkuInappDetailsList -> skuDetailsList == null || skuDetailsList.size() <= 0");
                                return;
                            }
                            BlackLog.showLogI(TAG, "skuDetailsList -> size: " + list.size());
                            // The map is created lazily and never cleared, so details from earlier
                            // responses stay. A product id that is returned again ends up mapped
                            // to the newest details.
                            if (productDetailsMap == null) productDetailsMap = new HashMap<>();
                            for (ProductDetails productDetails : list) {
                                if (null == productDetails) continue;
                                String productId = productDetails.getProductId();
                                if (productDetailsMap.containsKey(productId)) productDetailsMap.remove(productId);
                                productDetailsMap.put(productId, productDetails);
                            }
                        } else {
                            BlackLog.showLogE(TAG, "SkuInappDetailsList -> load response fail!");
                        }
                    }
                });
        }
    }

    /**
     * 获取billing client ，便于功能函数使用
     * @return billing client
     */
    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * 启动 Google Play 连接
     * @param context 上下文参数
     */
    private void startBillingConnection (final Context context) {
        try {
            // A new client is built on each call. Its purchases-updated listener is empty, so
            // purchase updates delivered to this client are not handled here. The billing library
            // requires enablePendingPurchases before build.
            billingClient =
                    BillingClient
                            .newBuilder(context)
                            .enablePendingPurchases()
                            .setListener((billingResult, purchases) -> {
                            }).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected () {
                    // Disconnection is only logged and no reconnect is attempted here; the next
                    // resubmitOrder call sees isReady false and builds a new client.
                    BlackLog.showLogD(TAG, "startConnection -> onBillingServiceDisconnected ");
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int billingResponseCode = billingResult.getResponseCode();
                    if (billingResponseCode == BillingClient.BillingResponseCode.OK) { // 成功链接
                        BlackLog.showLogD(TAG, "startConnection -> onBillingSetupFinished billingResponseCode: " + billingResponseCode);
                        queryUnconsumedPurchases(context);
                        querySubsPurchases(context);
                    } else {
                        BlackLog.showLogE(TAG, "startConnection -> onBillingSetupFinished billingResponseCode: " + billingResponseCode);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BlackLog.showLogE("exception when setup");
        }
    }

    /**
     * 查询未消耗订单
     * @param context 上下文参数
     */
    public void queryUnconsumedPurchases (final Context context) {
        BlackLog.showLogD("---queryUnConsumePurchases starts---");
        // Does nothing when the client is null or not ready, so no purchases, product details or
        // reissue handler result from that call.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse (BillingResult billingResult, List<Purchase> purchasesList) {
                        // Non-OK responses and empty lists leave the purchases field and the
                        // database untouched, and neither queryProductDetails nor the reissue
                        // handler runs.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (purchasesList.size() <= 0) {
                                BlackLog.showLogD("---queryUnConsumePurchases purchasesList size  0");
                            } else {
                                purchases = null;
                                purchases = new ArrayList<>();
                                // One database helper is created per response and passed to
                                // saveInAppOrder for every purchase in it.
                                GooglePayResultDb payResultDb = new GooglePayResultDb(context);
                                for (Purchase purchase : purchasesList) {
                                    if (purchase == null) continue;
                                    BlackLog.showLogD("onQueryPurchasesResponse purchase -> " + purchase.toString());
                                    List<String> productList = purchase.getProducts();
                                    for (String productId : productList) {
                                        if (TextUtils.isEmpty(productId)) continue;

                                        String payloadOrderId = GoogleApi
                                            .getInstance()
                                            .convertPurchasObfuscatedProfileIdOfToDeveloperPayload(purchase);

                                        // A purchase is kept only when both ids are empty; the
                                        // productId test always passes because empty ids were
                                        // skipped above. Duplicates are dropped by product id, so
                                        // two such purchases of "gem_100" keep only the first.
                                        if (TextUtils.isEmpty(payloadOrderId) && TextUtils.isEmpty(purchase.getOrderId()) && !TextUtils.isEmpty(productId)) {
                                            boolean isContain = false;
                                            for (Purchase tempPurchase : purchases) {
                                                if (tempPurchase.getProducts().contains(productId)) {
                                                    isContain = true;
                                                    break;
                                                }
                                            }
                                            if (!isContain) purchases.add(purchase);
                                        }
                                        // Only the first non-empty product id of each purchase is
                                        // examined.
                                        break;
                                    }
                                    // Every non-null purchase is passed on whether or not it was
                                    // kept above. saveInAppOrder itself ignores purchases that are
                                    // not PURCHASED and products starting with "sub_".
                                    GooglePurchaseConsumeHelper.saveInAppOrder(context, purchase, payResultDb);
                                }
                                // Product details are requested for the kept purchases, and the
                                // reissue handler starts even if none were kept.
                                queryProductDetails();
                                RechargeControl.startOrderReissueHandler(context);
                            }
                        }
                    }
                }
            );
        }
    }

    /**
     * Returns the live list, not a copy; null before the first OK, non-empty in-app response.
     */
    public List<Purchase> getPurchases() {
        return purchases;
    }

    /**
     * 查询未消耗订阅订单
     * @param context 上下文参数
     */
    private void querySubsPurchases (final Context context) {
        // Uses billingClient without a readiness check. Its only callers run it after setup
        // reported OK or after resubmitOrder found the client ready.
        BlackLog.showLogD("---querySubsPurchases starts---");
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build(),
            new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse (BillingResult billingResult, List<Purchase> purchasesList) {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        BlackLog.showLogW(TAG, "querySubsPurchases queryPurchases.getResponseCode() != BillingResponse.OK");
                        return;
                    }
                    if (purchasesList.size() <= 0) {
                        BlackLog.showLogW(TAG, "querySubsPurchases purchasesList.size() <= 0");
                        return;
                    }
                    // The stored-order checks and server sends run on a new thread, since
                    // sendOrderToSdkServer returns its result code directly to this loop.
                    final int size = purchasesList.size();
                    new Thread(new Runnable() {
                        @Override
                        public void run () {
                            SubsResultDbHelper payResultDbHelper = new SubsResultDbHelper(context);
                            for (int i = 0; i < size; i++) {
                                Purchase purchase = purchasesList.get(i);
                                if (purchase != null) {
                                    BlackLog.showLogD(TAG, "querySubsPurchases purchase : " + purchase.toString() + " index:" + i);
                                    // Only purchases that the subscription database reports as
                                    // stored pending are resent; all others are skipped.
                                    boolean isStateChangeOrder = payResultDbHelper.hasPendingStored(purchase);
                                    BlackLog.showLogD(TAG, "querySubsPurchases isStateChangeOrder:" + isStateChangeOrder);

                                    if (isStateChangeOrder) {
                                        String payloadOrderId = GoogleApi
                                            .getInstance()
                                            .convertPurchasObfuscatedProfileIdOfToDeveloperPayload(purchase);
                                        // A purchase without a payload order id is not sent, and
                                        // its stored row stays.
                                        if (!TextUtils.isEmpty(payloadOrderId)) {
                                            RechargeEntity.IabPayResultRequest payResultRequest =
                                                new RechargeEntity.IabPayResultRequest(
                                                    context, payloadOrderId, null,
                                                    purchase.getOriginalJson(), purchase.getSignature(), "google");

                                            payResultRequest.setSub_again(true);
                                            // A result code of exactly 1 counts as success and
                                            // deletes the stored row. Any other code keeps the
                                            // row, so a later run retries it.
                                            boolean isSuccessful = RechargeControl.sendOrderToSdkServer(context, payResultRequest, false) == 1;

                                            if (isSuccessful) {
                                                BlackLog.showLogD(TAG, "querySubsPurchases isSuccessful:" + isSuccessful);
                                                payResultDbHelper.deleteOrder(purchase);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }).start();
                }
            });
    }
}
