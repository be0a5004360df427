// Stand-in for Naver Login (NID OAuth, not served here): no account is signed in; a login ends cancelled by the user.
package com.navercorp.nid.oauth;

import android.content.Context;

import com.navercorp.nid.NaverIdLoginSDK;

public class NidOAuthLogin {
    /** HTTP status reported when no token call could be made (there is no token to send). */
    static final int NO_HTTP_STATUS = -1;

    public NidOAuthLogin() {
    }

    /** There is no token to refresh: the call fails. */
    public void callRefreshAccessTokenApi(Context context, OAuthLoginCallback callback) {
        NaverIdLoginSDK.INSTANCE.setLastError(NidOAuthErrorCode.NO_TOKEN);
        callback.onFailure(NO_HTTP_STATUS, NidOAuthErrorCode.NO_TOKEN.getDescription());
    }

    /** There is no token to delete: the call fails. */
    public void callDeleteTokenApi(Context context, OAuthLoginCallback callback) {
        NaverIdLoginSDK.INSTANCE.setLastError(NidOAuthErrorCode.NO_TOKEN);
        callback.onFailure(NO_HTTP_STATUS, NidOAuthErrorCode.NO_TOKEN.getDescription());
    }
}
