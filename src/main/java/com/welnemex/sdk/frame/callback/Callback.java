package com.welnemex.sdk.frame.callback;

import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Result of an SDK call: exactly one of the three methods is called.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onError(ErrorInfo errorInfo);

    void onCancel();
}
