// Stand-in for Google Play services location (not served here): present so that the Google path stays on.
package com.google.android.gms.location;

public class DetectedActivity {
}
