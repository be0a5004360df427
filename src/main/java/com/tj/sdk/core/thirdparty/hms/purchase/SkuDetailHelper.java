/*
 * Fetches HMS product details for a list of product ids and one price type. It returns a map from
 * each product id to a JSON string of sku-style fields. The map goes to callback.onSuccess once
 * the whole list is processed, and any query failure goes to onError.
 */
package com.tj.sdk.core.thirdparty.hms.purchase;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SkuDetailHelper {
    private static String logTag = "HmsSkuDetailHelper";

    public static void queryProducts(Context context, ArrayList<String> productIdList, final int priceType, final ISDK.Callback<HashMap<String, String>> callback) {
        BlackLog.showLogI(logTag, "getProducts:" + priceType);
        ProductInfoReq req = new ProductInfoReq();
        // priceType: 0: consumable goods; 1: non-consumable goods; 2: auto-renewable subscription
        req.setPriceType(priceType);
        req.setProductIds(productIdList);
        Task<ProductInfoResult> task = Iap.getIapClient(context).obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                BlackLog.showLogI(logTag, "getProducts:");
                // Each product becomes one JSON entry in skuMap, keyed by product id.
                List<ProductInfo> productList = result.getProductInfoList();
                HashMap<String, String> skuMap = new HashMap<String, String>();
                for (int i = 0; i < productList.size(); i++) {
                    BlackLog.showLogI(logTag, "getProducts:" + i);
                    JSONObject object = new JSONObject();
                    ProductInfo productInfo = productList.get(i);
                    if (productInfo != null) {
                        try {
                            // Only products with price type 0 get fields. Any other product is
                            // still added, but its value is the empty object "{}".
                            if (productInfo.getPriceType() == 0) {
                                object.put("productId", productInfo.getProductId());
                                object.put("type", "inapp");
                                object.put("price_currency_code", productInfo.getCurrency());
                                // The micros price is the price times 1,000,000; for example, 6.99
                                // becomes 6990000.
                                object.put("price_amount_micros", productInfo.getMicrosPrice());
                                object.put("price", productInfo.getPrice());
                                object.put("title", productInfo.getProductName());
                                object.put("description", productInfo.getProductDesc());
                                object.put("name", productInfo.getProductName());
                                // skuDetailsToken simply repeats the product id.
                                object.put("skuDetailsToken", productInfo.getProductId());
                                object.put("status", productInfo.getStatus());
                            }
                            // If the same product id appears twice, the later entry overwrites the
                            // earlier one.
                            skuMap.put(productInfo.getProductId(), object.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                // Success is reported even when the map is empty.
                callback.onSuccess(skuMap);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    int returnCode = iapApiException.getStatusCode();
                }
                BlackLog.showLogE(logTag, e.toString());
                // Every failure reaches the caller with state 0 and the same fixed message,
                // whatever the cause; the cause is only logged.
                callback.onError(new ErrorInfo(0, "SkuMapSize <= 0"));
            }
        });
    }

}
