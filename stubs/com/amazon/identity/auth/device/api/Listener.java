// Stand-in for Login with Amazon (not served here): no account is signed in; an authorization ends cancelled.
package com.amazon.identity.auth.device.api;

public interface Listener<T, U> {
    void onSuccess(T result);

    void onError(U error);
}
