/*
 * Loads ONE store in-app product details for a list of product ids. It returns them to a callback
 * as a map from product id to each detail's string form. Details already loaded are served from a
 * per-instance cache. Otherwise a new purchase client is connected, and the query runs directly,
 * after a sign-in, or after an update or install of the store client followed by sign-in. Every
 * outcome goes through notifySuccess or notifyError, which post to the UI thread, call the
 * callback stored by the latest request, and end the connection. The client and callback are
 * instance fields, so overlapping requests on one instance share them.
 */
package com.tj.sdk.core.thirdparty.onestore.internal;

import android.app.Activity;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.gaa.sdk.auth.GaaSignInClient;
import com.gaa.sdk.auth.OnAuthListener;
import com.gaa.sdk.auth.SignInResult;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.IapResultListener;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.ProductDetailsListener;
import com.gaa.sdk.iap.ProductDetailsParams;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.tj.sdk.core.data.SdkError;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品信息加载帮助类
 */
public class OneStoreSkuDetailHelper {

    /**
     * Created for each request that misses the cache. Cleared by disconnect once a result has been
     * delivered.
     */
    private PurchaseClient purchaseClient;
    /**
     * Replaced by each valid request. notifySuccess and notifyError read it when their posted
     * runnable runs.
     */
    private ISDK.Callback<HashMap<String, String>> callback;

    private final String logTag = "OSSkuDetailHelper";
    /**
     * Keyed by product id. Entries are only ever added, so they last for the life of this
     * instance.
     */
    private final HashMap<String, ProductDetail> productDetailCache = new HashMap<>();//商品缓存

    //商品列表加载（先缓存处理）
    public void requestProductDetails(Activity act, ArrayList<String> productIdsList, String productType, ISDK.Callback<HashMap<String, String>> callback) {
        // Rejects a missing activity, an empty list, or any type other than inapp. The error goes
        // to the callback saved by an earlier request, because the new one is not stored until
        // after this check.
        if (act == null || productIdsList == null || productIdsList.size() <= 0 || !"inapp".equals(productType)) {
            if (this.callback != null) {
                this.callback.onError(SdkError.ERR_INTERFACE_PARAMETER_ERROR);
            }
            return;
        }
        this.callback = callback;
        HashMap<String, String> map = new HashMap<>();
        // The loop stops at the first uncached id, so a single miss leaves the map smaller than
        // the list and forces a full query. With ids a and b and only a cached, the map holds one
        // entry against two ids.
        for (String productId : productIdsList) {
            ProductDetail productDetail = productDetailCache.get(productId);
            if (productDetail == null) {
                break;
            } else {
                map.put(productId, productDetail.toString());
            }
        }
        // Duplicate ids also make the sizes differ, since the map keeps one entry per id.
        if (productIdsList.size() == map.size()) {
            // On a full cache hit no client has been built here, so the disconnect after the
            // callback only logs.
            notifySuccess(act, map);
            return;
        }
        // The client is built with the license key from the game config and connects
        // asynchronously. Setup results arrive in the listener below.
        purchaseClient = PurchaseClient.newBuilder(act).setBase64PublicKey(GameConfig.getOneStoreLicenseKey()).build();
        purchaseClient.startConnection(new PurchaseClientStateListener() {
            @Override
            public void onSetupFinished(IapResult result) {
                if (result != null) {
                    // Code 0 queries at once, 10 runs sign-in first, and 11 starts the update or
                    // install flow. Any other code, or a null result, ends with the unknown error.
                    switch (result.getResponseCode()) {//初始化检查结果
                        case 0:
                            BlackLog.showLogD(logTag, "Service connected");
                            queryProductDetails(act, productIdsList, productType);//查询商品信息
                            break;
                        case 10:
                            checkLoginFlow(act, productIdsList, productType);//激活登录流程
                            break;
                        case 11:
                            BlackLog.showLogW(logTag, "connect onError, 需要更新ONE store客户端");
                            CustomLog.Toast(act, R.string.vsdk_onestore_update_or_installflow_notice, true);
                            updateOrInstallClient(act, productIdsList, productType);//需要安装或更新客户端
                            break;
                        default:
                            CustomLog.Toast(act, SdkError.ERR_OS_UNKNOWN_ERROR.toString(), true);
                            notifyError(act, SdkError.ERR_OS_UNKNOWN_ERROR);
                    }
                } else {
                    CustomLog.Toast(act, SdkError.ERR_OS_UNKNOWN_ERROR.toString(), true);
                    notifyError(act, SdkError.ERR_OS_UNKNOWN_ERROR);//初始化结果为空
                }
            }

            @Override
            public void onServiceDisconnected() {
                BlackLog.showLogI(logTag, "OneStore Service disconnected");
                // A service disconnect is reported as an error through the same path as other
                // failures.
                notifyError(act, SdkError.ERR_OS_SERVICE_DISCONNECTED);//初始化断开错误
            }
        });
    }

