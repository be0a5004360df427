// Stand-in for the ONE store IAP SDK (com.gaa.sdk, not served here): answers unpaid; only a test may set a purchase.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers every call from static test state that all instances share, guarded by the class lock,
 * instead of reaching the ONE store service; the public key given to the builder is ignored.
 * startConnection answers at once on the caller's thread with the set setup code, which is billing
 * unavailable by default, and only RESULT_OK marks this instance connected; until then each query,
 * purchase flow and consume answers ERROR_SERVICE_DISCONNECTED. onServiceDisconnected is never
 * called. launchPurchaseFlow returns OK and at once hands the set flow code and purchases, a user
 * cancel by default, to the builder's listener. Queries return copies of the owned list and of the
 * products whose ids match. consumeAsync removes every owned entry with the same purchase token
 * and answers OK, or RESULT_ITEM_NOT_OWNED when none match.
 */
public class PurchaseClient {

    public static final class ResponseCode {
        public static final int RESULT_OK = 0;
        public static final int RESULT_USER_CANCELED = 1;
        public static final int RESULT_SERVICE_UNAVAILABLE = 2;
        public static final int RESULT_BILLING_UNAVAILABLE = 3;
        public static final int RESULT_ITEM_NOT_OWNED = 9;
        public static final int RESULT_NEED_LOGIN = 10;
        public static final int RESULT_NEED_UPDATE = 11;
        public static final int ERROR_SERVICE_DISCONNECTED = 1001;

        private ResponseCode() {
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setBase64PublicKey(String base64PublicKey) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(listener);
        }
    }

    // What the store answers. Defaults: billing unavailable, nothing owned, a purchase flow ends in a user cancel,
    // the client update ends cancelled. Only a test's own call to the setTest* methods changes them.
    private static int testSetupCode = ResponseCode.RESULT_BILLING_UNAVAILABLE;
    private static int testUpdateCode = ResponseCode.RESULT_USER_CANCELED;
    private static int testFlowCode = ResponseCode.RESULT_USER_CANCELED;
    private static List<PurchaseData> testFlowPurchases = new ArrayList<>();
    private static List<PurchaseData> testOwned = new ArrayList<>();
    private static List<ProductDetail> testProducts = new ArrayList<>();

    public static synchronized void setTestSetupResponse(int setupCode, int updateOrInstallCode) {
        testSetupCode = setupCode;
        testUpdateCode = updateOrInstallCode;
    }

    public static synchronized void setTestPurchaseFlowResult(int code, List<PurchaseData> purchases) {
        testFlowCode = code;
        testFlowPurchases = purchases == null ? new ArrayList<PurchaseData>() : new ArrayList<>(purchases);
    }

    public static synchronized void setTestOwned(List<PurchaseData> owned) {
        testOwned = owned == null ? new ArrayList<PurchaseData>() : new ArrayList<>(owned);
    }

    public static synchronized void setTestProducts(List<ProductDetail> products) {
        testProducts = products == null ? new ArrayList<ProductDetail>() : new ArrayList<>(products);
    }

    public static synchronized void resetTestState() {
        testSetupCode = ResponseCode.RESULT_BILLING_UNAVAILABLE;
        testUpdateCode = ResponseCode.RESULT_USER_CANCELED;
        testFlowCode = ResponseCode.RESULT_USER_CANCELED;
        testFlowPurchases = new ArrayList<>();
        testOwned = new ArrayList<>();
        testProducts = new ArrayList<>();
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean connected;

    private PurchaseClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(PurchaseClientStateListener listener) {
        int code;
        synchronized (PurchaseClient.class) {
            code = testSetupCode;
        }
        connected = code == ResponseCode.RESULT_OK;
        listener.onSetupFinished(new IapResult(code, connected ? "" : message(code)));
    }

    public void endConnection() {
        connected = false;
    }

    public void queryPurchasesAsync(String productType, QueryPurchasesListener listener) {
        if (!connected) {
            listener.onPurchasesResponse(disconnected(), new ArrayList<PurchaseData>());
            return;
        }
        List<PurchaseData> owned;
        synchronized (PurchaseClient.class) {
            owned = new ArrayList<>(testOwned);
        }
        listener.onPurchasesResponse(new IapResult(ResponseCode.RESULT_OK, ""), owned);
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener listener) {
        if (!connected) {
            listener.onProductDetailsResponse(disconnected(), new ArrayList<ProductDetail>());
            return;
        }
        List<ProductDetail> found = new ArrayList<>();
        synchronized (PurchaseClient.class) {
            for (ProductDetail detail : testProducts) {
                if (params == null || params.getProductIdList().contains(detail.getProductId())) found.add(detail);
            }
        }
        listener.onProductDetailsResponse(new IapResult(ResponseCode.RESULT_OK, ""), found);
    }

    public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        if (!connected) return disconnected();
        int code;
        List<PurchaseData> purchases;
        synchronized (PurchaseClient.class) {
            code = testFlowCode;
            purchases = new ArrayList<>(testFlowPurchases);
        }
        if (purchasesUpdatedListener != null) {
            purchasesUpdatedListener.onPurchasesUpdated(new IapResult(code, message(code)), purchases);
        }
        return new IapResult(ResponseCode.RESULT_OK, "");
    }

    public void launchUpdateOrInstallFlow(Activity activity, IapResultListener listener) {
        int code;
        synchronized (PurchaseClient.class) {
            code = testUpdateCode;
        }
        listener.onResponse(new IapResult(code, message(code)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener listener) {
        PurchaseData purchase = params == null ? null : params.getPurchaseData();
        if (!connected) {
            listener.onConsumeResponse(disconnected(), purchase);
            return;
        }
        boolean owned = false;
        synchronized (PurchaseClient.class) {
            for (PurchaseData data : new ArrayList<>(testOwned)) {
                if (purchase != null && data.getPurchaseToken().equals(purchase.getPurchaseToken())) {
                    testOwned.remove(data);
                    owned = true;
                }
            }
        }
        listener.onConsumeResponse(owned ? new IapResult(ResponseCode.RESULT_OK, "")
                : new IapResult(ResponseCode.RESULT_ITEM_NOT_OWNED, message(ResponseCode.RESULT_ITEM_NOT_OWNED)), purchase);
    }

    private static IapResult disconnected() {
        return new IapResult(ResponseCode.ERROR_SERVICE_DISCONNECTED, message(ResponseCode.ERROR_SERVICE_DISCONNECTED));
    }

    private static String message(int code) {
        switch (code) {
            case ResponseCode.RESULT_OK:
                return "";
            case ResponseCode.RESULT_USER_CANCELED:
                return "User canceled";
            case ResponseCode.RESULT_BILLING_UNAVAILABLE:
                return "Billing is not available on this device";
            case ResponseCode.RESULT_ITEM_NOT_OWNED:
                return "Item not owned";
            case ResponseCode.RESULT_NEED_LOGIN:
                return "Login required";
            case ResponseCode.RESULT_NEED_UPDATE:
                return "ONE store service update required";
            case ResponseCode.ERROR_SERVICE_DISCONNECTED:
                return "Service disconnected";
            default:
                return "Error " + code;
        }
    }
}
