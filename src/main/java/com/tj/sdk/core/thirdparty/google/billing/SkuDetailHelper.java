/*
 * Fetches Google Play product details for a set of ids and reports them as a map keyed by product
 * id. One billing client is created lazily and shared across queries. Each query connects, runs
 * either the newer product-details query or the legacy SKU query, matches results back to the
 * requested ids, and ends the connection. Results go to whichever typed callback the public entry
 * point last stored: product details, legacy SKU details, or JSON strings. The JSON entry point
 * picks the newer or the legacy path by asking the connected client whether a feature is
 * supported.
 */
package com.tj.sdk.core.thirdparty.google.billing;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ixbevia.tools.log.BlackLog;
import com.google.gson.Gson;
import com.tj.sdk.core.data.info.ProductInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;

public class SkuDetailHelper {
    private final String TAG = "GPSkuDetailHelper";
    /**
     * Built on first connect and reused afterwards; each load ends the connection when it
     * finishes, so the next query starts a fresh connection on the same instance.
     */
    private BillingClient billingClient;
    /**
     * These three callbacks are stored by the public query methods and read by the notify methods.
     * A later call of the same kind replaces the earlier one.
     */
    private ISDK.Callback<HashMap<String, ProductDetails>> productDetailsCallback = null;
    private ISDK.Callback<HashMap<String, SkuDetails>> skuDetailsCallback = null;
    private ISDK.Callback<HashMap<String, String>> jsonCallback = null;

