/*
 * Reads the game's settings from the manifest meta-data into one static map and serves them
 * through typed getters. init copies the value of each name in KEYS into VALUES as text, so a name
 * outside KEYS is never read. The getters go through getString, getBoolean and getInt, which
 * return the given default when a name is absent; getBoolean and getInt also return it when the
 * value is empty, and getInt when the value cannot be parsed. Before init, or after an init that
 * found no meta-data, every getter returns its default. init and getString share the class lock,
 * so a read never sees the map half filled.
 */
package com.welnemex.sdk.frame.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's SDK settings: ids, keys and switches. They come from the host app's manifest
 * {@code <meta-data>} (read once by {@link #init(Context)} from AppPackageInfo.init); a value that starts with "_"
 * has that mark dropped (it keeps numeric ids as strings). A missing entry gives the default below.
 * The names are listed in com.welnemex.sdk.sandbox.MetaDataList so the access check can show them.
 */
public class GameConfig {
    private static final String TAG = "GameConfig";

    /**
     * These manifest meta-data names only take effect if they also appear in KEYS. Otherwise init
     * never copies the value and the getter always returns its default.
     */
    public static final String KEY_GAME_ID = "sdk_game_id";
    public static final String KEY_APP_ID = "sdk_app_id";
    public static final String KEY_GAME_CLIENT_SECRET = "sdk_game_client_secret";
    public static final String KEY_OBTAIN_CHANNEL_CONTROL = "sdk_obtain_channel_control";
    public static final String KEY_MARKET_CHANNEL_CONTROL = "sdk_market_channel_control";
    public static final String KEY_PHONE_CODE_AREA_CONTROL = "sdk_phone_code_area_control";
    public static final String KEY_GOOGLE_COMMEND_CONTROL = "sdk_google_commend_control";
    public static final String KEY_FIRST_AUTO_LOGIN_GUEST_CONTROL = "sdk_first_auto_login_guest_control";
    public static final String KEY_LOGIN_OPEN_QUIT_UI_CONTROL = "sdk_login_open_quit_ui_control";
    public static final String KEY_APP_GUEST_TERM_POPUP_CONTROL = "sdk_app_guest_term_popup_control";
    public static final String KEY_GAM_REWARD_GIVE_TYPE_CONTROL = "sdk_gam_reward_give_type_control";
    public static final String KEY_BIND_REWARD_GIVE_TYPE_CONTROL = "sdk_bind_reward_give_type_control";
    public static final String KEY_LOGIN_TYPE_SWITCH_GUEST = "sdk_login_type_switch_guest";
    public static final String KEY_LOGIN_TYPE_SWITCH_FACEBOOK = "sdk_login_type_switch_facebook";
    public static final String KEY_LOGIN_TYPE_SWITCH_GOOGLE = "sdk_login_type_switch_google";
    public static final String KEY_LOGIN_TYPE_SWITCH_TWITTER = "sdk_login_type_switch_twitter";
    public static final String KEY_LOGIN_TYPE_SWITCH_NAVER = "sdk_login_type_switch_naver";
    public static final String KEY_LOGIN_TYPE_SWITCH_WECHAT = "sdk_login_type_switch_wechat";
    public static final String KEY_LOGIN_TYPE_SWITCH_AMAZON = "sdk_login_type_switch_amazon";
    public static final String KEY_LOGIN_TYPE_SWITCH_HMS = "sdk_login_type_switch_hms";
    public static final String KEY_LOGIN_FACEBOOK_WEB_CONTROL = "sdk_login_facebook_web_control";
    public static final String KEY_LOGIN_GOOGLE_WEB_CONTROL = "sdk_login_google_web_control";
    public static final String KEY_LOGIN_TWITTER_WEB_CONTROL = "sdk_login_twitter_web_control";
    public static final String KEY_LOGIN_NAVER_WEB_CONTROL = "sdk_login_naver_web_control";
    public static final String KEY_LOGIN_WECHAT_WEB_CONTROL = "sdk_login_wechat_web_control";
    public static final String KEY_LOGIN_AMAZON_WEB_CONTROL = "sdk_login_amazon_web_control";
    public static final String KEY_LOGIN_HMS_WEB_CONTROL = "sdk_login_hms_web_control";
    public static final String KEY_GOOGLE_CLIENT_ID = "sdk_google_client_id";
    public static final String KEY_GOOGLE_DEV_URL = "sdk_google_dev_url";
    public static final String KEY_FACEBOOK_PAGE_URL = "sdk_facebook_page_url";
    public static final String KEY_NAVER_CLIENT_ID = "sdk_naver_client_id";
    public static final String KEY_NAVER_CLIENT_SECRET = "sdk_naver_client_secret";
    public static final String KEY_NAVER_CLIENT_LOUNGE_ID = "sdk_naver_client_lounge_id";
    public static final String KEY_TWITTER_CONSUMER_KEY = "sdk_twitter_consumer_key";
    public static final String KEY_TWITTER_CONSUMER_SECRET = "sdk_twitter_consumer_secret";
    public static final String KEY_WECHAT_APP_ID = "sdk_wechat_app_id";
    public static final String KEY_HMS_APP_ID = "sdk_hms_app_id";
    public static final String KEY_AMAZON_API_KEY = "sdk_amazon_api_key";
    public static final String KEY_ONESTORE_LICENSE_KEY = "sdk_onestore_license_key";
    public static final String KEY_UNITY_ADS_GAME_ID = "sdk_unity_ads_game_id";
    public static final String KEY_ADJUST_APP_TOKEN = "sdk_adjust_app_token";
    public static final String KEY_ADJUST_APP_SECRET = "sdk_adjust_app_secret";
    public static final String KEY_THINKING_APP_ID = "sdk_thinking_app_id";
    public static final String KEY_THINKING_SERVER_URL = "sdk_thinking_server_url";
    public static final String KEY_FIREBASE_API_KEY = "sdk_firebase_api_key";
    public static final String KEY_FIREBASE_APPLICATION_ID = "sdk_firebase_application_id";
    public static final String KEY_FIREBASE_DATABASE_URL = "sdk_firebase_database_url";
    public static final String KEY_FIREBASE_GCM_SENDER_ID = "sdk_firebase_gcm_sender_id";
    public static final String KEY_FIREBASE_PROJECT_ID = "sdk_firebase_project_id";
    public static final String KEY_FIREBASE_STORAGE_BUCKET = "sdk_firebase_storage_bucket";
    public static final String KEY_USER_SERVICE_TERM = "sdk_user_service_term";
    public static final String KEY_SUB_USER_SERVICE_TERM = "sdk_sub_user_service_term";
    public static final String KEY_UGCOIN_SERVICE_TERM = "sdk_ugcoin_service_term";
    /**
     * Name of the game's string resource with its own rationale for the necessary permissions.
     */
    public static final String RES_NECESSARY_PERMISSIONS_RATIONALE = "sdk_game_request_necessary_permissions_rationale";

    /**
     * All meta-data names this class reads.
     */
    public static final String[] KEYS = {
            KEY_GAME_ID, KEY_APP_ID, KEY_GAME_CLIENT_SECRET, KEY_OBTAIN_CHANNEL_CONTROL, KEY_MARKET_CHANNEL_CONTROL,
            KEY_PHONE_CODE_AREA_CONTROL, KEY_GOOGLE_COMMEND_CONTROL, KEY_FIRST_AUTO_LOGIN_GUEST_CONTROL,
            KEY_LOGIN_OPEN_QUIT_UI_CONTROL, KEY_APP_GUEST_TERM_POPUP_CONTROL, KEY_GAM_REWARD_GIVE_TYPE_CONTROL,
            KEY_BIND_REWARD_GIVE_TYPE_CONTROL, KEY_LOGIN_TYPE_SWITCH_GUEST, KEY_LOGIN_TYPE_SWITCH_FACEBOOK,
            KEY_LOGIN_TYPE_SWITCH_GOOGLE, KEY_LOGIN_TYPE_SWITCH_TWITTER, KEY_LOGIN_TYPE_SWITCH_NAVER,
            KEY_LOGIN_TYPE_SWITCH_WECHAT, KEY_LOGIN_TYPE_SWITCH_AMAZON, KEY_LOGIN_TYPE_SWITCH_HMS,
            KEY_LOGIN_FACEBOOK_WEB_CONTROL, KEY_LOGIN_GOOGLE_WEB_CONTROL, KEY_LOGIN_TWITTER_WEB_CONTROL,
            KEY_LOGIN_NAVER_WEB_CONTROL, KEY_LOGIN_WECHAT_WEB_CONTROL, KEY_LOGIN_AMAZON_WEB_CONTROL,
            KEY_LOGIN_HMS_WEB_CONTROL, KEY_GOOGLE_CLIENT_ID, KEY_GOOGLE_DEV_URL, KEY_FACEBOOK_PAGE_URL,
            KEY_NAVER_CLIENT_ID, KEY_NAVER_CLIENT_SECRET, KEY_NAVER_CLIENT_LOUNGE_ID, KEY_TWITTER_CONSUMER_KEY,
            KEY_TWITTER_CONSUMER_SECRET, KEY_WECHAT_APP_ID, KEY_HMS_APP_ID, KEY_AMAZON_API_KEY,
            KEY_ONESTORE_LICENSE_KEY, KEY_UNITY_ADS_GAME_ID, KEY_ADJUST_APP_TOKEN, KEY_ADJUST_APP_SECRET,
            KEY_THINKING_APP_ID, KEY_THINKING_SERVER_URL, KEY_FIREBASE_API_KEY, KEY_FIREBASE_APPLICATION_ID,
            KEY_FIREBASE_DATABASE_URL, KEY_FIREBASE_GCM_SENDER_ID, KEY_FIREBASE_PROJECT_ID,
            KEY_FIREBASE_STORAGE_BUCKET, KEY_USER_SERVICE_TERM, KEY_SUB_USER_SERVICE_TERM, KEY_UGCOIN_SERVICE_TERM
    };

    /**
     * Holds the meta-data values as text, with the leading "_" already dropped, keyed by meta-data
     * name. Only init fills it, and only getString reads it.
     */
    private static final Map<String, String> VALUES = new HashMap<>();

    /**
     * Reads the settings from the app's manifest meta-data.
     */
    public static synchronized void init(Context context) {
        // With no context nothing is read, and the values from any earlier init stay in place
        // because the clear below is never reached.
        if (context == null) {
            return;
        }
        Bundle metaData = null;
        // Any failure to read the package info is logged and leaves metaData null. The code below
        // then treats that the same as an app without meta-data.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "init -> " + e);
        }
        // Clearing before copying makes a repeated init drop values that are no longer present,
        // instead of keeping old ones.
        VALUES.clear();
        // Without meta-data the map stays empty, so every getter returns its default.
        if (metaData == null) {
            BlackLog.showLogW(TAG, "init -> no meta-data, defaults are used");
            return;
        }
        for (String key : KEYS) {
            // Bundle.get returns the value in the type the manifest parser chose, for example an
            // Integer for a numeric entry or a Boolean for true/false. String.valueOf turns it
            // into text, and a missing name gives null and is skipped.
            Object value = metaData.get(key);
            if (value == null) {
                continue;
            }
            String s = String.valueOf(value);
            // The leading "_" lets an entry such as "_123456" stay text in the manifest. Only one
            // mark is dropped, so "__x" becomes "_x".
            if (s.startsWith("_")) {
                s = s.substring(1);
            }
            VALUES.put(key, s);
        }
        BlackLog.showLogD(TAG, "init -> " + VALUES.size() + " settings from meta-data, gameId:" + getGameId());
    }

    /**
     * Returns the stored text, or defValue when init stored nothing for the name. An empty string
     * that came from the manifest is returned as is and is not replaced by the default.
     */
    private static synchronized String getString(String key, String defValue) {
        String value = VALUES.get(key);
        return value == null ? defValue : value;
    }

    /**
     * Only "1" or "true" in any letter case gives true. Any other non-empty text, such as "0",
     * "yes" or "2", gives false, and only a missing or empty value gives defValue. So a switch
     * whose default is on is turned off by any other text: "TRUE" gives true, "2" gives false.
     */
    private static boolean getBoolean(String key, boolean defValue) {
        String value = getString(key, null);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * Parses the trimmed text, so " 42 " gives 42. Text that is not a whole number, such as "12a"
     * or "1.5" from a float entry, gives defValue, as does a missing or empty value.
     */
    private static int getInt(String key, int defValue) {
        String value = getString(key, null);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    // ---- identity ----

    public static String getGameId() {
        // Empty when the manifest lacks the name or sets it to empty text; the string getters give
        // callers no way to tell those two cases apart.
        return getString(KEY_GAME_ID, "");
    }

    public static String getAppId() {
        return getString(KEY_APP_ID, "");
    }

    /**
     * Key of the request signature (see BaseEntity.Request.RequestParamsMap).
     */
    public static String getGameClientSecret() {
        return getString(KEY_GAME_CLIENT_SECRET, "");
    }

    // ---- switches ----

    /**
     * Pay channel number; 1001 means web pay.
     */
    public static int getObtainChannelControl() {
        // Gives 0 both when the name is missing and when its value is not a whole number.
        return getInt(KEY_OBTAIN_CHANNEL_CONTROL, 0);
    }

    /**
     * Market the build is for ("google", "hms", ...).
     */
    public static String getMarketChannelControl() {
        // This is the only string getter with a non-empty default, so a build without the entry
        // reports the market named in that default.
        return getString(KEY_MARKET_CHANNEL_CONTROL, "google");
    }

    /**
     * Phone code area of the login screens (compared with R.string.sdk_phone_code_area_korea).
     */
    public static String getPhoneCodeAreaControl() {
        return getString(KEY_PHONE_CODE_AREA_CONTROL, "");
    }

    /**
     * Off unless the manifest sets "1" or "true". The switches below follow the same rule, except
     * the three login types that default to on.
     */
    public static boolean getGoogleCommendControl() {
        return getBoolean(KEY_GOOGLE_COMMEND_CONTROL, false);
    }

    public static boolean getFirstAutoLoginGuestControl() {
        return getBoolean(KEY_FIRST_AUTO_LOGIN_GUEST_CONTROL, false);
    }

    public static boolean getLoginOpenQuitUiControl() {
        return getBoolean(KEY_LOGIN_OPEN_QUIT_UI_CONTROL, false);
    }

    public static boolean getAppGuestTermPopupControl() {
        return getBoolean(KEY_APP_GUEST_TERM_POPUP_CONTROL, false);
    }

    /**
     * Read as raw text rather than as a switch, so the "1"/"true" rule does not apply and callers
     * get the value unchanged.
     */
    public static String getGamRewardGiveTypeControl() {
        return getString(KEY_GAM_REWARD_GIVE_TYPE_CONTROL, "");
    }

    public static String getBindRewardGiveTypeControl() {
        return getString(KEY_BIND_REWARD_GIVE_TYPE_CONTROL, "");
    }

    /**
     * One of three login types that are on without a manifest entry. Writing "0", or any text
     * other than "1" or "true", turns it off.
     */
    public static boolean getLoginTypeSwitchGuest() {
        return getBoolean(KEY_LOGIN_TYPE_SWITCH_GUEST, true);
    }

    public static boolean getLoginTypeSwitchFacebook() {
        return getBoolean(KEY_LOGIN_TYPE_SWITCH_FACEBOOK, true);
    }

    public static boolean getLoginTypeSwitchGoogle() {
        return getBoolean(KEY_LOGIN_TYPE_SWITCH_GOOGLE, true);
    }

    public static boolean getLoginTypeSwitchTwitter() {
        return getBoolean(KEY_LOGIN_TYPE_SWITCH_TWITTER, false);
    }

    public static boolean getLoginTypeSwitchNaver() {
        return getBoolean(KEY_LOGIN_TYPE_SWITCH_NAVER, false);
    }

    public static boolean getLoginTypeSwitchWechat() {
        return getBoolean(KEY_LOGIN_TYPE_SWITCH_WECHAT, false);
    }

    public static boolean getLoginTypeSwitchAmazon() {
        return getBoolean(KEY_LOGIN_TYPE_SWITCH_AMAZON, false);
    }

    public static boolean getLoginTypeSwitchHms() {
        return getBoolean(KEY_LOGIN_TYPE_SWITCH_HMS, false);
    }

    /**
     * The seven web-control flags all default to off and follow the same "1"/"true" rule as the
     * login switches.
     */
    public static boolean getLoginFacebookWebControl() {
        return getBoolean(KEY_LOGIN_FACEBOOK_WEB_CONTROL, false);
    }

    public static boolean getLoginGoogleWebControl() {
        return getBoolean(KEY_LOGIN_GOOGLE_WEB_CONTROL, false);
    }

    public static boolean getLoginTwitterWebControl() {
        return getBoolean(KEY_LOGIN_TWITTER_WEB_CONTROL, false);
    }

    public static boolean getLoginNaverWebControl() {
        return getBoolean(KEY_LOGIN_NAVER_WEB_CONTROL, false);
    }

    public static boolean getLoginWechatWebControl() {
        return getBoolean(KEY_LOGIN_WECHAT_WEB_CONTROL, false);
    }

    public static boolean getLoginAmazonWebControl() {
        return getBoolean(KEY_LOGIN_AMAZON_WEB_CONTROL, false);
    }

    public static boolean getLoginHmsWebControl() {
        return getBoolean(KEY_LOGIN_HMS_WEB_CONTROL, false);
    }

    /**
     * Resource id of the game's own rationale for the necessary permissions, or 0 when the game has none.
     */
    public static int getGameRequestNecessaryPermissionsRationale(Context context) {
        // Without a context there are no resources to search, so this returns 0, the same value
        // getIdentifier gives when the game defines no such string.
        if (context == null) {
            return 0;
        }
        // Looks the name up among the host app's string resources at run time, so the game only
        // has to define a string with this name. It is not read from meta-data and is not in KEYS.
        return context.getResources().getIdentifier(RES_NECESSARY_PERMISSIONS_RATIONALE, "string",
                context.getPackageName());
    }

    // ---- third-party keys ----

    public static String getGoogleClientId() {
        // The third-party ids and keys below are plain text with an empty default, so callers must
        // check for empty text before using any of them.
        return getString(KEY_GOOGLE_CLIENT_ID, "");
    }

    public static String getGoogleDevUrl() {
        return getString(KEY_GOOGLE_DEV_URL, "");
    }

    public static String getFacebookPageUrl() {
        return getString(KEY_FACEBOOK_PAGE_URL, "");
    }

    public static String getNaverClientId() {
        return getString(KEY_NAVER_CLIENT_ID, "");
    }

    public static String getNaverClientSecret() {
        return getString(KEY_NAVER_CLIENT_SECRET, "");
    }

    public static String getNaverClientLoungeId() {
        return getString(KEY_NAVER_CLIENT_LOUNGE_ID, "");
    }

    public static String getTwitterConsumerKey() {
        return getString(KEY_TWITTER_CONSUMER_KEY, "");
    }

    public static String getTwitterConsumerSecret() {
        return getString(KEY_TWITTER_CONSUMER_SECRET, "");
    }

    public static String getWechatAppId() {
        return getString(KEY_WECHAT_APP_ID, "");
    }

    public static String getHmsAppId() {
        return getString(KEY_HMS_APP_ID, "");
    }

    public static String getAmazonApiKey() {
        return getString(KEY_AMAZON_API_KEY, "");
    }

    public static String getOneStoreLicenseKey() {
        return getString(KEY_ONESTORE_LICENSE_KEY, "");
    }

    public static String getUnityAdsGameId() {
        return getString(KEY_UNITY_ADS_GAME_ID, "");
    }

    public static String getAdjustAppToken() {
        return getString(KEY_ADJUST_APP_TOKEN, "");
    }

    public static String getAdjustAppSecret() {
        return getString(KEY_ADJUST_APP_SECRET, "");
    }

    public static String getThinkingAppId() {
        return getString(KEY_THINKING_APP_ID, "");
    }

    public static String getThinkingServerUrl() {
        return getString(KEY_THINKING_SERVER_URL, "");
    }

    public static String getFirebaseApiKey() {
        return getString(KEY_FIREBASE_API_KEY, "");
    }

    public static String getFirebaseApplicationId() {
        return getString(KEY_FIREBASE_APPLICATION_ID, "");
    }

    public static String getFirebaseDatabaseUrl() {
        return getString(KEY_FIREBASE_DATABASE_URL, "");
    }

    public static String getFirebaseGcmSenderId() {
        return getString(KEY_FIREBASE_GCM_SENDER_ID, "");
    }

    public static String getFirebaseProjectId() {
        return getString(KEY_FIREBASE_PROJECT_ID, "");
    }

    public static String getFirebaseStorageBucket() {
        return getString(KEY_FIREBASE_STORAGE_BUCKET, "");
    }

    // ---- term pages ----

    public static String getUserServiceTerm() {
        // The term values are the manifest text as is; an empty string means no entry was given.
        return getString(KEY_USER_SERVICE_TERM, "");
    }

    public static String getSubUserServiceTerm() {
        return getString(KEY_SUB_USER_SERVICE_TERM, "");
    }

    /**
     * Like the other term getters, this reads only the meta-data map, not the term URLs parsed
     * from the init configuration.
     */
    public static String getUGCoinServiceTerm() {
        return getString(KEY_UGCOIN_SERVICE_TERM, "");
    }
}
