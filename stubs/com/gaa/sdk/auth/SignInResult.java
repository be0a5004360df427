// Stand-in for the ONE store IAP SDK (com.gaa.sdk, not served here): answers unpaid; only a test may set a purchase.
package com.gaa.sdk.auth;

public class SignInResult {
    private final int code;
    private final String message;

    public SignInResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
