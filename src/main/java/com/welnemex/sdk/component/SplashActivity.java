package com.welnemex.sdk.component;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.ixbevia.tools.log.BlackLog;

/**
 * The SDK's entry screen (e.g. the target of its local notifications): opens the app's launch activity with the
 * extras it was given and closes.
 */
public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        ComponentName target = launch != null ? launch.getComponent() : null;
        if (target != null && !getClass().getName().equals(target.getClassName())) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                launch.putExtras(getIntent().getExtras());
            }
            launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            BlackLog.showLogD(TAG, "open -> " + target.getClassName());
            startActivity(launch);
        } else {
            BlackLog.showLogW(TAG, "no launch activity to open");
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
