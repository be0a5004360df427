/*
 * Recovers pending Amazon consumable purchases: the singleton registers a listener with
 * AmazonInitializer, asks PurchasingService for purchase updates, and passes each receipt of a
 * successful response to recover. recover pairs the receipt with the sdk order id cached for that
 * user and product and hands both to ReceiptOrderHelper.relaunchNewOrder. Updates reach this class
 * only after init, or a resubmitOrder with a context, has registered the listener.
 */
package com.tj.sdk.core.thirdparty.amazon.order;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.Core;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.tj.sdk.core.thirdparty.amazon.AmazonApi;
import com.tj.sdk.core.thirdparty.amazon.purchase.AmazonInitializer;
import com.tj.sdk.core.thirdparty.amazon.purchase.TaskListener;

/**
 * Amazon order re-issue: asks the Appstore for the purchases not yet fulfilled and hands those the sdk
 * ordered to the pay result store, which sends them to the sdk server
 */
public class AmazonOrderReceiver {

    private static final String TAG = "AZOrderReceiver";
    /**
     * volatile so that the double-checked getInstance hands other threads a fully built instance.
     */
    private static volatile AmazonOrderReceiver instance;

    /**
     * Application context set by init or the first resubmitOrder; while it is null the listener is
     * not registered.
     */
    private Context context;

    private final TaskListener updatesListener = new TaskListener() {
        @Override
        public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
            onPurchaseUpdates(response);
        }
    };

    private AmazonOrderReceiver() {
    }

    public static AmazonOrderReceiver getInstance() {
        if (instance == null) {
            synchronized (AmazonOrderReceiver.class) {
                if (instance == null) {
                    instance = new AmazonOrderReceiver();
                }
            }
        }
        return instance;
    }

    /**
     * Listens to the purchase updates of the Appstore and looks for purchases to re-issue
     */
    public void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        context = ctx.getApplicationContext();
        AmazonInitializer.getInstance().init(context);
        AmazonInitializer.getInstance().registerListener(TAG, updatesListener);
        // false asks only for updates since the last request; resubmitOrder passes true to ask for
        // the full history.
        PurchasingService.getPurchaseUpdates(false);
    }

    /**
     * Asks the Appstore again for all purchases not yet fulfilled
     */
    public void resubmitOrder(Context ctx) {
        BlackLog.showLogD(TAG, "---resubmitOrder starts---");
        // The listener is registered here only when init never ran, so repeated calls do not
        // register it again.
        if (context == null) {
            if (ctx == null) {
                return;
            }
            context = ctx.getApplicationContext();
            AmazonInitializer.getInstance().init(context);
            AmazonInitializer.getInstance().registerListener(TAG, updatesListener);
        }
        PurchasingService.getPurchaseUpdates(true);
    }

    private void onPurchaseUpdates(PurchaseUpdatesResponse response) {
        BlackLog.showLogD(TAG, "onPurchaseUpdates -> " + response.getRequestStatus());
        if (response.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            return;
        }
        UserData userData = response.getUserData();
        if (response.getReceipts() != null && userData != null) {
            for (Receipt receipt : response.getReceipts()) {
                recover(receipt, userData);
            }
        }
        // The Appstore answers in pages; each further page is requested with false and handled
        // here again when its response arrives.
        if (response.hasMore()) {
            PurchasingService.getPurchaseUpdates(false);
        }
    }

    /**
     * Re-issues a consumable purchase the sdk ordered (its sdk order id is cached for the user and product)
     */
    private void recover(Receipt receipt, UserData userData) {
        // Canceled receipts and non-consumable products are ignored; only consumables are
        // re-issued.
        if (receipt == null || receipt.isCanceled() || receipt.getProductType() != ProductType.CONSUMABLE) {
            return;
        }
        Activity activity = Core.getGameActivity();
        // Without a game activity the receipt is only logged and not stored, so it is handled
        // again only if a later update request returns it.
        if (activity == null) {
            BlackLog.showLogW(TAG, "recover -> no activity, receipt " + receipt.getReceiptId() + " waits");
            return;
        }
        // The receipt gives only the product id; the other fields stay empty, and the object
        // serves as the lookup key for the cached order.
        IabOrderInfo orderInfo = new IabOrderInfo("", "", "", "", "", "", "", "", "", "", "",
                receipt.getSku(), "", "", "");
        String sdkOrderId = AmazonApi.getInstance()
                .getCachedSdkOrderIdOfSkuFromCurrentUserId(activity, userData.getUserId(), orderInfo);
        // A receipt with no cached order for this user and product is skipped.
        if (TextUtils.isEmpty(sdkOrderId)) {
            BlackLog.showLogW(TAG, "recover -> no sdk order for receipt " + receipt.getReceiptId());
            return;
        }
        orderInfo.setOrderId(sdkOrderId);
        BlackLog.showLogD(TAG, "recover -> receipt " + receipt.getReceiptId() + " order " + sdkOrderId);
        ReceiptOrderHelper.relaunchNewOrder(activity, receipt, userData, orderInfo);
    }
}
