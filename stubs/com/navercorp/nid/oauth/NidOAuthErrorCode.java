// Stand-in for Naver Login (NID OAuth, not served here): no account is signed in; a login ends cancelled by the user.
package com.navercorp.nid.oauth;

public enum NidOAuthErrorCode {
    NONE("", "none"),
    CLIENT_USER_CANCEL("user_cancel", "the user cancelled the login"),
    ACTIVITY_IS_SINGLE_TASK("activity_is_single_task", "the activity runs as singleTask"),
    NO_TOKEN("no_token", "no token is stored");

    private final String code;
    private final String description;

    NidOAuthErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
