// Stand-in for HMS Account Kit (not served here): no account is signed in; the sign-in screen ends cancelled.
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    private boolean email;
    private boolean idToken;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        this.email = params.isEmail();
        this.idToken = params.isIdToken();
    }

    public AccountAuthParamsHelper setEmail() {
        this.email = true;
        return this;
    }

    public AccountAuthParamsHelper setIdToken() {
        this.idToken = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(email, idToken);
    }
}
