// Stand-in for the Adjust install referrer receiver (not served here): present so the SDK checks by class
// name find it; the referrer is not reported anywhere.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AdjustReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
