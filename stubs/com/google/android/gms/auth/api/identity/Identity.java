// Stand-in for Google Identity (One Tap) of Google Play services auth (not served here): no saved account is found.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Identity {
    private Identity() {
    }

    public static SignInClient getSignInClient(Activity activity) {
        return new NoAccountSignInClient();
    }

    private static final class NoAccountSignInClient implements SignInClient {
        @Override
        public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.CANCELED, "Cannot find a matching credential.")));
        }

        @Override
        public Task<Void> signOut() {
            return Tasks.forResult(null);
        }

        @Override
        public SignInCredential getSignInCredentialFromIntent(android.content.Intent data) throws ApiException {
            // Throws for any intent, even one carrying a credential, whereas Play services reads
            // the credential from the intent.
            throw new ApiException(Status.RESULT_CANCELED);
        }
    }
}
