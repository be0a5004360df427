// Stand-in for the Firebase Cloud Messaging service (not served here): a plain Android service; a new
// token handed to it becomes the token FirebaseMessaging answers. No message arrives on its own here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDeletedMessages() {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
        FirebaseMessaging.getInstance().setToken(token);
    }
}
