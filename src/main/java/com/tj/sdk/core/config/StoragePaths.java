/*
 * Resolves where the SDK writes files and gathers fixed constants: request codes, file names,
 * separators and time spans. initStorageDirectory must run first, because it sets the storage root
 * that the path getters read; before that, string joining turns the null root into the text
 * "null". The base directory adds the IConfig storage name to the root, and the SDK and package
 * directories each add one more segment, every result ending in a separator.
 */
package com.tj.sdk.core.config;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.welnemex.sdk.frame.IConfig;

import java.io.File;

/**
 * 文件存储目录管理类
 */
public class StoragePaths {

    /**
     * Absolute path ending in a separator; it is null until initStorageDirectory runs.
     */
    private static String storageRoot;

    /**
     * 测试目录
     **/
    public static String testDirectory;
    /**
     * 测试模式提示语
     **/
    public static final String testModeNotice = "当前为调测模式，请在正式上线前进行调整~";
    /**
     * 是否调测模式
     **/
    public static boolean debugMode;
    /**
     * Activity Request Code
     **/
    public static class ActivityRequestCodes {

        /**
         * Request codes that tell Activity results apart. The splash settings code is the splash
         * permission code plus 10000.
         */
        public static final int ACTION_SPLASH_PERM = 7100;

        public static final int ACTION_SPLASH_APP_SETTINGS = 17100;

        public static final int ACTION_MANAGE_OVERLAY_PERMISSION = 7104;

        public static final int ACTION_APP_SETTINGS = 7534;

        public static final int ACTION_RECORD_SCREEN = 1925;

        public static final int ACTION_ONESTORE_LOGIN_FLOW = 70010;

        public static final int ACTION_ONESTORE_IN_APP_PURCHASE = 70012;

        public static final int ACTION_GOOGLE_API_RC_SIGN_IN = 9001;

        public static final int ACTION_GOOGLE_API_ONETAP_SIGN_IN = 9002;
    }

    /**
     * 默认启动画面Activity
     **/
    public static String splashActivityName = "com.welnemex.sdk.component.SplashActivity";
    /**
     * 确认退出弹框背景图名称
     **/
    public static final String exitDialogImageName = "exitgamedialog_image.jpg";
    /**
     * 管道符
     **/
    public static final String pipeSplitRegex = "\\|\\|";
    /**
     * 管道符
     **/
    public static final String pipeSeparator = "||";
    public static final String errorPageZhName = "error_zh.html";
    public static final String errorPageEnName = "error_en.html";
    /**
     * 30 * 1000 = 30,000 ms.
     */
    public static final int requestTimeoutMs = 30 * 1000;
    public static final long fifteenMinutesMs = 15 * 60 * 1000L;
    public static final long fiveMinutesMs = 5 * 60 * 1000L;
    /**
     * This one counts seconds, not milliseconds: 28 * 24 * 60 * 60 = 2,419,200.
     */
    public static final long twentyEightDaysSeconds = 28 * 24 * 60 * 60L;
    /**
     * The long factor at the end makes the last multiplication long. 30 * 24 * 60 * 60 = 2,592,000
     * as an int, and times 1000L gives 2,592,000,000, which is above the int maximum of
     * 2,147,483,647.
     */
    public static final long thirtyDaysMs = 30 * 24 * 60 * 60 * 1000L;
    public static final long ninetySecondsMs = 90 * 1000L;
    public static final String subPrefix = "sub_";
    public static final String rewardFileSuffix = ".rew";
    public static final long oneHourMs = 60 * 60 * 1000L;
    /**
     * Same value as fiveMinutesMs: 300,000 ms.
     */
    public static final long pollIntervalMs = 5 * 60 * 1000L;
    public static final long thirtyMinutesMs = 30 * 60 * 1000L;

    /**
     * 初始化sdk文件存储根路径
     *
     * @param application Application
     */
    public static void initStorageDirectory(Application application) {
        // Every branch below sets storageRoot to an absolute path ending in a separator, so the
        // root is set once this method returns.
        String defaultFilePath = "";
        // Android api 版本判定
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android Q 及以上使用应用专属外部目录，不可用时退回缓存目录
            File dir = application.getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is unavailable, and the app
            // cache directory then serves as the root.
            if (dir != null) {
                defaultFilePath = dir.getAbsolutePath() + File.separator;
                // The directory is created when it is missing, so later writes under it have a
                // parent.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                storageRoot = defaultFilePath;
            } else {
                defaultFilePath = application.getCacheDir().getAbsolutePath() + File.separator;
                storageRoot = defaultFilePath;
            }
        } else {
            // Below Android Q the root is the shared external storage root itself, not a folder
            // belonging to the app.
            defaultFilePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            storageRoot = defaultFilePath;
        }
        // Example: a root of "/a/" gives the test directory "/a/test/".
        testDirectory = storageRoot + "test" + File.separator;
    }

    /**
     * 获取sdk专属目录
     *
     * @return sdk专属目录
     */
    public static String getSdkDirectory() {
        // Example: root "/a/", storage name "B" and SDK name "C" give "/a/B/C/".
        return getBaseDirectory() + IConfig.getSdkDirectoryName() + File.separator;
    }

    /**
     * 获取文件根目录
     *
     * @return 文件根目录
     */
    public static String getBaseDirectory() {
        // Reads storageRoot on every call, so the result depends on initStorageDirectory having
        // run.
        return storageRoot + IConfig.getExternalStorageDirectory() + File.separator;
    }

    /**
     * 获取文件根目录下以包名命名的目录
     *
     * @param context Context
     * @return 文件根目录下以包名命名的目录
     */
    public static String getPackageDirectory(Context context) {
        // Uses the same base directory with the package name as the last segment, ending in a
        // separator.
        return getBaseDirectory() + context.getPackageName() + File.separator;

    }


}
