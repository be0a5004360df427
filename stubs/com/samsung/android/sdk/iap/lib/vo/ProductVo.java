// Stand-in for Samsung In-App Purchase (not served here): answers unpaid; only a test may set a purchase.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

/** A product read from the store's JSON (mItemId, mItemName, mItemDesc, mItemPrice, mItemPriceString,
 *  mCurrencyCode, mConsumableYN). */
public class ProductVo {
    private final JSONObject json;

    public ProductVo(String jsonString) throws JSONException {
        this.json = new JSONObject(jsonString);
    }

    public String getItemId() {
        return json.optString("mItemId");
    }

    public String getItemName() {
        return json.optString("mItemName");
    }

    public String getItemDesc() {
        return json.optString("mItemDesc");
    }

    public Double getItemPrice() {
        return json.optDouble("mItemPrice", 0);
    }

    public String getItemPriceString() {
        return json.optString("mItemPriceString");
    }

    public String getCurrencyCode() {
        return json.optString("mCurrencyCode");
    }

    public boolean getIsConsumable() {
        return "Y".equalsIgnoreCase(json.optString("mConsumableYN"));
    }
}
