package com.welnemex.sdk.frame.callback;

import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Result of an SDK call that delivers two values on success.
 */
public interface Callback2<T1, T2> {
    void onSuccess(T1 result1, T2 result2);

    void onError(ErrorInfo errorInfo);

    void onCancel();
}
