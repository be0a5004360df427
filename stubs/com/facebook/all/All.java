// Stand-in for the Facebook SDK "all modules" marker (not served here): present so the SDK checks by
// class name find it.
package com.facebook.all;

public final class All {
    private All() {
    }
}