    //检查登录流程
    private void checkLoginFlow(Activity act, ArrayList<String> productIdsList, String productType) {
        BlackLog.showLogD(logTag, "checkLoginFlow called");
        // The sign-in flow is launched from the UI thread. On code 0 the query reuses the client
        // connected earlier; any other code reaches the callback as a login error.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GaaSignInClient gaaSignInClient = GaaSignInClient.getClient(act);
                OnAuthListener onAuthListener = new OnAuthListener() {
                    @Override
                    public void onResponse(SignInResult result) {
                        BlackLog.showLogD(logTag, "signInResult.getCode():" + result.getCode());
                        if (result.getCode() == 0) {
                            queryProductDetails(act, productIdsList, productType);//查询商品信息
                        } else {
                            notifyError(act, new ErrorInfo(result.getCode(), "login failed"));
                        }
                    }
                };
                gaaSignInClient.launchSignInFlow(act, onAuthListener);
            }
        });
    }

    //查询商品详情
    private void queryProductDetails(Activity act, ArrayList<String> productIdsList, String productType) {
        // All requested ids go into one query, using the type validated at the start, so the type
        // is always inapp here.
        ProductDetailsParams params = ProductDetailsParams.newBuilder()
                .setProductIdList(productIdsList)
                .setProductType(productType)
                .build();
        purchaseClient.queryProductDetailsAsync(params, new ProductDetailsListener() {
            public void onProductDetailsResponse(IapResult result, List<ProductDetail> productDetailList) {
                if (result != null) {
                    switch (result.getResponseCode()) {
                        case 0:
                            BlackLog.showLogI(logTag, "queryProducts -> load response success");
                            // A null or empty detail list is treated as an error even when the
                            // response code is 0.
                            if (productDetailList != null && productDetailList.size() > 0) {
                                BlackLog.showLogI(logTag, "queryProducts productIdsList -> size: " + productIdsList.size());
                                HashMap<String, String> map = new HashMap<>();
                                // Because requestProductDetails accepts only inapp, this check
                                // always passes and the map gets filled.
                                if ("inapp".equals(productType)) {
                                    for (ProductDetail productDetail : productDetailList) {
                                        if (productDetail != null) {
                                            // Each returned detail is cached even if the request
                                            // as a whole fails below, so a later request may find
                                            // it in the cache.
                                            productDetailCache.put(productDetail.getProductId(), productDetail);
                                            map.put(productDetail.getProductId(), productDetail.toString());
                                        }
                                    }
                                }
                                // Success requires one detail per requested id. Asking for three
                                // ids and getting two back ends in the unknown error.
                                if (productIdsList.size() == map.size()) {
                                    notifySuccess(act, map);
                                } else {
                                    BlackLog.showLogE(logTag, "queryProducts -> productIdsList.size = " + productIdsList.size() + " map.size = " + map.size() + " productIdsList.size != map.size");
                                    notifyError(act, SdkError.ERR_OS_UNKNOWN_ERROR);
                                }
                            } else {
                                BlackLog.showLogE(logTag, "queryProducts -> productDetailList.size <= 0");
                                notifyError(act, SdkError.ERR_OS_UNKNOWN_ERROR);
                            }
                            break;
                        default:
                            BlackLog.showLogD(logTag, "queryProducts onError -> " + result.toString());
                            // Non-zero codes are forwarded with the store's own code and message.
                            notifyError(act, new ErrorInfo(result.getResponseCode(), result.getMessage()));
                    }
                } else {
                    BlackLog.showLogW(logTag, "queryProducts onError -> Null");
                    notifyError(act, SdkError.ERR_OS_UNKNOWN_ERROR);
                }
            }
        });

    }

    //更新或安装客户端
    private void updateOrInstallClient(Activity act, ArrayList<String> productIdsList, String productType) {
        // Reached only after setup reported code 11 on the client built for this request.
        purchaseClient.launchUpdateOrInstallFlow(act, new IapResultListener() {
            @Override
            public void onResponse(IapResult result) {
                if (result != null) {
                    if (result.getResponseCode() == 0) {
                        BlackLog.showLogD(logTag, "launchUpdateOrInstallFlow onSuccess");
                        // After a successful update or install, the flow goes to sign-in rather
                        // than straight to the query.
                        checkLoginFlow(act, productIdsList, productType);//更新成功后激活登录
                    } else {
                        BlackLog.showLogE(logTag, "launchUpdateOrInstallFlow onError -> " + result.toString());
                        notifyError(act, new ErrorInfo(result.getResponseCode(), result.getMessage()));//更新或安装客户端失败
                    }
                } else {
                    BlackLog.showLogW(logTag, "launchUpdateOrInstallFlow onError -> Null");
                    notifyError(act, SdkError.ERR_OS_UNKNOWN_ERROR);//更新或安装客户端失败
                }
            }
        });
    }

    //断开连接
    private void disconnect() {
        // The null check makes repeated calls harmless, for example when no client was built or
        // one was already closed.
        if (purchaseClient == null) {
            BlackLog.showLogD(logTag, "PurchaseClient is not initialized");
            return;
        }
        // Clearing the field means the next uncached request must build and connect a new client.
        purchaseClient.endConnection();
        purchaseClient = null;
    }

    //通知成功
    void notifySuccess(Activity activity, final HashMap<String, String> map) {
        // The callback runs on the UI thread, and the connection is closed right after the map is
        // delivered.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BlackLog.showLogD(logTag, "onSuccess() ProductId:" + (map != null ? map.size() : "Null"));
                if (callback != null) {
                    callback.onSuccess(map);
                }
                disconnect();
            }
        });
    }

    //通知错误
    void notifyError(Activity activity, final ErrorInfo error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null error skips the callback but still closes the connection, so the caller
                // receives no result in that case.
                if (error != null) {
                    BlackLog.showLogE(logTag, "onError() State:" + error.getState() + " Msg:" + error.getMsg());
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
                disconnect();
            }
        });
    }

}
