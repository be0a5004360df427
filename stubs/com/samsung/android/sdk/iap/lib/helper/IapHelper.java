// Stand-in for Samsung In-App Purchase (not served here): answers unpaid; only a test may set a purchase.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each request calls its listener at once from the static test fields and returns true. It reaches
 * no store and shows no payment screen, unlike the Samsung library.
 */
public class IapHelper {
    private static IapHelper instance;

    // What the store answers. Defaults: a payment ends cancelled with no purchase, nothing owned, no products.
    // Only a test's own call to the setTest* methods changes them.
    private static ErrorVo testPaymentError = canceled();
    private static PurchaseVo testPurchase;
    private static List<OwnedProductVo> testOwned = new ArrayList<>();
    private static List<ProductVo> testProducts = new ArrayList<>();

    /**
     * Stored but never read, so the test modes change nothing here, unlike the library, where they
     * fake a payment's success or failure.
     */
    private HelperDefine.OperationMode operationMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    private IapHelper() {
    }

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) instance = new IapHelper();
        return instance;
    }

    public static synchronized void setTestPaymentResult(int errorCode, PurchaseVo purchase) {
        testPaymentError = new ErrorVo(errorCode, errorCode == HelperDefine.IAP_ERROR_NONE ? "" : "Payment failed", "");
        testPurchase = purchase;
    }

    public static synchronized void setTestOwned(List<OwnedProductVo> owned) {
        testOwned = owned == null ? new ArrayList<OwnedProductVo>() : new ArrayList<>(owned);
    }

    public static synchronized void setTestProducts(List<ProductVo> products) {
        testProducts = products == null ? new ArrayList<ProductVo>() : new ArrayList<>(products);
    }

    public static synchronized void resetTestState() {
        testPaymentError = canceled();
        testPurchase = null;
        testOwned = new ArrayList<>();
        testProducts = new ArrayList<>();
    }

    private static ErrorVo canceled() {
        return new ErrorVo(HelperDefine.IAP_PAYMENT_IS_CANCELED, "Payment canceled", "");
    }

    private static ErrorVo none() {
        return new ErrorVo(HelperDefine.IAP_ERROR_NONE, "", "");
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        this.operationMode = mode;
    }

    public boolean startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        ErrorVo error;
        PurchaseVo purchase;
        synchronized (IapHelper.class) {
            error = testPaymentError;
            purchase = error.getErrorCode() == HelperDefine.IAP_ERROR_NONE ? testPurchase : null;
        }
        if (listener != null) listener.onPayment(error, purchase);
        return true;
    }

    public boolean consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        ArrayList<ConsumeVo> consumed = new ArrayList<>();
        List<String> ids = purchaseIds == null ? new ArrayList<String>() : Arrays.asList(purchaseIds.split(","));
        synchronized (IapHelper.class) {
            for (OwnedProductVo owned : new ArrayList<>(testOwned)) {
                if (ids.contains(owned.getPurchaseId())) {
                    testOwned.remove(owned);
                    consumed.add(new ConsumeVo(owned.getPurchaseId()));
                }
            }
        }
        if (listener != null) listener.onConsumePurchasedItems(none(), consumed);
        return true;
    }

    /**
     * productType is ignored, so every owned item comes back, where the library filters by type.
     */
    public boolean getOwnedList(String productType, OnGetOwnedListListener listener) {
        ArrayList<OwnedProductVo> owned;
        synchronized (IapHelper.class) {
            owned = new ArrayList<>(testOwned);
        }
        if (listener != null) listener.onGetOwnedProducts(none(), owned);
        return true;
    }

    public boolean getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        ArrayList<ProductVo> found = new ArrayList<>();
        List<String> ids = productIds == null ? new ArrayList<String>() : Arrays.asList(productIds.split(","));
        synchronized (IapHelper.class) {
            for (ProductVo product : testProducts) {
                if (ids.contains(product.getItemId())) found.add(product);
            }
        }
        if (listener != null) listener.onGetProducts(none(), found);
        return true;
    }
}
