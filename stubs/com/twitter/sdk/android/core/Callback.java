// Stand-in for Twitter Kit (not served here): no account is signed in; an authorization ends cancelled.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
