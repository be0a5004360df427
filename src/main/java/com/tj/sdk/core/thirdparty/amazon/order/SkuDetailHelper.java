/*
 * Fetches Amazon product details for a list of SKUs and returns them as a map of either Product
 * objects or their JSON strings. loadSkuDetails deduplicates the SKUs, registers one TaskListener
 * with AmazonInitializer under the tag, and then sends one getProductData request per SKU. The
 * listener counts responses and, at the last one, builds the map and reports it through the
 * callback stored for the chosen mode. Every notify method unregisters that listener, and each
 * query call replaces the callback fields, so one helper serves one query at a time.
 */
package com.tj.sdk.core.thirdparty.amazon.order;

import android.content.Context;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.thirdparty.amazon.purchase.AmazonInitializer;
import com.tj.sdk.core.thirdparty.amazon.purchase.TaskListener;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;

/**
 * 商品的详细信息
 */
public class SkuDetailHelper {

    /**
     * 商品对象的回调
     */
    private ISDK.Callback<HashMap<String, Product>> productCallback = null;

    /**
     * Callback for queryJsonDetails, used when returnRaw is true; it is replaced on every call.
     */
    private ISDK.Callback<HashMap<String, String>> jsonCallback = null;

    /**
     * Also the key under which the listener is registered and unregistered with AmazonInitializer,
     * so both calls use this same value.
     */
    private final String tag = "AZSkuDetailHelper";

    /**
     * 返回商品的详细信息
     */
    private void notifyProductSuccess(HashMap<String, Product> value) {
        BlackLog.showLogD(tag, "onSuccessWithSkuProduct() Map:" + (value != null ? "" + value.size() : "null"));
        if (productCallback != null) {
            productCallback.onSuccess(value);
        }
        // Unregisters after reporting, so later product-data responses no longer reach this
        // query's listener.
        AmazonInitializer.getInstance().unregisterListener(tag);
    }

    /**
     * 查询商品的详细信息
     */
    public void queryProducts(Context context,
                              final String[] ids,
                              ISDK.Callback<HashMap<String, Product>> callback) {
        productCallback = callback;

        // The array is wrapped as a list; a null ids array throws here, before the parameter check
        // in loadSkuDetails runs.
        loadSkuDetails(context, Arrays.asList(ids), false);
    }

    public void queryJsonDetails(Context context, List<String> skus, ISDK.Callback<HashMap<String, String>> callback) {
        jsonCallback = callback;
        loadSkuDetails(context, skus, true);
    }

