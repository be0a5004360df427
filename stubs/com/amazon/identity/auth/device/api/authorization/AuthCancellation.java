// Stand-in for Login with Amazon (not served here): no account is signed in; an authorization ends cancelled.
package com.amazon.identity.auth.device.api.authorization;

public class AuthCancellation {
    private final String description;

    public AuthCancellation(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "AuthCancellation{description=" + description + "}";
    }
}
