/*
 * Holds process-wide launch settings in static fields and fills many of them from the init config
 * request. fetchInitConfig posts that request. Only on a successful response does it copy the CDN
 * switches, terms addresses and auto-login value into the fields, persist auto-login as a boolean,
 * rebuild or merge the sorted country code array while adding new entries to CountryAreaCodes, and
 * then save that store. Errors, cancels and unsuccessful responses leave every field unchanged.
 * The launch info, ready flag and area code list change only through their setters.
 */
package com.tj.sdk.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.control.RequestControl;
import com.tj.sdk.core.control.SharedPreferencesControl;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.InitConfigEntity;
import com.welnemex.sdk.frame.info.AppLaunchDataInfo;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 临时数据管理类
 */
public class LaunchState {

    private static final String logTag = "TempData";
    private static AppLaunchDataInfo launchInfo;
    private static boolean ready;
    private static List<CountryAreaCodes.CountryArea> countryAreaCodes;
    /**
     * Both default to true and keep that value until a successful init response overwrites them.
     */
    public static boolean cdnResourcesRequestControl = true;
    public static boolean cdnResourcesSlowRequestControl = true;
    public static String subsTermUrl;
    /**
     * These three start as empty strings and are not assigned anywhere in this class.
     */
    public static String channelName = "";
    public static String regionName = "";
    public static String exitJumpLink = "";
    public static String sessionToken;
    public static String phoneSmsToken;
    public static String userTermUrl;
    public static String privacyTermUrl;
    /**
     * Holds the raw auto-login text from the server. Only the exact string "1" counts as enabled
     * when it is persisted.
     */
    public static String autoLogin;
    /**
     * Holds the sorted country codes. It stays null until a successful response arrives with state
     * 1 or 2 and a non-empty list.
     */
    public static String[] countryCodeArray;
    public static int bindPhoneGiftState;
    public static int bindUidGiftState;
    public static int bindMailGiftState;
    public static boolean enabled;
    public static String bindPhoneGiftCode;
    public static String defaultChannel = "google";
    public static String bindMailGiftCode;
    public static String bindUidGiftCode;

    /**
     * Task type keys. All are empty strings by default and none is assigned in this class.
     */
    public static class TaskTypes {
        public static String CompleteAllDailyTask = "";
        public static String CompleteNewbieTask = "";
        public static String OnlineOver90MinutesInDay = "";
        public static String FiveLoginsInDay = "";
        public static String LoginAfter7DaysFromActivation = "";
        public static String LoginTwiceWithin5DaysFromActivation = "";
        public static String JoinGameGuild = "";
        public static String RegisterGameAccount = "";
        public static String AccumulatedThreeTimesSuccessfulPayment = "";
        public static String AccumulatedTenTimesSuccessfulPayment = "";
        public static String NumberOfSuccessfulPayment = "";
    }

    public static class ClickToggles {
        public static boolean Click_Invite = true;
        public static boolean Click_Like = true;
        public static boolean Click_Share = true;
    }


    /**
     * Default switches for each login channel: Facebook and Google are on, the rest are off.
     */
    public static class LoginChannelFlags {
        public static boolean FACEBOOK = true;
        public static boolean GOOGLE = true;
        public static boolean TWITTER = false;
        public static boolean NAVER = false;
        public static boolean AMAZON = false;
        public static boolean HMS = false;
        public static boolean WECHAT = false;
    }

    /**
     * Guest-related switches: guest, Facebook and Google are on by default, the rest are off.
     */
    public static class GuestLoginFlags {
        public static boolean GUEST = true;
        public static boolean FACEBOOK = true;
        public static boolean GOOGLE = true;
        public static boolean TWITTER = false;
        public static boolean NAVER = false;
        public static boolean AMAZON = false;
        public static boolean HMS = false;
        public static boolean WECHAT = false;
    }

    public static AppLaunchDataInfo getLaunchInfo() {
        return launchInfo;
    }

