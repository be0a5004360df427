// Stand-in for Twitter Kit tweet UI (not served here): present so that the Twitter path stays on; it shows
// nothing and closes.
package com.twitter.sdk.android.tweetui;

import android.app.Activity;
import android.os.Bundle;

public class GalleryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
