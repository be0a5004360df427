// Stand-in for Naver Login (NID OAuth, not served here): no account is signed in; a login ends cancelled by the user.
package com.navercorp.nid.oauth;

public enum NidOAuthLoginState {
    NEED_INIT,
    NEED_LOGIN,
    NEED_REFRESH_TOKEN,
    OK
}
