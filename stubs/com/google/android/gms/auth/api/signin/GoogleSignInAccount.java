// Stand-in for Google Sign-In of Google Play services auth (not served here): no account is ever signed in,
// so nothing here hands one out.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final Account account;
    private final String idToken;
    private final boolean expired;

    GoogleSignInAccount(Account account, String idToken, boolean expired) {
        this.account = account;
        this.idToken = idToken;
        this.expired = expired;
    }

    public boolean isExpired() {
        return expired;
    }

    public Account getAccount() {
        return account;
    }

    public String getIdToken() {
        return idToken;
    }
}
