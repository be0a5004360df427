// Stand-in for HMS Account Kit (not served here): no account is signed in; the sign-in screen ends cancelled.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(false, false);

    private final boolean email;
    private final boolean idToken;

    AccountAuthParams(boolean email, boolean idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    boolean isEmail() {
        return email;
    }

    boolean isIdToken() {
        return idToken;
    }
}
