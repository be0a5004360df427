// Stand-in for Twitter Kit (not served here): no account is signed in; an authorization ends cancelled.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
