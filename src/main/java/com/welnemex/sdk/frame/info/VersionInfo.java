/*
 * Holds the SDK and core version codes as static state set at runtime, and compares the packaged
 * SDK version with the newest version recorded in shared preferences under "NewestSdkVersion". The
 * setters ignore non-positive values, so a code stays 0 until it is set to a positive number.
 * ForceUpdateVersionInfo holds the most recent force-update parameters for other code to read.
 */
package com.welnemex.sdk.frame.info;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.frame.util.SharedPreHelper;

/**
 * SDK 版本信息维护类 ,展示的对外 Api
 */
public class VersionInfo {
    /**
     * SDK 版本号
     */
    private static int SDK_VERSION_CODE = 0;
    /**
     * SDK 核心版本号
     */
    private static int CORE_VERSION_CODE = 0;

    /**
     * 核心版本号获取,未设置时返回 SDK 版本号
     */
    public static int getCoreVersionCode() {
        // With a core code of 0 and an SDK code of 120, this returns 120.
        return CORE_VERSION_CODE > 0 ? CORE_VERSION_CODE : SDK_VERSION_CODE;
    }

    public static int getSdkNewestVersionOfSp(Context context) {
        int sdkVersionCode = getSdkVersionCode();
        // With nothing stored yet, the default is the current SDK code, so the comparison below is
        // false.
        int newestVerison = SharedPreHelper.getInt(context, "NewestSdkVersion", sdkVersionCode);
        BlackLog.showLogD("getSdkNewestVersionOfSp = " + newestVerison);
        return newestVerison;
    }

    public static int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    public static String getVersionInfo() {
        return "[" + GameConfig.getGameId() + ":" + VersionInfo.getSdkVersionCode() + "->" + VersionInfo.getCoreVersionCode() + "]";
    }

    /**
     * 对比对应主包的版本和 SP 中存储的最新版本
     */
    public static boolean isPackageSdkVersionGreaterThanSdkVersion(Context context) {
        // Example: a packaged code of 130 and a stored newest code of 125 return true; equal codes
        // return false.
        boolean result = getSdkVersionCode() > getSdkNewestVersionOfSp(context);
        return result;
    }

    /**
     * 存储 SDK 最新的版本号同步到 SP
     */
    public static void putSdkNewestVersionToSp(Context context) {
        // Stores the core code, or the SDK code when no core code is set, so the stored value
        // reflects the core version.
        int version = getCoreVersionCode();
        BlackLog.showLogI("putSdkNewestVersionToSp -> SDK_VERSION = " + version);
        SharedPreHelper.putInt(context, "NewestSdkVersion", version);
    }

    public static void setCoreVersionCode(int coreVersionCode) {
        // Zero or negative input is ignored, so a set code cannot be cleared back to 0.
        if (coreVersionCode > 0) {
            CORE_VERSION_CODE = coreVersionCode;
        }
    }

    public static void setSdkVersionCode(int sdkVersionCode) {
        if (sdkVersionCode > 0) {
            SDK_VERSION_CODE = sdkVersionCode;
        }
    }

    /**
     * 强制更新 SDK 的信息
     */
    public static class ForceUpdateVersionInfo {
        private static String FORCE_UPDATE_PAY_TIP;
        private static String FORCE_UPDATE_URL;
        private static int FORCE_UPDATE_VERSION_CODE;
        private static String FORCE_UPDATE_VERSION_NOTE;
        private static boolean IS_FORCE;
        private static boolean IS_PAY_FORCE;

        public static String getForceUpdateNote() {
            return FORCE_UPDATE_VERSION_NOTE;
        }

        public static String getForceUpdatePayTip() {
            return FORCE_UPDATE_PAY_TIP;
        }

        public static String getForceUpdateUrl() {
            return FORCE_UPDATE_URL;
        }

        public static int getForceUpdateVersionCode() {
            return FORCE_UPDATE_VERSION_CODE;
        }

        public static boolean getIsForce() {
            return IS_FORCE;
        }

        public static boolean getIsPayForce() {
            return IS_PAY_FORCE;
        }

        public static void setForceUpdateVersionInfo(String ver, String url, String note, boolean force, boolean isPayForce, String payTip) {
            try {
                // A null or non-numeric ver leaves the previous version code in place, while the
                // other fields are still overwritten.
                FORCE_UPDATE_VERSION_CODE = Integer.parseInt(ver);
            } catch (Exception e) {

            }
            FORCE_UPDATE_URL = url;
            FORCE_UPDATE_VERSION_NOTE = note;
            IS_FORCE = force;
            IS_PAY_FORCE = isPayForce;
            FORCE_UPDATE_PAY_TIP = payTip;
        }
    }
}
