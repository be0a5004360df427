// Stand-in for the ONE store IAP SDK (com.gaa.sdk, not served here): answers unpaid; only a test may set a purchase.
package com.gaa.sdk.auth;

import android.app.Activity;

public class GaaSignInClient {
    /** Code of a sign-in the user cancelled. */
    static final int USER_CANCELED = 1;

    private static volatile int testSignInCode = USER_CANCELED;

    private GaaSignInClient() {
    }

    public static GaaSignInClient getClient(Activity activity) {
        return new GaaSignInClient();
    }

    /** Test hook: the code the sign-in flow ends with (0 signed in). */
    public static void setTestSignInCode(int code) {
        testSignInCode = code;
    }

    public void launchSignInFlow(Activity activity, OnAuthListener listener) {
        int code = testSignInCode;
        listener.onResponse(new SignInResult(code, code == 0 ? "" : "User canceled"));
    }
}
