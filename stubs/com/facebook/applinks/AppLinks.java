// Stand-in for the Facebook app links module marker (not served here): present so the SDK checks by
// class name find it.
package com.facebook.applinks;

public final class AppLinks {
    private AppLinks() {
    }
}
