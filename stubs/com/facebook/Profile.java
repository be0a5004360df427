// Stand-in for the Facebook SDK user profile (not served here): no account is signed in, so there is
// no current profile.
package com.facebook;

public final class Profile {
    private Profile() {
    }

    public static Profile getCurrentProfile() {
        return null;
    }
}