    /**
     * The purchases-updated listener only logs the response code; this class uses the client for
     * queries alone.
     */
    private BillingClient createBillingClient(Context mContext) {
        BillingClient mBillingClient = BillingClient.newBuilder(mContext)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult,
                                                   List<Purchase> list) {
                        BlackLog.showLogE(TAG,"loadSkuDetailsAsync -> onPurchasesUpdated ResponseCode: " + billingResult.getResponseCode());
                    }
                })
                .build();
        return mBillingClient;
    }

    /**
     * Stores the callback and runs the legacy query in non-JSON mode; skus must be non-null
     * because `Arrays.asList` is applied directly.
     */
    public void queryOldSkuDetails(Context ctx, String[] skus,String skuType,ISDK.Callback<HashMap<String, SkuDetails>> callback) {
        this.skuDetailsCallback = callback;
        List<String> skuList = Arrays.asList(skus);
        loadSkuDetailsLegacy(ctx, skuList, skuType,false);
    }

    /**
     * An empty list, null list or null context is reported through `notifyError` without
     * connecting.
     */
    private void loadSkuDetailsLegacy(final Context context, List<String> skuList, String skuType,final boolean isJson) {
        if (context == null || skuList == null || skuList.size() <= 0) {
            notifyError(new ErrorInfo(0,"loadSplitAsyncForOldVersion parameter error"),isJson);
            return;
        }

        // Duplicates are dropped and ids sorted by the tree set, e.g. ["b","a","b"] becomes
        // ["a","b"]. The tree set's natural ordering also means a null id throws here.
        final List<String> skus = new ArrayList<>(new TreeSet<>(skuList));
        this.connectBillingClient(context, new ISDK.Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                final List<SkuDetails> skuDetailsAllList = Collections.synchronizedList(new ArrayList<SkuDetails>());
                ISDK.Callback<List<SkuDetails>> listCallback = new ISDK.Callback<List<SkuDetails>>() {
                    private void onAsyncFinish(){
                        //加载完成
                        if(skuDetailsAllList.size() <= 0){
                            // Reached for an empty response and also for a cancelled or failed
                            // query, since all three paths end in this method, so those cases
                            // surface as the same generic error.
                            notifyError(new ErrorInfo(0,"SkuMapSize <= 0"),isJson);
                            billingClient.endConnection();
                            return;
                        }
                        if(isJson){
                            HashMap<String , String> jsonMap = new HashMap<>();
                            // Each requested id takes the first detail with an equal SKU;
                            // requested ids with no matching detail are absent from the map. For
                            // example, asking for [a,b] when only a is returned yields {a: ...}.
                            for (String sku:skus) {
                                for (SkuDetails skuDetails: skuDetailsAllList) {
                                    if(sku.equals(skuDetails.getSku())){
                                        try{
                                            JSONObject im = new JSONObject(skuDetails.getOriginalJson());
                                            BlackLog.showLogD(TAG,"product:"+im.toString());
                                            // A TWD price whose text starts with "$" gets an "NT"
                                            // prefix, e.g. "$30.00" becomes "NT$30.00"; other
                                            // currencies keep the original JSON untouched.
                                            if(im.has("price_currency_code") && im.has("price") && im.getString("price_currency_code").equals("TWD") && im.getString("price").startsWith("$")){
                                                im.put("price","NT"+im.getString("price"));
                                                jsonMap.put(sku,im.toString());
                                                // Removing the match shortens later scans. The
                                                // `break` right after it is required, because
                                                // continuing a for-each over a list just modified
                                                // would throw a concurrent-modification exception.
                                                skuDetailsAllList.remove(skuDetails);
                                            }else {
                                                jsonMap.put(sku,skuDetails.getOriginalJson());
                                                skuDetailsAllList.remove(skuDetails);
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                            // If the original JSON cannot be parsed or edited, it
                                            // is stored unchanged so the id still appears in the
                                            // result.
                                            jsonMap.put(sku,skuDetails.getOriginalJson());
                                            skuDetailsAllList.remove(skuDetails);
                                        }

                                        break;
                                    }
                                }
                            }
                            notifyJsonSuccess(jsonMap);
                        }else {
                            HashMap<String,SkuDetails> skuDetailsMap = new HashMap<>();
                            for (String sku:skus) {
                                for (SkuDetails skuDetails: skuDetailsAllList) {
                                    if(sku.equals(skuDetails.getSku())){
                                        skuDetailsMap.put(sku,skuDetails);
                                        skuDetailsAllList.remove(skuDetails);
                                        break;
                                    }
                                }

                            }

                            notifySkuDetailsSuccess(skuDetailsMap);
                        }
                        // The connection is closed after every finished load, so `isReady` is
                        // false on the next query and `connectBillingClient` reconnects.
                        billingClient.endConnection();
                    }
                    @Override
                    public void onSuccess(List<SkuDetails> skuDetails) {
                        if(skuDetails != null && skuDetails.size() > 0){
                            skuDetailsAllList.addAll(skuDetails);
                        }
                        onAsyncFinish();
                    }
                    // Cancel and error carry no data, so they fall through to the finish step with
                    // whatever was collected, which is empty for a single query.
                    @Override
                    public void onCancel() {
                        onAsyncFinish();
                    }
                    @Override
                    public void onError(ErrorInfo error) {
                        onAsyncFinish();
                    }
                };

                BlackLog.showLogD(TAG,"loadSplitAsyncForOldVersion -> skus sku:"+skus.size());
                ArrayList<String> mSkuList = new ArrayList<>();
                for (String moreSku: skus) {
                    mSkuList.add(moreSku);
                    BlackLog.showLogD(TAG,"loadSplitAsyncForOldVersion -> skus sku:"+moreSku);
                }

                // An empty type falls back to in-app products.
                SkuDetailsParams mSkuDetailsParams = SkuDetailsParams.newBuilder()
                        .setSkusList(mSkuList)
                        .setType(TextUtils.isEmpty(skuType)?BillingClient.SkuType.INAPP:skuType)
                        .build();
                runSkuDetailsQuery(mSkuDetailsParams,listCallback);
            }
            // The cancel from a lost connection is forwarded to the caller for the selected mode,
            // and the client is then closed.
            @Override
            public void onCancel() {
                notifyCancel(isJson);
                billingClient.endConnection();
            }
            @Override
            public void onError(ErrorInfo error) {
                notifyError(error,isJson);
                billingClient.endConnection();
            }
        });
    }
    
    /**
     * Stores the callback and runs the newer product-details query in non-JSON mode; skus must be
     * non-null.
     */
    public void queryProductDetails(Context ctx, String[] skus,String skuType,ISDK.Callback<HashMap<String, ProductDetails>> callback) {
        this.productDetailsCallback = callback;
        List<String> skuList = Arrays.asList(skus);
        loadProductDetails(ctx, skuList, skuType,false);
    }

    /**
     * The client is connected first so the feature check can run; the chosen load then calls
     * `connectBillingClient` again, which finds the client ready and continues at once.
     */
    public void queryProductDetailsWithJson(final Context ctx, final List<String> productIdList, final String productType, final ISDK.Callback<HashMap<String, String>> jsonCallback) {
        this.jsonCallback = jsonCallback;
        connectBillingClient(ctx, new ISDK.Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // A supported feature selects the newer query; any other response code selects the
                // legacy SKU query. Both report JSON strings.
                if(isProductDetailsSupported()){
                    loadProductDetails(ctx,productIdList,productType,true);
                }else{
                    loadSkuDetailsLegacy(ctx,productIdList,productType,true);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(ErrorInfo error) {
            }
        });
    }

    /**
     * A null callback means the result is dropped after logging.
     */
    private void notifyProductDetailsSuccess(HashMap<String, ProductDetails> productDetailsMap) {
        BlackLog.showLogD(TAG, "onSuccessWithSkuDetail() Map:" + (productDetailsMap != null ? productDetailsMap.size():"null"));
        if (this.productDetailsCallback != null) {
            this.productDetailsCallback.onSuccess(productDetailsMap);
        }
    }
    private void notifySkuDetailsSuccess(HashMap<String,SkuDetails> skuDetailsMap){
        BlackLog.showLogD(TAG, "onSuccessWithSkuDetailForOldVerson() Map:" + (skuDetailsMap != null ? skuDetailsMap.size():"null"));
        if (this.skuDetailsCallback != null) {
            this.skuDetailsCallback.onSuccess(skuDetailsMap);
        }
    }
    private void notifyJsonSuccess(HashMap<String, String> productsInfoMap) {
        BlackLog.showLogD(TAG,"onSuccessWithJson() Map:"+(productsInfoMap != null ? productsInfoMap.size():"null"));
        if(jsonCallback != null){
            jsonCallback.onSuccess(productsInfoMap);
        }
    }

    /**
     * In non-JSON mode every stored typed callback is notified, whichever query was running.
     */
    private void notifyCancel(final boolean isJson) {
        BlackLog.showLogW(TAG, "onCancel() called in thread " + Thread.currentThread().getId());
        if(isJson){
            if (jsonCallback != null) {
                jsonCallback.onCancel();
            }
        }else{
            if( this.productDetailsCallback != null){
                productDetailsCallback.onCancel();
            }
            if( this.skuDetailsCallback != null){
                skuDetailsCallback.onCancel();
            }
        }
    }

    /**
     * As with cancel, non-JSON errors go to both the product-details and the legacy callback when
     * each is set. A null error is logged and still forwarded.
     */
    private void notifyError(final ErrorInfo error,final boolean isJson) {
        if (error != null) {
            BlackLog.showLogE(TAG, "onError() State:" + error.getState() + " Msg:" + error.getMsg());
        } else {
            BlackLog.showLogE(TAG, "onError() error:null");
        }

        if(isJson){
            if (jsonCallback != null) {
                jsonCallback.onError(error);
            }
        }else{
            if( this.productDetailsCallback != null){
                productDetailsCallback.onError(error);
            }
            if( this.skuDetailsCallback != null){
                skuDetailsCallback.onError(error);
            }
        }
    }

    /**
     * Creates the client on first use, then succeeds synchronously if already connected or
     * asynchronously once setup finishes.
     */
    private void connectBillingClient(Context ctx, final ISDK.Callback<Void> callback) {
        if (this.billingClient == null) {
            this.billingClient = createBillingClient(ctx);
        }

        // When already connected, the callback runs on the caller's thread before this method
        // returns.
        if (this.billingClient.isReady()) {
            callback.onSuccess(null);
            return;
        }
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                final int responseCode = billingResult.getResponseCode();
                BlackLog.showLogD(TAG,"startConnection -> onBillingServiceDisconnected :" + responseCode);
                // `BillingResponseHandler` maps the setup response code: OK reaches `callOK` and
                // success, while other codes go to the default branch as an error carrying the
                // code and its description.
                BillingResponseHandler.runBillingResponseCode(TAG,"launchBillingClient.onBillingSetupFinished",responseCode,new BillingResponseHandler(){
                    @Override
                    void setDefaultResponse(String describe) {
                        callback.onError(new ErrorInfo(responseCode,describe));
                    }
                    @Override
                    void callOK(String describe) {
                        BlackLog.showLogD(TAG,"startConnection -> onBillingSetupFinished billingResponseCode: " + responseCode);
                        callback.onSuccess(null);
                    }
                });
            }
            @Override
            public void onBillingServiceDisconnected() {
                BlackLog.showLogD(TAG,"startConnection -> onBillingServiceDisconnected ");
                callback.onCancel();
            }
        });
    }

    /**
     * An OK response with a non-empty list is passed on as success. An OK with an empty list, or
     * any other code, becomes an error with state 0.
     */
    private void runProductDetailsQuery(QueryProductDetailsParams mParams,ISDK.Callback<List<ProductDetails>> callback) {
        BlackLog.showLogD(TAG,"querySkuAsync -> params getSkuType:"+mParams.toString());
        billingClient.queryProductDetailsAsync(mParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    BlackLog.showLogI(TAG,"querySkuAsync -> load response success");
                    if(productDetailsList.size() <= 0) {
                        BlackLog.showLogE(TAG, "querySkuAsync -> skuDetailsList is null");
                        callback.onError(new ErrorInfo(0,"skuDetailsList is null"));
                    } else {
                        BlackLog.showLogE(TAG,"querySkuAsync -> productDetailsList ->"+productDetailsList.get((int) 0).toString());
                        callback.onSuccess(productDetailsList);
                    }
                }else {
                    BlackLog.showLogE(TAG, "querySkuAsync -> load response fail!");
                    callback.onError(new ErrorInfo(0,"querySkuAsync response fail"));
                }
            }
        });
    }

    /**
     * Mirrors the legacy loader but uses product ids. It takes the same dedupe-and-sort step and
     * the same checks on empty input before connecting.
     */
    private void loadProductDetails(final Context context, List<String> skuList, String skuType,final boolean isJson) {
        if (context == null || skuList == null || skuList.size() <= 0) {
            notifyError(new ErrorInfo(0,"loadSplitAsync parameter error"),isJson);
            return;
        }
        final List<String> skus = new ArrayList<>(new TreeSet<>(skuList));
        this.connectBillingClient(context, new ISDK.Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Synchronized because the query listener may run on a different thread from the
                // one that built the list.
                final List<ProductDetails> skuDetailsAllList = Collections.synchronizedList(new ArrayList<ProductDetails>());
                ISDK.Callback<List<ProductDetails>> listCallback = new ISDK.Callback<List<ProductDetails>>() {
                    // Empty results become an error. Otherwise requested ids are matched by
                    // product id, exactly as in the legacy loader, and the connection is closed.
                    private void onAsyncFinish(){
                        BlackLog.showLogD(TAG,"onAsyncFinish ->");
                        //加载完成
                        if(skuDetailsAllList.size() <= 0){
                            notifyError(new ErrorInfo(0,"SkuMapSize <= 0"),isJson);
                            billingClient.endConnection();
                            return;
                        }
                        if(isJson){
                            HashMap<String, String> jsonMap = new HashMap<>();
                            for (String sku:skus) {
                                for (ProductDetails skuDetails: skuDetailsAllList) {
                                    BlackLog.showLogD(TAG,"querySkuAsync -> skuDetails:"+skuDetails.toString());
                                    if(sku.equals(skuDetails.getProductId())){
                                        // In JSON mode each detail is first flattened to
                                        // `ProductInfo`, serialized with Gson and re-parsed, so
                                        // every id maps to one JSON object string.
                                        ProductInfo info = toProductInfo(skuDetails);
                                        String skuDetailsJson = new Gson().toJson(info);
                                        try{
                                            JSONObject im = new JSONObject(skuDetailsJson);
                                            jsonMap.put(sku,im.toString());
                                            BlackLog.showLogD(TAG,"product update:"+im);
                                            skuDetailsAllList.remove(skuDetails);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                            // On a parse failure the raw Gson string is stored
                                            // instead.
                                            jsonMap.put(sku,skuDetailsJson);
                                            skuDetailsAllList.remove(skuDetails);
                                        }
                                        break;
                                    }
                                }
                            }
                            notifyJsonSuccess(jsonMap);
                        }else {
                            HashMap<String, ProductDetails> map = new HashMap<>();
                            for (String sku:skus) {
                                for (ProductDetails skuDetails: skuDetailsAllList) {
                                    if(sku.equals(skuDetails.getProductId())){
                                        map.put(sku,skuDetails);
                                        skuDetailsAllList.remove(skuDetails);
                                        break;
                                    }
                                }
                            }
                            notifyProductDetailsSuccess(map);
                        }
                        billingClient.endConnection();
                    }
                    @Override
                    public void onSuccess(List<ProductDetails> skuDetails) {
                        if(skuDetails != null && skuDetails.size() > 0){
                            skuDetailsAllList.addAll(skuDetails);
                        }
                        onAsyncFinish();
                    }
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                    }
                };

                // One query entry is made per deduplicated id, all sharing one product type that
                // defaults to in-app when empty.
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                BlackLog.showLogD(TAG,"loadSplitAsync -> skus sku:"+skus.size());
                for (String sku: skus) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(TextUtils.isEmpty(skuType)?BillingClient.ProductType.INAPP:skuType).build());
                    BlackLog.showLogD(TAG,"loadSplitAsync -> skus sku:"+sku);
                }

                QueryProductDetailsParams mParams = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

                runProductDetailsQuery(mParams,listCallback);
            }

            @Override
            public void onCancel() {
                notifyCancel(isJson);
                billingClient.endConnection();
            }
            @Override
            public void onError(ErrorInfo error) {
                notifyError(error,isJson);
                billingClient.endConnection();
            }
        });
    }

    /**
     * A null or empty list under OK is reported as an error, as is any other response code; only a
     * non-empty list reaches success.
     */
    private void runSkuDetailsQuery(SkuDetailsParams mParams,ISDK.Callback<List<SkuDetails>> callback) {
        BlackLog.showLogD(TAG,"loadSplitAsyncForOldVersion -> params getSkuType:"+mParams.getSkuType());
        billingClient.querySkuDetailsAsync(mParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    BlackLog.showLogI(TAG,"loadSplitAsyncForOldVersion -> load response success");
                    if(skuDetailsList == null || skuDetailsList.size() <= 0) {
                        BlackLog.showLogE(TAG, "loadSplitAsyncForOldVersion -> skuDetailsList is null");
                        callback.onError(new ErrorInfo(0,"skuDetailsList is null"));
                    } else {
                        callback.onSuccess(skuDetailsList);
                    }
                }else {
                    BlackLog.showLogE(TAG, "loadSplitAsyncForOldVersion -> load response fail!");
                    callback.onError(new ErrorInfo(0,"loadSplitAsyncForOldVersion response fail"));
                }
            }
        });
    }


    /**
     * Copies the identifying fields. Price fields are filled only when one-time offer details
     * exist and are otherwise left unset.
     */
    private ProductInfo toProductInfo(ProductDetails pd){
        ProductInfo info = new ProductInfo();
        info.setProductId(pd.getProductId());
        info.setType(pd.getProductType());
        info.setName(pd.getName());
        info.setTitle(pd.getTitle());
        info.setDescription(pd.getDescription());
        ProductDetails.OneTimePurchaseOfferDetails offerDetails = pd.getOneTimePurchaseOfferDetails();
        if(offerDetails != null){
            info.setPrice(offerDetails.getFormattedPrice());
            info.setPrice_amount_micros(offerDetails.getPriceAmountMicros());
            info.setPrice_currency_code(offerDetails.getPriceCurrencyCode());
            // The same TWD "$" to "NT$" prefixing as the legacy JSON path, so both paths format
            // prices alike.
            if(offerDetails.getPriceCurrencyCode().equals("TWD") && offerDetails.getFormattedPrice().startsWith("$")){
                info.setPrice("NT"+offerDetails.getFormattedPrice());
            }
        }

        return info;
    }

    /**
     * Must run on a connected client. It returns true only when the response code for the locally
     * named feature id is OK.
     */
    private boolean isProductDetailsSupported(){
        final String ProductDetailsFeatureId = "fff";
        BillingResult result = billingClient.isFeatureSupported(ProductDetailsFeatureId);
        final String reason = ("isSupportProductDetails:" + result.getResponseCode() + " msg:" + result.getDebugMessage());
        BlackLog.showLogE(TAG,reason);
        boolean ret;
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            ret = false;
        } else {
            ret = true;
        }
        return ret;
    }

}
