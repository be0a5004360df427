/*
 * Checks strings against fixed formats: digit runs, 11-digit numbers, emails, alphanumeric lengths
 * and http(s) prefixes. It also appends query parameters to URLs and records interface-call
 * traces. showSnackbar builds the trace text, adds it to a static buffer when
 * StoragePaths.debugMode is set, and opens SnackbarPluginActivity only if a game activity exists
 * and the marker file named Encryption.encodeMD5("snackbar") exists in the test directory.
 * flushLogToFile later writes that buffer to a time-stamped file and clears it. Validators that
 * call matches directly throw NullPointerException on null; the others return false for empty
 * input.
 */
package com.tj.sdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.Core;
import com.tj.sdk.core.component.activity.SnackbarPluginActivity;
import com.tj.sdk.core.config.StoragePaths;
import com.welnemex.sdk.frame.IConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StringUtil {

    /**
     * 判断是不是5个及以上的连续数字
     * @param content 被判断的文本
     * @return 是否
     */
    public static boolean isDigitsOfFiveOrMore(String content) {
        // matches must cover the whole string, so "12345" is true and "1234" is false.
        return content.matches("^[0-9]{5,}$");
    }

    /**
     * 判断是否含有数字(1-9)或字母，并打印每个被检查的字符
     * @param content 被判断的内容
     * @return 判断结果
     */
    public static boolean containsAlphanumeric(String content) {
        // The literal "null", in any case, counts as empty. The checked characters leave out 0, so
        // "000" gives false. Each of up to 61 probed characters is logged before it is tested.
        if (TextUtils.isEmpty(content) || content.equalsIgnoreCase("null")) return false;
        String check = "123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
        for (int i = 0; i < check.length(); i++) {
            String targer = check.substring(i, i + 1);
            BlackLog.showLogI("targer", "targer:" + targer);
            if (content.contains(targer))
                return true;
        }
        return false;
    }

    /**
     * 是否含有数字(1-9)或字母
     * @param content 被判断的内容
     * @return 判断结果
     */
    public static boolean hasAlphanumeric(String content) {
        // Same test as containsAlphanumeric without the logging; a string of only zeros or symbols
        // gives false.
        if (TextUtils.isEmpty(content) || content.equalsIgnoreCase("null")) return false;
        String check = "123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
        for (int i = 0; i < check.length(); i++) {
            String targer = check.substring(i, i + 1);
            if (content.contains(targer))
                return true;
        }
        return false;
    }

    /**
     * 判断是不是由字母和数字组成的8个及以上字符
     * @param content 被判断的文本
     * @return 是否
     */
    public static boolean isAlphanumericOfEightOrMore(String content) {
        if (TextUtils.isEmpty(content)) return false;
        // "abcd1234" passes, while "abcd_123" fails because the underscore is outside the class.
        return content.matches("[A-Za-z0-9]{8,}");
    }

    /**
     * 判断是不是http或https的url
     * @param url 被判断的文本
     * @return 是否
     */
    public static boolean isHttpUrl(String url) {

        if (TextUtils.isEmpty(url)) return false;
        return url.indexOf("https://") == 0 || url.indexOf("http://") == 0;
    }

    /**
     * 判断是不是长度在6到16之间的字符串
     * @param content 被判断的文本
     * @return 是否
     */
    public static boolean isLengthBetweenSixAndSixteen(String content) {
        // Length counts UTF-16 code units, not visible characters.
        return !TextUtils.isEmpty(content) && content.length() >= 6 && content.length() <= 16;
    }
    /**
     * 判断是不是全数字
     * @param content  被判断的文本
     * @return 是否
     */
    public static boolean isDigitsOnly(String content) {
        // The star allows zero digits, so an empty string returns true.
        return content.matches("^[0-9]*");
    }

    /**
     * 是否是手机号码
     * @param content 被判断的文本
     * @return 是否
     */
    public static boolean isPhoneNumber(String content) {
        // Exactly 11 digits with a first digit from 1 to 9; "10000000000" passes, while
        // "01234567890" and 10-digit strings fail.
        return content.matches("[1-9][0-9]{10}");
    }

    /**
     * 是否是6个数字字母组合
     * @param content  被判断的文本
     * @return 是否
     */
    public static boolean isAlphanumericOfSix(String content) {
        return content.matches("^[A-Za-z0-9]{6}$");
    }

    /**
     * 是否是正整数
     * @param content  被判断的文本
     * @return 是否
     */
    public static boolean isPositiveInteger(String content) {
        // A leading zero is rejected, so "0" and "012" both give false.
        return content.matches("[1-9][0-9]*");
    }

    /**
     * 判断是不是email
     * @param content 被判断的内容
     * @return 判断的结果
     */
    public static boolean isEmail(String content) {
        return content.matches("^[A-Za-z0-9]+([-_.][A-Za-z0-9]+)*@([A-Za-z0-9]+[-_.])+[A-Za-z0-9]{2,5}$");
    }

    /**
     * 拼接url地址，链接已带参数，则接参数后，链接没参数，则直接接参数
     * @param url 链接
     * @param params 参数
     * @return 拼装之后的结果
     */
    public static String buildUrl(String url,  String params) {
        // Returns null for an empty url, empty params or a non-http(s) url; otherwise the result
        // depends on where the last '?' is.
        if(TextUtils.isEmpty(url)) return null;
        if(TextUtils.isEmpty(params)) return null;
        // Only one leading '&' is stripped, so "&a=1" joins the same way as "a=1".
        if (params.startsWith("&")) {
            params = params.substring(1);
        }
        if(!isHttpUrl(url)) return null;
        int offset = url.lastIndexOf("?");
        // A url that already ends in '?' gets the params appended directly.
        if (offset == url.length() - 1) {
            return url + params;
        }
        if (offset == -1) {//没有问号的
            //网址是否以/结尾
            int offset2 = url.lastIndexOf("/");
            if (offset2 == url.length() - 1) {
                return url + "?" + params;
            }
            int offset3 = url.lastIndexOf(".html");
            if (offset3 == url.length() - 5) {
                return url + "?" + params;
            }
            return url + "/?" + params;
        } else {
            return url + "&" + params;
        }
    }

    /**
     * params alternate name and value: names start a new line and values follow after a tab. For
     * example "login" with [uid, 42] builds "login -> \n[uid]\t[42]". A null list throws. The
     * toast and buffering need debug mode, but the snackbar launch depends only on the activity
     * and the marker file.
     */
    public static void showSnackbar(String message, List<String> params) {
        Activity activity = Core.getGameActivity();
        if(StoragePaths.debugMode) {
            if(activity != null) {
                BlackLog.Toast(activity, "Test: ISDK.Interface" + " -> " + message  + " is called", false);
            }
        }
        File testPlugsFile = new File(StoragePaths.testDirectory, Encryption.encodeMD5("snackbar"));
        StringBuilder builder = new StringBuilder(message + " -> ");
        boolean isParamName = true;
        for (String param : params) {
            builder.append((isParamName ? "\n" : "\t") + "[" + param + "]");
            isParamName = !isParamName;
        }
        if(StoragePaths.debugMode) {
            appendLog(builder.toString());
        }
        if(activity == null || !testPlugsFile.exists()) return;
        SnackbarPluginActivity.launch(activity, builder, params);
    }

    /**
     * Filled only in debug mode and grows without limit until flushLogToFile writes it and resets
     * it to null.
     */
    private static List<String> logBuffer = null;
    private static void appendLog(String log) {
        if(logBuffer == null) {
            logBuffer = new ArrayList<>();
        }
        logBuffer.add(log);
    }

    /**
     *
     * Description: 将logBuffer写入文件中
     * @param  ctx Context
     */
    public static void flushLogToFile(Context ctx) {
        // Writes to package dir / SDK log name / yyyyMMdd-HH / current-millis.log, with the hour
        // taken in the device's default zone. If the file cannot be created the method returns and
        // keeps the buffer for a later call. Write errors are ignored, and the buffer is still
        // cleared, so those entries are lost.
        if(StoragePaths.debugMode) {
            if ((null != logBuffer) && (logBuffer.size()) > 0) {

                long current = System.currentTimeMillis();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HH");
                String dateStr = formatter.format(new Date(current));
                //1、log directory
                File fileLog = new File(StoragePaths.getPackageDirectory(ctx),
                        IConfig.getSdkLogFileName() + File.separator +
                                dateStr + File.separator + current +".log");
                BlackLog.showLogD("saveLogDateToFile file: " + fileLog.getAbsolutePath());
                if (!fileLog.exists()) {
                    if (!fileLog.getParentFile().exists()) {
                        fileLog.getParentFile().mkdirs();
                    }
                    try {
                        fileLog.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                //2、IO
                try {
                    FileWriter fileWriter = new FileWriter(fileLog);
                    for (String logWrite : logBuffer) {
                        BlackLog.showLogD("saveLogDateToFile log: " + logWrite);
                        fileWriter.append(logWrite + "\n\n");
                    }
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e) {}
                logBuffer = null;
            }
        }
    }
}
