// Stand-in for Login with Amazon (not served here): no account is signed in; an authorization ends cancelled.
package com.amazon.identity.auth.device;

public class AuthError extends Exception {
    public AuthError(String message) {
        super(message);
    }
}
