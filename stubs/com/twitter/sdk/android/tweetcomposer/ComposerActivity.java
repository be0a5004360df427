// Stand-in for Twitter Kit tweet composer (not served here): the compose screen posts nothing; when it is opened
// it reports the compose as cancelled (broadcast TWEET_COMPOSE_CANCEL to this app) and closes.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.twitter.sdk.android.core.TwitterSession;

/**
 * The extras that Builder puts on the intent are never read, since onCreate finishes before using
 * them; Twitter Kit's composer reads them to fill in the tweet.
 */
public class ComposerActivity extends Activity {
    static final String EXTRA_USER_TOKEN = "EXTRA_USER_TOKEN";
    static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";
    static final String EXTRA_TEXT = "EXTRA_TEXT";
    static final String EXTRA_HASHTAGS = "EXTRA_HASHTAGS";
    static final String EXTRA_DARK_THEME = "EXTRA_DARK_THEME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent cancel = new Intent(TweetUploadService.TWEET_COMPOSE_CANCEL);
        cancel.setPackage(getPackageName());
        sendBroadcast(cancel);
        finish();
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private Uri imageUri;
        private String text;
        private String hashtags;
        private boolean darkTheme;

        public Builder(Context context) {
            if (context == null) throw new IllegalArgumentException("Context must not be null.");
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            if (session == null) throw new IllegalArgumentException("TwitterSession must not be null.");
            this.session = session;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder hashtags(String... hashtags) {
            if (hashtags != null) {
                StringBuilder builder = new StringBuilder();
                for (String tag : hashtags) {
                    if (TextUtils.isEmpty(tag)) continue;
                    if (builder.length() > 0) builder.append(' ');
                    builder.append(tag.startsWith("#") ? tag : "#" + tag);
                }
                this.hashtags = builder.toString();
            }
            return this;
        }

        public Builder darkTheme() {
            this.darkTheme = true;
            return this;
        }

        /** The compose screen's intent, or null when no account is signed in to tweet with. */
        public Intent createIntent() {
            if (session == null || session.getAuthToken() == null) return null;
            Intent intent = new Intent(context, ComposerActivity.class);
            intent.putExtra(EXTRA_USER_TOKEN, session.getAuthToken().token);
            intent.putExtra(EXTRA_IMAGE_URI, imageUri);
            intent.putExtra(EXTRA_TEXT, text);
            intent.putExtra(EXTRA_HASHTAGS, hashtags);
            intent.putExtra(EXTRA_DARK_THEME, darkTheme);
            return intent;
        }
    }
}
