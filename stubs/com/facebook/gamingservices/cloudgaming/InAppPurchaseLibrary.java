// Stand-in for Facebook cloud gaming in-app purchases (not served here): outside the cloud gaming host
// every call answers an error, so nothing is ever bought or consumed.
package com.facebook.gamingservices.cloudgaming;

import android.content.Context;

import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;

public final class InAppPurchaseLibrary {
    private InAppPurchaseLibrary() {
    }

    private static void answerNotInCloud(DaemonRequest.Callback callback) {
        if (callback != null) {
            callback.onCompleted(new GraphResponse(null, null,
                    new FacebookRequestError("Not running in Facebook cloud gaming")));
        }
    }

    public static void onReady(Context context, DaemonRequest.Callback callback) {
        answerNotInCloud(callback);
    }

    public static void purchase(Context context, String productId, String developerPayload,
                                DaemonRequest.Callback callback) {
        answerNotInCloud(callback);
    }

    public static void getPurchases(Context context, DaemonRequest.Callback callback) {
        answerNotInCloud(callback);
    }

    public static void getCatalog(Context context, DaemonRequest.Callback callback) {
        answerNotInCloud(callback);
    }

    public static void consumePurchase(Context context, String purchaseToken, DaemonRequest.Callback callback) {
        answerNotInCloud(callback);
    }
}
