/*
 * Wraps ThinkingAnalyticsSDK in a lazily created singleton that turns game, account and payment
 * calls into analytics events and user-profile updates. init reads the app id and server URL from
 * GameConfig, builds the shared SDK instance, ties it to the device UUID, sets common super
 * properties and turns on automatic install, start, end and crash events. Every later method first
 * checks the static initialized flag and sdk reference, so calls made before a successful init do
 * nothing. Role, account and payment methods read the current GameRoleInfo and SdkUserInfo
 * singletons, update user properties, then send a named event. login and logout persist a
 * thinking_logout flag that init reads on the next launch.
 */
package com.tj.sdk.core.thirdparty.thinking;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.TDFirstEvent;
import cn.thinkingdata.android.TDOverWritableEvent;
import cn.thinkingdata.android.TDUpdatableEvent;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.ixbevia.config.BConfig;
import com.ixbevia.tools.data.DeviceUtils;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.base.BaseThirdPartyApi;
import com.tj.sdk.core.control.SharedPreferencesControl;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.util.DateUtil;
import com.welnemex.sdk.frame.info.AppPackageInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.SoleIdInfo;
import com.welnemex.sdk.frame.info.VersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Event names sent to the analytics backend are kept as private constants, so each reporting
 * method always uses the same spelling; renaming one changes the event name seen on the server.
 */
public class ThinkingApi extends BaseThirdPartyApi {
    public final static String TAG = "ThinkingApi";
    private final static String deviceActiveEvent = "device_active";
    private final static String registerEvent = "register";
    private final static String loginEvent = "login";
    private final static String logoutEvent = "logout";
    private final static String levelUpEvent = "level_up";
    private final static String guideCompletedEvent = "guide_completed";
    private final static String orderInitEvent = "order_init";
    private final static String paymentEvent = "payment";
    private final static String paymentFailEvent = "payment_fail";
    private final static String openidLoginEvent = "openid_login";
    private final static String openidRegisterEvent = "openid_register";
    /**
     * Static, so the SDK handle and the flag below are shared by the whole process; they are
     * written only in init.
     */
    private static ThinkingAnalyticsSDK sdk;
    /**
     * Stays false until init finds a context, app id and server URL; every public reporting method
     * checks it together with sdk, so a failed or missing init turns them all into silent no-ops.
     */
    private static boolean initialized;
    private static ThinkingApi instance;
    /**
     * Context stored by init and later used for shared preferences, the device UUID and super
     * properties; methods that use it rely on init having run first.
     */
    private Context context;

    private ThinkingApi() {
    }

