// Stand-in for HMS In-App Purchases (not served here): answers unpaid; only a test may set a purchase.
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

public final class Iap {
    /** Action of the checkout screen; nothing on this build answers it, a test plays its result. */
    static final String ACTION_PAY = "com.huawei.hms.iap.action.PAY";

    // What the store answers. Defaults: payment not supported for this account's area, nothing owned, and a
    // checkout (if a test made the store ready) ends cancelled. Only a test's own call to setTest* changes them.
    private static boolean testEnvReady = false;
    private static PurchaseResultInfo testPurchaseResult =
            new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, "", "", "");
    private static List<String> testOwnedData = new ArrayList<>();
    private static List<String> testOwnedSignatures = new ArrayList<>();

    private Iap() {
    }

    public static IapClient getIapClient(Context context) {
        // Each call gives a client that never reaches HMS Core; its answers come from the test
        // state above.
        return new UnpaidIapClient(context);
    }

    public static synchronized void setTestEnvReady(boolean envReady) {
        testEnvReady = envReady;
    }

    /** The result the checkout screen reports through parsePurchaseResultInfoFromIntent. */
    public static synchronized void setTestPurchaseResult(int returnCode, String inAppPurchaseData, String signature) {
        testPurchaseResult = new PurchaseResultInfo(returnCode, inAppPurchaseData, signature, "");
    }

    public static synchronized void setTestOwnedPurchases(List<String> inAppPurchaseData, List<String> signatures) {
        testOwnedData = inAppPurchaseData == null ? new ArrayList<String>() : new ArrayList<>(inAppPurchaseData);
        testOwnedSignatures = signatures == null ? new ArrayList<String>() : new ArrayList<>(signatures);
    }

    public static synchronized void resetTestState() {
        testEnvReady = false;
        testPurchaseResult = new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, "", "", "");
        testOwnedData = new ArrayList<>();
        testOwnedSignatures = new ArrayList<>();
    }

    static synchronized boolean isTestEnvReady() {
        return testEnvReady;
    }

    private static IapApiException notSupported() {
        return new IapApiException(new Status(OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED,
                "The country or region of the signed-in account does not support payment."));
    }

    private static final class UnpaidIapClient implements IapClient {
        private final Context context;

        UnpaidIapClient(Context context) {
            this.context = context;
        }

        @Override
        public Task<IsEnvReadyResult> isEnvReady() {
            // HMS checks the account and its region; here the store is ready only after
            // setTestEnvReady(true), otherwise the task fails with the area-not-supported status.
            if (!isTestEnvReady()) return Tasks.fromException(notSupported());
            return Tasks.fromResult(new IsEnvReadyResult(""));
        }

        @Override
        public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
            if (!isTestEnvReady()) return Tasks.fromException(notSupported());
            Intent checkout = new Intent(ACTION_PAY);
            checkout.setPackage(context.getPackageName());
            checkout.putExtra("productId", req.getProductId());
            checkout.putExtra("developerPayload", req.getDeveloperPayload());
            return Tasks.fromResult(new PurchaseIntentResult(new Status(OrderStatusCode.ORDER_STATE_SUCCESS, "", checkout)));
        }

        @Override
        public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
            synchronized (Iap.class) {
                for (int i = 0; i < testOwnedData.size(); i++) {
                    String data = testOwnedData.get(i);
                    // Instead of asking the store, the first owned entry whose purchase JSON
                    // contains the non-empty token is consumed, and the signature at the same
                    // index is removed with it.
                    if (req.getPurchaseToken() != null && !req.getPurchaseToken().isEmpty()
                            && data != null && data.contains(req.getPurchaseToken())) {
                        testOwnedData.remove(i);
                        if (i < testOwnedSignatures.size()) testOwnedSignatures.remove(i);
                        return Tasks.fromResult(new ConsumeOwnedPurchaseResult());
                    }
                }
            }
            return Tasks.fromException(new IapApiException(
                    new Status(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, "Product not owned.")));
        }

        @Override
        public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
            synchronized (Iap.class) {
                // The intent is ignored; every checkout reports the test result.
                return testPurchaseResult;
            }
        }

        @Override
        public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
            // Always no products, whatever ids are asked for.
            return Tasks.fromResult(new ProductInfoResult(new ArrayList<ProductInfo>()));
        }

        @Override
        public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
            synchronized (Iap.class) {
                return Tasks.fromResult(new OwnedPurchasesResult(new ArrayList<>(testOwnedData),
                        new ArrayList<>(testOwnedSignatures)));
            }
        }
    }
}
