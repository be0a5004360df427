package com.tj.sdk.core.thirdparty.amazon.order;

import android.content.Context;

import com.tj.sdk.core.data.entity.RechargeEntity;

/**
 * The Amazon pay result store ({@link AmazonResultDb}) as the order helpers use it
 */
public class PayResultDbHelper extends AmazonResultDb {

    public PayResultDbHelper(Context context) {
        super(context);
    }

    public boolean hasOrder(String orderId) {
        return containsOrder(orderId);
    }

    public boolean insertPayResult(RechargeEntity.IabPayResultRequest request) {
        return insertResult(request);
    }
}
