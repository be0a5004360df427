// Stand-in for Twitter Kit tweet composer (not served here): nothing is uploaded; present so that the Twitter path
// stays on. Its broadcasts (UPLOAD_SUCCESS / UPLOAD_FAILURE / TWEET_COMPOSE_CANCEL) are the protocol the app listens to.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TweetUploadService extends Service {
    public static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    public static final String UPLOAD_FAILURE = "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE";
    public static final String TWEET_COMPOSE_CANCEL = "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL";
    public static final String EXTRA_TWEET_ID = "EXTRA_TWEET_ID";
    public static final String EXTRA_RETRY_INTENT = "EXTRA_RETRY_INTENT";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