    /**
     * 加载商品的详细信息
     *
     * @param returnRaw 是否以JSON字符串返回
     */
    private void loadSkuDetails(Context context, List<String> skus, boolean returnRaw) {
        // Invalid input is reported through the callback for the requested mode, and no request is
        // sent.
        if (context == null ||
                skus == null ||
                skus.size() <= 0) {
            notifyError(new ErrorInfo(0, "loadSplitAsync parameter error"), returnRaw);
            return;
        }
        //去重复
        final List<String> skuList = new ArrayList<String>(new TreeSet<>(skus));
        final boolean isJsonReturn = returnRaw;
        // Synchronized because the response callback adds to this list and finishIfDone removes
        // from it.
        final List<Product> skuProductAllList = Collections.synchronizedList(new ArrayList<Product>());
        AmazonInitializer.getInstance().registerListener(tag, new TaskListener() {

            // Holds one count per distinct SKU and is decremented on every response whatever its
            // status, so failed SKUs still let the query finish.
            private int remaining = skuList.size();

            private void finishIfDone() {
                // With two SKUs, the first response takes remaining to 1 and returns; the second
                // takes it to 0 and builds the result.
                if (--remaining > 0) {
                    return;
                }

                // The query is reported as an error only when no response carried any product;
                // partial results succeed, and the missing SKUs are simply absent from the map.
                if (skuProductAllList.size() <= 0) {
                    notifyError(new ErrorInfo(0, "SkuMapSize <= 0"), isJsonReturn);
                    return;
                }

                if (isJsonReturn) {
                    HashMap<String, String> jsonMap = new HashMap<>();
                    for (String tempSku : skuList) {
                        // The first product with a matching SKU is used and then removed from the
                        // list, so later SKUs scan fewer entries.
                        for (Product _ent : skuProductAllList) {
                            if (tempSku.equals(_ent.getSku())) {
                                try {
                                    jsonMap.put(tempSku, _ent.toJSON().toString());
                                } catch (JSONException e) {
                                    // A product whose JSON conversion fails is left out of the
                                    // map, while the other SKUs are still returned.
                                    e.printStackTrace();
                                }
                                skuProductAllList.remove(_ent);
                                break;
                            }
                        }
                    }
                    notifyJsonSuccess(jsonMap);
                } else {
                    HashMap<String, Product> productMap = new HashMap<>();
                    for (String tempSku : skuList) {
                        for (Product _ent : skuProductAllList) {
                            if (tempSku.equals(_ent.getSku())) {
                                productMap.put(tempSku, _ent);
                                skuProductAllList.remove(_ent);
                                break;
                            }
                        }
                    }
                    notifyProductSuccess(productMap);
                }
            }

            @Override
            public void onProductDataResponse(ProductDataResponse response) {
                final String requestId = response.getRequestId().toString();
                final ProductDataResponse.RequestStatus status = response.getRequestStatus();
                BlackLog.showLogD(tag, "onPurchaseResponse -> requestId: " + requestId + " status:" + status);
                switch (status) {
                    case SUCCESSFUL:
                        // Every product in a successful response is added, and it is later matched
                        // by its own SKU rather than by this map's key.
                        final Map<String, Product> productData = response.getProductData();
                        if (productData != null && productData.size() > 0) {
                            for (String key : productData.keySet()) {
                                Product product = productData.get(key);
                                skuProductAllList.add(product);
                            }
                        }
                        break;
                    case FAILED:
                    case NOT_SUPPORTED:
                    default:
                        // Failed and unsupported responses add nothing but still count toward
                        // completion below.
                        BlackLog.showLogE(tag, "onPurchaseResponse: failed so remove purchase request from local storage");
                }
                finishIfDone();
            }
        });
        // Sent only after the listener is registered, one SKU per request, so each response counts
        // once against remaining.
        for (String tempSkuStr : skuList) {
            Set<String> skuSet = new HashSet<>();
            skuSet.add(tempSkuStr);
            BlackLog.showLogD(tag, "loadSplitAsync -> sku:" + tempSkuStr);
            PurchasingService.getProductData(skuSet);
        }
    }

    /**
     * 返回商品的详细信息
     */
    private void notifyJsonSuccess(HashMap<String, String> value) {
        BlackLog.showLogD(tag, "onSuccessWithJson() Map:" + (value != null ? "" + value.size() : "null"));
        if (jsonCallback != null) {
            jsonCallback.onSuccess(value);
        }
        AmazonInitializer.getInstance().unregisterListener(tag);
    }

    /**
     * 返回错误信息
     */
    private void notifyError(ErrorInfo error, boolean returnJson) {
        if (error != null) {
            BlackLog.showLogE(tag, "onError() State:" + error.getState() + " Msg:" + error.getMsg());
        } else {
            BlackLog.showLogE(tag, "onError() error:null");
        }

        // The mode flag picks the callback, so an error in a JSON query never reaches the product
        // callback.
        if (returnJson) {
            if (jsonCallback != null) {
                jsonCallback.onError(error);
            }
        } else {
            if (productCallback != null) {
                productCallback.onError(error);
            }
        }

        AmazonInitializer.getInstance().unregisterListener(tag);
    }

    /**
     * 取消
     */
    private void notifyCancel(boolean returnJson) {
        BlackLog.showLogW(tag, "onCancel() called in thread " + Thread.currentThread().getId());
        if (returnJson) {
            if (jsonCallback != null) {
                jsonCallback.onCancel();
            }
        } else {
            if (productCallback != null) {
                productCallback.onCancel();
            }
        }
        AmazonInitializer.getInstance().unregisterListener(tag);
    }
}
