package com.tj.sdk.core.thirdparty.google.store;

import android.content.Context;

import com.tj.sdk.core.data.entity.RechargeEntity;
import com.tj.sdk.core.thirdparty.google.billing.GooglePayResultDb;

import java.util.ArrayList;

/**
 * Google Play orders whose result has not reached the sdk server yet (kept in {@link GooglePayResultDb}
 * until the re-issue sends them)
 */
public class FailedOrderStore extends GooglePayResultDb {

    public FailedOrderStore(Context context) {
        super(context);
    }

    /**
     * @return the orders waiting to be sent, never null
     */
    public ArrayList<RechargeEntity.IabPayResultRequest> getFailedOrders() {
        ArrayList<RechargeEntity.IabPayResultRequest> orders = loadGoogleResults();
        return orders != null ? orders : new ArrayList<RechargeEntity.IabPayResultRequest>();
    }
}
