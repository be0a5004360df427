/*
 * Turns the response code of a purchase update into the helper's next step. A user cancel goes to
 * handleCancel, and the default response goes to handleError with the raw code. On OK, each
 * non-null purchase whose product matches the order is sent to the server with
 * GooglePurchaseConsumeHelper.sendSubscriptionOrder, and PurchaseVerifyCallback routes that result
 * back to the helper.
 */
package com.tj.sdk.core.thirdparty.google.billing;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.List;

/**
 * Handles the billing response code of a purchase update.
 */
class PurchaseResponseHandler extends BillingResponseHandler {
    /**
     * Package-visible so PurchaseVerifyCallback can reach the helper and activity through this
     * handler.
     */
    final PurchasesUpdateListener listener;
    final List purchases;
    final int responseCode;

    PurchaseResponseHandler(PurchasesUpdateListener l, List p, int r) {
        listener = l;
        purchases = p;
        responseCode = r;
    }

    @Override
    void callUSER_CANCELED(String msg) {
        listener.helper.handleCancel(listener.act);
    }

    @Override
    void callOK(String msg) {
        for (Object p : purchases) {
            final Purchase purchase = (Purchase) p;
            // Null entries in the update list are skipped rather than failing the loop.
            if (purchase == null) {
                continue;
            }

            BlackLog.showLogD("GPSubsHelper", "purchase -> " + purchase.toString()+" isAutoRenewing -> "+purchase.isAutoRenewing());

            List<String> skuIds = purchase.getProducts();
            for (String productId : skuIds) {
                if (TextUtils.isEmpty(productId)) {
                    continue;
                }

                // Only a purchase for the product of the current order is sent for verification;
                // purchases for other products are left alone.
                if (listener.helper.orderInfo.getProductId().equals(productId)) {
                    GooglePurchaseConsumeHelper.sendSubscriptionOrder(listener.act, purchase,
                            listener.helper.orderInfo, new PurchaseVerifyCallback(this));
                }
                break;
            }
        }
    }

    @Override
    void setDefaultResponse(String msg) {
        listener.helper.handleError(listener.act, new ErrorInfo(responseCode, msg));
    }
}
