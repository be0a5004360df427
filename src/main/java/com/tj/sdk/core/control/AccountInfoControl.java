/*
 * Keeps the local record of saved accounts and of the last login. Saved accounts go to a
 * UserDataDb row, with the password Base64-encoded and a millisecond timestamp, and are also
 * passed to SdCardFileControl. The last login's account, password, time, nickname, user type, user
 * id and phone token go to SharedPreferencesControl under fixed keys. getAccountPwd and
 * getLastLoginSuccessPwd return a stored password only while its saved time is under 28 days old.
 * init asks the server for bind-gift state and clears the LaunchState gift fields when that
 * request fails.
 */
package com.tj.sdk.core.control;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.algorithm.Base64DecoderException;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.data.database.UserDataDb;
import com.tj.sdk.core.data.entity.AuthAccountEntity;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class AccountInfoControl {

    /**
     * 请求绑定状态,请求失败时重置启动状态
     */
    public static void init(Context context) {
        AuthAccountEntity.GetBindStateRequest bindStateRequest = new AuthAccountEntity.GetBindStateRequest(context);
        RequestControl.getInstance().doPost(bindStateRequest, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String s) {
                AuthAccountEntity.BindGiftStateResponse bindGiftStateResponse = new AuthAccountEntity.BindGiftStateResponse(s);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(ErrorInfo error) {
                LaunchState.bindPhoneGiftState = 0;
                LaunchState.bindMailGiftState = 0;
                LaunchState.bindUidGiftState = 0;
                LaunchState.bindPhoneGiftCode = null;
                LaunchState.bindMailGiftCode = null;
                LaunchState.bindUidGiftCode = null;
            }
        });
    }

    /**
     * 删除数据库记录和弹窗界面的记录
     */
    public static boolean removeAccountData(Context context, String account) {
        // True only when both stores succeed. A missing DB row counts as success, while an
        // existing row must delete exactly one row, and the file store must also report success.
        // An empty account returns false.
        boolean accountDataboolean = false, dropdownViewboolean = false;
        if (!TextUtils.isEmpty(account)) {
            UserDataDb userDataDb = new UserDataDb(context);
            if (userDataDb.accountExists(account)) {
                if (userDataDb.deleteUser(account) == 1) {
                    accountDataboolean = true;
                }
            } else {
                accountDataboolean = true;
            }
            dropdownViewboolean = SdCardFileControl.clearAccountContent(context, account);
        }
        return accountDataboolean && dropdownViewboolean;
    }

    public static void saveAccountData(Context context, String account, String password) {
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            UserDataDb userDataDb = new UserDataDb(context);
            if (userDataDb.accountExists(account)) {
                // Existing rows are updated instead of duplicated. Both branches store Base64 of
                // the password's default-charset bytes and the current milliseconds as a string.
                userDataDb.updateUser(account, Base64.encode(password.getBytes()), "" + new Date().getTime());
            } else {
                userDataDb.insertUser(account, Base64.encode(password.getBytes()), "" + new Date().getTime());
            }
            // The file store receives the plain password and its own timestamp, computed
            // separately from the DB one.
            SdCardFileControl.saveAccountContent(context, account, password, "" + new Date().getTime());
        }
    }

    public static void saveLoginInfo(Context context, String username, String password) {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // Writes only when both values are non-empty, so a blank call leaves the previous last
            // login in place.
            SharedPreferencesControl.putString(context, "LastLoginAccount", username);
            SharedPreferencesControl.putString(context, "LastLoginPassword", password);
            SharedPreferencesControl.putString(context, "LastLoginTime", "" + new Date().getTime());
        }
    }

    public static void saveLoginSuccessUserType(Context context, int userType, String nickname) {
        // Negative types are not stored, because getLoginSuccessUserType treats a value below 0,
        // including its default of -1, as no saved login.
        if (userType >= 0 && !TextUtils.isEmpty(nickname)) {
            SharedPreferencesControl.putInt(context, "LoginSuccessFlag", userType);
            SharedPreferencesControl.putString(context, "LastLoginNickname", nickname);
            BlackLog.showLogI("AccountInfoControl saveLoginSuccessUserType -> userType:" + userType + " nickName:" + nickname);
        }
    }

    public static void saveLoginSuccessUserId(Context context, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        SharedPreferencesControl.putString(context, "LastLoginUserId", userId);
    }

    public static void savePhoneAutoToken(Context context, String token) {
        if (context == null || TextUtils.isEmpty(token)) {
            return;
        }
        SharedPreferencesControl.putString(context, "LastLoginPhoneToken", token);
    }

    public static String getPhoneAutoToken(Context context) {
        if (context == null) {
            return "";
        }
        return SharedPreferencesControl.getString(context, "LastLoginPhoneToken", "");
    }

    public static List<Map<String, String>> getAllAccount(Context context) {
        SdCardFileControl.getAccountContent(context, "");
        List<Map<String, String>> mapList = new UserDataDb(context).queryAllAccounts();
        // An empty or null query result comes back as null, so callers must check for null rather
        // than for an empty list.
        if (mapList == null || mapList.size() <= 0) {
            return null;
        }
        return mapList;
    }

    /**
     * The window is 60*60*24*28 = 2,419,200 seconds. Example: an account saved 3 days ago has an
     * age of 259,200 s, so its stored Base64 is decoded and returned. An empty account gets time
     * "0", which is far past the window, so the result is "". Any expired entry also returns "".
     */
    public static String getAccountPwd(Context context, String account) {
        String time = AccountInfoControl.getAccountTime(context, account);
        long nowTime = new Date().getTime();
        long temp = (nowTime - Long.parseLong(time)) / 1000;
        long seconds = 60 * 60 * 24 * 28;
        if (temp < seconds) {
            if (!TextUtils.isEmpty(account)) {
                UserDataDb userDataDb = new UserDataDb(context);
                String pwdBase64 = userDataDb.queryPwd(account);
                try {
                    // A decode failure is printed and yields "".
                    byte[] bytes = Base64.decode(pwdBase64);
                    return new String(bytes);
                } catch (Base64DecoderException e) {
                    e.printStackTrace();
                    return "";
                }
            }
            return "";
        }
        AccountInfoControl.saveAccountData(context, account, "");
        return "";
    }

    /**
     * Returns "0" for an empty account, which callers parsing it as epoch milliseconds see as
     * expired.
     */
    public static String getAccountTime(Context context, String account) {
        if (TextUtils.isEmpty(account)) {
            return "0";
        }
        return new UserDataDb(context).queryTime(account);
    }

    public static String getLastLoginSuccessAccount(Context context) {
        String account = SharedPreferencesControl.getString(context, "LastLoginAccount", "");
        return account;
    }

    /**
     * Applies the same 28-day window to LastLoginTime. Once the time is past it, the stored
     * password is overwritten with "" in preferences.
     */
    public static String getLastLoginSuccessPwd(Context context) {
        String time = AccountInfoControl.getLastLoginSuccessTime(context);
        long nowTime = new Date().getTime();
        long temp = (nowTime - Long.parseLong(time)) / 1000;
        long seconds = 60 * 60 * 24 * 28;
        if (temp < seconds) {
            String password = SharedPreferencesControl.getString(context, "LastLoginPassword", "");
            return password;
        }
        SharedPreferencesControl.putString(context, "LastLoginPassword", "");
        return "";
    }

    public static String getLastLoginSuccessTime(Context context) {
        // With no saved time the default is the current time, so the age is 0 and the window check
        // passes; the password default is "" in that case.
        String time = SharedPreferencesControl.getString(context, "LastLoginTime", "" + new Date().getTime());
        return time;
    }

    public static String getLoginNickName(Context context) {
        return SharedPreferencesControl.getString(context, "LastLoginNickname", "");
    }

    /**
     * Returns a saved user type and marks LaunchState not ready. With no saved type it marks
     * LaunchState ready and returns 4 or 0, depending on
     * GameConfig.getFirstAutoLoginGuestControl().
     */
    public static int getLoginSuccessUserType(Context context) {
        int type = SharedPreferencesControl.getInt(context, "LoginSuccessFlag", -1);
        if (type >= 0) {
            LaunchState.setReady(false);
            return type;
        }
        LaunchState.setReady(true);
        if (GameConfig.getFirstAutoLoginGuestControl()) {
            return 4;
        } else {
            return 0;
        }
    }

    public static String getLoginSuccessUserId(Context context) {
        String userId = SharedPreferencesControl.getString(context, "LastLoginUserId", "");
        return userId;
    }
}
