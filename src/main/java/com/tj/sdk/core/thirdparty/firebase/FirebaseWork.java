/*
 * Runs under WorkManager to pass a received push message's data to
 * DynamicMessagingControl.cloudMessagesParsing as a string map. It rebuilds a Map<String, String>
 * from the input Data and returns success in every case.
 */
package com.tj.sdk.core.thirdparty.firebase;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.control.DynamicMessagingControl;

import java.util.HashMap;
import java.util.Map;

public class FirebaseWork extends Worker {
    private static final String TAG = "FirebaseWork";
    private final Context context;

    public FirebaseWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        BlackLog.showLogD(TAG, "remoteMessage toJson -> doWork");
        try {
            Data inputData = getInputData();
            final Map<String, Object> map = inputData.getKeyValueMap();
            Map<String, String> cloudRequestMap = new HashMap<>();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // The cast holds because FirebaseMessagingService puts only string values; any
                // other type throws ClassCastException, which is caught and logged.
                cloudRequestMap.put(entry.getKey(), (String) entry.getValue());
            }
            DynamicMessagingControl.cloudMessagesParsing(context, cloudRequestMap);
        } catch (Exception e) {
            BlackLog.showLogE(TAG, e.toString());
        }
        // Success is returned even after an exception, so WorkManager does not retry a message
        // that failed to parse.
        return ListenableWorker.Result.success();
    }
}
