/*
 * Receives HMS push events. Incoming messages are only logged, with a null message rejected first,
 * and refreshed tokens are logged. dealMessaging keeps a payment counter in shared preferences,
 * reporting each successful payment plus milestone events based on the running total.
 */
package com.tj.sdk.core.thirdparty.hms.push;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixbevia.tools.log.BlackLog;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.tj.sdk.core.control.EventControl;
import com.tj.sdk.core.control.SharedPreferencesControl;

public class HmsPushMessageService extends HmsMessageService {
    private static final String TAG = "HmsPushMessageService";

    /**
     * Reads the stored count (default 0) and adds one. It writes the count back only after the
     * reports, so if a report throws, the old count stays stored.
     */
    private void dealMessaging(RemoteMessage remoteMessage) {
        String orderSn = "sdfs";
        BlackLog.showLogD(TAG, "dealMessaging -> orderSn:" + orderSn);
        EventControl.reportNumberOfSuccessfulPayment(this, orderSn);
        int successfulPaymentNumber = SharedPreferencesControl.getInt(this, "Successful_Payment_Number", 0);
        ++successfulPaymentNumber;
        BlackLog.showLogD(TAG, "successfulPaymentNumber -> " + successfulPaymentNumber);
        // Both tests use >=, so every total of 3 or more triggers a report, not just the first
        // crossing. Checked highest first, a stored 2 becomes 3 and fires the three-times event. A
        // stored 9 becomes 10 and fires only the ten-times event.
        if (successfulPaymentNumber >= 10) {
            EventControl.reportAccumulatedTenTimesSuccessfulPayment(this);
        } else if (successfulPaymentNumber >= 3) {
            EventControl.reportAccumulatedThreeTimesSuccessfulPayment(this);
        }
        SharedPreferencesControl.putInt(this, "Successful_Payment_Number", successfulPaymentNumber);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i(TAG, "onMessageReceived is called");
        if (message == null) {
            Log.e(TAG, "Received message entity is null!");
            return;
        }
        Log.i(TAG, "get Data: " + message.getData()
                + "\n getFrom: " + message.getFrom()
                + "\n getTo: " + message.getTo()
                + "\n getMessageId: " + message.getMessageId()
                + "\n getSentTime: " + message.getSentTime()
                + "\n getDataMap: " + message.getDataOfMap()
                + "\n getMessageType: " + message.getMessageType()
                + "\n getTtl: " + message.getTtl()
                + "\n getToken: " + message.getToken());
    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        Log.i(TAG, "have received refresh token " + token);
        TextUtils.isEmpty(token);
    }
}
