// Stand-in for the Firebase app lifecycle listener (not served here).
package com.google.firebase;

public interface FirebaseAppLifecycleListener {
    void onDeleted(String firebaseAppName, FirebaseOptions options);
}
