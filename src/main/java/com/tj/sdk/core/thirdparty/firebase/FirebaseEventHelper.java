/*
 * Sends named events to Firebase Analytics, one static method per game milestone. Each call logs
 * to BlackLog, builds a Bundle and passes it to logEvent on the context's FirebaseAnalytics
 * instance. Only the payment-count event carries a parameter; the rest send an empty bundle. These
 * calls do not go through FirebaseApi.isClassRun, so any availability gating has to happen in the
 * caller.
 */
package com.tj.sdk.core.thirdparty.firebase;

import android.content.Context;
import android.os.Bundle;

import com.ixbevia.tools.log.BlackLog;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseEventHelper {
    public static final String TAG = "FirebaseEventHelper";

    /**
     * The transaction id is stored under the standard TRANSACTION_ID parameter key; a null id is
     * put into the bundle unchanged.
     */
    public static void reportNumberOfSuccessfulPayment(Context context, String transactionId) {
        BlackLog.showLogD(TAG, "FirebaseEventHelper.reportNumberOfSuccessfulPayment() :" + transactionId);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId);
        // Event names are the literals passed to logEvent, so changing a literal makes Analytics
        // record the event under a new name.
        FirebaseAnalytics.getInstance(context).logEvent("NumberOfSuccessfulPayment", bundle);
    }

    /**
     * No counting happens here; the event is logged each time this method is called, so reaching
     * the threshold is decided by the caller.
     */
    public static void reportAccumulatedThreeTimesSuccessfulPayment(Context context) {
        BlackLog.showLogD(TAG, "FirebaseEventHelper.AccumulatedThreeTimesSuccessfulPayment() ");
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("AccumulatedThreeTimesSuccessfulPayment", bundle);
    }

    public static void reportCompleteAllDailyTask(Context context) {
        BlackLog.showLogD(TAG, "FirebaseEventHelper.reportCompleteAllDailyTask() ");
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("CompleteAllDailyTask", bundle);
    }

    public static void reportCompleteNewbieTask(Context context) {
        BlackLog.showLogD(TAG, "FirebaseEventHelper.reportCompleteNewbieTask() ");
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("CompleteNewbieTask", bundle);
    }

    public static void reportFiveLoginsInDay(Context context) {
        BlackLog.showLogD(TAG, "FirebaseEventHelper.reportFiveLoginsInDay() ");
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("FiveLoginsInDay", bundle);
    }

    public static void reportJoinGameGuild(Context context) {
        BlackLog.showLogD(TAG, "FirebaseEventHelper.reportJoinGameGuild() ");
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("JoinGameGuild", bundle);
    }

    public static void reportLoginAfter7DaysFromActivation(Context context) {
        BlackLog.showLogD(TAG, "FirebaseEventHelper.reportLoginAfter7DaysFromActivation() ");
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("LoginAfter7DaysFromActivation", bundle);
    }

    public static void reportLoginTwiceWithin5DaysFromActivation(Context context) {
        BlackLog.showLogD(TAG, "FirebaseEventHelper.reportLoginTwiceWithin5DaysFromActivation() ");
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("LoginTwiceWithin5DaysFromActivation", bundle);
    }

    public static void reportRegisterGameAccount(Context context) {
        BlackLog.showLogD(TAG, "FirebaseEventHelper.reportRegisterGameAccount() ");
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("RegisterGameAccount", bundle);
    }

    /**
     * Package-private, used by FirebaseRemoteConfigHelper, which passes a full remote config key
     * such as "SdkPredict_x" as the event name.
     */
    static void reportPredictEvent(Context context, String predictEventName) {
        BlackLog.showLogD(TAG, "FirebaseEventHelper.reportPredictEvent() -> predictEventName: " + predictEventName);
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent(predictEventName, bundle);
    }

    public static void reportAccumulatedTenTimesSuccessfulPayment(Context context) {
        BlackLog.showLogD(TAG, "FirebaseEventHelper.AccumulatedTenTimesSuccessfulPayment() ");
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("AccumulatedTenTimesSuccessfulPayment", bundle);
    }

    /**
     * isStart is only written to the log, so start and stop calls log the same parameterless
     * event.
     */
    public static void reportOnlineOver90MinutesInDay(Context context, final boolean isStart) {
        BlackLog.showLogD(TAG, "FirebaseEventHelper.reportOnlineOver90MinutesInDay() isStart = "+isStart);
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("OnlineOver90MinutesInDay", bundle);
    }
}