    public static List<CountryAreaCodes.CountryArea> getCountryAreaCodes() {
        return countryAreaCodes;
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * Each call replaces the whole launch info object rather than updating parts of it, and logs
     * all four values.
     */
    public static void setLaunchInfo(String jumpLoadingDesc, String jumpType, String jumpValue, String jumpDetails) {
        launchInfo = new AppLaunchDataInfo(jumpLoadingDesc, jumpType, jumpValue, jumpDetails);
        BlackLog.showLogD("setAppLaunchDataInfo -> jumpLoadingDesc:" + jumpLoadingDesc + " jumpType:" + jumpType + " jumpValue:" + jumpValue + " jumpDetails:" + jumpDetails);
    }

    public static void setReady(boolean ready) {
        LaunchState.ready = ready;
    }

    public static void setCountryAreaCodes(List<CountryAreaCodes.CountryArea> countryAreaCodes) {
        LaunchState.countryAreaCodes = countryAreaCodes;
    }

    /**
     * 获取Init请求Config
     *
     * @param context Context
     */
    public static void fetchInitConfig(Context context) {
        // The fields below are written only inside the callback, so none of them holds new values
        // merely because this method has returned.
        InitConfigEntity.Request request = new InitConfigEntity.Request(context);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                BlackLog.showLogD(logTag, "init config ->" + data);
                InitConfigEntity.Response response = new InitConfigEntity.Response(data);

                // An unsuccessful response returns before any field is touched and before the
                // country codes are saved.
                if (!response.isSuccess()) {
                    return;
                }

                cdnResourcesRequestControl = response.getCdnResourcesRequestControl();
                cdnResourcesSlowRequestControl = response.getCdnResourcesSlowRequestControl();
                BlackLog.showLogD(logTag, "init run -> CdnResourcesRequestControl:" + cdnResourcesRequestControl
                        + " CdnResourcesSlowRequestControl:" + cdnResourcesSlowRequestControl);

                subsTermUrl = response.getSubsTermUrl();
                userTermUrl = response.getUserTermUrl();
                privacyTermUrl = response.getPrivacyTermUrl();
                autoLogin = response.getAutoLogin();
                BlackLog.showLogD(logTag, "init run -> SubsTermUrl:" + subsTermUrl + " UserTermUrl:" + userTermUrl);
                BlackLog.showLogD(logTag, "init run -> autoLoginConfig:" + autoLogin);
                // Stored as a boolean: "1" gives true, while null, "0" or any other text gives
                // false. Calling equals on the literal avoids a null dereference.
                SharedPreferencesControl.putBoolean(context, "AutoLoginConfig", "1".equals(autoLogin));

                // State 1 replaces the array with exactly the codes in this response. State 2
                // merges them into the existing array. Any other state leaves the array as it is,
                // but the store is still saved below.
                if (response.getCountryAreaCodeState() == 1) {
                    List<CountryAreaCodes.CountryArea> list = response.getCountryAreaCodesList();
                    if (list != null && list.size() > 0) {
                        List<String> countryCodeList = new ArrayList<String>();
                        for (CountryAreaCodes.CountryArea countryArea : list) {
                            // Entries whose code is null or empty are skipped entirely: they are
                            // neither stored nor listed.
                            if (TextUtils.isEmpty(countryArea.countryCode)) {
                                continue;
                            }
                            // A code is added to the store only when it is not there yet, so an
                            // existing entry keeps its old data. The code is listed either way.
                            if (CountryAreaCodes.countCode(countryArea.countryCode) == 0) {
                                CountryAreaCodes.putCountryArea(countryArea.countryCode, countryArea);
                            }
                            countryCodeList.add(countryArea.countryCode);
                        }
                        Collections.sort(countryCodeList);
                        // Example: incoming codes "US", "" and "KR" give the array ["KR", "US"].
                        countryCodeArray = countryCodeList.toArray(new String[0]);
                    }
                } else if (response.getCountryAreaCodeState() == 2) {
                    List<CountryAreaCodes.CountryArea> list = response.getCountryAreaCodesList();
                    if (list != null && list.size() > 0) {
                        // Starts from a copy of the current array so earlier codes survive. The
                        // list returned by Arrays.asList alone is fixed-size and would reject add.
                        List<String> countryCodeList = countryCodeArray == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(countryCodeArray));
                        for (CountryAreaCodes.CountryArea countryArea : list) {
                            if (TextUtils.isEmpty(countryArea.countryCode)) {
                                continue;
                            }
                            BlackLog.showLogE("countryCode:" + countryArea.countryCode);
                            if (CountryAreaCodes.countCode(countryArea.countryCode) == 0) {
                                CountryAreaCodes.putCountryArea(countryArea.countryCode, countryArea);
                                countryCodeList.add(countryArea.countryCode);
                            } else {
                                // A code already in the store is listed only when it is missing,
                                // so a repeated response does not duplicate it. Example: with
                                // array ["JP"], "KR" already stored and "CN" new, the result is
                                // ["CN", "JP", "KR"].
                                if (!countryCodeList.contains(countryArea.countryCode))
                                    countryCodeList.add(countryArea.countryCode);
                            }
                        }
                        Collections.sort(countryCodeList);
                        countryCodeArray = countryCodeList.toArray(new String[0]);
                    }
                }
                // Runs for every successful response, including states other than 1 and 2.
                CountryAreaCodes.saveCountryAreaCodes(context);
            }

            // Errors and cancels are ignored, so the fields keep their defaults or the values from
            // an earlier success.
            @Override
            public void onError(ErrorInfo error) {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
