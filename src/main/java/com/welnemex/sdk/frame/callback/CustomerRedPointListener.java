package com.welnemex.sdk.frame.callback;

/**
 * Told when the customer service red point changes.
 */
public interface CustomerRedPointListener {
    /**
     * @param redPointState 1 when the red point is shown, 0 otherwise
     * @param unreadMsgNum  number of unread customer service messages
     */
    void updateView(int redPointState, int unreadMsgNum);
}
