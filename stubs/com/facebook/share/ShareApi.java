// Stand-in for the Facebook share module marker (not served here): present so the SDK checks by class
// name find it.
package com.facebook.share;

public final class ShareApi {
    private ShareApi() {
    }
}
