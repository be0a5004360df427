/*
 * Resolves one device identifier for the game, reports it through an ISDK callback and caches it
 * in shared preferences under "Sdk_Real_Uuid". gameInit returns the cached value when there is
 * one. Otherwise it starts an HMS OAID lookup whose result goes to saveOaidAndCallback. A usable
 * OAID is stored directly; otherwise the code either posts an init request to the server or goes
 * straight to resolveFallbackUuid, depending on the Android ID. In this class the callback is only
 * ever reached through onSuccess, and it may run on a background thread.
 */
package com.tj.sdk.core.control;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.data.DeviceUtils;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.entity.GameEntity;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.SoleIdInfo;
import com.welnemex.sdk.frame.util.GoogleAdvertisingIdTask;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;

import org.json.JSONObject;

public class GameControl {
    /**
     * JSON field names read from the server's init response: state, message, and uuid nested
     * inside data.
     */
    protected static final String _UUID = "uuid";
    protected static final String _STATE = "state";
    protected static final String _MSG = "message";
    protected static final String _DATA = "data";

    /**
     * Milliseconds the timeout thread sleeps before abandoning the server request, so 6000 means 6
     * seconds.
     */
    private static final int TIEMOUT = 6000;

    /**
     * The callback may be null, since every call site here checks it. A cached "Sdk_Real_Uuid" is
     * returned synchronously, with no network or OAID work.
     */
    public static void gameInit(final Context ctx, final ISDK.Callback<String> callback) {
        String huawei_uuid = SharedPreferencesControl.getString(ctx, "Sdk_Real_Uuid", "");
        if (!TextUtils.isEmpty(huawei_uuid)) {
            if (callback != null)
                callback.onSuccess(huawei_uuid);
            BlackLog.showLogD("gameInit->uuid:" + huawei_uuid);
            return;
        }

        // The OAID task runs on a newly created cached thread pool, so saveOaidAndCallback and
        // everything after it run off the caller's thread.
        com.tj.sdk.core.thirdparty.hms.oaid.HmsOaidTask mHmsOaidTask = new com.tj.sdk.core.thirdparty.hms.oaid.HmsOaidTask(ctx,
                hmsOaid -> saveOaidAndCallback(ctx, callback, hmsOaid));
        mHmsOaidTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private static void saveOaidAndCallback(Context context, ISDK.Callback<String> callback, String oaid) {
        BlackLog.showLogI("hmsoaid:" + oaid);
        // An OAID containing letters or digits is written to two keys: "Sdk_Real_Uuid" for
        // gameInit's fast path, and "Sdk_Hms_Oaid", which GuestUidControl reads when the GSF id is
        // empty.
        if (StringUtil.hasAlphanumeric(oaid)) {

            SharedPreferencesControl.putString(context, "Sdk_Real_Uuid", oaid);
            SharedPreferencesControl.putString(context, "Sdk_Hms_Oaid", oaid);
            if (callback != null)
                callback.onSuccess(oaid);

        } else {

            String rd = DeviceUtils.getAndroidId(context);

            // The server is asked only when the Android ID is non-empty and is not the text "null"
            // in any letter case. Otherwise the code goes straight to the local fallbacks.
            if (!TextUtils.isEmpty(rd) && !rd.equalsIgnoreCase("null")){
                requestUuidFromServer(context, callback);
            }else{
                resolveFallbackUuid(context, null, callback);
            }

        }
    }

    /**
     * Posts GameEntity.InitRequest and races the response against a timeout thread. The shared
     * AtomicBoolean lets only the first of onCancel, onError, onSuccess or the timer act. Later
     * arrivals fail compareAndSet and return, so the callback is not given both a server uuid and
     * a fallback.
     */
    private static void requestUuidFromServer(Context context, ISDK.Callback<String> callback) {

        BlackLog.showLogD("getDeviceUuid start:" + (System.currentTimeMillis() / 1000));

        final AtomicBoolean finished = new AtomicBoolean(false);
        final GameEntity.InitRequest request = new GameEntity.InitRequest(context);
        final Call requestCall = RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                BlackLog.showLogD("getDeviceUuid end:" + (System.currentTimeMillis() / 1000));
                // Cancelling from the timeout thread can also end up here. By then finished is
                // already true, so the fallback does not run a second time.
                if (!finished.compareAndSet(false, true)) return;
                BlackLog.showLogD("gameInit->cancel:");
                resolveFallbackUuid(context, null, callback);
            }

            @Override
            public void onError(ErrorInfo e) {
                BlackLog.showLogD("getDeviceUuid end:" + (System.currentTimeMillis() / 1000));
                if (!finished.compareAndSet(false, true)) return;
                BlackLog.showLogD("gameInit->onError:" + e.getMsg());
                resolveFallbackUuid(context, null, callback);
            }

            @Override
            public void onSuccess(String content) {
                BlackLog.showLogD("getDeviceUuid end:" + (System.currentTimeMillis() / 1000));
                if (!finished.compareAndSet(false, true)) return;
                BlackLog.showLogD("gameInit->onSuccess:" + content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject js = new JSONObject(content);
                        // optInt yields 0 when state is missing or not a number, so only an
                        // explicit state of 1 counts as success.
                        int state = js.optInt(_STATE);
                        String msg = js.optString(_MSG);
                        if (state == 1) {
                            JSONObject dataJson = js.optJSONObject(_DATA);
                            String uuid = "";
                            // A missing data object leaves dataJson null. The exception this
                            // causes is caught below, and control falls through to the fallback.
                            uuid = dataJson.optString(_UUID);
                            if (!TextUtils.isEmpty(uuid)) {
                                SharedPreferencesControl.putString(context, "Sdk_Real_Uuid", uuid);
                                if (callback != null)
                                    callback.onSuccess(uuid);
                                return;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reached for empty content, a state other than 1, an empty uuid, or any parse
                // failure.
                resolveFallbackUuid(context, null, callback);
            }
        });

        // Cancels the request and falls back if no response arrives in time
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(TIEMOUT);
                    // If a response already set finished, the timer does nothing. Otherwise it
                    // claims the result, cancels the HTTP call and resolves locally.
                    if (finished.compareAndSet(false, true)) {
                        BlackLog.showLogD("gameInit->isTimeout:true");
                        RequestControl.getInstance().cancelRequest(requestCall);
                        resolveFallbackUuid(context, null, callback);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupted sleep is handled like an expired timeout.
                    if (finished.compareAndSet(false, true)) {
                        RequestControl.getInstance().cancelRequest(requestCall);
                        resolveFallbackUuid(context, null, callback);
                    }
                }
            }
        }).start();
    }

    /**
     * Priority order: a non-empty uuid argument, then the stored "Sdk_Real_Uuid" (which another
     * path may have written in the meantime), then the Google advertising ID, then
     * SoleIdInfo.getUuId. A value from the last two sources is stored before it is reported.
     */
    private static void resolveFallbackUuid(Context context, String uuid, ISDK.Callback<String> callback) {
        if (TextUtils.isEmpty(uuid)) {
            String temp_uuid = SharedPreferencesControl.getString(context, "Sdk_Real_Uuid", "");
            if (TextUtils.isEmpty(temp_uuid)) {
                try {
                    GoogleAdvertisingIdTask.GoogleADIdCallback googleADIdCallback = new GoogleAdvertisingIdTask.GoogleADIdCallback() {
                        @Override
                        public void onResut(String result) {
                            // The Google result is kept only if it contains letters or digits.
                            // Otherwise SoleIdInfo supplies the value that is stored and reported.
                            if (StringUtil.containsAlphanumeric(result)) {
                                BlackLog.showLogD("gameInit->onResut->uuid:" + result);
                                SharedPreferencesControl.putString(context, "Sdk_Real_Uuid", result);
                                if (callback != null)
                                    callback.onSuccess(result);
                            } else {
                                String androidId = SoleIdInfo.getUuId(context);
                                BlackLog.showLogD("gameInit->onResut->newuuid:" + androidId);
                                SharedPreferencesControl.putString(context, "Sdk_Real_Uuid", androidId);
                                if (callback != null)
                                    callback.onSuccess(androidId);
                            }
                        }
                    };

                    GoogleAdvertisingIdTask mGoogleADIdTask = new GoogleAdvertisingIdTask(context, googleADIdCallback);
                    mGoogleADIdTask.executeOnExecutor(Executors.newCachedThreadPool());
                } catch (Throwable e) {
                    String androidId = SoleIdInfo.getUuId(context);
                    SharedPreferencesControl.putString(context, "Sdk_Real_Uuid", androidId);
                    if (callback != null)
                        callback.onSuccess(androidId);
                }
            } else {
                if (callback != null)
                    callback.onSuccess(temp_uuid);
            }
        } else {
            if (callback != null)
                callback.onSuccess(uuid);
        }
    }
}
