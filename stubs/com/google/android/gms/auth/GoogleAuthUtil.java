// Stand-in for Google Play services auth (not served here): present so that the Google path stays on.
package com.google.android.gms.auth;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }
}
