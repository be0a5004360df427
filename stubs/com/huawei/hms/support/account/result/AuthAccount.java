// Stand-in for HMS Account Kit (not served here): no account is signed in; the sign-in screen ends cancelled.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String idToken;

    AuthAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
