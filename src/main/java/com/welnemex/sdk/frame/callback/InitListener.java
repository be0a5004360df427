package com.welnemex.sdk.frame.callback;

/**
 * Told once a feature finished initialising.
 */
public interface InitListener {
    void onAvailable(boolean isAvailable);
}
