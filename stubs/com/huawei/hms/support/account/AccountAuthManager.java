// Stand-in for HMS Account Kit (not served here): no account is signed in; the sign-in screen ends cancelled.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public final class AccountAuthManager {
    /** Status of a silent sign-in when no account is signed in. */
    static final int SIGN_IN_REQUIRED = 2002;
    /** Status of a sign-in screen the user left. */
    static final int SIGN_IN_CANCELLED = 2012;
    /** Action of the sign-in screen; nothing on this build answers it, its result comes back as cancelled. */
    static final String ACTION_SIGN_IN = "com.huawei.hms.account.signIn";

    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new NoAccountService(activity.getPackageName());
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        return Tasks.fromException(new ApiException(new Status(SIGN_IN_CANCELLED, "sign in cancelled")));
    }

    private static final class NoAccountService implements AccountAuthService {
        private final String packageName;

        NoAccountService(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public Task<Void> signOut() {
            return Tasks.fromResult(null);
        }

        @Override
        public Task<AuthAccount> silentSignIn() {
            return Tasks.fromException(new ApiException(new Status(SIGN_IN_REQUIRED, "no account signed in")));
        }

        @Override
        public Intent getSignInIntent() {
            Intent intent = new Intent(ACTION_SIGN_IN);
            intent.setPackage(packageName);
            return intent;
        }

        @Override
        public Task<Void> cancelAuthorization() {
            return Tasks.fromResult(null);
        }
    }
}
