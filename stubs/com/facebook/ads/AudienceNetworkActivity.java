// Stand-in for the Facebook Audience Network ad activity (not served here): present so the SDK checks by
// class name find it; no ad ever starts it.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
