// Stand-in for HMS Account Kit (not served here): no account is signed in; the sign-in screen ends cancelled.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

public interface AccountAuthService {
    Task<Void> signOut();

    Task<AuthAccount> silentSignIn();

    Intent getSignInIntent();

    Task<Void> cancelAuthorization();
}
