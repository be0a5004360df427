/*
 * Formats epoch-millisecond times as fixed-pattern strings in the Asia/Shanghai zone. It also
 * turns two numeric timestamp strings into day/hour/minute text, computes pairs of remaining time,
 * and compares calendar days. Most methods build a new SimpleDateFormat on each call, so they
 * share no formatter state. Only isToday and isYesterday go through getDateFormat, whose
 * per-thread parser uses the device's default zone and locale instead of Asia/Shanghai.
 * getRemainingDayTime converts its second-based string inputs to milliseconds before calling
 * isSameDay, so both judge days by the Asia/Shanghai calendar.
 */
package com.tj.sdk.core.util;

import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Description: 时间工具
 */

public class DateUtil {
    /**
     * Keeps one "yyyy-MM-dd" parser per thread, because a SimpleDateFormat holds mutable parse
     * state and must not be shared across threads; getDateFormat fills it lazily.
     */
    private static ThreadLocal<SimpleDateFormat> dateFormatHolder = new ThreadLocal<>();

    /**
     * Same as formatDateTime but always ends with a three-digit millisecond part; for example 0
     * gives 1970-01-01 08:00:00.000, since Asia/Shanghai is eight hours ahead of UTC.
     */
    public static String formatDateTimeMillis(long time) {
        SimpleDateFormat sdfDateMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdfDateMillis.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdfDateMillis.format(new Date(time));
    }

    /**
     *
     * Description: 将指定时间转换为字符串返回
     */
    public static String formatDateTime(long time) {
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdfDate.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdfDate.format(new Date(time));
    }

