/*
 * Holds fixed values shared across the SDK: two status codes, a channel code, store app package
 * names, login platform type ids, signing type names, scope names, an action string with its extra
 * key, action type ids and an H5 game config key. Nothing here has state or behaviour; the nested
 * interfaces and the annotation only group int and String constants.
 */
package com.tj.sdk.core.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SDK 业务相关常量
 */
public class SdkConstants {

    public static final int STATUS_CODE_PRIMARY = 1000;
    public static final int STATUS_CODE_SECONDARY = 1001;
    //渠道号
    public static final String CHANNEL_CODE_010 = "010"; // 渠道编号

    /**
     * Every entry is a full package name except Amazon_List, which is only a prefix, so matching
     * it needs a startsWith test rather than equality.
     */
    public interface StorePackageNames {
        /**
         * google play 包名
         */
        String GooglePlay = "com.android.vending";

        /**
         * Facebook 包名
         */
        String Facebook = "com.facebook.katana";

        /**
         * Amazon 包名前缀
         */
        String Amazon_List = "com.amazon";

        /**
         * 三星应用商店包名
         */
        String SAMSUNG = "com.sec.android.app.samsungapps";

        /**
         * Gojek 包名
         */
        String GoJek = "com.gojek.app";
    }

    /**
     * 用户平台登陆类型：通过第三方渠道登陆的
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlatformType {
        /**
         * PlatformType has SOURCE retention, so the annotation is dropped at compile time while
         * its members stay ordinary int constants. The ids skip 8, going from AMAZON = 7 to NAVER
         * = 9.
         */
        int NOT = 0;
        int SDK = 1;
        int FACEBOOK = 2;
        int GOOGLE = 3;
        int GUEST =4;
        int TWITTER = 5;
        int WECHAT = 6;
        int AMAZON = 7;
        int NAVER = 9;
        int FBCLOUD = 10;
        int HMS = 11;
        int PHONE = 12;
    }

    /** 加密方式: md5 */
    public static final String SIGN_TYPE_MD5 = "md5";
    /** 加密方法: rsa */
    public static final String SIGN_TYPE_RSA = "rsa";

    public static final String SCOPE_DEFAULT = "default";

    public static final String SCOPE_ALL = "all";


    public static final String INTEGRAL_UPDATE_ACTION = "com.integral.update";
    public static final String UPDATE_POINT_KEY = "update_point";

    public interface ActionType {

        /** 检查 */
        int INSPECT = 0;

        /** 帮助页面 */
        int HELP = 1;

        /** 详情页面 */
        int DETAIL = 2;

        /** 提交 */
        int SUBMIT = 3;

        /** 商店 */
        int STORE = 4;

    }

    // H5-GAME 渠道配置参数KEYS
    public  interface H5GameConfigKeys {
        /** 开发者后台配置的游戏名称 */
        String SDK_H5_GAME_APP_NAME = "sdk_h5_game_app_name";
    }
}
