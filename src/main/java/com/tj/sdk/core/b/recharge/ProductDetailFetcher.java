/*
 * Looks up details for a list of product ids by posting a product-detail request and handing the
 * parsed map back through the caller's callback. A single shared instance is handed out by
 * getInstance. The network result is turned into a response object. A success flag and a non-null
 * product map together lead to onSuccess. Any other outcome becomes onError with the response's
 * own error, or a generic parse error when it has none. Cancel and transport errors pass straight
 * through.
 */
package com.tj.sdk.core.b.recharge;

import android.content.Context;

import com.tj.sdk.core.control.RequestControl;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.entity.RechargeEntity;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductDetailFetcher {

    public static final String TAG = "a";

    private static ProductDetailFetcher instance;

    /**
     * Creates the instance on first call; the synchronized re-check stops two threads that both
     * saw null from each building one.
     */
    public static ProductDetailFetcher getInstance() {
        if (instance == null) {
            synchronized (ProductDetailFetcher.class) {
                if (instance == null) {
                    instance = new ProductDetailFetcher();
                }
            }
        }
        return instance;
    }

    public void fetchProductDetails(Context context, final ArrayList<String> productList, final String skuType, final ISDK.Callback<HashMap<String, String>> callback) {
        final RechargeEntity.ProductDetailRequest request = new RechargeEntity.ProductDetailRequest(context, productList);

        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                RechargeEntity.ProductDetailResponse response = new RechargeEntity.ProductDetailResponse(result);
                if (response.isSuccess()) {
                    // parseData gets the SKU type and the requested ids before the map is read; a
                    // null map after parsing counts as a failure, not an empty result.
                    response.parseData(skuType, productList);
                    if (response.getProductList() != null) {
                        callback.onSuccess(response.getProductList());
                    } else {
                        ErrorInfo err;
                        // Falls back to ERR_PRODUCT_DETAIL_PARSE so the callback never receives a
                        // null error.
                        if (response.getError() == null) {
                            err = SdkError.ERR_PRODUCT_DETAIL_PARSE;
                        } else {
                            err = response.getError();
                        }

                        callback.onError(err);
                    }
                } else {
                    // A failed response uses the same fallback, so both failure paths report the
                    // same generic error when the server gave none.
                    ErrorInfo err;
                    if (response.getError() == null) {
                        err = SdkError.ERR_PRODUCT_DETAIL_PARSE;
                    } else {
                        err = response.getError();
                    }
                    callback.onError(err);
                }
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
            }
        }
        );
    }

}
