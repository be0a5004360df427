// Stand-in for Google Play services base (not served here; GoogleApiAvailabilityLight and ConnectionResult come
// from the served play-services-basement): reports the availability code a test set, SUCCESS by default.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GoogleApiAvailability extends GoogleApiAvailabilityLight {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    private static volatile int testAvailabilityCode = ConnectionResult.SUCCESS;

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Test hook: the code isGooglePlayServicesAvailable answers. */
    public static void setTestAvailabilityCode(int code) {
        testAvailabilityCode = code;
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context) {
        return testAvailabilityCode;
    }

    /** There is no Play services app to repair or install here, so there is no dialog to show. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode,
                                 DialogInterface.OnCancelListener cancelListener) {
        return null;
    }
}
