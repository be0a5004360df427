/*
 * Fetches Samsung product details and turns each product into a JSON string keyed by its item id.
 * queryProducts joins the requested ids and starts the query. onProductsQueried builds the map and
 * hands it to onSuccess whenever a callback is given, so a failed query shows up as an empty map,
 * not as an error.
 */
package com.tj.sdk.core.thirdparty.samsung.pay;

import android.app.Activity;
import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.welnemex.sdk.frame.ISDK;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SkuDetailHelper {
    private final String tag = "SamsungSkuDetailHelper";
    private IapHelper iapHelper = null;

    public SkuDetailHelper(Context context) {
        iapHelper = IapHelper.getInstance(context.getApplicationContext());
    }

    public void queryProducts(Activity activity, ArrayList<String> productIds, String productType, final ISDK.Callback<HashMap<String, String>> callback) {
        // Each id is followed by a comma, so ["a","b"] becomes "a,b,".
        StringBuffer buffer = new StringBuffer();
        for (String productId : productIds) {
            buffer.append(productId).append(",");
        }
        BlackLog.showLogI(tag, buffer.toString());
        iapHelper.getProductsDetails(buffer.toString(), (errorVo, arrayList) -> onProductsQueried(callback, errorVo, arrayList));
    }

    private void onProductsQueried(ISDK.Callback<HashMap<String, String>> callback, ErrorVo errorVo, ArrayList<ProductVo> arrayList) {
        BlackLog.showLogI(tag, "arrayList:" + arrayList);
        HashMap<String, String> productDetailMap = new HashMap<>();
        // A non-zero error code leaves the map empty, and it is still passed to onSuccess.
        if (errorVo.getErrorCode() == 0) {
            if (arrayList != null) {
                for (ProductVo productVo : arrayList) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("productId", productVo.getItemId());//商品id
                        // Every product is labelled "inapp", whatever its Samsung type.
                        json.put("type", "inapp");
                        json.put("price_currency_code", productVo.getCurrencyCode());//货币代码
                        // getItemPrice is stored unchanged under this key, with no scaling.
                        json.put("price_amount_micros", productVo.getItemPrice());//价格
                        json.put("price", productVo.getItemPriceString());//带货币符号
                        json.put("title", productVo.getItemName());
                        json.put("description", productVo.getItemDesc());
                        json.put("name", productVo.getItemName());
                        // The item id also fills skuDetailsToken.
                        json.put("skuDetailsToken", productVo.getItemId());
                        json.put("status", productVo.getIsConsumable());
                        // If an item id repeats, the later product replaces the earlier one.
                        productDetailMap.put(productVo.getItemId(), json.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(productDetailMap);
        }
    }
}
