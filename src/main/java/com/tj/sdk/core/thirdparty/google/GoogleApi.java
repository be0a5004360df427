/*
 * Wraps Google Play services for the SDK as a lazily created singleton: sign-in, product queries,
 * in-app and subscription purchases, and repeated resubmission of unfinished orders. The login
 * entry points first check the web-login switch, which routes the call to WebLoginControl under
 * the google key. Otherwise they gate on isClassRun, which rejects the hms market channel and else
 * passes a caller stack frame and a set of Play services classes to the base class check. Order
 * recovery through GooglePlayOrderRemedialer is triggered from init, from a 30-minute background
 * loop, from a delayed task on resume and from the purchases-updated broadcast receiver. That
 * receiver's single instance is held in a field between registerReceiver and unRegisterReceiver.
 */
package com.tj.sdk.core.thirdparty.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.places.PlaceReport;
import com.google.android.gms.tasks.Task;
import com.tj.sdk.core.base.BaseThirdPartyApi;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.control.WebLoginControl;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.tj.sdk.core.thirdparty.google.billing.GPSubsHelper;
import com.tj.sdk.core.thirdparty.google.billing.GoogleInAppHelper;
import com.tj.sdk.core.thirdparty.google.billing.GooglePlayOrderRemedialer;
import com.tj.sdk.core.thirdparty.google.billing.SkuDetailHelper;
import com.tj.sdk.core.thirdparty.google.signin.GoogleSignInHelper;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleApi extends BaseThirdPartyApi {
    public static final String GOOGLE_MARKET_KEY = "googleplay";

    public static final String TAG = GoogleApi.class.getSimpleName();
    private static GoogleApi instance;

    private GoogleApi() {
    }

    public static GoogleApi getInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both passed the outer test from each creating one.
        if (instance == null) {
            synchronized (GoogleApi.class) {
                if (instance == null) {
                    instance = new GoogleApi();
                }
            }
        }
        return instance;
    }

    /**
     * Same as getProducts with the type fixed to in-app products; a fresh SkuDetailHelper is made
     * for each query and delivers its map to the callback.
     */
    public void getInAppProducts(Context activity, ArrayList<String> itemList, ISDK.Callback<HashMap<String, String>> callback) {

        new SkuDetailHelper().queryProductDetailsWithJson(activity, itemList, BillingClient.SkuType.INAPP, callback);

    }

    public void getProducts(Context activity, ArrayList<String> itemList, @BillingClient.SkuType String type, ISDK.Callback<HashMap<String, String>> callback) {
        new SkuDetailHelper().queryProductDetailsWithJson(activity, itemList, type, callback);
    }

    public void init(final Context context) {
        super.init();
        // Checks one frame of the current stack against the Play services classes; if the check
        // fails, init does nothing more, not even the order resubmission below.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        if (null != context) {
            // Resubmits pending orders once at startup, because the loop started below sleeps
            // first and makes its first pass only 30 minutes later.
            GooglePlayOrderRemedialer.getInstance().resubmitOrder(context);
            RechargeControl.startOrderReissueHandler(context);
            // The periodic loop runs only when the default launch channel is google;
            // defaultChannel must be non-null here or equals throws.
            if (LaunchState.defaultChannel.equals("google")){
                // A separate thread is used because the loop sleeps and never returns on its own.
                Thread thread = new Thread(()->{reissueOrdersLoop(context);});
                thread.start();
            }
        }
    }

    /*
     * 重单机制
     * 启动后定时（30 分钟）重新检查并提交订单 * */
    private static void reissueOrdersLoop(Context context) {
        try {
            // Runs until something throws; any exception, including InterruptedException from
            // sleep, ends the loop for good after printing its trace.
            while (true) {
                BlackLog.showLogI(TAG, "USER_REPAIR_ORDER_LOOP_TIME :1800000");
                // 1,800,000 ms is 30 × 60 × 1000, so each pass comes 30 minutes after the previous
                // one.
                Thread.sleep(1800000L);
                GooglePlayOrderRemedialer.getInstance().resubmitOrder(context);
                RechargeControl.startOrderReissueHandler(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isClassRun(StackTraceElement stackTraceElement, Class... targetClasses) {
        try {
            // On the hms market channel the check fails before any Play services class is touched.
            if (GameConfig.getMarketChannelControl().equals("hms")) return false;
            return super.isClassRun(stackTraceElement,
                    AdvertisingIdClient.class, SmsRetrieverClient.class, GoogleAuthUtil.class, GoogleApiAvailability.class,
                    GoogleApiAvailabilityLight.class, DetectedActivity.class, PlaceReport.class, Task.class);

        } catch (NoClassDefFoundError | Exception e) {
            // NoClassDefFoundError is caught together with exceptions because the Play services
            // class literals above fail that way when those libraries are absent, so the check
            // reports false instead of crashing.
            BlackLog.showLogW(TAG, e.toString());
            return false;
        }
    }

    public boolean isLogin(Context activity) {
        // With web login enabled, the state comes from WebLoginControl and the Play services class
        // check is skipped.
        if (GameConfig.getLoginGoogleWebControl() ){
            return WebLoginControl.isLogin(activity,"google");
        }
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return false;
        boolean signedIn = GoogleSignInHelper.getInstance().isSignedIn(activity);
        BlackLog.showLogD(TAG, "isLogin() " + signedIn);
        return signedIn;
    }

    public void logOut(final Activity activity) {
        if (GameConfig.getLoginGoogleWebControl() ){
            WebLoginControl.logOut(activity,"google");
            return;
        }
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        BlackLog.showLogD(TAG, "signOut() ");
        // Sign-out and revocation happen only when Play services is usable; otherwise
        // checkPlayServices may show an error dialog or toast and the account stays signed in.
        if (checkPlayServices(activity)) {
            GoogleSignInHelper.getInstance().signOutAndRevoke(activity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request-code filter here; every activity result is passed on to GoogleSignInHelper
        // unchanged.
        GoogleSignInHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onResume(Activity act) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        // Resubmission waits 10 × 1000 ms = 10 seconds after resume; new Handler() binds to the
        // calling thread's Looper, so onResume must run on a thread that has one, such as the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GooglePlayOrderRemedialer.getInstance().resubmitOrder(act);
            }
        }, 10 * 1000L);
    }

    public void quickLogin(Activity activity, ISDK.Callback<String> callback) {
        if (GameConfig.getLoginGoogleWebControl() ){
            WebLoginControl.quickLogin(activity,"google",callback);
            return;
        }
        // Unlike isLogin, a failed class check is reported through the callback as
        // ERR_GP_MISS_FRAME.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) callback.onError(SdkError.ERR_GP_MISS_FRAME);
            return;
        }
        BlackLog.showLogD(TAG, "quickLogin() called in the thread " + Thread.currentThread().getId());

        // A null activity or null callback only logs and returns, so a non-null callback is not
        // called back when the activity is null.
        if (activity == null || callback == null) {
            BlackLog.showLogE(TAG, "quickLogin() called with null arguments");
            return;
        }

        if (!checkPlayServices(activity)) {
            callback.onError(SdkError.ERR_GP_SERVICE_ODD);
            return;
        }
        // Quick login never opens a sign-in screen: it returns the ID token of the last signed-in
        // account, or ERR_GP_LOGIN_RESULT_NULL when no account is stored.
        GoogleSignInAccount lastedSignInAccount = GoogleSignInHelper.getInstance().getLastSignedInAccount(activity);
        if (lastedSignInAccount != null) {
            callback.onSuccess(lastedSignInAccount.getIdToken());
        } else {
            callback.onError(SdkError.ERR_GP_LOGIN_RESULT_NULL);
        }
    }

    /**
     * Shared by registerReceiver and unRegisterReceiver; it is set back to null only after
     * unregisterReceiver returns without throwing.
     */
    private PurchasesUpdatedReceiver purchaseReceiver = null;

    class PurchasesUpdatedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BlackLog.showLogI(TAG, "PurchasesUpdatedReceiver onReceive intent -> " + (intent == null ? "Null" : intent.toString()));
            // Any purchases-updated broadcast, whatever its extras, triggers a full resubmission
            // of pending orders.
            GooglePlayOrderRemedialer.getInstance().resubmitOrder(context);
        }
    }

    public void registerReceiver(final Context context) {

        if (null == context) {
            BlackLog.showLogE(TAG, "registerReceiver Context == null");
            return;
        }
        // One receiver object is reused across calls so that unRegisterReceiver removes the same
        // object that was registered.
        if (null == purchaseReceiver) {
            purchaseReceiver = new PurchasesUpdatedReceiver();
        }
        IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        context.registerReceiver(purchaseReceiver, intentFilter);
        BlackLog.showLogI(TAG, "registerReceiver success !");
    }

    public void startInAppBuy(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        new GoogleInAppHelper().startBuy(activity, orderInfo, callback);
    }

    public void startLogin(final Activity activity, ISDK.Callback<String> callback) {
        if (GameConfig.getLoginGoogleWebControl()  ){
            WebLoginControl.startLogin(activity,"google",TAG,callback);
            return;
        }
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) callback.onError(SdkError.ERR_GP_MISS_FRAME);
            return;
        }
        BlackLog.showLogD(TAG, "startLogin() called in the thread " + Thread.currentThread().getId());

        if (activity == null || callback == null) {
            BlackLog.showLogE(TAG, "startLogin() called with null arguments");
            return;
        }
        if (checkPlayServices(activity)) {
            GoogleSignInHelper.getInstance().startGoogleSignIn(activity, callback);
        } else {
            callback.onError(SdkError.ERR_GP_SERVICE_ODD);
        }

    }

    public void startSubChangeOrder(Activity activity, final IabOrderInfo orderInfo, String oldSkuId, ISDK.Callback<String> callback) {
        new GPSubsHelper().startChangeOrder(activity, orderInfo, oldSkuId, callback);
    }

    public void startSubsBuy(Activity activity, final IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        new GPSubsHelper().startBuy(activity, orderInfo, callback);
    }

    public void startTipsSubPriceChange(Activity activity, final IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        new GPSubsHelper().startChangePrice(activity, orderInfo, callback);
    }

    public void unRegisterReceiver(final Context context) {
        // A context whose class name matches the splash activity is skipped, so the receiver stays
        // registered when unregistering is attempted from that screen.
        if (null == context || context.getClass().getName().equals("com.welnemex.sdk.component.SplashActivity")) {
            BlackLog.showLogE(TAG, "unRegisterReceiver Context == null or is SplashActivity");
            return;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that context never
        // registered; the catch keeps that from crashing, and the field then keeps its value.
        try {
            if (null != purchaseReceiver) {
                context.unregisterReceiver(purchaseReceiver);
                purchaseReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BlackLog.showLogI(TAG, "unRegisterReceiver over !");
    }

    private boolean checkPlayServices(Activity activity) {
        // Returns false without any dialog or toast when the class check fails, so callers see the
        // same result as unusable Play services.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return false;
        }
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int code = googleAPI.isGooglePlayServicesAvailable(activity);
        CustomLog.showLogI("Google PlayServices Available Code = " + code);
        if (code == ConnectionResult.SUCCESS) {
            return true;
        } else if (ConnectionResult.SERVICE_MISSING == code || ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED == code || ConnectionResult.SERVICE_DISABLED == code) {
            // Missing, outdated or disabled Play services are cases the user can resolve, so the
            // library's error dialog is shown, with ERR_GP_SERVICE_ODD's state as the request
            // code; cancelling it shows the error toast.
            Dialog errorDialog = googleAPI.getErrorDialog(activity, code, SdkError.ERR_GP_SERVICE_ODD.getState(), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    CustomLog.Toast(activity, SdkError.ERR_GP_SERVICE_ODD.getState() + " : " + SdkError.ERR_GP_SERVICE_ODD.getMsg());
                }
            });
            if (errorDialog != null) {
                errorDialog.show();
            }
        } else {
            // Any other non-success code gets only a toast, with no resolution dialog.
            CustomLog.Toast(activity, SdkError.ERR_GP_SERVICE_ODD.getState() + " : " + SdkError.ERR_GP_SERVICE_ODD.getMsg());
        }
        // Every code other than SUCCESS returns false, even after a dialog is shown, so the
        // caller's current attempt fails either way.
        return false;
    }

    /**
     * 将 obfuscatedProfileId 解码为订单号
     *
     * @param purchase 购买后的凭据
     * @return 返回可以直接使用的订单号
     */
    public String convertPurchasObfuscatedProfileIdOfToDeveloperPayload(Purchase purchase) {
        // Every failure path returns an empty string rather than null, so callers can test the
        // result with isEmpty.
        if (purchase == null) return "";
        String developerPayload = purchase.getDeveloperPayload();
        if (!TextUtils.isEmpty(developerPayload)) return developerPayload;
        try {
             AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            if (accountIdentifiers != null) {
                String obfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
                if (obfuscatedProfileId != null && !TextUtils.isEmpty(obfuscatedProfileId)){
                    // The profile id is Base64-decoded and turned into a String with the platform
                    // default charset; a decode error is caught below and yields an empty string.
                    String s = new String(Base64.decode(obfuscatedProfileId));
                    BlackLog.showLogD(TAG,"convertPurchasObfuscatedProfileIdOfToDeveloperPayload -> obfuscatedProfileId:["+obfuscatedProfileId+"] =>> payloadOrderId:["+s+"]");
                    return s;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }

}
