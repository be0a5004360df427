/*
 * Decides from the installed version code and the settings in VersionInfo whether to show an
 * update prompt and which one, and opens the update destination. Both popUp methods compare
 * versions first and report "no update needed" through callback.onCancel.
 */
package com.tj.sdk.core.control;

import android.app.Activity;
import android.text.TextUtils;

import app.dialog2.PromptDialog;

import com.ixbevia.tools.data.DeviceUtils;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.VersionInfo;

public class ForceUpdateControl {


    private static void showForceUpdateDialog(Activity activity) {
        PromptDialog.create(activity).showAction("app_force_update").show();
    }

    private static void showNonForceUpdateDialog(Activity activity, ISDK.Callback<String> callback) {
        PromptDialog.create(activity).showWithCallback("app_non_force_update", callback).show();
    }

    private static void showForceUpdatePayTipDialog(Activity activity, ISDK.Callback<String> callback) {
        PromptDialog.create(activity).showWithCallback("app_force_update_pay_tip", callback).show();
    }

    private static void showNonForceUpdatePayTipDialog(Activity activity, ISDK.Callback<String> callback) {
        PromptDialog.create(activity).showWithCallback("app_non_force_update_pay_tip", callback).show();
    }

    public static void popUpAppUpdateDialog(Activity activity, ISDK.Callback<String> callback) {
        // An installed code at or above the required one means no update: installed 12 with
        // required 12 cancels. A null callback is simply skipped.
        if (DeviceUtils.getVersionCode(activity) >= VersionInfo.ForceUpdateVersionInfo.getForceUpdateVersionCode()) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }

        if (VersionInfo.ForceUpdateVersionInfo.getIsForce()) {
            // The forced dialog takes no callback, so the caller's callback is not called on this
            // path.
            showForceUpdateDialog(activity);
        }
        else {
            showNonForceUpdateDialog(activity, callback);
        }
    }

    public static void popUpNonUpdatePayTipDialog(Activity activity, ISDK.Callback<String> callback) {
        if (DeviceUtils.getVersionCode(activity) >= VersionInfo.ForceUpdateVersionInfo.getForceUpdateVersionCode()) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }

        // Both pay tip dialogs pass the callback on; the pay force flag only picks the message.
        if (VersionInfo.ForceUpdateVersionInfo.getIsPayForce()) {
            showForceUpdatePayTipDialog(activity, callback);
        }
        else {
            showNonForceUpdatePayTipDialog(activity, callback);
        }
    }

    public static boolean updateNow(Activity activity) {
        String updateUrl = VersionInfo.ForceUpdateVersionInfo.getForceUpdateUrl();
        boolean updateResult = false;
        // An empty URL opens the store app by itself, a Play Store URL opens in Google Play, and
        // any other URL opens as a link; the chosen call's result is returned.
        if (TextUtils.isEmpty(updateUrl)) {
            updateResult = OpenUrlControl.openGooglePlayStore(activity);
        }
        else if (OpenUrlControl.isGooglePlayStoreUrl(updateUrl)) {
            updateResult = OpenUrlControl.openGooglePlay(activity, updateUrl);
        }
        else {
            updateResult = OpenUrlControl.openLinks(activity, updateUrl);
        }

        return updateResult;
    }

}
