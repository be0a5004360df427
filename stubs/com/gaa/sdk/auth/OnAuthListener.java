// Stand-in for the ONE store IAP SDK (com.gaa.sdk, not served here): answers unpaid; only a test may set a purchase.
package com.gaa.sdk.auth;

public interface OnAuthListener {
    void onResponse(SignInResult signInResult);
}
