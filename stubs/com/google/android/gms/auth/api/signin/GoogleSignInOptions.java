// Stand-in for Google Sign-In of Google Play services auth (not served here): keeps the requested options.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * Requests only the id, unlike Play services' DEFAULT_SIGN_IN, which also requests basic
     * profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false, false, true);

    private final String serverClientId;
    private final boolean requestEmail;
    private final boolean requestProfile;
    private final boolean requestId;

    private GoogleSignInOptions(String serverClientId, boolean requestEmail, boolean requestProfile, boolean requestId) {
        this.serverClientId = serverClientId;
        this.requestEmail = requestEmail;
        this.requestProfile = requestProfile;
        this.requestId = requestId;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean requestEmail;
        private boolean requestProfile;
        private boolean requestId;

        public Builder(GoogleSignInOptions options) {
            this.serverClientId = options.serverClientId;
            this.requestEmail = options.requestEmail;
            this.requestProfile = options.requestProfile;
            this.requestId = options.requestId;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestProfile() {
            this.requestProfile = true;
            return this;
        }

        public Builder requestEmail() {
            this.requestEmail = true;
            return this;
        }

        public Builder requestId() {
            this.requestId = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, requestEmail, requestProfile, requestId);
        }
    }
}
