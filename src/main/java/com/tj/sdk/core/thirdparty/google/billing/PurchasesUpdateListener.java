/*
 * Receives Google Play purchase updates for the client built in
 * GPSubsHelper.startBillingConnection. It hands each result, together with the helper and activity
 * it holds, to a new PurchaseResponseHandler.
 */
package com.tj.sdk.core.thirdparty.google.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ixbevia.tools.log.BlackLog;

import java.util.List;

/**
 * Receives purchase updates from Google Play billing.
 */
class PurchasesUpdateListener implements PurchasesUpdatedListener {
    final GPSubsHelper helper;
    final Activity act;

    PurchasesUpdateListener(GPSubsHelper h, Activity a) {
        helper = h;
        act = a;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {

        final int responseCode = result.getResponseCode();

        BlackLog.showLogD("GPSubsHelper", "onPurchasesUpdated -> responseCode:" + responseCode);

        // The code is also given to the handler, so that its setDefaultResponse can put the
        // original code into the ErrorInfo.
        BillingResponseHandler.runBillingResponseCode("GPSubsHelper", "startBuy.onPurchasesUpdated", responseCode, new PurchaseResponseHandler(this, purchases, responseCode));

    }
}