    /**
     * Double-checked creation: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two racing threads from each creating one.
     */
    public static ThinkingApi getInstance() {
        if (instance == null) {
            synchronized (ThinkingApi.class) {
                if (instance == null) {
                    instance = new ThinkingApi();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before any reporting method. If the context is null or either config value is
     * empty, it only logs and leaves initialized false, so nothing is ever sent.
     */
    public void init(Context context) {
        this.context = context;
        String appId = GameConfig.getThinkingAppId();
        String serverUrl = GameConfig.getThinkingServerUrl();
        if (this.context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(serverUrl)) {
            BlackLog.showLogI(TAG, "appid or serverUrl is null");
            initialized = false;
        } else {
            // initialized is set before sdk is assigned, and logout() below needs both to be set,
            // so the flag must be true by the time logout runs.
            initialized = true;
            // Verbose SDK logging is enabled only when the test log file named by BConfig exists
            // on the device, so normal installs keep it off.
            if (new File(BConfig.SDCARD_FILE_TEST_LOG).exists()) {
                ThinkingAnalyticsSDK.enableTrackLog(true);
            }
            TDConfig config = TDConfig.getInstance(this.context, appId, serverUrl);
            sdk = ThinkingAnalyticsSDK.sharedInstance(config);
            // The flag defaults to true, so on a first launch logout is skipped. It reads false
            // only when a previous run called login without a later logout, and then the stale
            // account ID is cleared before new events are sent.
            boolean logout = SharedPreferencesControl.getBoolean(this.context, "thinking_logout", true);
            if (!logout) {
                logout();
            }
            // The device UUID becomes the distinct ID, so events are tied to the device even
            // before any account login.
            sdk.identify(SoleIdInfo.getUuId(context));
            // Super properties are set before auto-tracking is enabled, so they are already in
            // place when the automatic events start.
            addCommonProperties();
            List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
            // 开启 AutoTrack
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
            sdk.enableAutoTrack(eventTypeList);
        }
    }

    /**
     * The classes passed in are not used; the check is always made against ThinkingAnalyticsSDK.
     * NoClassDefFoundError is caught as well, so if the SDK classes are absent at runtime the
     * method logs and returns false instead of failing.
     */
    @Override
    public boolean isClassRun(StackTraceElement stackTraceElement, Class... classesName) {
        try {
            return super.isClassRun(stackTraceElement, ThinkingAnalyticsSDK.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    /**
     * Removes every super property, including the common ones set in init; they come back only if
     * setSuperProperties is called again.
     */
    public void clearSuperProperties() {
        if (initialized && sdk != null) {
            try {
                sdk.clearSuperProperties();
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "clearSuperProperties:" + e.toString());
            }
        }
    }

    /**
     * Builds the properties attached to every later event. sdk_version and app_version_code are
     * turned into strings with "" +, so a version code of 42 is sent as "42". If any put throws,
     * setSuperProperties is never reached and none of these properties are set.
     */
    private void addCommonProperties() {
        try {
            JSONObject properties = new JSONObject();
            properties.put("platform", "android");
            properties.put("channel", LaunchState.defaultChannel);
            properties.put("sdk_app_id", GameConfig.getAppId());
            properties.put("game_id", GameConfig.getGameId());
            properties.put("sdk_version", "" + VersionInfo.getSdkNewestVersionOfSp(context));
            properties.put("android_id", DeviceUtils.getAndroidId(context));
            properties.put("app_version_code", "" + AppPackageInfo.getVersionCode());
            properties.put("device_id", SoleIdInfo.getUuId(context));
            sdk.setSuperProperties(properties);
        } catch (Exception e) {
            e.printStackTrace();
            BlackLog.showLogI(TAG, "addCommonProperties:" + e.toString());
        }
    }

    /**
     * Returns null when the SDK is not initialized or the call throws, so callers must handle a
     * null result.
     */
    public JSONObject getSuperProperties() {
        JSONObject jsonObject = null;
        if (initialized && sdk != null) {
            try {
                jsonObject = sdk.getSuperProperties();
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "unsetSuperProperty:" + e.toString());
            }
        }
        return jsonObject;
    }

    /**
     * setSuperProperties on the SDK adds to or replaces existing keys; it does not clear keys
     * missing from the argument.
     */
    public void setSuperProperties(JSONObject superProperties) {
        if (initialized && sdk != null) {
            try {
                sdk.setSuperProperties(superProperties);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "setSuperProperties:" + e.toString());
            }
        }
    }

    /**
     * Starts a timer for the named event; the duration is attached when track is later called with
     * the same name.
     */
    public void timeEvent(String eventName) {
        if (initialized && sdk != null) {
            try {
                sdk.timeEvent(eventName);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "trackTimeEvent:" + e.toString());
            }
        }
    }

    /**
     * Removes one super property by key; the others, including the common ones from init, stay in
     * place.
     */
    public void unsetSuperProperty(String key) {
        if (initialized && sdk != null) {
            try {
                sdk.unsetSuperProperty(key);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "unsetSuperProperty:" + e.toString());
            }
        }
    }

    /**
     * The value comes from SoleIdInfo, not from the SDK; an empty string means the SDK is not
     * initialized or the context is null, not that no UUID exists.
     */
    public String getUuid(Context context) {
        String userUuid = "";
        if (initialized && sdk != null && context != null) {
            userUuid = SoleIdInfo.getUuId(context);
        }
        return userUuid;
    }

    /**
     * Unlike the track methods, the user_* wrappers have no try/catch, so any exception from the
     * SDK reaches the caller.
     */
    public void user_unset(String... properties) {
        if (initialized && sdk != null) {
            sdk.user_unset(properties);
        }
    }

    /**
     * Deletes the current user's profile on the server side; events already sent are not removed.
     */
    public void user_delete() {
        if (initialized && sdk != null) {
            sdk.user_delete();
        }
    }

    /**
     * 当前用户START
     **/
    public void user_set(JSONObject properties) {
        // user_set overwrites each given user property with its new value.
        if (initialized && sdk != null) {
            sdk.user_set(properties);
        }
    }

    /**
     * user_setOnce writes a property only if it has no value yet, so later calls with another
     * value do not change it.
     */
    public void user_setOnce(JSONObject properties) {
        if (initialized && sdk != null) {
            sdk.user_setOnce(properties);
        }
    }

    /**
     * user_add adds numbers to existing numeric properties; payment uses it to sum total_amount.
     */
    public void user_add(JSONObject properties) {
        if (initialized && sdk != null) {
            sdk.user_add(properties);
        }
    }

    /**
     * user_append adds items to list-valued user properties, keeping duplicates.
     */
    public void user_append(JSONObject properties) {
        if (initialized && sdk != null) {
            sdk.user_append(properties);
        }
    }

    /**
     * user_uniqAppend appends only items not already in the list.
     */
    public void user_uniqAppend(JSONObject properties) {
        if (initialized && sdk != null) {
            sdk.user_uniqAppend(properties);
        }
    }

    /**
     * 当前用户END
     **/
    public void track(String eventName, JSONObject properties) {
        // All track overloads swallow and log SDK exceptions, so a failed report never interrupts
        // the game flow.
        if (initialized && sdk != null) {
            try {
                sdk.track(eventName, properties);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "track:" + e.toString());
            }
        }
    }

    public void track(String eventName) {
        if (initialized && sdk != null) {
            try {
                sdk.track(eventName);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "track:" + e.toString());
            }
        }
    }

