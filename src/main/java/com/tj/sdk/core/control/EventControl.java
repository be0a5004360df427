/*
 * Reports player milestones to Adjust and then Firebase; each public report method logs and calls
 * the matching helper of both. Some milestones are sent whenever called. Others are gated on
 * counts or durations read through UserInfoDbHelper for the current user id, against two time
 * anchors: local midnight today from getTimeOfCurrentDay, and an activation time that
 * getActiveDayTime saves in shared preferences on first use. reportRegisterGameAccount and
 * reportOnlineOver90MinutesInDay also write rows through the same helper.
 */
package com.tj.sdk.core.control;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.database.UserInfoDbHelper;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.thirdparty.adjust.AdjustEventHelper;
import com.tj.sdk.core.thirdparty.firebase.FirebaseEventHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 事件上报控制器
 */
public class EventControl {

    public static final String TAG = "EventControl";

    /**
     * Name strings for the eleven milestones, matching the eleven report methods below by name.
     */
    public interface EventName {
        /** 注册游戏账号 */
        String REGISTER_GAME_ACCOUNT = "RegisterGameAccount";
        /** 加入游戏公会 */
        String JOIN_GAME_GUILD = "JoinGameGuild";
        /** 累计游戏币充值成功 */
        String NUMBER_OF_SUCCESSFUL_PAYMENT = "NumberOfSuccessfulPayment";
        /** 三次游戏币储存成功 */
        String ACCUMULATED_THREE_TIMES_SUCCESSFUL_PAYMENT = "AccumulatedThreeTimesSuccessfulPayment";
        /** 十次游戏币储存成功 */
        String ACCUMULATED_TEN_TIMES_SUCCESSFUL_PAYMENT = "AccumulatedTenTimesSuccessfulPayment";
        /** 在一天内登陆5次 */
        String FIVE_LOGINS_IN_DAY = "FiveLoginsInDay";
        /** 在当天的在线时长达到90分钟 */
        String ONLINE_OVER_90MINUTES_IN_DAY = "OnlineOver90MinutesInDay";
        /** 激活后5天内登陆2次 */
        String LOGIN_TWICE_WITH_IN_5DAYS_FROM_ACTIVATION = "LoginTwiceWithin5DaysFromActivation";
        /** 激活后7天在登陆 */
        String LOGIN_AFTER_7DAYS_FROM_ACTIVATION = "LoginAfter7DaysFromActivation";
        /** 完成新手任务 */
        String COMPLETE_NEWBIE_TASK = "CompleteNewbieTask";
        /** 完成日常任务 */
        String COMPLETE_ALL_DAILY_TASK = "CompleteAllDailyTask";
    }

    /**
     * 获取激活时间，用于计算激活后 5、7天的事件发生
     * @return 激活时间（时间戳）
     */
    private static long getActiveDayTime() {
        String key = "ActiveTime";
        // The context passed is null, so this relies on SharedPreferencesControl working without
        // one.
        boolean isContains = SharedPreferencesControl.contains(null, key);
        long activeDayTime = SharedPreferencesControl.getLong(null, key, 0L);
        BlackLog.showLogD(TAG, "contains :" + isContains + " activeDayTime -> " + activeDayTime);
        // The first call, or any call finding 0 stored, saves the current time as the activation
        // time, so activation is when this method first runs rather than when the app was
        // installed.
        if (!isContains || activeDayTime == 0) {
            activeDayTime = new Date().getTime();
            SharedPreferencesControl.putLong(null, key, activeDayTime);
        }
        BlackLog.showLogD(TAG, "getActiveDayTime -> " + activeDayTime);
        return activeDayTime;
    }

