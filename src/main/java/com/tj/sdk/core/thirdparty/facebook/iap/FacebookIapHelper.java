/*
 * Wraps Facebook's cloud-gaming InAppPurchaseLibrary for purchases, catalog and purchase queries,
 * consumption and storage of purchase results. init waits for the library's onReady; on success it
 * fetches the purchase list, feeds each entry to recordPendingOrder and starts RechargeControl's
 * reissue handler. Catalog and purchase-list responses become maps from productID to that
 * product's JSON text. Purchase and consume calls are asynchronous and report only success.
 * recordPendingOrder turns a purchase JSON plus its order into a RechargeEntity keyed by order id
 * plus paymentID, and stores it in IapResultDb unless that id is already there.
 */
package com.tj.sdk.core.thirdparty.facebook.iap;

import android.app.Activity;
import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;
import com.facebook.gamingservices.cloudgaming.DaemonRequest;
import com.facebook.gamingservices.cloudgaming.InAppPurchaseLibrary;
import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.data.entity.RechargeEntity;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookIapHelper {
    /**
     * Runs when the library reports ready. On an error response nothing happens, so neither the
     * purchase sweep nor the reissue handler starts. It receives the caller's context, not the
     * application context that was given to onReady.
     */
    private static void onReadyResponse(Context context, GraphResponse response) {
        if (response.getError() == null) {
            BlackLog.showLogD("onReady success");
            reissuePendingOrders(context);
            RechargeControl.startOrderReissueHandler(context);
        }
    }

    public static void init(Context activity) {
        InAppPurchaseLibrary.onReady(activity.getApplicationContext(), response -> onReadyResponse(activity, response));
    }


    /**
     * Builds the map for queryPurchases: the key is each entry's productID and the value is the
     * entry's full JSON text. An error or a missing array still reports success, with an empty
     * map. An entry without productID is logged and skipped, so an array of two entries where one
     * lacks productID yields a one-entry map. Entries sharing a productID keep only the later one.
     */
    private static void parseCatalog(ISDK.Callback<HashMap<String, String>> callback, GraphResponse response) {
        HashMap<String, String> result = new HashMap<>();
        if (response.getError() == null && response.getJSONArray() != null) {
            // array of products in JSON
            JSONArray productsArray = response.getJSONArray();
            for (int i = 0; i < productsArray.length(); i++) {
                try {
                    // product information in JSON
                    JSONObject productInfo = productsArray.getJSONObject(i);
                    result.put(productInfo.getString("productID"), productInfo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        callback.onSuccess(result);
    }

    private static void handlePurchaseResponse(ISDK.Callback<String> callback, GraphResponse response) {
        // Reading purchaseToken, signedRequest and productID works as a check: if any key is
        // missing, JSONException skips onSuccess. The callback receives the whole response's
        // toString(), not the purchase object, and it is never called on an error response.
        if (response.getError() == null) {
            try {
                JSONObject purchase = response.getJSONObject();
                String purchaseToken = purchase.getString("purchaseToken");
                String signedRequest = purchase.getString("signedRequest");
                String productId = purchase.getString("productID");
                callback.onSuccess(response.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Unlike parseCatalog, an error or a missing array is sent to onError with code 0. Per-product
     * parsing and skipping are otherwise the same.
     */
    private static void onCatalogResult(ISDK.Callback<HashMap<String, String>> callback, GraphResponse response) {
        FacebookRequestError error = response.getError();
        if (error != null || response.getJSONArray() == null) {
            callback.onError(new ErrorInfo(0, "getCatalog error"));
            return;
        }
        HashMap<String, String> stringResult = new HashMap<>();
        // array of products in JSON
        JSONArray productsArray = response.getJSONArray();
        for (int i = 0; i < productsArray.length(); i++) {
            try {
                // product information in JSON
                JSONObject productInfo = productsArray.getJSONObject(i);
                stringResult.put(productInfo.getString("productID"), productInfo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        callback.onSuccess(stringResult);
    }

    /**
     * The product id and the order id from IabOrderInfo go to the library together, and the result
     * arrives later through handlePurchaseResponse. The catch covers only exceptions thrown while
     * starting the request.
     */
    public static void purchase(Activity activity, IabOrderInfo iabOrderInfo, ISDK.Callback<String> callback) {
        try {
            InAppPurchaseLibrary.purchase(activity.getApplicationContext(), iabOrderInfo.getProductId(), iabOrderInfo.getOrderId(), response -> {
                handlePurchaseResponse(callback, response);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The library call takes no product filter here; every purchase it returns is mapped by
     * parseCatalog.
     */
    public static void queryPurchases(Activity activity, ArrayList<String> skuList, ISDK.Callback<HashMap<String, String>> callback) {
        InAppPurchaseLibrary.getPurchases(activity.getApplicationContext(), response -> {
            parseCatalog(callback, response);
        });
    }

    /**
     * As with queryPurchases, the whole catalog is requested, and onCatalogResult maps it.
     */
    public static void queryCatalog(Activity activity, ArrayList<String> skuList, ISDK.Callback<HashMap<String, String>> callback) {
        InAppPurchaseLibrary.getCatalog(activity.getApplicationContext(), response -> {
            onCatalogResult(callback, response);
        });
    }

    /**
     * Fetches the purchase list and passes each entry's JSON to recordPendingOrder with null order
     * info and a null database. An error response or a missing array ends silently.
     */
    private static void reissuePendingOrders(Context context) {
        InAppPurchaseLibrary.getPurchases(context.getApplicationContext(), new DaemonRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (response.getError() == null && response.getJSONArray() != null) {
                    // array of products in JSON
                    JSONArray productsArray = response.getJSONArray();
                    for (int i = 0; i < productsArray.length(); i++) {
                        try {
                            // product information in JSON
                            JSONObject productInfo = productsArray.getJSONObject(i);
                            String token = productInfo.getString("productID");
                            recordPendingOrder(context, productInfo.toString(), null, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public static void consumePurchase(Context context, String purchaseToken, ISDK.Callback<String> callback) {
        try {
            InAppPurchaseLibrary.consumePurchase(context.getApplicationContext(), purchaseToken, response -> {
                onConsumeResult(callback, response);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls back only for a response without error and with a non-null callback. Errors are never
     * reported, so a caller waiting on onError gets nothing.
     */
    private static void onConsumeResult(ISDK.Callback<String> callback, GraphResponse response) {
        if (response.getError() == null && callback != null) {
            callback.onSuccess("suceess");
        }
    }

    /**
     * Uses the same consume request as consumePurchase, but on success it resumes a
     * RechargeControl.ConsumeListener instead of calling back.
     */
    public static void consumePurchaseWithListener(Activity activity, String purchaseToken, RechargeControl.ConsumeListener onConsumeResult) {
        try {
            InAppPurchaseLibrary.consumePurchase(activity.getApplicationContext(), purchaseToken, response -> {
                onConsumeListenerResult(onConsumeResult, response);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onConsumeListenerResult(RechargeControl.ConsumeListener onConsumeResult, GraphResponse response) {
        if (response.getError() == null && onConsumeResult != null) {
            onConsumeResult.resume();
        }
    }


    /**
     * 记录 未发货的订单
     *
     * @param result 购买信息 JSON
     */
    public static RechargeEntity.IabPayResultRequest recordPendingOrder(Context mContext, String result,
                                                                        IabOrderInfo mOrderInfo,
                                                                        IapResultDb mIapResultDb) {
        // Returns null without touching any database when the context, the result or the order
        // info is null.
        if (null == mOrderInfo || null == mContext || null == result) {
            return null;
        }
        // A caller may pass in a shared database; otherwise a new IapResultDb is opened on each
        // call.
        if(mIapResultDb == null ){
            mIapResultDb = new IapResultDb(mContext);
        }
        try {
            JSONObject resultJson = new JSONObject(result);
            // The row id joins the order id and the purchase's paymentID; for order id "A1" and
            // paymentID "99", the id is "A199".
            String id = mOrderInfo.getOrderId() + resultJson.getString("paymentID");
            // The raw result JSON fills two fields. The "fbcloud" tag is the value
            // IapResultDb.getFbCloudOrders queries by.
            RechargeEntity.IabPayResultRequest entity = new RechargeEntity.IabPayResultRequest(
                    mContext,
                    id,
                    null,
                    result,
                    result,
                    "fbcloud"
            );
            // If the id is already stored, the entity is returned without a second insert, so
            // repeated calls for one purchase add no duplicate rows.
            if (mIapResultDb.containsOrder(id)) {
                BlackLog.showLogD("insertOrderToDB 真的是payloadOrderId不为空，且查询payResultDbHelper为空 -> "
                        + id + " -> 直接生成。");
                return entity;
            } else {
                BlackLog.showLogD("insertOrderToDB order = " + id + " is missed, so notify OffOrder To SDK Server");
                try {
                    // If the insert fails, the failure is logged with code -6006 and the entity is
                    // still returned, so the return value does not show whether the row was
                    // stored.
                    mIapResultDb.insertResult(entity);
                }catch (Exception e) {
                    RechargeControl.sendPayRequestLogData(mContext, entity, -6006, "DB InsertNewPayResult Exception");
                }
                return entity;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is reached only when result is not valid JSON or has no paymentID.
        BlackLog.showLogD("insertOrderToDB error");
        return null;
    }


}
