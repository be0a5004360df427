// Stand-in for Google Play Billing (not served here): answers unpaid; only a test may set a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** Second parameter of {@link #queryPurchaseHistoryAsync(String, PurchaseHistoryResponseListener)}. */
    public interface PurchaseHistoryResponseListener {
        void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Accepts a null listener; Play Billing throws IllegalArgumentException then.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    // What the store answers. Defaults: billing unavailable, nothing owned, a purchase flow ends in a user cancel.
    // Only a test's own call to the setTest* methods changes them.
    private static int testSetupCode = BillingResponseCode.BILLING_UNAVAILABLE;
    private static int testFeatureCode = BillingResponseCode.FEATURE_NOT_SUPPORTED;
    private static int testFlowCode = BillingResponseCode.USER_CANCELED;
    private static List<Purchase> testFlowPurchases = new ArrayList<>();
    private static List<Purchase> testOwnedPurchases = new ArrayList<>();
    private static List<PurchaseHistoryRecord> testHistory = new ArrayList<>();
    private static List<ProductDetails> testProductDetails = new ArrayList<>();
    private static List<SkuDetails> testSkuDetails = new ArrayList<>();

    /**
     * Test hooks, not in Play Billing: static state shared by every client, guarded by the
     * BillingClient.class lock.
     */
    public static synchronized void setTestSetupResponse(int setupCode, int featureCode) {
        testSetupCode = setupCode;
        testFeatureCode = featureCode;
    }

    public static synchronized void setTestPurchaseFlowResult(int code, List<Purchase> purchases) {
        testFlowCode = code;
        testFlowPurchases = purchases == null ? new ArrayList<Purchase>() : new ArrayList<>(purchases);
    }

    public static synchronized void setTestOwned(List<Purchase> owned, List<PurchaseHistoryRecord> history) {
        testOwnedPurchases = owned == null ? new ArrayList<Purchase>() : new ArrayList<>(owned);
        testHistory = history == null ? new ArrayList<PurchaseHistoryRecord>() : new ArrayList<>(history);
    }

    public static synchronized void setTestProducts(List<ProductDetails> productDetails, List<SkuDetails> skuDetails) {
        testProductDetails = productDetails == null ? new ArrayList<ProductDetails>() : new ArrayList<>(productDetails);
        testSkuDetails = skuDetails == null ? new ArrayList<SkuDetails>() : new ArrayList<>(skuDetails);
    }

    public static synchronized void resetTestState() {
        testSetupCode = BillingResponseCode.BILLING_UNAVAILABLE;
        testFeatureCode = BillingResponseCode.FEATURE_NOT_SUPPORTED;
        testFlowCode = BillingResponseCode.USER_CANCELED;
        testFlowPurchases = new ArrayList<>();
        testOwnedPurchases = new ArrayList<>();
        testHistory = new ArrayList<>();
        testProductDetails = new ArrayList<>();
        testSkuDetails = new ArrayList<>();
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Calls the listener at once on this thread with the test setup code, where Play Billing
     * connects asynchronously.
     */
    public void startConnection(BillingClientStateListener listener) {
        int code;
        synchronized (BillingClient.class) {
            code = testSetupCode;
        }
        ready = code == BillingResponseCode.OK;
        if (listener != null) {
            listener.onBillingSetupFinished(new BillingResult(code,
                    ready ? "" : "Billing service unavailable on device."));
        }
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Every feature name gets the same test code, unlike Play Billing, which answers per feature.
     */
    public BillingResult isFeatureSupported(String feature) {
        if (!ready) return disconnected();
        synchronized (BillingClient.class) {
            return new BillingResult(testFeatureCode, "");
        }
    }

    /**
     * No purchase screen: activity and params are ignored and the listener hears the test result
     * before OK returns, where Play Billing reports after the user acts.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        int code;
        List<Purchase> purchases;
        synchronized (BillingClient.class) {
            code = testFlowCode;
            purchases = new ArrayList<>(testFlowPurchases);
        }
        if (purchasesUpdatedListener != null) {
            purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(code,
                    code == BillingResponseCode.USER_CANCELED ? "User canceled." : ""), purchases);
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * The query's product type is ignored: every owned test purchase comes back, and the listener
     * runs synchronously.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!ready) {
            listener.onQueryPurchasesResponse(disconnected(), new ArrayList<Purchase>());
            return;
        }
        List<Purchase> owned;
        synchronized (BillingClient.class) {
            owned = new ArrayList<>(testOwnedPurchases);
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!ready) {
            listener.onProductDetailsResponse(disconnected(), new ArrayList<ProductDetails>());
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            // Only the product id filters; the product type in the params is not checked.
            for (ProductDetails details : testProductDetails) {
                if (params == null || params.containsProduct(details.getProductId())) found.add(details);
            }
        }
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            listener.onSkuDetailsResponse(disconnected(), new ArrayList<SkuDetails>());
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails details : testSkuDetails) {
                if (params == null || params.getSkusList().contains(details.getSku())) found.add(details);
            }
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /**
     * The type argument is ignored; the whole test history is returned.
     */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        if (!ready) {
            listener.onPurchaseHistoryResponse(disconnected(), new ArrayList<PurchaseHistoryRecord>());
            return;
        }
        List<PurchaseHistoryRecord> history;
        synchronized (BillingClient.class) {
            history = new ArrayList<>(testHistory);
        }
        listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), history);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params == null ? null : params.getPurchaseToken();
        if (!ready) {
            listener.onConsumeResponse(disconnected(), token);
            return;
        }
        boolean owned = false;
        synchronized (BillingClient.class) {
            for (Purchase purchase : new ArrayList<>(testOwnedPurchases)) {
                if (token != null && token.equals(purchase.getPurchaseToken())) {
                    testOwnedPurchases.remove(purchase);
                    owned = true;
                }
            }
        }
        listener.onConsumeResponse(owned ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned."), token);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (!ready) {
            listener.onAcknowledgePurchaseResponse(disconnected());
            return;
        }
        // Checks only that the token is owned; nothing marks the purchase acknowledged, as Play
        // Billing would.
        String token = params == null ? null : params.getPurchaseToken();
        boolean owned = false;
        synchronized (BillingClient.class) {
            for (Purchase purchase : testOwnedPurchases) {
                if (token != null && token.equals(purchase.getPurchaseToken())) owned = true;
            }
        }
        listener.onAcknowledgePurchaseResponse(owned ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned."));
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
    }
}
