// Stand-in for the Firebase instance id internal type (not served here): present so the SDK checks by
// class name find it.
package com.google.firebase.iid.internal;

public interface FirebaseInstanceIdInternal {
}