    /**
     * The first-event variant is for events counted only once per first-check ID; deviceActive and
     * payment build it directly rather than through this overload.
     */
    public void track(TDFirstEvent tdFirstEvent) {
        if (initialized && sdk != null) {
            try {
                sdk.track(tdFirstEvent);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "tdFirstEvent:" + e.toString());
            }
        }
    }

    /**
     * Updatable events change properties of an earlier event with the same event ID.
     */
    public void track(TDUpdatableEvent tdUpdatableEvent) {
        if (initialized && sdk != null) {
            try {
                sdk.track(tdUpdatableEvent);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "tdUpdatableEvent:" + e.toString());
            }
        }
    }

    /**
     * Overwritable events replace all properties of an earlier event with the same event ID.
     */
    public void track(TDOverWritableEvent tdOverWritableEvent) {
        if (initialized && sdk != null) {
            try {
                sdk.track(tdOverWritableEvent);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "tdOverWritableEvent:" + e.toString());
            }
        }
    }

    /**
     * Sent as a first event keyed by the device UUID, so repeated calls on the same device are
     * counted only once on the server.
     */
    public void deviceActive() {
        if (initialized && sdk != null) {
            BlackLog.showLogI(TAG, "deviceActive");
            try {
                JSONObject properties = new JSONObject();
                // The timestamp is taken on the device at call time, not when the app was
                // installed.
                properties.put("device_activate_time", new Date());
                TDFirstEvent tdFirstEvent = new TDFirstEvent(deviceActiveEvent, properties);
                tdFirstEvent.setFirstCheckId(SoleIdInfo.getUuId(this.context));
                sdk.track(tdFirstEvent);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "deviceActive:" + e.toString());
            }
        }
    }

    /**
     * Sets the account ID on the SDK, and only after that succeeds marks the session as logged in,
     * so init can clear it next launch if logout never runs.
     */
    public void login(String uid) {
        if (initialized && sdk != null) {
            BlackLog.showLogI(TAG, "login");
            try {
                sdk.login(uid);
                SharedPreferencesControl.putBoolean(this.context, "thinking_logout", false);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "login:" + e.toString());
            }
        }
    }

    /**
     * Clears the account ID and marks the session as logged out; later events are tied only to the
     * device UUID set in init.
     */
    public void logout() {
        if (initialized && sdk != null) {
            BlackLog.showLogI(TAG, "logout");
            try {
                sdk.logout();
                SharedPreferencesControl.putBoolean(this.context, "thinking_logout", true);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "logout:" + e.toString());
            }
        }
    }

    /**
     * login uses the role ID as the account ID and runs before the try block so the profile
     * updates and login event below apply to that role. Its own failures are caught inside login.
     */
    public void roleLogin() {
        if (initialized && sdk != null) {
            BlackLog.showLogI(TAG, "roleLogin");
            // 设置用户ID
            login(GameRoleInfo.getInstance().getRoleId());
            try {
                /** 当前用户START **/
                // 设置用户角色ID和昵称
                JSONObject roleIdProperties = new JSONObject();
                roleIdProperties.put("role_id", GameRoleInfo.getInstance().getRoleId());
                roleIdProperties.put("role_name", GameRoleInfo.getInstance().getRoleName());
                // role_id and role_name go through user_setOnce, so a profile keeps the first
                // values it ever got and later renames do not change it.
                sdk.user_setOnce(roleIdProperties);
                JSONObject userProperties = new JSONObject();
                userProperties.put("serverid", GameRoleInfo.getInstance().getServerId());
                userProperties.put("serverName", GameRoleInfo.getInstance().getServerName());
                String level = GameRoleInfo.getInstance().getRoleLevel();
                if (!TextUtils.isEmpty(level)) {
                    // The level is stored as a number; for example "35" becomes 35. An empty level
                    // leaves the key out, but a non-numeric value such as "3a" throws, and the
                    // outer catch then skips user_set and the login event after user_setOnce has
                    // already been sent.
                    userProperties.put("level", Integer.parseInt(level));
                }
                // role_login_time is refreshed by user_set on every role login, unlike the
                // write-once ID fields above.
                userProperties.put("role_login_time", new Date());
                sdk.user_set(userProperties);
                /** 当前用户END **/
                JSONObject properties = new JSONObject();
                properties.put("serverid", GameRoleInfo.getInstance().getServerId());
                properties.put("serverName", GameRoleInfo.getInstance().getServerName());
                if (!TextUtils.isEmpty(level)) {
                    properties.put("level", Integer.parseInt(level));
                }
                properties.put("role_id", GameRoleInfo.getInstance().getRoleId());
                properties.put("role_name", GameRoleInfo.getInstance().getRoleName());
                properties.put("open_id", SdkUserInfo.getInstance().getUserId());
                // Goes through the guarded track wrapper, whose own catch logs failures without
                // reaching the catch below.
                track(loginEvent, properties);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "roleLogin:" + e.toString());
            }
        }
    }

    /**
     * Reports the logout with the same role fields as the login event, then clears the account ID.
     */
    public void roleLogout() {
        if (initialized && sdk != null) {
            BlackLog.showLogI(TAG, "roleLogout");
            try {
                JSONObject properties = new JSONObject();
                properties.put("serverid", GameRoleInfo.getInstance().getServerId());
                properties.put("serverName", GameRoleInfo.getInstance().getServerName());
                String level = GameRoleInfo.getInstance().getRoleLevel();
                if (!TextUtils.isEmpty(level)) {
                    properties.put("level", Integer.parseInt(level));
                }
                properties.put("role_id", GameRoleInfo.getInstance().getRoleId());
                properties.put("role_name", GameRoleInfo.getInstance().getRoleName());
                properties.put("open_id", SdkUserInfo.getInstance().getUserId());
                // The event is tracked before logout, so it is still sent under the role's account
                // ID; reversing the two would send it without the account ID.
                track(logoutEvent, properties);
                // 清空用户ID
                logout();
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "roleLogout:" + e.toString());
            }
        }
    }

    /**
     * Same steps as roleLogin but sends the register event and does not set role_login_time.
     */
    public void createRole() {
        if (initialized && sdk != null) {
            BlackLog.showLogI(TAG, "createRole");
            // 设置用户ID
            login(GameRoleInfo.getInstance().getRoleId());
            try {
                JSONObject roleIdProperties = new JSONObject();
                roleIdProperties.put("role_id", GameRoleInfo.getInstance().getRoleId());
                roleIdProperties.put("role_name", GameRoleInfo.getInstance().getRoleName());
                // Write-once, so a role created after another role on the same account ID keeps
                // the earlier role's ID and name in the profile.
                sdk.user_setOnce(roleIdProperties);
                JSONObject userProperties = new JSONObject();
                userProperties.put("serverid", GameRoleInfo.getInstance().getServerId());
                userProperties.put("serverName", GameRoleInfo.getInstance().getServerName());
                String level = GameRoleInfo.getInstance().getRoleLevel();
                if (!TextUtils.isEmpty(level)) {
                    userProperties.put("level", Integer.parseInt(level));
                }
                sdk.user_set(userProperties);
                JSONObject properties = new JSONObject();
                properties.put("serverid", GameRoleInfo.getInstance().getServerId());
                properties.put("serverName", GameRoleInfo.getInstance().getServerName());
                if (!TextUtils.isEmpty(level)) {
                    properties.put("level", Integer.parseInt(level));
                }
                properties.put("role_id", GameRoleInfo.getInstance().getRoleId());
                properties.put("role_name", GameRoleInfo.getInstance().getRoleName());
                properties.put("open_id", SdkUserInfo.getInstance().getUserId());
                // If the level fails to parse, the catch skips this event even though login and
                // user_setOnce already ran.
                track(registerEvent, properties);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "createRole:" + e.toString());
            }
        }
    }

    /**
     * Only the level is written to the profile; if the level is empty, user_set is still called
     * with an empty object.
     */
    public void roleUp() {
        if (initialized && sdk != null) {
            BlackLog.showLogI(TAG, "roleUp");
            try {
                /** 当前用户START **/
                JSONObject userProperties = new JSONObject();
                String level = GameRoleInfo.getInstance().getRoleLevel();
                if (!TextUtils.isEmpty(level)) {
                    userProperties.put("level", Integer.parseInt(level));
                }
                // Both the profile and the event use the same parsed level, so a parse failure
                // before this line sends neither.
                sdk.user_set(userProperties);
                /** 当前用户END **/
                JSONObject properties = new JSONObject();
                properties.put("serverid", GameRoleInfo.getInstance().getServerId());
                properties.put("serverName", GameRoleInfo.getInstance().getServerName());
                if (!TextUtils.isEmpty(level)) {
                    properties.put("level", Integer.parseInt(level));
                }
                properties.put("role_id", GameRoleInfo.getInstance().getRoleId());
                properties.put("role_name", GameRoleInfo.getInstance().getRoleName());
                properties.put("open_id", SdkUserInfo.getInstance().getUserId());
                track(levelUpEvent, properties);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "roleUp:" + e.toString());
            }
        }
    }

    /**
     * open_id and register_time are written once to the profile, while account_login_time and
     * open_type are overwritten on every call; the event then repeats them.
     */
    public void accountRegister(String openId) {
        if (initialized && sdk != null) {
            BlackLog.showLogI(TAG, "accountRegister");
            try {
                /** 当前用户START **/
                JSONObject userOpenIdProperties = new JSONObject();
                userOpenIdProperties.put("open_id", openId);
                String registerTime = SdkUserInfo.getInstance().getRegisterTime();
                if (!TextUtils.isEmpty(registerTime)) {
                    // The stored register time is read as seconds and multiplied by 1000 to get
                    // milliseconds before formatting; for example "60" becomes 60000. A
                    // non-numeric value throws, and the catch skips all later steps.
                    userOpenIdProperties.put("register_time", DateUtil.formatDateTimeMillis(Long.parseLong(registerTime) * 1000L));
                }
                // user_setOnce keeps the first open_id, so a later account on the same profile
                // does not replace it.
                sdk.user_setOnce(userOpenIdProperties);
                JSONObject userProperties = new JSONObject();
                userProperties.put("account_login_time", new Date());
                userProperties.put("open_type", SdkUserInfo.getInstance().getUserTypeName());
                // open_type comes from SdkUserInfo's user type name, not from the openId argument.
                sdk.user_set(userProperties);
                /** 当前用户END **/
                JSONObject properties = new JSONObject();
                properties.put("open_id", openId);
                if (!TextUtils.isEmpty(registerTime)) {
                    properties.put("register_time", DateUtil.formatDateTimeMillis(Long.parseLong(registerTime) * 1000L));
                }
                properties.put("open_type", SdkUserInfo.getInstance().getUserTypeName());
                track(openidRegisterEvent, properties);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "accountRegister:" + e.toString());
            }
        }
    }

    /**
     * Same profile updates as accountRegister; only the event name differs, so changes to one
     * usually belong in both.
     */
    public void accountLogin(String openId) {
        if (initialized && sdk != null) {
            BlackLog.showLogI(TAG, "accountLogin");
            try {
                /** 当前用户START **/
                JSONObject userOpenIdProperties = new JSONObject();
                userOpenIdProperties.put("open_id", openId);
                String registerTime = SdkUserInfo.getInstance().getRegisterTime();
                if (!TextUtils.isEmpty(registerTime)) {
                    userOpenIdProperties.put("register_time", DateUtil.formatDateTimeMillis(Long.parseLong(registerTime) * 1000L));
                }
                // Because these are write-once, calling accountLogin before accountRegister fixes
                // open_id and register_time at the login values.
                sdk.user_setOnce(userOpenIdProperties);
                JSONObject userProperties = new JSONObject();
                userProperties.put("account_login_time", new Date());
                userProperties.put("open_type", SdkUserInfo.getInstance().getUserTypeName());
                sdk.user_set(userProperties);
                /** 当前用户END **/
                JSONObject properties = new JSONObject();
                properties.put("open_id", openId);
                if (!TextUtils.isEmpty(registerTime)) {
                    properties.put("register_time", DateUtil.formatDateTimeMillis(Long.parseLong(registerTime) * 1000L));
                }
                properties.put("open_type", SdkUserInfo.getInstance().getUserTypeName());
                track(openidLoginEvent, properties);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "accountLogin:" + e.toString());
            }
        }
    }

    /**
     * Sends only an event; the user profile is not changed.
     */
    public void completedGuide() {
        if (initialized && sdk != null) {
            BlackLog.showLogI(TAG, "completedGuide");
            try {
                JSONObject properties = new JSONObject();
                properties.put("serverid", GameRoleInfo.getInstance().getServerId());
                properties.put("serverName", GameRoleInfo.getInstance().getServerName());
                String level = GameRoleInfo.getInstance().getRoleLevel();
                if (!TextUtils.isEmpty(level)) {
                    properties.put("level", Integer.parseInt(level));
                }
                properties.put("role_id", GameRoleInfo.getInstance().getRoleId());
                properties.put("role_name", GameRoleInfo.getInstance().getRoleName());
                properties.put("open_id", SdkUserInfo.getInstance().getUserId());
                track(guideCompletedEvent, properties);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "completedGuide:" + e.toString());
            }
        }
    }

    /**
     * pay_amount must parse as a double; for example "6.00" becomes 6.0, while null or non-numeric
     * input throws and the catch drops the event. pay_method is always the default channel, not
     * the payment name or ID.
     */
    public void createOrder(String orderId, String currencyType, String payAmount, String paymentName, String paymentId) {
        if (initialized && sdk != null) {
            BlackLog.showLogI(TAG, "createOrder");
            try {
                JSONObject propertiesOrder = new JSONObject();
                propertiesOrder.put("order_id", orderId);
                propertiesOrder.put("currency_type", currencyType);
                propertiesOrder.put("pay_amount", Double.parseDouble(payAmount));
                propertiesOrder.put("payment_name", paymentName);
                propertiesOrder.put("payment_id", paymentId);
                propertiesOrder.put("pay_method", LaunchState.defaultChannel);
                propertiesOrder.put("serverid", GameRoleInfo.getInstance().getServerId());
                propertiesOrder.put("serverName", GameRoleInfo.getInstance().getServerName());
                String level = GameRoleInfo.getInstance().getRoleLevel();
                if (!TextUtils.isEmpty(level)) {
                    propertiesOrder.put("level", Integer.parseInt(level));
                }
                propertiesOrder.put("role_id", GameRoleInfo.getInstance().getRoleId());
                propertiesOrder.put("role_name", GameRoleInfo.getInstance().getRoleName());
                propertiesOrder.put("open_id", SdkUserInfo.getInstance().getUserId());
                track(orderInitEvent, propertiesOrder);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "createOrder:" + e.toString());
            }
        }
    }

    /**
     * The profile total is raised before the event is sent. If payAmount does not parse, the first
     * parse throws and nothing is sent at all.
     */
    public void payment(String orderId, String currencyType, String payAmount, String paymentName, String paymentId) {
        if (initialized && sdk != null) {
            BlackLog.showLogI(TAG, "payment");
            try {
                /** 当前用户START **/
                JSONObject userProperties = new JSONObject();
                userProperties.put("total_amount", Double.parseDouble(payAmount));
                // user_add adds to the running total; two payments of "6" and "30" leave
                // total_amount at 36.
                sdk.user_add(userProperties);
                JSONObject recentlyProperties = new JSONObject();
                recentlyProperties.put("update_pay_time", new Date());
                sdk.user_set(recentlyProperties);
                /** 当前用户END **/
                JSONObject properties = new JSONObject();
                properties.put("order_id", orderId);
                properties.put("currency_type", currencyType);
                properties.put("pay_amount", Double.parseDouble(payAmount));
                properties.put("payment_name", paymentName);
                properties.put("payment_id", paymentId);
                properties.put("pay_method", LaunchState.defaultChannel);
                properties.put("serverid", GameRoleInfo.getInstance().getServerId());
                properties.put("serverName", GameRoleInfo.getInstance().getServerName());
                String level = GameRoleInfo.getInstance().getRoleLevel();
                if (!TextUtils.isEmpty(level)) {
                    properties.put("level", Integer.parseInt(level));
                }
                properties.put("role_id", GameRoleInfo.getInstance().getRoleId());
                properties.put("role_name", GameRoleInfo.getInstance().getRoleName());
                properties.put("open_id", SdkUserInfo.getInstance().getUserId());
                TDFirstEvent tdFirstEvent = new TDFirstEvent(paymentEvent, properties);
                // The order ID is the first-check ID, so reporting the same order again is counted
                // once as an event. user_add above still runs on each call, so a repeat still
                // raises total_amount.
                tdFirstEvent.setFirstCheckId(orderId);
                sdk.track(tdFirstEvent);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "payment:" + e.toString());
            }
        }
    }

    /**
     * Builds the same fields as payment but sends a plain track with no first-check ID and leaves
     * the profile unchanged, so repeated failures for one order are each recorded.
     */
    public void paymentFail(String orderId, String currencyType, String payAmount, String paymentName, String paymentId) {
        if (initialized && sdk != null) {
            BlackLog.showLogI(TAG, "paymentFail");
            try {
                JSONObject properties = new JSONObject();
                properties.put("order_id", orderId);
                properties.put("currency_type", currencyType);
                properties.put("pay_amount", Double.parseDouble(payAmount));
                properties.put("payment_name", paymentName);
                properties.put("payment_id", paymentId);
                properties.put("pay_method", LaunchState.defaultChannel);
                properties.put("serverid", GameRoleInfo.getInstance().getServerId());
                properties.put("serverName", GameRoleInfo.getInstance().getServerName());
                String level = GameRoleInfo.getInstance().getRoleLevel();
                if (!TextUtils.isEmpty(level)) {
                    properties.put("level", Integer.parseInt(level));
                }
                properties.put("role_id", GameRoleInfo.getInstance().getRoleId());
                properties.put("role_name", GameRoleInfo.getInstance().getRoleName());
                properties.put("open_id", SdkUserInfo.getInstance().getUserId());
                track(paymentFailEvent, properties);
            } catch (Exception e) {
                e.printStackTrace();
                BlackLog.showLogI(TAG, "paymentFail:" + e.toString());
            }
        }
    }
}
