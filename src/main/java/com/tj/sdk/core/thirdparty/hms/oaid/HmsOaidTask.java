/*
 * Fetches the device's advertising identifier through the HMS identifier client on a background
 * thread and hands it to a callback on the main thread. doInBackground produces the value, or null
 * when the HmsApi class check fails or the client throws. onPostExecute delivers whatever it got,
 * so the callback must accept null as well as an ID.
 */
package com.tj.sdk.core.thirdparty.hms.oaid;

import android.content.Context;
import android.os.AsyncTask;

import com.ixbevia.tools.log.BlackLog;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.tj.sdk.core.thirdparty.hms.HmsApi;
import com.tj.sdk.core.thirdparty.hms.callback.StringResultCallback;

public class HmsOaidTask extends AsyncTask<Void, Void, String> {
    private static final String LOG_TAG = "HmsOaid";
    private Context context;
    private StringResultCallback callback;

    public HmsOaidTask(Context context, StringResultCallback callback) {
        this.context = context;
        this.callback = callback;

    }

    @Override
    protected String doInBackground(Void... params) {
        // When this check fails, no client call is made, and null reaches the callback exactly as
        // if no ID were available.
        if (!HmsApi.getInstance().isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return null;
        }
        String oaid = null;
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            oaid = info.getId();
            BlackLog.showLogI(LOG_TAG, "getAdvertisingIdInfo id=" + oaid + ", isLimitAdTrackingEnabled=" + info.isLimitAdTrackingEnabled());
        } catch (Exception e) {
            BlackLog.showLogI(LOG_TAG, "getAdvertisingIdInfo Exception: " + e.toString());
        }
        return oaid;
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback != null) {
            callback.results(result);
        }
    }
}
