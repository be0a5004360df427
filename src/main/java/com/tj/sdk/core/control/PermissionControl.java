/*
 * Runs the SDK's runtime permission flow. requestPermissions checks the request code, builds a
 * rationale text, stores per-code state and hands off to requestTask. requestTask then reports an
 * immediate grant, asks the system directly, or shows an explanatory PromptDialog. The host must
 * forward the system's answer to onRequestPermissionsResult, which splits grants from denials and
 * sends them to onPermissionsGranted or onPermissionsDenied. Four static SparseArrays keyed by
 * request code hold the permissions, the necessity flag, the rationale and a one-shot callback
 * between those calls, so a code must go through requestPermissions before its result arrives.
 */
package com.tj.sdk.core.control;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.dialog2.PromptDialog;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.data.SdkError;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionControl {
   protected static final String TAG = "PermissionControl";

    /**
     * 开屏权限
     */
    public static final int RC_SDK_SPLASH_PERM = 7100;
    /**
     * 登录权限
     */
    public static final int RC_SDK_LOGIN_PERM = 7101;
    /**
     * 支付权限
     */
    public static final int RC_SDK_PAY_PERM = 7102;
    /**
     * 录屏权限
     */
    public static final int RC_SDK_RECORDSCREEN_PERM = 7103;
    /**
     * 麦克风权限
     */
    public static final int RC_SDK_AUDIO_PERM = 7104;
    /**
     * 相机权限
     */
    public static final int RC_SDK_CAMERA_PERM = 7105;

    /**
     * 登录所需权限
     * 读写SD卡 | 上网权限
     */
    public static final String[] PERM_SDK_LOGIN = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.INTERNET,
    };

    /**
     * 支付所需权限
     * 读写SD卡 | 上网权限
     */
    public static final String[] PERM_SDK_PAY = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.INTERNET,
    };

    /**
     * 录屏所需权限
     * 读写SD卡 | 相机 | 麦克风
     */
    public static final String[] PERM_SDK_RECORDSCREEN = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    };

    /**
     * 各个请求码对应申请的权限
     */
    private static SparseArray<String[]> permissionsArray;
    /**
     * 各个模块权限判定独立回调
     */
    private static SparseArray<ISDK.Callback<String>> callbackArray;
    /**
     * 各个模块权限是否为必要权限
     */
    private static SparseBooleanArray isNecessaryArray;
    /**
     * 各个模块权限配置的权限要求文案
     */
    private static SparseArray<String> rationaleArray;

    /**
     * Chooses how to ask for perms. If all are already held, it reports a grant at once with the
     * full list; the list is a copy of perms, not a filtered subset. Otherwise the system dialog
     * is used directly when the flag from wasNecessaryRequested is set and no permission needs a
     * rationale, or whenever isShowDialog is false. In every other case an explanatory
     * PromptDialog carrying the callback is shown. Example: isShowDialog false skips the prompt
     * dialog whatever the stored flags say.
     */
    private static void requestTask(final Activity act, final int requestCode, final String[] perms, final String rationale, final boolean necessary, ISDK.Callback<String> callback, boolean isShowDialog) {
        BlackLog.showLogD(TAG, "requestTask : Check Request Permission requestCode = " + requestCode + " rationale = " + rationale);
        final List<String> unAuthorizedPermissions = new ArrayList<>();
        if (perms != null) {
            unAuthorizedPermissions.addAll(Arrays.asList(perms));
        }

        //已获取过权限的不需要再次申请
        if (perms != null && hasPermissions(act, perms)) {
            BlackLog.showLogD(TAG, "requestTask : Have permission");
            onPermissionsGranted(act, requestCode, unAuthorizedPermissions);
            return;
        }
        BlackLog.showLogD(TAG, "requestTask : Start Ask Request Permission");

        // First-time example: for login permissions with no stored flag and no game rationale
        // resource configured, wasNecessaryRequested returns true, so the system dialog is
        // requested directly as long as no rationale is pending.
        boolean isRequested = wasNecessaryRequested(act, perms);
        BlackLog.showLogI("isRequested", "isRequested:" + isRequested);
        // Precedence: the condition reads as (isRequested && no rationale needed) ||
        // !isShowDialog.
        if ((isRequested && !shouldShowRequestPermissionRationale(act, unAuthorizedPermissions) ||
            !isShowDialog)) {
            //直接申请
            if (perms != null) {
                // The system later delivers the answer through onRequestPermissionsResult with
                // this same requestCode.
                act.requestPermissions(perms, requestCode);
                //标识该必要权限已被申请过
                markNecessaryRequested(act, perms);
            } else {
                // With nothing to ask for, the callback registered for this code receives onCancel
                // and is removed.
                onCallbackCancel(requestCode);
            }
        } else {
            if (null != act) {
                try {
                    // Passes true as the last argument, while onCallbackError passes false when it
                    // re-prompts after a denial. The dialog is shown only while the activity is
                    // not finishing, and any exception from building it is printed rather than
                    // thrown.
                    Dialog dlg = PromptDialog.create(act).showPermissionRequest(requestCode, perms, rationale, necessary,callback, true);
                    if (dlg != null) {
                        if (!act.isFinishing())
                            dlg.show();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Records in preferences that a request was issued, with one flag per group. RECORD_AUDIO
     * takes priority over CAMERA, so PERM_SDK_RECORDSCREEN, which holds both, sets only the audio
     * flag. wasNecessaryRequested reads the same keys with the same priority, so the two methods
     * must change together.
     */
    private static void markNecessaryRequested(Activity act, String[] perms) {
        if (perms == null)
            return;
        List<String> permList = Arrays.asList(perms);
        if (permList.contains(Manifest.permission.RECORD_AUDIO)) {
            SharedPreferencesControl.putBoolean(act, "Requested_Necessary_Permission_Audio", true);
        } else if (permList.contains(Manifest.permission.CAMERA)) {
            SharedPreferencesControl.putBoolean(act, "Requested_Necessary_Permission_Camera", true);
        } else {
            SharedPreferencesControl.putBoolean(act, "Requested_Necessary_Permission", true);
        }
    }

    /**
     * Builds the user-facing explanation for the permissions not yet held. Each missing permission
     * maps to one tip string resource, duplicates are dropped and the order follows perms. The
     * tips are joined with a leading space and a space after each one. That text goes into the
     * rationale template together with the action text when actionResId is positive, or into the
     * plain ask template otherwise. Example: with RECORD_AUDIO then CAMERA missing, details is "
     * <microphone tip> <camera tip> ".
     */
    public static String compositionRationale(Activity act, int actionResId, String[] perms) {
        List<Integer> permissionTips = new ArrayList<>();
        if (perms != null) {
            for (String perm : perms) {

                // Granted permissions contribute no tip, so the text lists only what is still
                // missing.
                if (PermissionControl.hasPermissions(act, perm)) {
                    continue;
                }
                switch (perm) {
                    case Manifest.permission.READ_CALENDAR:
                    case Manifest.permission.WRITE_CALENDAR:
                        if (!permissionTips.contains(R.string.vsdk_permission_calendar)) {
                            permissionTips.add(R.string.vsdk_permission_calendar);
                        }
                        break;
                    case Manifest.permission.READ_CONTACTS:
                    case Manifest.permission.WRITE_CONTACTS:
                    case Manifest.permission.GET_ACCOUNTS:
                    case Manifest.permission.GET_ACCOUNTS_PRIVILEGED:
                        if (!permissionTips.contains(R.string.vsdk_permission_contacts)) {
                            permissionTips.add(R.string.vsdk_permission_contacts);
                        }
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        if (!permissionTips.contains(R.string.vsdk_permission_location)) {
                            permissionTips.add(R.string.vsdk_permission_location);
                        }
                        break;
                    case Manifest.permission.READ_PHONE_STATE:
                    case Manifest.permission.CALL_PHONE:
                    case Manifest.permission.READ_CALL_LOG:
                    case Manifest.permission.USE_SIP:
                    case Manifest.permission.PROCESS_OUTGOING_CALLS:
                        if (!permissionTips.contains(R.string.vsdk_permission_phone)) {
                            permissionTips.add(R.string.vsdk_permission_phone);
                        }
                        break;
                    case Manifest.permission.BODY_SENSORS:
                        if (!permissionTips.contains(R.string.vsdk_permission_sensor)) {
                            permissionTips.add(R.string.vsdk_permission_sensor);
                        }
                        break;
                    case Manifest.permission.SEND_SMS:
                    case Manifest.permission.RECEIVE_SMS:
                    case Manifest.permission.READ_SMS:
                    case Manifest.permission.RECEIVE_WAP_PUSH:
                    case Manifest.permission.RECEIVE_MMS:
                        if (!permissionTips.contains(R.string.vsdk_permission_sms)) {
                            permissionTips.add(R.string.vsdk_permission_sms);
                        }
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        if (!permissionTips.contains(R.string.vsdk_permission_microphone)) {
                            permissionTips.add(R.string.vsdk_permission_microphone);
                        }
                        break;
                    case Manifest.permission.CAMERA:
                        if (!permissionTips.contains(R.string.vsdk_permission_camera)) {
                            permissionTips.add(R.string.vsdk_permission_camera);
                        }
                        break;
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        // From API 33 the storage tip is left out, which matches hasPermissions
                        // treating WRITE_EXTERNAL_STORAGE as held there.
                        if (!permissionTips.contains(R.string.vsdk_permission_storage) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            permissionTips.add(R.string.vsdk_permission_storage);
                        }
                        break;
                    // Voicemail permissions reuse the phone tip, so they add nothing when a phone
                    // permission is already listed.
                    case Manifest.permission.READ_VOICEMAIL:
                    case Manifest.permission.WRITE_VOICEMAIL:
                        if (!permissionTips.contains(R.string.vsdk_permission_phone)) {
                            permissionTips.add(R.string.vsdk_permission_phone);
                        }
                        break;
                    case Manifest.permission.ADD_VOICEMAIL:
                        if (!permissionTips.contains(R.string.vsdk_permission_phone)) {
                            permissionTips.add(R.string.vsdk_permission_phone);
                        }
                        break;
                }
            }
        }
        // Stays empty when nothing is missing or perms is null, so the templates then receive an
        // empty details string.
        String details = "";
        if (permissionTips.size() > 0) {
            details = " ";
            for (int permissionTip : permissionTips) {
                details += act.getString(permissionTip) + " ";
            }
        }
        String rationale;
        // Callers pass 0 to get the plain ask template, which has no action text.
        if (actionResId > 0) {
            String action = act.getString(actionResId);
            rationale = String.format(act.getString(R.string.vsdk_permission_rationale), action, details);
        } else {
            rationale = String.format(act.getString(R.string.vsdk_permission_ask), details);
        }

        return rationale;
    }

    /**
     * Returns true only when every listed permission is granted; a null or empty perms also yields
     * true. Below API 23 it returns true without checking anything, and from API 23 a null context
     * throws IllegalArgumentException.
     */
    public static boolean hasPermissions( Context context,  String... perms) {
        // Always return true for SDK < M, let the system deal with the permissions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BlackLog.showLogW(TAG, "hasPermissions: API version < M, returning true by default");
            return true;
        }

        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }

        if (perms != null) {
            for (String perm : perms) {
                // POST_NOTIFICATIONS is always skipped, and WRITE_EXTERNAL_STORAGE is skipped from
                // API 33, so neither can make the check fail. onRequestPermissionsResult applies
                // the same exclusions to denials.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm)) ||
                    Manifest.permission.POST_NOTIFICATIONS.equals(perm)) {
                    continue;
                }

                int status = ContextCompat.checkSelfPermission(context, perm);
                BlackLog.showLogI(TAG, "checkSelfPermission -> " + perm + ":" + status);
                if (status != PackageManager.PERMISSION_GRANTED) {

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only logs the result; no permission state changes here.
     */
    public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent intent) {
        BlackLog.showLogD(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode + " Intent = " + (intent != null ? intent.toString() : "null"));
    }

    /**
     * Holds the last settings dialog created for a denied audio or camera request. It is a public
     * static field, so it can be reached outside onPermissionsDenied.
     */
    public static Dialog mTipsDialog;
    /**
     * Delivers onCancel at most once per registration: the entry is removed before the callback
     * runs, so a repeat call finds nothing. Does nothing before requestPermissions has created the
     * array.
     */
    public static void onCallbackCancel(int requestCode) {
        BlackLog.showLogI(TAG, "onCallbackCancel " + requestCode);
        ISDK.Callback<String> callback = null;
        if (callbackArray != null) {
            callback = callbackArray.get(requestCode);
            if (callback != null) {
                callbackArray.remove(requestCode);
                callback.onCancel();
            }
        }
    }

    /**
     * Handles denied permissions after a system result. If the permissions stored for the code are
     * still not all held, onCallbackError is raised with the permission-limit error. Then, when
     * none of the denied permissions can show a system rationale any more, a settings dialog is
     * built. Audio and camera codes add an action tip and use a dialog whose cancel triggers
     * onCallbackCancel; other codes use a dialog without a callback. Any exception inside is
     * caught and printed.
     */
    public static void onPermissionsDenied(Activity act, final int requestCode, @NonNull List<String> perms) {
        try {
            StringBuffer toastSB = new StringBuffer();
            String cache = "onPermissionsDenied ";
            toastSB.append(cache);
            BlackLog.showLogD(TAG, cache);
            toastSB.append("requestCode = " + requestCode + " perms = ");
            for (String string : perms) {
                toastSB.append(string + ",");
            }
            // A trailing comma means at least one entry was written, and it is blanked out. An
            // empty list leaves "perms = " and gets "null " appended instead.
            if (toastSB.charAt(toastSB.length() - 1) == ',') {
                toastSB.setCharAt(toastSB.length() - 1, ' ');
            } else {
                toastSB.append("null ");
            }
            BlackLog.showLogI(TAG, toastSB.toString());

            // A code that was never stored reads as false from the SparseBooleanArray.
            boolean isNecessary = isNecessaryArray.get(requestCode);

            if (permissionsArray != null && act != null) {
                String[] rightArray = permissionsArray.get(requestCode);
                BlackLog.showLogD(TAG, "permissionsArray -> " + Arrays.toString(rightArray));
                // Checks the whole stored set rather than only the denied list, so a partial grant
                // still raises the error.
                if (!hasPermissions(act, rightArray)) {
                    onCallbackError(act, requestCode, isNecessary, SdkError.ERR_PERMISSION_LIMIT);
                }
            }

            // After a denial, Android returns false here typically when it will not prompt again,
            // so this branch offers the app settings route instead.
            if (act != null && !shouldShowRequestPermissionRationale(act, perms)) {
                String[] perm = new String[perms.size()];
                for (int i = 0; i < perms.size(); i++) {
                    perm[i] = perms.get(i);
                }
                // actionResId 0 selects the plain ask template listing the still-missing
                // permissions.
                String rationale = compositionRationale(act, 0, perm);
                boolean needMsg = true;
                // Example: for RC_SDK_AUDIO_PERM the text becomes the ask text, a blank line, then
                // the microphone action text. needMsg turns false, so the callback variant of the
                // settings dialog is used.
                if (requestCode == RC_SDK_AUDIO_PERM) {
                    String actionTips = compositionRationale(act, R.string.vsdk_permission_rationale_action_microphone, perm);
                    rationale = rationale+ "\n\n" + actionTips;
                    needMsg = false;
                } else if (requestCode == RC_SDK_CAMERA_PERM) {
                    String actionTips = compositionRationale(act, R.string.vsdk_permission_rationale_action_recordscreen, perm);
                    rationale = rationale+ "\n\n" + actionTips;
                    needMsg = false;
                }
                //用户点了拒绝弹出询问框
                if(needMsg) {
                    BlackLog.showLogI(TAG, "onCallbackError onPermissionsDenied rationale" + rationale);
                    //弹出申请框
                    Dialog dlg = PromptDialog.create(act).showAppSettings(requestCode,rationale, isNecessary);
                    if (!act.isFinishing() && dlg != null) {
                        dlg.show();
                    }
                } else {
                    BlackLog.showLogI(TAG, "onCallbackError onPermissionsDenied rationale callback" + rationale);
                    mTipsDialog = PromptDialog.create(act).showAppSettingsWithCallback(requestCode, rationale, isNecessary, new ISDK.Callback<String>() {
                        @Override
                        public void onSuccess(String data) {
                        }

                        @Override
                        public void onError(ErrorInfo error) {

                        }

                        @Override
                        public void onCancel() {
                            // Only cancel is forwarded; success and error from this dialog are
                            // ignored.
                            onCallbackCancel(requestCode);
                        }
                    });
                    if (!act.isFinishing() && mTipsDialog != null) {
                        mTipsDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires success only when every permission stored for requestCode is held, so a partial grant
     * from a multi-permission request does not complete it. When nothing is stored for the code,
     * hasPermissions receives null and returns true. The first success ever also reports event
     * "1", guarded by the "Authorized" flag.
     */
    public static void onPermissionsGranted(Activity act, final int requestCode, @NonNull List<String> perms) {
        StringBuffer toastSB = new StringBuffer();
        String cache = "onPermissionsGranted ";
        toastSB.append(cache);
        BlackLog.showLogD(TAG, cache);
        toastSB.append("requestCode = " + requestCode + " perms = ");
        for (String string : perms) {
            toastSB.append(string + ",");
        }
        if (toastSB.charAt(toastSB.length() - 1) == ',') {
            toastSB.setCharAt(toastSB.length() - 1, ' ');
        } else {
            toastSB.append("null ");
        }
        BlackLog.showLogI(TAG, toastSB.toString());

        if (permissionsArray != null && hasPermissions(act, permissionsArray.get(requestCode))) {
            if (!SharedPreferencesControl.getBoolean(act, "Authorized", false)) {
                LogReportControl.reportPermissionClickEvent(act, "1");
                SharedPreferencesControl.putBoolean(act, "Authorized", true);
            }
            onCallbackSuccess(requestCode);
        }
    }

    /**
     * Entry point for the system's answer; the host must forward its own permission result here
     * with the same requestCode. Results are matched by index, so permissions and grantResults
     * must have the same length. Granted permissions go to onPermissionsGranted first, then denied
     * ones go to onPermissionsDenied.
     */
    public static void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        StringBuffer toastSB = new StringBuffer();
        String cache = "onRequestPermissionsResult ";
        toastSB.append(cache);
        BlackLog.showLogD(TAG, cache);
        toastSB.append("requestCode = " + requestCode + " permissions = ");
        for (String string : permissions) {
            toastSB.append(string + ",");
        }
        if (toastSB.charAt(toastSB.length() - 1) == ',') {
            toastSB.setCharAt(toastSB.length() - 1, ' ');
        } else {
            toastSB.append("null ");
        }
        toastSB.append(" grantResults = ");
        for (int string : grantResults) {
            toastSB.append(string + ",");
        }
        if (toastSB.charAt(toastSB.length() - 1) == ',') {
            toastSB.setCharAt(toastSB.length() - 1, ' ');
        } else {
            toastSB.append("null ");
        }
        BlackLog.showLogD(TAG, toastSB.toString());
        // Make a collection of granted and denied permissions from the request.
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                // Denials of POST_NOTIFICATIONS, and of WRITE_EXTERNAL_STORAGE from API 33, are
                // dropped so they never reach the denied path, matching hasPermissions.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm)) ||
                    Manifest.permission.POST_NOTIFICATIONS.equals(perm)) {
                    continue;
                }
                denied.add(perm);
            }
        }

        // Both branches can run for one result when some permissions were granted and others
        // denied.
        if (!granted.isEmpty()) {
            // Notify callbacks
            onPermissionsGranted(act, requestCode, granted);
        }
        if (!denied.isEmpty()) {
            onPermissionsDenied(act, requestCode, denied);
        }
    }

    /**
     * Public entry point. It lazily creates the four per-code arrays, checks inputs and settles
     * the rationale by request code. It then records the code's permissions, necessity, rationale
     * and callback before calling requestTask. Invalid input ends in
     * callback.onError(ERR_INCORRECT_PARAMETERS) and nothing is stored.
     */
    public static void requestPermissions(@NonNull final Activity act, final int requestCode, @NonNull String[] permissions, String rationale,
                                          boolean isNecessary, ISDK.Callback<String> callback,
                                          boolean isShowDialog) {
        // The arrays persist across calls, and a later request with the same code overwrites that
        // code's earlier entries.
        isNecessaryArray = isNecessaryArray != null ? isNecessaryArray : new SparseBooleanArray();
        rationaleArray = rationaleArray != null ? rationaleArray : new SparseArray<>();
        permissionsArray = permissionsArray != null ? permissionsArray : new SparseArray<>();
        callbackArray = callbackArray != null ? callbackArray : new SparseArray<>();

        if (act == null) {
            CustomLog.showLogE(TAG, "requestPermissions : act is null (INCORRECT_PARAMETERS)");
            callback.onError(SdkError.ERR_INCORRECT_PARAMETERS);
            return;
        }

        // Reports event "0" only on the first call ever, tracked by the "UnAuthorize" preference.
        if (!SharedPreferencesControl.getBoolean(act, "UnAuthorize", false)) {
            LogReportControl.reportPermissionClickEvent(act, "0");
            SharedPreferencesControl.putBoolean(act, "UnAuthorize", true);
        }

        //根据请求码生成rationale
        String originRationale = null;
        // Splash, login, pay and record-screen codes keep the caller's rationale, and only splash
        // fills an empty one from the splash action. Audio and camera always replace it. Any other
        // code is a custom request and must be greater than 10000: 10001 is accepted and 9000 is
        // rejected. An empty rationale for a custom code gets the continue-game action text.
        if (requestCode == RC_SDK_SPLASH_PERM || requestCode == RC_SDK_LOGIN_PERM ||
            requestCode == RC_SDK_PAY_PERM || requestCode == RC_SDK_RECORDSCREEN_PERM) {
            if (requestCode == RC_SDK_SPLASH_PERM) {
                if (TextUtils.isEmpty(rationale)) {
                    rationale = PermissionControl.compositionRationale(act, R.string.vsdk_permission_rationale_action_splash, permissions);
                }
            }
        } else if (requestCode == RC_SDK_AUDIO_PERM) {
            rationale = PermissionControl.compositionRationale(act, R.string.vsdk_permission_rationale_action_microphone, permissions);
        } else if (requestCode == RC_SDK_CAMERA_PERM) {
            rationale = PermissionControl.compositionRationale(act, R.string.vsdk_permission_rationale_action_recordscreen, permissions);
        } else {
            if (requestCode <= 10000) {
                CustomLog.showLogE(TAG, "requestPermissions : requestCode must be greater than 10000 (INCORRECT_PARAMETERS)");
                callback.onError(SdkError.ERR_INCORRECT_PARAMETERS);
                return;
            }
            if (TextUtils.isEmpty(rationale)) {
                rationale = PermissionControl.compositionRationale(act, R.string.vsdk_permission_rationale_action_continue_game, permissions);
            }
        }
        originRationale = rationale;

        // compositionRationale accepts null perms, so a null array reaches this point and is
        // rejected here.
        if (permissions == null) {
            CustomLog.showLogE(TAG, "requestPermissions : permissions is null (INCORRECT_PARAMETERS)");
            callback.onError(SdkError.ERR_INCORRECT_PARAMETERS);
            return;
        }

        // Login, pay and record-screen codes never generate a rationale, so they fail here unless
        // the caller supplied one.
        if (TextUtils.isEmpty(originRationale)) {
            CustomLog.showLogE(TAG, "requestPermissions : rationale is Empty (INCORRECT_PARAMETERS)");
            callback.onError(SdkError.ERR_INCORRECT_PARAMETERS);
            return;
        }
        isNecessaryArray.put(requestCode, isNecessary);
        rationaleArray.put(requestCode, originRationale);
        permissionsArray.put(requestCode, permissions);
        // With isShowDialog true, a null callback is still stored and replaces any earlier one for
        // the code. With isShowDialog false and no callback, the earlier entry is left in place.
        if (isShowDialog || callback != null) {
            callbackArray.put(requestCode, callback);
        }
        requestTask(act, requestCode, permissions, originRationale, isNecessary, callback, isShowDialog);
    }

    /**
     * Returns true if a rationale should be shown for any of the given permissions.
     */
    public static boolean shouldShowRequestPermissionRationale(@NonNull Activity act, List<String> perms) {
        // A null list counts as needing no rationale.
        if (perms == null) {
            return false;
        }

        for (String perm : perms) {
            if (act.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the flag that markNecessaryRequested writes for the same group, checking audio before
     * camera. For the general group, a missing flag defers to the game config. A positive
     * rationale resource id there means the explanatory dialog comes first.
     */
    private static boolean wasNecessaryRequested(Activity act, String[] perms) {
        if (perms == null)
            return false;
        List<String> permList = Arrays.asList(perms);
        if (permList.contains(Manifest.permission.RECORD_AUDIO)) {
            return SharedPreferencesControl.getBoolean(act, "Requested_Necessary_Permission_Audio", false);
        } else if (permList.contains(Manifest.permission.CAMERA)) {
            return SharedPreferencesControl.getBoolean(act, "Requested_Necessary_Permission_Camera", false);
        } else {
            boolean isNecessaryRequestCreated = SharedPreferencesControl.getBoolean(act, "Requested_Necessary_Permission", false);
            //未申请过时，没有配置游戏必要权限文案则视为已申请过
            if (!isNecessaryRequestCreated) {
                int gameRequestNecessaryPermissionsRationaleResId = GameConfig.getGameRequestNecessaryPermissionsRationale(act);
                BlackLog.showLogD(TAG, "gameRequestNecessaryPermissionsRationaleResId : " + gameRequestNecessaryPermissionsRationaleResId);
                return gameRequestNecessaryPermissionsRationaleResId <= 0;
            } else {
                return true;
            }
        }
    }

    /**
     * Calls onSuccess with an empty string and then removes the entry, so each registration yields
     * at most one result.
     */
    private static void onCallbackSuccess(int requestCode) {
        BlackLog.showLogI(TAG, "onCallbackSuccess " + requestCode);
        ISDK.Callback<String> callback = null;
        if (callbackArray != null) {
            callback = callbackArray.get(requestCode);
            if (callback != null) {
                callback.onSuccess("");
                callbackArray.remove(requestCode);
            }
        }
    }

    /**
     * For the permission-limit error with a non-null activity, the callback is not told of the
     * error. Instead a rationale listing the missing permissions is built, and a permission dialog
     * carrying the callback may be shown. Audio and camera codes show it only while a system
     * rationale is still allowed, leaving the other case to the settings dialog in
     * onPermissionsDenied. Any other error, or a null activity, removes the callback and calls
     * onError.
     */
    private static void onCallbackError(Activity act, int requestCode, boolean isNecessary, ErrorInfo error) {
        BlackLog.showLogI(TAG, "onCallbackError " + requestCode);
        ISDK.Callback<String> callback = null;
        if (callbackArray != null) {
            callback = callbackArray.get(requestCode);
        }
        if (SdkError.ERR_PERMISSION_LIMIT.getState() == error.getState() && act != null) {
            String rationale = PermissionControl.compositionRationale(act, 0, permissionsArray.get(requestCode));
            boolean needMsg = true;
            if (requestCode == RC_SDK_AUDIO_PERM) {
                String actionTips = PermissionControl.compositionRationale(act, R.string.vsdk_permission_rationale_action_microphone, permissionsArray.get(requestCode));
                rationale = rationale+ "\n\n" + actionTips;
                needMsg = shouldShowRequestPermissionRationale(act, Arrays.asList(permissionsArray.get(requestCode)));
            } else if (requestCode == RC_SDK_CAMERA_PERM) {
                String actionTips = PermissionControl.compositionRationale(act, R.string.vsdk_permission_rationale_action_recordscreen, permissionsArray.get(requestCode));
                rationale = rationale+ "\n\n" + actionTips;
                needMsg = shouldShowRequestPermissionRationale(act, Arrays.asList(permissionsArray.get(requestCode)));
            }
            //用户点了拒绝弹出询问框
            if(needMsg) {
                try {
                    BlackLog.showLogI(TAG, "onCallbackError rationale" + rationale);
                    //弹出申请框
                    Dialog dlg = PromptDialog.create(act).showPermissionRequest(requestCode,permissionsArray.get(requestCode), rationale,isNecessary, callback, false);

                    if (dlg != null) {
                        if (!act.isFinishing())
                            dlg.show();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else {
            if (callback != null) {
                callbackArray.remove(requestCode);
                callback.onError(error);
            }
        }
    }
}
