// Stand-in for the Facebook Messenger module marker (not served here): present so the SDK checks by
// class name find it.
package com.facebook.messenger;

public final class Messenger {
    private Messenger() {
    }
}