    /**
     *
     * Description: 返回当前时间并转换为字符串返回
     */
    public static String nowDateTime() {
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdfDate.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdfDate.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Both inputs are parsed as longs and their difference is divided by 60 and 3600, so they are
     * taken as seconds. Non-numeric text throws NumberFormatException, since nothing catches it.
     * Example: start "0", end "5400" gives 90 minutes and 1 hour, so the second branch yields
     * "00d:01h:30m".
     */
    public static String formatDuration(String startTime,String endTime){

        if (TextUtils.isEmpty(startTime)||TextUtils.isEmpty(endTime)) {
            return "";
        }
        long _startTime= Long.parseLong(startTime);
        long mEndTime= Long.parseLong(endTime);
        StringBuffer buffer = new StringBuffer();
        long duration = mEndTime - _startTime;
        int minutes = (int) (duration / 60);
        int hours = (int) (duration / 3600);
        int days = (int) (duration / 3600 / 24);
        // The first branch prints the raw minute count with zero days and hours; because the test
        // is "<= 60", exactly 3600 seconds prints "00d:00h:60m".
        if (minutes <= 60) {
            buffer.append("00d:00h:");
            if (minutes < 10) {
                buffer.append("0");
            }
            buffer.append(minutes);
            buffer.append("m");

        } else if (hours <= 24) {
            buffer.append("00d:");
            if (hours < 10) {
                buffer.append("0");
            }
            buffer.append(hours);
            buffer.append("h");
            buffer.append(":");
            // Only the remainder after whole hours is printed next to the hour field, e.g. 90
            // minutes becomes 30.
            minutes = minutes % 60;
            if (minutes < 10) {
                buffer.append("0");
            }
            buffer.append(minutes);
            buffer.append("m");
        } else {
            if (days < 10) {
                buffer.append("0");
            }
            buffer.append(days);
            buffer.append("d");
            buffer.append(":");
            // The remainder after whole days goes in the hour field, e.g. 50 hours prints as
            // 02d:02h.
            hours = hours % 24;
            if (hours < 10) {
                buffer.append("0");
            }
            buffer.append(hours);
            buffer.append("h");
            buffer.append(":");
            minutes = minutes % 60;
            if (minutes < 10) {
                buffer.append("0");
            }
            buffer.append(minutes);
            buffer.append("m");
        }
        return buffer.toString();
    }

    /**
     * The Long is unboxed for new Date, so a null argument throws NullPointerException.
     */
    public static String formatDate(Long time) {
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        sdfDate.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdfDate.format(new Date(time));
    }


    /**
     * Both inputs are second counts, multiplied by 1000 for isSameDay. If they fall on the same
     * Asia/Shanghai day, the result counts whole hours left before midnight from mTime's hour,
     * leaving out the current partial hour; in the last hour it gives minutes instead. Example:
     * mTime at 21:40 gives hours 21, 24-21=3>1, so {0, 2}; at 23:15 it gives {1, 45}. Empty input,
     * a createTime of "0", different days and parse failures all give {1, 0}.
     */
    public static Integer[] getRemainingDayTime(String mTime,String createTime){
        /*
        * result[0] 0:result[1]为小时 1:result[1]为分钟
        * */
        Integer[] result = new Integer[2];
        if (TextUtils.isEmpty(mTime) || TextUtils.isEmpty(createTime) || createTime.equals("0")) {
            BlackLog.showLogD("DateUtil", "isSameday null ");
            result[0]=1;
            result[1]=0;
            return result;
        }
        try{
            long mmTime=Long.parseLong(mTime)*1000;
            long mCreateTime=Long.parseLong(createTime)*1000;
            boolean  isSameday =isSameDay(mmTime,mCreateTime);
            if(isSameday){
                // Formatting to "HH:mm" and splitting on the colon is how the hour and minute in
                // the Asia/Shanghai zone are read out.
                Date now = new Date(mmTime);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                String time=simpleDateFormat.format(now);
                String[] times=time.split(":");
                int hours= Integer.parseInt(times[0]);
                int minutes=Integer.parseInt(times[1]);
                BlackLog.showLogW("DateUtil","hours:"+hours);
                BlackLog.showLogW("DateUtil","minutes:"+minutes);
                if(24-hours>1){
                    result[0]=0;
                    result[1]=24-hours-1;
                    return result;
                }else{
                    result[0]=1;
                    result[1]=60-minutes;
                    return result;
                }
            }else{
                result[0]=1;
                result[1]=0;
                return result;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        result[0]=1;
        result[1]=0;
        return result;
    }

    /**
     * Counts minutes from mTime forward to createTime, both in seconds. It gives {1, 0} when none
     * remain, {1, minutes} for 1 to 60 minutes, and otherwise {0, whole hours}. More than 72 hours
     * gives {0, 0}, the same value as empty input. Example: mTime 1000 and createTime 8200 differ
     * by 7,200,000 ms, which is 120 minutes, so the result is {0, 2}. There is no catch, so
     * non-numeric input throws NumberFormatException.
     */
    public static Integer[] getRemainingMinutes(String mTime,String createTime){
        /*
        * result[0] 1:result[1]为分钟 0:result[1]为小时
        * */
        Integer[] result = new Integer[2];

        if (TextUtils.isEmpty(mTime) || TextUtils.isEmpty(createTime) || createTime.equals("0")) {
            BlackLog.showLogD("DateUtil", "isSameday null ");
            result[0]=0;
            result[1]=0;
            return result;

        }else{
            long mmTime=Long.parseLong(mTime)*1000;
            long mCreateTime=Long.parseLong(createTime)*1000;
            // The int cast truncates toward zero, so a 59-second gap gives 0 minutes and goes to
            // the first branch.
            int minutes=(int)((mCreateTime-mmTime)/60000);
            BlackLog.showLogE("DateUtil","minutes:"+minutes);
            if(minutes<=0){
                result[0]=1;
                result[1]=0;
                return result;
                //当前时间大于结束时间
            }else if(minutes<=60){
                result[0]=1;
                result[1]=minutes;
                return result;
            }else{
                int hours=minutes/60;
                result[0]=0;
                if(hours>72){
                    result[1]=0;
                }else{
                    result[1]=hours;
                }
                return result;
            }
        }
    }

    /**
     * a and b are milliseconds and the result is a minus b in whole minutes, truncated toward
     * zero. For example a=150000, b=0 gives 2; it is negative when a is earlier than b.
     */
    public static long minutesBetween(long a, long b){
        //相差的毫秒数
        long dif = a - b;
        long hourssdf = dif;
        BlackLog.showLogE("DateUtil","hourssdf:"+hourssdf);
        //转换成分钟
        long  minutes=dif/1000/60;
        return minutes;
    }


    /**
     * The Long parameters are unboxed by the comparison, so null throws before the check. Values
     * of zero or below give false, including epoch 0. Otherwise both instants are formatted as
     * yyyyMMdd in Asia/Shanghai and the strings are compared.
     */
    public static boolean isSameDay(Long day1, Long day2) {
        if (day1 <= 0 || day2 <= 0) {
            BlackLog.showLogD("DateUtil", "isSameday null ");
            return false;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            Date now = new Date(day1);
            Date crateTime = new Date(day2);
            String nowDay = sdf.format(now);
            String crateTimeDay = sdf.format(crateTime);
            boolean day = nowDay.equals(crateTimeDay);
            BlackLog.showLogD("DateUtil", "isSameday day:" + day);
            return day;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isYesterday(String dateValue) {
        if (TextUtils.isEmpty(dateValue)) {
            return false;
        }
        try {
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(new Date(System.currentTimeMillis()));
            Calendar targetCalendar = Calendar.getInstance();
            // Parsing uses the per-thread "yyyy-MM-dd" formatter; unparseable text is caught below
            // and gives false.
            targetCalendar.setTime(getDateFormat().parse(dateValue));
            int intervalYear = targetCalendar.get(Calendar.YEAR) - nowCalendar.get(Calendar.YEAR);
            int intervalDay = targetCalendar.get(Calendar.DAY_OF_YEAR) - nowCalendar.get(Calendar.DAY_OF_YEAR);
            // Both year and day-of-year must match the rule, so when now is January 1 a value of
            // the previous December 31 gives intervalYear -1 and returns false.
            if (intervalYear == 0 && intervalDay == -1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same year and day-of-year comparison as isYesterday but needs both differences to
     * be zero; the true case returns directly, so flag stays false on every path that reaches the
     * end.
     */
    public static boolean isToday(String dateValue) {
        boolean flag = false;
        if (TextUtils.isEmpty(dateValue)) {
            BlackLog.showLogD("DateUtil", "isToday null ");
            return flag;
        }
        BlackLog.showLogD("DateUtil", "isToday day: " + dateValue);
        try {
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(new Date(System.currentTimeMillis()));
            Calendar targetCalendar = Calendar.getInstance();
            targetCalendar.setTime(getDateFormat().parse(dateValue));
            int intervalYear = targetCalendar.get(Calendar.YEAR) - nowCalendar.get(Calendar.YEAR);
            int intervalDay = targetCalendar.get(Calendar.DAY_OF_YEAR) - nowCalendar.get(Calendar.DAY_OF_YEAR);
            if (intervalYear == 0 && intervalDay == 0) {
                BlackLog.showLogD("DateUtil", "isToday day: true");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BlackLog.showLogD("DateUtil", "isToday day: false");
        return flag;
    }


    /**
     * Creates the formatter on a thread's first call and then returns that same instance on that
     * thread. It uses the device's default locale and zone, not Asia/Shanghai. The returned object
     * belongs to the calling thread and must not be handed to others.
     */
    public static SimpleDateFormat getDateFormat() {
        if (dateFormatHolder.get() == null) {
            dateFormatHolder.set(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
            BlackLog.showLogD("DateUtil", Locale.getDefault());
        }
        return dateFormatHolder.get();
    }
}
