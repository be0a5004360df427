// Stand-in for the Facebook SDK's sign-in activity (not served here): present so the SDK checks by class
// name find it; nothing starts it.
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity {
}
