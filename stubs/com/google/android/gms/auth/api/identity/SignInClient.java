// Stand-in for Google Identity (One Tap) of Google Play services auth (not served here): no saved account is found.
package com.google.android.gms.auth.api.identity;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public interface SignInClient {
    Task<BeginSignInResult> beginSignIn(BeginSignInRequest request);

    Task<Void> signOut();

    SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException;
}
