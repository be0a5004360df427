// Stand-in for the ONE store IAP SDK (com.gaa.sdk, not served here): answers unpaid; only a test may set a purchase.
package com.gaa.sdk.iap;

import org.json.JSONException;
import org.json.JSONObject;

/** A product read from the store's product JSON; its text is that JSON. */
public class ProductDetail {
    private final String originalJson;
    private final JSONObject json;

    public ProductDetail(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getProductId() {
        return json.optString("productId");
    }

    @Override
    public String toString() {
        return originalJson;
    }
}
