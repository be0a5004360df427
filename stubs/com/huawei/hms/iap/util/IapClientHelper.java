// Stand-in for HMS In-App Purchases (not served here): answers unpaid; only a test may set a purchase.
package com.huawei.hms.iap.util;

import android.content.Intent;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OrderStatusCode;

public final class IapClientHelper {
    private IapClientHelper() {
    }

    /** Result code of the sign-in screen that the store asked for: ready only when a test made the store ready. */
    public static int parseRespCodeFromIntent(Intent data) {
        return isReady() ? OrderStatusCode.ORDER_STATE_SUCCESS : OrderStatusCode.ORDER_HWID_NOT_LOGIN;
    }

    public static String parseCarrierIdFromIntent(Intent data) {
        return "";
    }

    private static boolean isReady() {
        final boolean[] ready = {false};
        IapClient client = Iap.getIapClient(null);
        client.isEnvReady().addOnSuccessListener(result -> ready[0] = true);
        return ready[0];
    }
}
