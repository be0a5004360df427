/*
 * Sends a notification-click report to the server and posts a local notification that opens
 * SplashActivity. reportNotificationClick checks its inputs, wraps the context and bundle in a
 * NotificationClickEntity.Request and hands it to the RequestControl singleton with no callback.
 * sendNotification builds the notification, registers its channel on Android O and later, and
 * reports success as a boolean instead of throwing.
 */
package com.tj.sdk.core.control;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.entity.NotificationClickEntity;
import com.welnemex.sdk.component.SplashActivity;
import com.welnemex.sdk.frame.IConfig;

public class NotificationControl {

    public static final String TAG = "NotificationControl";

    /**
     * Returns after an error log when the context is null or the bundle lacks an "equipment_uuid"
     * key, so no request is posted for data without that key.
     */
    public static void reportNotificationClick(final Context context, final Bundle data) {
        BlackLog.showLogD("NotificationControl", "reportNotificationClick is running");
        if (context == null) {
            BlackLog.showLogE(TAG, "Context is NULL");
            return;
        }
        if (data == null || !data.containsKey("equipment_uuid")) {
            BlackLog.showLogE(TAG, "EQUIPMENT_UUID not exist");
            return;
        }
        BlackLog.showLogD(TAG, "sendMessges start...");
        NotificationClickEntity.Request request = new NotificationClickEntity.Request(context, data);
        RequestControl.getInstance().doPost(request, null);
    }

    /**
     * Returns false for any exception thrown while building or posting, for example from a null
     * context; returns true once notify has been called.
     */
    public static boolean sendNotification(Context context, int smallIcon, String title, String content) {
        try {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_ONE_SHOT lets the pending intent fire only once;
            // FLAG_IMMUTABLE is required when targeting Android 12 and later.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            // The same id feeds both the builder and the channel below; on O and later a
            // notification whose channel id was never registered is not shown.
            String channelId = IConfig.getExternalStorageDirectory();
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(smallIcon)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // O版本声道
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
                // Creating a channel that already exists does not duplicate it, so registering it
                // on every send is harmless.
                notificationManager.createNotificationChannel(channel);
            }

            // The fixed id 0 makes each new notification from this method replace the previous one
            // instead of stacking.
            notificationManager.notify(0, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
