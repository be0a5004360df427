/*
 * Handles Facebook Cloud Gaming features: a friend-finder dialog, uploads to the gaming media
 * library, cloud login from a stored access token, and in-app purchases through FacebookIapHelper,
 * all on one lazily created instance. Instance methods first call isClassRun with the caller's
 * stack frame, which requires the cloud-gaming classes to be present and the market channel not to
 * be hms. The static dialog and upload helpers skip that check. A purchase runs in this order:
 * query existing purchases, consume a matching unconsumed one, start the purchase, record it
 * locally, send it to the server, and consume it when the server flow asks. Purchase results reach
 * the caller on the Activity's UI thread.
 */
package com.tj.sdk.core.thirdparty.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.ProgressBar;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.gamingservices.GamingImageUploader;
import com.facebook.gamingservices.GamingVideoUploader;
import com.facebook.gamingservices.cloudgaming.CloudGameLoginHandler;
import com.tj.sdk.core.base.BaseThirdPartyApi;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.tj.sdk.core.thirdparty.facebook.iap.FacebookIapHelper;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookCloudApi extends BaseThirdPartyApi{

    public static final String TAG = "FacebookCloudApi";

    private static FacebookCloudApi instance;

    private FacebookCloudApi() {

    }

    public static FacebookCloudApi getInstance() {
        // The lock is taken on FacebookApi.class, the same monitor FacebookApi.getInstance uses,
        // so creation of the two singletons is serialised against each other.
        if (instance == null) {
            synchronized (FacebookApi.class) {
                if (instance == null) {
                    instance = new FacebookCloudApi();
                }
            }
        }
        return instance;
    }

    /**
     * Callback manager that claims no activity result, always returning false; it is only given to
     * the friend-finder dialog so registerCallback has a manager to attach to.
     */
    static class NoOpCallbackManager implements CallbackManager {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    }

    /**
     * 打开Facebook 游戏好友查找器
     * @param context
     * */
    public static void openFriendFinde(Activity context){
        // Static and outside the isClassRun check. Success and error are only written to the log
        // and cancel is ignored, so the caller receives no result.
        FriendFinderDialog dialog = new FriendFinderDialog(context);
        dialog.registerCallback(new NoOpCallbackManager(),
                new FacebookCallback<FriendFinderDialog.Result>() {
                    @Override
                    public void onSuccess(FriendFinderDialog.Result result) {
                        Log.e("FBSignHelper2", "Player Finder Dialog closed");
                    }
                    @Override
                    public void onCancel() {
                        // Finder Dialog was cancelled
                    }
                    @Override
                    public void onError(FacebookException exception) {
                        // Finder Dialog returned an Error
                        Log.e("FBSignHelper2", exception.toString());
                    }
                });
        dialog.show();
    }


    /**上传图片到GamingMediaLibrary
     * @param uri 图片uri
     * @param context
     *
     * MediaUploadCallback 为回调
     * */

    public static void uploadPhoto(Uri uri, Context context){
        // Builds the uploader on the application context, uploads under a fixed caption, and
        // reports through MediaUploadCallback with publishVideo false, so the new media id is read
        // from the id field.
        GamingImageUploader uploader = new GamingImageUploader(context.getApplicationContext());
        try {
            uploader.uploadToMediaLibrary("My Test Image", uri, true, new MediaUploadCallback(context,false));
        } catch (FileNotFoundException e) {
            // A missing file is only logged; no upload callback runs.
            Log.e("context",e.toString());
        }
    }


    /**上传视频到GamingMediaLibrary
     * @param uri 视频uri
     * @param context
     *
     * VideoUploadProgressCallback extends MediaUploadCallback 为回调
     * */
    public static void uploadVideo(Uri uri, Context context){
        // Progress goes to a ProgressBar created here from the given context, and completion goes
        // to MediaUploadCallback logic with publishVideo true, so the id comes from video_id.
        GamingVideoUploader uploader = new GamingVideoUploader(context.getApplicationContext());

        try {
            uploader.uploadToMediaLibrary("My Test Video", uri, new VideoUploadProgressCallback(context.getApplicationContext(),new ProgressBar(context)));
        } catch (FileNotFoundException e) {
            Log.e("context",e.toString());
        }
    }


    /**
     * 查询购买记录
     * @param activity
     * @param productIdList
     * @param cb
     */
    public void getPurchases(Activity activity,
                             ArrayList<String> productIdList,
                             final ISDK.Callback<HashMap<String, String>> cb){

        // When the check fails the callback is never called, unlike the null-activity case below,
        // which reports ErrorInfo with state 0.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        if(activity == null) {
            if (cb != null) {
                cb.onError(new ErrorInfo(0, "getPurchases parameter error"));
            }
            return;
        }
        // A null productIdList is passed through unchanged; startInAppPay calls this with null to
        // query every purchase.
        FacebookIapHelper.queryPurchases(activity,productIdList, cb);
    }


    /**
     * 查询商品的详细信息
     * @param activity
     * @param cb
     */
    public void getProducts(Activity activity,
                            ArrayList<String> productIdList,
                            final ISDK.Callback<HashMap<String, String>> cb){

        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        if(activity == null) {
            if (cb != null) {
                cb.onError(new ErrorInfo(0, "loadSplitAsync parameter error"));
            }
            return;
        }
        FacebookIapHelper.queryCatalog(activity, productIdList, cb);
    }

    public void init(final Application app){
        // The base init runs even if the library check then fails.
        super.init();
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        // The login handler and the billing helper are set up only when the app is running in
        // Facebook's cloud; otherwise init does nothing further.
        if(CloudGameLoginHandler.isRunningInCloud()){
            CloudGameLoginHandler.init(app.getApplicationContext());
            FacebookIapHelper.init(app.getApplicationContext());
        }



    }

    @Override
    public boolean isClassRun(StackTraceElement caller, Class... clz) {
        try {
            // The hms channel turns off every cloud feature before any class is checked; a null
            // channel throws NullPointerException, which the catch turns into false.
            if (GameConfig.getMarketChannelControl().equals("hms")) {
                return false;
            }
            // The classes passed by the caller are ignored; only these three are checked.
            return super.isClassRun(caller,
                    CloudGameLoginHandler.class,
                    AccessToken.class,
                    FriendFinderDialog.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG,e.toString());
        }

        return false;
    }


    public void login(final Activity act, final ISDK.Callback<String> callback){
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        // No login screen is opened here: only an existing, unexpired token counts, and it is
        // refreshed before use.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()){
            AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                @Override
                public void OnTokenRefreshed(AccessToken token) {
                    BlackLog.showLogD(TAG,"Facebook cloud AccessToken:"+"Login()" );
                    if (token != null){
                        // The refreshed token is handed to the caller as its raw string.
                        callback.onSuccess(token.getToken());
                    }else {
                        CustomLog.showLogE(TAG, "Facebook cloud AccessToken:"+"Login() Null");
                        // When no token comes back, login is entered again; it re-reads the
                        // current token and either refreshes once more or reports
                        // ERR_FB_LOGIN_AUTHORIZED.
                        login(act, callback);
                    }
                }

                @Override
                public void OnTokenRefreshFailed(FacebookException e) {
                    BlackLog.showLogD(TAG,"Facebook cloud Token OnTokenRefreshFailed() -> "+e.toString() );
                    // A failed refresh still succeeds if the token already held is unexpired; only
                    // otherwise is ERR_FB_LOGIN_AUTHORIZED reported.
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null && !accessToken.isExpired()) {
                        BlackLog.showLogD(TAG,"Facebook cloud AccessToken:"+"Login()"+" userId:" + accessToken.getUserId());
                        callback.onSuccess(accessToken.getToken());
                    } else {
                        CustomLog.showLogE(TAG, "Facebook cloud AccessToken:"+"Login() Null");
                        callback.onError(SdkError.ERR_FB_LOGIN_AUTHORIZED);
                    }
                }
            });
        }else {
            CustomLog.showLogE(TAG, "Facebook cloud AccessToken:"+"Login() Null");
            if (callback != null) {
                callback.onError(SdkError.ERR_FB_LOGIN_AUTHORIZED);
            }
        }
    }

    /**
     * 重写 ISDK.Callback<String>
     */
    class OrderCallback implements ISDK.Callback<String>{
        private Activity activity;
        private IabOrderInfo orderInfo;
        private ISDK.Callback<String> callback;
        /**
         * Wraps the caller's callback for one purchase, keeping the activity and order so every
         * outcome goes back through the notify helpers.
         */
        public OrderCallback(Activity activity, IabOrderInfo orderInfo,ISDK.Callback<String> cb) {
            this.activity = activity;
            this.orderInfo = orderInfo;
            this.callback = cb;
        }

        @Override
        public void onCancel() {
            notifyPurchaseCancel(activity, callback);
        }

        @Override
        public void onError(ErrorInfo error) {
            notifyPurchaseError(activity, error, callback);
        }

        /**
         * data is the purchase result as a JSON string. It is recorded as a pending local order
         * before the server request starts, and the same string later supplies purchaseToken when
         * the server flow asks for consumption.
         */
        @Override
        public void onSuccess(final String data) {
            //记录本地订单
            FacebookIapHelper.recordPendingOrder(activity, data, orderInfo, null);
            //向服务器发送购买请求
            RechargeControl.sendOrderToServerFlow(activity, null, orderInfo,
                new RechargeControl.SendOrderListener(){
                    @Override
                    public void onSuccess(IabOrderInfo info) {
                        // Success checks for a null callback here; error and cancel pass it to
                        // notify helpers, which check it themselves.
                        if(callback != null) {
                            notifyPurchaseSuccess(activity, info, callback);
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo error) {
                        notifyPurchaseError(activity, error, callback);
                    }

                    @Override
                    public void purchaseConsume(RechargeControl.ConsumeListener consume) {
                        try {
                            // If data has no purchaseToken or is not JSON, the exception is only
                            // printed and the consume listener is never called.
                            JSONObject object = new JSONObject(data);
                            String purchaseToken = object.getString("purchaseToken");
                            FacebookIapHelper.consumePurchaseWithListener(activity,purchaseToken,consume);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
        }
    }

    private void notifyPurchaseSuccess(final Activity activity, final IabOrderInfo iabOrderInfo, final ISDK.Callback<String> cb) {
        // The work is posted to the UI thread, so the caller's callback runs there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BlackLog.showLogD(TAG, "onSuccess() " + "Sku:" + (iabOrderInfo != null ? iabOrderInfo.getProductId():""));

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (cb != null) {
                    // The success payload always has pay_type. With an order it also has
                    // cp_trade_sn, ext_data, third_goods_id (the product id) and goods_id; for
                    // example, an order with product p1 and goods g1 gives third_goods_id p1 and
                    // goods_id g1. A null order gives pay_type alone.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("pay_type", "amazon");
                        if (iabOrderInfo != null) {
                            object.put("cp_trade_sn", iabOrderInfo.getCpTradeSn());
                            object.put("ext_data", iabOrderInfo.getExtData());
                            object.put("third_goods_id", iabOrderInfo.getProductId());
                            object.put("goods_id", iabOrderInfo.getGoodsId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    cb.onSuccess(object.toString());
                }
            }
        });
    }
    private void notifyPurchaseError(final Activity activity, final ErrorInfo error, final ISDK.Callback<String> cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null error ends the task quietly: the callback is not called and nothing is
                // reported.
                if(error == null) {
                    return;
                }
                BlackLog.showLogE(TAG, "onError() " + "State:" + error.getState() + " Msg:" + error.getMsg());
                if(cb != null) {
                    cb.onError(error);
                }

                // Each non-null error is also sent to LogReportControl, even when no callback was
                // given.
                LogReportControl.reportPayError(activity, error);
            }
        });
    }

    private void notifyPurchaseCancel(final Activity activity, final ISDK.Callback<String> cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BlackLog.showLogW(TAG, "onCancel() called in thread " + Thread.currentThread().getId());
                if (cb != null) {
                    cb.onCancel();
                }
            }
        });
    }

    /**
     * Passing a null product list to getPurchases queries every purchase. Its result only decides
     * whether a consume runs first; a purchase is started on every successful query.
     */
    public void startInAppPay(final Activity act, final IabOrderInfo iabOrderInfo, final ISDK.Callback<String> cb) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])){
            return;
        }

        if(act == null) {
            if (cb != null) {
                cb.onError(new ErrorInfo(0, "startInAppPay parameter error"));
            }
            return;
        }

        /**
         * 1、商品未消耗
         * 2、解析商品唯一的productId
         */
        getPurchases(act, null, new ISDK.Callback<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> stringHashMap) {
                // A null or empty map means nothing is outstanding, and the purchase starts
                // directly.
                if(null != stringHashMap && stringHashMap.size() > 0){
                    Set<Map.Entry<String, String>> entrySet = stringHashMap.entrySet();
                    boolean flag = false ;
                    // Only the first purchase whose product id equals the order's product id is
                    // consumed; other entries are left alone.
                    for (Map.Entry<String, String>entry :entrySet) {
                        // 商品未消耗
                      if (iabOrderInfo.getProductId().equals(entry.getKey())){
                        String value = entry.getValue();
                        try {
                            JSONObject object = new JSONObject(value);
                            String purchaseToken = object.getString("purchaseToken");
                            // Consumption is started with no callback, so the purchase below
                            // begins without waiting for it to finish.
                            consumerPurchase(act,purchaseToken,null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                          flag = true;
                          break;
                      }

                    }

                    // Both branches start the same purchase; flag only records whether a matching
                    // unconsumed purchase was found.
                    if (flag) {
                        /**
                         * 1、商品已消耗
                         * 2、重新发起购买商品
                         */
                        FacebookIapHelper.purchase(act, iabOrderInfo, new OrderCallback(act, iabOrderInfo, cb));
                    } else {
                        FacebookIapHelper.purchase(act, iabOrderInfo, new OrderCallback(act, iabOrderInfo, cb));
                    }
                }else {
                    FacebookIapHelper.purchase(act, iabOrderInfo, new OrderCallback(act, iabOrderInfo, cb));
                }
            }
            @Override
            public void onCancel() {
                notifyPurchaseCancel(act, cb);
            }

            @Override
            public void onError(ErrorInfo error) {
                // A failed or cancelled query ends the attempt without starting a purchase.
                notifyPurchaseError(act, error, cb);
            }
        });

    }


    public void consumerPurchase( final Context context, final String purchaseToken, final ISDK.Callback<String> cb) {

        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        // Passes the token and callback straight to the billing helper once the library check
        // passes.
        FacebookIapHelper.consumePurchase(context,purchaseToken,cb);
    }

}
