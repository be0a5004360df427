// Stand-in for Samsung In-App Purchase (not served here): answers unpaid; only a test may set a purchase.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

/** A payment read from the store's JSON (mItemId, mPaymentId, mOrderId, mPurchaseId, mPurchaseDate, mPassThroughParam,
 *  mVerifyUrl, mUdpSignature). */
public class PurchaseVo {
    private final String jsonString;
    private final JSONObject json;

    public PurchaseVo(String jsonString) throws JSONException {
        this.jsonString = jsonString;
        this.json = new JSONObject(jsonString);
    }

    public String getItemId() {
        return json.optString("mItemId");
    }

    public String getOrderId() {
        return json.optString("mOrderId");
    }

    public String getPaymentId() {
        return json.optString("mPaymentId");
    }

    public String getPurchaseId() {
        return json.optString("mPurchaseId");
    }

    public String getPurchaseDate() {
        return json.optString("mPurchaseDate");
    }

    public String getPassThroughParam() {
        return json.optString("mPassThroughParam");
    }

    public String getVerifyUrl() {
        return json.optString("mVerifyUrl");
    }

    public String getUdpSignature() {
        return json.optString("mUdpSignature");
    }

    public String getJsonString() {
        return jsonString;
    }

    @Override
    public String toString() {
        return "PurchaseVo: " + jsonString;
    }
}
