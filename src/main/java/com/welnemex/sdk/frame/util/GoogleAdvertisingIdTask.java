/*
 * Runs the blocking advertising-id lookup on the AsyncTask worker thread and gives the id, or null
 * on any failure, to the callback on the main thread.
 */
package com.welnemex.sdk.frame.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ixbevia.tools.log.BlackLog;

/**
 * Reads the Google advertising id off the main thread and hands it (or null) to the callback on the main thread.
 */
public class GoogleAdvertisingIdTask extends AsyncTask<Void, Void, String> {
    private static final String LOG_TAG = "GoogleAdId";

    public interface GoogleADIdCallback {
        void onResut(String result);
    }

    private final Context context;
    private final GoogleADIdCallback callback;

    public GoogleAdvertisingIdTask(Context context, GoogleADIdCallback callback) {
        // Keeps only the application context, so a pending task does not hold on to an activity.
        this.context = context != null ? context.getApplicationContext() : null;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        if (context == null) {
            return null;
        }
        String adId = null;
        try {
            // getAdvertisingIdInfo blocks and must not run on the main thread, which is why it
            // runs in doInBackground.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null) {
                adId = info.getId();
                BlackLog.showLogI(LOG_TAG, "getAdvertisingIdInfo isLimitAdTrackingEnabled=" + info.isLimitAdTrackingEnabled());
            }
        } catch (Throwable e) {
            BlackLog.showLogI(LOG_TAG, "getAdvertisingIdInfo Exception: " + e.toString());
        }
        return adId;
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback != null) {
            callback.onResut(result);
        }
    }
}
