// Stand-in for a Unity Ads ad screen (not served here): present so the SDK checks by class name find it;
// no ad ever starts it.
package com.unity3d.services.ads.adunit;

import android.app.Activity;

public class AdUnitSoftwareActivity extends Activity {
}
