package com.tj.sdk.core.thirdparty.amazon.receipt;

import android.text.TextUtils;

import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.model.ProductType;
import com.ixbevia.tools.log.BlackLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Rebuilds an Amazon receipt from the JSON the pay result store kept ({@code Receipt.toJSON()})
 */
public class AmazonReceiptBuilder extends ReceiptBuilder {

    private static final String TAG = "AZReceiptBuilder";

    /**
     * @param receiptJson  the receipt as JSON (original json of the stored pay result)
     * @param userDataJson the Amazon user as JSON (signature of the stored pay result); the receipt does not hold it
     */
    public AmazonReceiptBuilder(String receiptJson, String userDataJson) throws JSONException {
        JSONObject json = new JSONObject(receiptJson);
        setReceiptId(json.optString("receiptId", null));
        setSku(json.optString("sku", null));
        String itemType = json.optString("itemType", "");
        if (!TextUtils.isEmpty(itemType)) {
            setProductType(ProductType.valueOf(itemType));
        }
        setPurchaseDate(parseDate(json.opt("purchaseDate")));
        setCancelDate(parseDate(json.opt("endDate")));
        setDeferredDate(parseDate(json.opt("deferredDate")));
        setDeferredSku(json.optString("deferredSku", null));
        setTermSku(json.optString("termSku", null));
        BlackLog.showLogD(TAG, "receipt " + getReceiptId() + " of user data " + userDataJson);
    }

    private static Date parseDate(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String text = value.toString();
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(text);
        } catch (ParseException e) {
            BlackLog.showLogW(TAG, "parseDate -> " + text);
            return null;
        }
    }
}
