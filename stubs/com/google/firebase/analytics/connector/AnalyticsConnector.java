// Stand-in for the Firebase analytics connector type (not served here): present so the SDK checks by
// class name find it.
package com.google.firebase.analytics.connector;

public interface AnalyticsConnector {
}
