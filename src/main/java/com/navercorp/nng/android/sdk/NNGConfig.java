package com.navercorp.nng.android.sdk;

/**
 * The lounge this game opens and the client keys it signs in with, as given to
 * {@link NNGLink#initModule}.
 */
public final class NNGConfig {

    /** Version of this SDK; web pages see it in the user agent ("nng-{versionName}"). */
    public static final String versionName = "1.0.0";

    public final String loungeId;

    public final String clientId;

    public final String clientSecret;

    public NNGConfig(String loungeId, String clientId, String clientSecret) {
        this.loungeId = loungeId;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }
}
