/*
 * Fetches Adjust event tokens from the server into the static fields of LaunchState.TaskTypes, and
 * sends Adjust events through AdjustApi with the token those fields hold at the moment of the
 * call. Tokens are written only by the success callback of requestEventTokens and read by every
 * report method. Until a request has succeeded, a report sends whatever value the field already
 * had. The report methods do not wait for the request to finish.
 */
package com.tj.sdk.core.thirdparty.adjust;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.control.RequestControl;
import com.tj.sdk.core.data.entity.ConfigInfoEntity;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class AdjustEventHelper {
    /**
     * Public log tag used by the report methods; requestEventTokens logs with the same text
     * written as a literal.
     */
    public static final String TAG = "AdjustEventHelper";

    /**
     * Posts an AdjustEventTokenRequest built from the given context and returns at once; the
     * tokens arrive later in onSuccess. The same context is captured for the failure toast, so it
     * must still be able to show a toast when the response comes back.
     */
    public static void requestEventTokens(final Context activityContext) {
        BlackLog.showLogD("AdjustEventHelper", "AdjustEventHelper.getEventToken() start do");
        final ConfigInfoEntity.AdjustEventTokenRequest request =
                new ConfigInfoEntity.AdjustEventTokenRequest(activityContext);
        // doPost reports the outcome through the Callback; only onSuccess changes any state.
        RequestControl.getInstance().doPost(request,
                new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String responseString) {
                        // The raw response string is parsed by AdjustEventTokenResponse, and
                        // isSuccess chooses between storing the tokens and reporting the failure.
                        ConfigInfoEntity.AdjustEventTokenResponse response = new ConfigInfoEntity.AdjustEventTokenResponse(responseString);
                        if (response.isSuccess()) {
                            // All eleven fields are overwritten together, one for each report
                            // method below; a later successful request replaces every value again,
                            // even if it is the same.
                            LaunchState.TaskTypes.RegisterGameAccount = response.getRegisterGameAccountEventToken();
                            LaunchState.TaskTypes.CompleteNewbieTask = response.getCompleteNewbieTaskEventToken();
                            LaunchState.TaskTypes.LoginAfter7DaysFromActivation = response.getLoginAfter7DaysFromActivationEventToken();
                            LaunchState.TaskTypes.LoginTwiceWithin5DaysFromActivation = response.getLoginTwiceWithin5DaysFromActivationEventToken();
                            LaunchState.TaskTypes.FiveLoginsInDay = response.getFiveLoginsInDayEventToken();
                            LaunchState.TaskTypes.OnlineOver90MinutesInDay = response.getOnlineOver90MinutesInDayEventToken();
                            LaunchState.TaskTypes.NumberOfSuccessfulPayment = response.getNumberOfSuccessfulPaymentEventToken();
                            LaunchState.TaskTypes.CompleteAllDailyTask = response.getCompleteAllDailyTaskEventToken();
                            LaunchState.TaskTypes.JoinGameGuild = response.getJoinGameGuildEventToken();
                            LaunchState.TaskTypes.AccumulatedThreeTimesSuccessfulPayment = response.getAccumulatedThreeTimesSuccessfulPaymentEventToken();
                            LaunchState.TaskTypes.AccumulatedTenTimesSuccessfulPayment = response.getAccumulatedTenTimesSuccessfulPaymentEventToken();
                        } else {
                            // When the qualification safety control is on, a failed response is
                            // dropped silently: no toast, and the tokens keep their current
                            // values.
                            if (IConfig.getQualificationSafetyControl()) return;
                            // Nothing is assigned on this path, so the toast shows the server's
                            // error message next to the token values held before this response.
                            // These are the values the report methods will keep sending.
                            BlackLog.Toast(activityContext, "AdjustEventToken -> "
                                    + response.getErrorMsg()
                                    + "\nRegisterGameAccount:" + LaunchState.TaskTypes.RegisterGameAccount
                                    + "\nCompleteNewbieTask:" + LaunchState.TaskTypes.CompleteNewbieTask
                                    + "\nLoginAfter7DaysFromActivation:" + LaunchState.TaskTypes.LoginAfter7DaysFromActivation
                                    + "\nLoginTwiceWithin5DaysFromActivation:" + LaunchState.TaskTypes.LoginTwiceWithin5DaysFromActivation
                                    + "\nFiveLoginsInDay:" + LaunchState.TaskTypes.FiveLoginsInDay
                                    + "\nOnlineOver90MinutesInDay:" + LaunchState.TaskTypes.OnlineOver90MinutesInDay
                                    + "\nNumberOfSuccessfulPayment:" + LaunchState.TaskTypes.NumberOfSuccessfulPayment
                                    + "\nCompleteAllDailyTask:" + LaunchState.TaskTypes.CompleteAllDailyTask
                                    + "\nJoinGameGuild:" + LaunchState.TaskTypes.JoinGameGuild
                                    + "\nAccumulatedThreeTimesSuccessfulPayment:" + LaunchState.TaskTypes.AccumulatedThreeTimesSuccessfulPayment
                                    + "\nAccumulatedTenTimesSuccessfulPayment:" + LaunchState.TaskTypes.AccumulatedTenTimesSuccessfulPayment
                                    , true);
                        }
                    }

                    // Transport errors and cancellation do nothing, so the tokens keep their
                    // previous values and no message is shown.
                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });


    }

    /**
     * 累计3次成功充值
     */
    public static void reportAccumulatedThreeTimesSuccessfulPayment() {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportAccumulatedThreeTimesSuccessfulPayment() ");
        // Like every report method here, this reads the field at call time, so a report made
        // before requestEventTokens succeeds sends the field's prior value.
        AdjustApi.getInstance().sendEvent(LaunchState.TaskTypes.AccumulatedThreeTimesSuccessfulPayment);
    }

    /**
     * 完成每日任务
     */
    public static void reportCompleteAllDailyTask() {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportCompleteAllDailyTask() ");
        AdjustApi.getInstance().sendEvent(LaunchState.TaskTypes.CompleteAllDailyTask);
    }

    /**
     * 完成新手任务
     */
    public static void reportCompleteNewbieTask() {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportCompleteNewbieTask() ");
        AdjustApi.getInstance().sendEvent(LaunchState.TaskTypes.CompleteNewbieTask);
    }

    /**
     * 当日登录超过5次
     */
    public static void reportFiveLoginsInDay() {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportFiveLoginsInDay() ");
        AdjustApi.getInstance().sendEvent(LaunchState.TaskTypes.FiveLoginsInDay);
    }

    /**
     * 加入游戏公会
     */
    public static void reportJoinGameGuild() {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportJoinGameGuild() ");
        // JoinGameGuild is one of the tokens written only by a successful requestEventTokens
        // response.
        AdjustApi.getInstance().sendEvent(LaunchState.TaskTypes.JoinGameGuild);
    }

    /**
     * 激活7天之后的登录
     */
    public static void reportLoginAfter7DaysFromActivation() {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportLoginAfter7DaysFromActivation() ");
        AdjustApi.getInstance().sendEvent(LaunchState.TaskTypes.LoginAfter7DaysFromActivation);
    }

    /**
     * 激活5天以内登录两次
     */
    public static void reportLoginTwiceWithin5DaysFromActivation() {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportLoginTwiceWithin5DaysFromActivation() ");
        AdjustApi.getInstance().sendEvent(LaunchState.TaskTypes.LoginTwiceWithin5DaysFromActivation);
    }

    /**
     * 注册游戏账号
     */
    public static void reportRegisterGameAccount() {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportRegisterGameAccount() ");
        AdjustApi.getInstance().sendEvent(LaunchState.TaskTypes.RegisterGameAccount);
    }

    /**
     * 成功充值的次数
     */
    public static void reportNumberOfSuccessfulPayment(String total) {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportNumberOfSuccessfulPayment() ");
        // This is the only report that passes a second argument: total goes to sendEvent along
        // with the NumberOfSuccessfulPayment token.
        AdjustApi.getInstance().sendEvent(LaunchState.TaskTypes.NumberOfSuccessfulPayment, total);
    }

    /**
     * 累计10次成功充值
     */
    public static void reportAccumulatedTenTimesSuccessfulPayment() {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportAccumulatedTenTimesSuccessfulPayment() ");
        // The ten-payment and three-payment reports use separate tokens, so the caller decides
        // which threshold has been reached.
        AdjustApi.getInstance().sendEvent(LaunchState.TaskTypes.AccumulatedTenTimesSuccessfulPayment);
    }

    /**
     * 每日时间超过 90 分钟
     */
    public static void reportOnlineOver90MinutesInDay(boolean isStart) {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportOnlineOver90MinutesInDay() isStart = " + isStart);
        // The same OnlineOver90MinutesInDay token is sent for either value of isStart.
        AdjustApi.getInstance().sendEvent(LaunchState.TaskTypes.OnlineOver90MinutesInDay);
    }
}
