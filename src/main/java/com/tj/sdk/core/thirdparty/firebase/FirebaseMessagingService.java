/*
 * Receives Firebase Cloud Messaging callbacks. A new token is stored in FirebaseApi and reported
 * through LogReportControl. An incoming message with a data payload has its metadata copied into
 * the data map, and the map then becomes the WorkManager input of FirebaseWork, which does the
 * parsing.
 */
package com.tj.sdk.core.thirdparty.firebase;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.ixbevia.tools.log.BlackLog;
import com.google.firebase.messaging.RemoteMessage;
import com.tj.sdk.core.control.LogReportControl;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    private static final String TAG = FirebaseMessagingService.class.getSimpleName();

    private Context context;

    /**
     * Stores the token in the shared FirebaseApi instance, then reports through LogReportControl
     * with this service as the context.
     */
    private void updatePushTokenAndReport(@NonNull String refreshedToken) {
        FirebaseApi.getInstance().updatePushToken(refreshedToken);
        LogReportControl.reportFirebasePush(this);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        BlackLog.showLogD(TAG, "onMessageReceived call~");
        super.onMessageReceived(remoteMessage);
        context = this;
        try {
            BlackLog.showLogD(TAG, "remoteMessage toJson -> " + remoteMessage);
            Map<String, String> inData = remoteMessage.getData();
            // Messages with no data entries stop here, so a notification-only message never
            // reaches FirebaseWork.
            if (inData.size() <= 0) {
                return;
            }
            // Copy the message metadata into the data map
             final String messageId = remoteMessage.getMessageId();
             if(!TextUtils.isEmpty(messageId)) {
                 inData.put("google.message_id", messageId);
             }
             final String messageType = remoteMessage.getMessageType();
             if(!TextUtils.isEmpty(messageType)) {
                 inData.put("google.message_type", messageType);
             }
             // ttl, priority, original priority and sent time are added only when above zero; for
             // example, ttl 0 adds nothing and ttl 3600 adds "google.message_ttl" = "3600".
             final int ttl = remoteMessage.getTtl();
             if(ttl>0){
                 inData.put("google.message_ttl", ""+ttl);
             }
             final int priority = remoteMessage.getPriority();
             if(priority>0){
                 inData.put("google.delivered_priority", ""+priority);
             }
             final int describeContents = remoteMessage.describeContents();
             if(priority>0) {
                 inData.put("google.describe_contents", "" + describeContents);
             }
             final int originalPriority = remoteMessage.getOriginalPriority();
             if(originalPriority>0) {
                 inData.put("google.original_priority", "" + originalPriority);
             }
             final long sentTime = remoteMessage.getSentTime();
            if(sentTime>0) {
                 inData.put("google.sent_time", "" + sentTime);
             }
             final String from = remoteMessage.getFrom();
             if(!TextUtils.isEmpty(from)) {
                 inData.put("from", from);
             }
             final String to = remoteMessage.getTo();
             if(!TextUtils.isEmpty(to)) {
                 inData.put("to", to);
             }
             final String collapseKey = remoteMessage.getCollapseKey();
             if(!TextUtils.isEmpty(collapseKey)) {
                 inData.put("collapse_key", collapseKey);
             }
            //以上格式挂接到Map中
            Map<String, Object> cloudRequestMap = new HashMap<>(inData);
            //对Map进行业务处理
            enqueueMessageWork(cloudRequestMap);
        }catch (Exception e){
            BlackLog.showLogE(TAG, e.toString());
        }
    }

    @Override
    public void onNewToken(@NonNull String refreshedToken) {
        super.onNewToken(refreshedToken);
        BlackLog.showLogI(TAG, "onNewToken() -> Refreshed FireBase Token: " + refreshedToken);
        updatePushTokenAndReport(refreshedToken);
    }

    /**
     * Wraps the map as the input of a one-time FirebaseWork request and enqueues it, so parsing
     * runs later on a WorkManager thread rather than in the messaging callback. A payload over
     * WorkManager's Data size limit makes build throw, and onMessageReceived's catch logs it.
     */
    private void enqueueMessageWork(Map<String, Object> cloudRequestMap){
        Data input = new Data.Builder().putAll(cloudRequestMap).build();
        OneTimeWorkRequest request =
                new OneTimeWorkRequest.Builder(FirebaseWork.class)
                        .setInputData(input)
                        .build();
        WorkManager.getInstance(this)
                .beginWith(request)
                .enqueue();
    }
}