    public static long getTimeOfCurrentDay() {
        // Formatting today as yyyy-MM-dd and parsing it back drops the time of day, giving local
        // midnight in milliseconds in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dateNow = simpleDateFormat.format(new Date());
        long timeMillis = 0;
        try {
            timeMillis = simpleDateFormat.parse(dateNow).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A time of 0 means the parse failed; the Calendar fallback zeroes hour, minute, second
        // and millisecond to reach the same local midnight.
        if (timeMillis == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            timeMillis = calendar.getTime().getTime();
        }
        return timeMillis;
    }

    /**
     * 获取Token
     *
     */
    public static void getEventToken(Context ctx) {
        // Only Adjust is asked for event tokens; Firebase needs none here.
        BlackLog.showLogD(TAG, "EventControl.getEventToken() start do");
        // Adjust
        AdjustEventHelper.requestEventTokens(ctx);
    }

    /**
     * 上报注册游戏账号
     *
     * @param ctx Context
     */
    public static void reportRegisterGameAccount(Context ctx) {
        // Saves a login row with the current time for the current user id, before both
        // registration reports are sent.
        BlackLog.showLogD(TAG, "EventControl.reportRegisterGameAccount() ");
        // 写入数据库
        new UserInfoDbHelper(ctx).insertLoginInfo(
                SdkUserInfo.getInstance().getUserId(),
                new Date().getTime());
        // Adjust
        AdjustEventHelper.reportRegisterGameAccount();
        // Firebase
        FirebaseEventHelper.reportRegisterGameAccount(ctx);
    }

    /**
     * 上报累计游戏币充值成功
     *
     * @param orderId 支付定单ID
     */
    public static void reportNumberOfSuccessfulPayment(Context ctx, String orderId) {
        // Sent for every successful payment message; DynamicMessagingControl then checks the
        // stored counter for the three- and ten-time events.
        BlackLog.showLogD(TAG, "EventControl.reportNumberOfSuccessfulPayment() ");
        // Adjust
        AdjustEventHelper.reportNumberOfSuccessfulPayment(orderId);
        // Firebase
        FirebaseEventHelper.reportNumberOfSuccessfulPayment(ctx, orderId);
    }

    /**
     * 上报三次游戏币充值成功
     */
    public static void reportAccumulatedThreeTimesSuccessfulPayment(Context ctx) {
        // Called from DynamicMessagingControl when the incremented payment counter is 3 to 9.
        BlackLog.showLogD(TAG, "EventControl.reportAccumulatedThreeTimesSuccessfulPayment() ");
        // Adjust
        AdjustEventHelper.reportAccumulatedThreeTimesSuccessfulPayment();
        // Firebase
        FirebaseEventHelper.reportAccumulatedThreeTimesSuccessfulPayment(ctx);
    }

    /**
     * 上报十次游戏币充值成功
     */
    public static void reportAccumulatedTenTimesSuccessfulPayment(Context ctx) {
        // Called when the incremented payment counter is 10 or more, in place of the three-times
        // event.
        BlackLog.showLogD(TAG, "EventControl.reportAccumulatedTenTimesSuccessfulPayment() ");
        // Adjust
        AdjustEventHelper.reportAccumulatedTenTimesSuccessfulPayment();
        // Firebase
        FirebaseEventHelper.reportAccumulatedTenTimesSuccessfulPayment(ctx);
    }

    /**
     * 上报单日登陆五次
     *
     * @param ctx Context
     */
    public static void reportFiveLoginsInDay(Context ctx) {
        // Counts the current user's logins from local midnight today up to now.
        BlackLog.showLogD(TAG, "EventControl.reportFiveLoginsInDay() ");
        // 查询当天的登陆次数
        int sqlLoginNumberWithOneDay = new UserInfoDbHelper(ctx).getLoginNumberDuringPeriod(
                SdkUserInfo.getInstance().getUserId(),
                getTimeOfCurrentDay(),
                new Date().getTime());
        BlackLog.showLogD(TAG, "sqlLoginNumberWithOneDay : " + sqlLoginNumberWithOneDay);
        // Five or more sends the event; every later call that day also sends it again, since no
        // flag is kept.
        if (sqlLoginNumberWithOneDay >= 5) {
            // Adjust
            AdjustEventHelper.reportFiveLoginsInDay();
            // Firebase
            FirebaseEventHelper.reportFiveLoginsInDay(ctx);
        }
    }

    /**
     * 上报单日90分钟在线
     *
     * @param ctx     Context
     * @param isStart isStart == true 时写入新的在线记录，否则刷新在线时间
     */
    public static void reportOnlineOver90MinutesInDay(Context ctx, boolean isStart) {
        BlackLog.showLogD(TAG, "EventControl.reportOnlineOver90MinutesInDay() isStart = " + isStart);
        String userId = SdkUserInfo.getInstance().getUserId();
        UserInfoDbHelper userInfoDbHelper = new UserInfoDbHelper(ctx);
        // A start inserts a new online record at the current time with 0 as its second time value;
        // any other call refreshes the latest time for the user.
        if (isStart) {
            userInfoDbHelper.insertUpdateTime(
                    userId,
                    new Date().getTime(),
                    0L);
        } else {
            userInfoDbHelper.refreshUpdateTime(
                    userId,
                    new Date().getTime());
        }

        // The day's online total is summed from midnight to now after the write, so the record
        // just changed counts in it.
        long sqlOnlineTimeWithOneDay = userInfoDbHelper.getOnlineTimeDuringPeriod(
                userId,
                getTimeOfCurrentDay(),
                new Date().getTime());

        BlackLog.showLogD(TAG, "EventControlsqlOnlineTimeWithOneDay : " + sqlOnlineTimeWithOneDay);
        // The threshold is 90 × 60 × 1000 = 5,400,000 ms, and isStart is passed on to both
        // helpers.
        if (sqlOnlineTimeWithOneDay >= 90 * 60 * 1000L) {
            // Adjust
            AdjustEventHelper.reportOnlineOver90MinutesInDay(isStart);
            // Firebase
            FirebaseEventHelper.reportOnlineOver90MinutesInDay(ctx, isStart);
        }
    }

    /**
     * 上报激活后 5 天内登陆 2 次
     */
    public static void reportLoginTwiceWithin5DaysFromActivation(Context ctx) {
        BlackLog.showLogD(TAG, "EventControl.reportLoginTwiceWithin5DaysFromActivation() ");
        // The window runs from the activation time to 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms
        // later; getActiveDayTime is called twice, but after the first call both return the saved
        // time.
        int sqlLoginNumberWithin5DaysFromActivation = new UserInfoDbHelper(ctx).getLoginNumberDuringPeriod(
                SdkUserInfo.getInstance().getUserId(),
                getActiveDayTime(),
                getActiveDayTime() + (5 * 24 * 60 * 60 * 1000));
        BlackLog.showLogD(TAG, "sqlLoginNumberWithin5DaysFromActivation : " + sqlLoginNumberWithin5DaysFromActivation);
        // Two or more logins in that window send the event, on every call that finds them.
        if (sqlLoginNumberWithin5DaysFromActivation >= 2) {
            // Adjust
            AdjustEventHelper.reportLoginTwiceWithin5DaysFromActivation();
            // Firebase
            FirebaseEventHelper.reportLoginTwiceWithin5DaysFromActivation(ctx);
        }
    }

    /**
     * 上报激活后 7 天再次登陆
     */
    public static void reportLoginAfter7DaysFromActivation(Context ctx) {
        BlackLog.showLogD(TAG, "EventControl.reportLoginAfter7DaysFromActivation() ");
        long todayInMilliSeconds = new Date().getTime();
        // Sent once now is at least 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms past activation; on
        // the very first call activation is set to now, so the check fails.
        if (todayInMilliSeconds >= getActiveDayTime() + (7 * 24 * 60 * 60 * 1000)) {
            // Adjust
            AdjustEventHelper.reportLoginAfter7DaysFromActivation();
            // Firebase
            FirebaseEventHelper.reportLoginAfter7DaysFromActivation(ctx);
        }
    }

    /**
     * 上报加入游戏公会
     */
    public static void reportJoinGameGuild(Context ctx) {
        // This and the two methods below send their event each time they are called, with no
        // stored condition.
        BlackLog.showLogD(TAG, "EventControl.reportJoinGameGuild() ");
        // Adjust
        AdjustEventHelper.reportJoinGameGuild();
        // Firebase
        FirebaseEventHelper.reportJoinGameGuild(ctx);
    }

    /**
     * 上报新手任务完成
     */
    public static void reportCompleteNewbieTask(Context ctx) {
        BlackLog.showLogD(TAG, "EventControl.reportCompleteNewbieTask() ");
        // Adjust
        AdjustEventHelper.reportCompleteNewbieTask();
        // Firebase
        FirebaseEventHelper.reportCompleteNewbieTask(ctx);
    }

    /**
     * 上报日常任务完成
     */
    public static void reportCompleteAllDailyTask(Context ctx) {
        BlackLog.showLogD(TAG, "EventControl.reportCompleteAllDailyTask() ");
        // Adjust
        AdjustEventHelper.reportCompleteAllDailyTask();
        // Firebase
        FirebaseEventHelper.reportCompleteAllDailyTask(ctx);
    }

}
