// Stand-in for Twitter Kit (not served here): no account is signed in; an authorization ends cancelled.
package com.twitter.sdk.android.core;

/** Keeps the signed-in account (TwitterSession) in memory; there is none unless one was set. */
public final class SessionManager<T> {
    private T activeSession;

    SessionManager() {
    }

    public synchronized T getActiveSession() {
        return activeSession;
    }

    public synchronized void setActiveSession(T session) {
        this.activeSession = session;
    }

    public synchronized void clearActiveSession() {
        this.activeSession = null;
    }
}
