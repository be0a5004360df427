// Stand-in for the Firebase instance id receiver (not served here): present so the SDK checks by class
// name find it; no cloud message ever reaches this machine.
package com.google.firebase.iid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class FirebaseInstanceIdReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
