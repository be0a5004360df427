package com.welnemex.sdk.component;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen without content that asks for runtime permissions and reports the answer:
 * onSuccess(the permissions, comma separated) when all are granted, onError(-1009, the denied ones) otherwise.
 */
public class PermissionActivity extends Activity {
    private static final String TAG = "PermissionActivity";
    private static final String EXTRA_PERMISSIONS = "sdk_permissions";
    private static final int REQUEST_CODE = 7301;
    /**
     * Same value as SdkError.FLAG_PERMISSION_LIMIT.
     */
    private static final int STATE_PERMISSION_LIMIT = -1009;
    /**
     * Same value as SdkError.FLAG_INCORRECT_PARAMETERS.
     */
    private static final int STATE_INCORRECT_PARAMETERS = -1013;

    private static ISDK.Callback<String> pendingCallback;

    /**
     * The intent that starts the request; the callback gets the answer.
     */
    public static Intent initPermission(Activity activity, String[] permissions, ISDK.Callback<String> callback) {
        pendingCallback = callback;
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // recreated while the system dialog is shown: the answer comes to onRequestPermissionsResult
        }
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            finishWith(null, new ErrorInfo(STATE_INCORRECT_PARAMETERS, "no permission to request"));
            return;
        }
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            finishWith(TextUtils.join(",", permissions), null);
            return;
        }
        BlackLog.showLogD(TAG, "requestPermissions -> " + missing);
        requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        String[] asked = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (permissions.length == 0) {
            // the request was interrupted: nothing was answered
            finishWith(null, null);
        } else if (denied.isEmpty()) {
            finishWith(TextUtils.join(",", asked != null ? asked : permissions), null);
        } else {
            finishWith(null, new ErrorInfo(STATE_PERMISSION_LIMIT, "no permission: " + TextUtils.join(",", denied)));
        }
    }

    private void finishWith(String granted, ErrorInfo error) {
        ISDK.Callback<String> callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            if (granted != null) {
                callback.onSuccess(granted);
            } else if (error != null) {
                callback.onError(error);
            } else {
                callback.onCancel();
            }
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
