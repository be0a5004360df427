// Stand-in for Naver Login (NID OAuth, not served here): no account is signed in; a login ends cancelled by the user.
package com.navercorp.nid;

import android.content.Context;

import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.NidOAuthLoginState;
import com.navercorp.nid.oauth.OAuthLoginCallback;

public final class NaverIdLoginSDK {
    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();

    private static final String VERSION = "stand-in";

    private boolean initialized;
    private boolean showDevelopersLog;
    private NidOAuthErrorCode lastErrorCode = NidOAuthErrorCode.NONE;
    private String lastErrorDescription = "";

    private NaverIdLoginSDK() {
    }

    public String getVersion() {
        return VERSION;
    }

    public synchronized void initialize(Context context, String clientId, String clientSecret, String clientName) {
        initialized = true;
    }

    public void showDevelopersLog(boolean show) {
        showDevelopersLog = show;
    }

    /** No account is signed in, so there is no token. */
    public String getAccessToken() {
        return null;
    }

    public String getRefreshToken() {
        return null;
    }

    public long getExpiresAt() {
        return 0L;
    }

    public String getTokenType() {
        return null;
    }

    public synchronized NidOAuthLoginState getState() {
        return initialized ? NidOAuthLoginState.NEED_LOGIN : NidOAuthLoginState.NEED_INIT;
    }

    public void logout() {
    }

    /** The login screen is not there: the login ends as cancelled by the user. */
    public void authenticate(Context context, OAuthLoginCallback callback) {
        setLastError(NidOAuthErrorCode.CLIENT_USER_CANCEL);
        callback.onFailure(0, NidOAuthErrorCode.CLIENT_USER_CANCEL.getDescription());
    }

    public synchronized NidOAuthErrorCode getLastErrorCode() {
        return lastErrorCode;
    }

    public synchronized String getLastErrorDescription() {
        return lastErrorDescription;
    }

    /** Records the error that getLastErrorCode / getLastErrorDescription report. */
    public synchronized void setLastError(NidOAuthErrorCode errorCode) {
        this.lastErrorCode = errorCode;
        this.lastErrorDescription = errorCode.getDescription();
    }
}
