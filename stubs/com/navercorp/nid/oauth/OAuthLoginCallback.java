// Stand-in for Naver Login (NID OAuth, not served here): no account is signed in; a login ends cancelled by the user.
package com.navercorp.nid.oauth;

public interface OAuthLoginCallback {
    void onSuccess();

    void onFailure(int httpStatus, String message);

    void onError(int errorCode, String message);
}
