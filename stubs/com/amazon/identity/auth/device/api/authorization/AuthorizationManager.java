// Stand-in for Login with Amazon (not served here): no account is signed in; an authorization ends cancelled.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.workflow.RequestContext;

public final class AuthorizationManager {
    private AuthorizationManager() {
    }

    /** The sign-in screen is not there: each authorize listener of the request's context hears a cancel. */
    public static void authorize(AuthorizeRequest request) {
        RequestContext context = request.getRequestContext();
        if (context == null) return;
        for (AuthorizeListener listener : context.registeredListeners()) {
            listener.onCancel(new AuthCancellation("The user cancelled the authorization"));
        }
    }

    public static void getToken(Context context, Scope[] scopes, Listener<AuthorizeResult, AuthError> listener) {
        listener.onError(new AuthError("No account is signed in"));
    }

    public static void signOut(Context context, Listener<Void, AuthError> listener) {
        listener.onSuccess(null);
    }
}
