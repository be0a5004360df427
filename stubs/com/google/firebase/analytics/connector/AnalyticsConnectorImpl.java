// Stand-in for the Firebase analytics connector (not served here): present so the SDK checks by class
// name find it.
package com.google.firebase.analytics.connector;

public final class AnalyticsConnectorImpl implements AnalyticsConnector {
    private AnalyticsConnectorImpl() {
    }
}
