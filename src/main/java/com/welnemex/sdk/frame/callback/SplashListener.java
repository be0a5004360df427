package com.welnemex.sdk.frame.callback;

import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Events of the splash screen: shown, taken away, or failed.
 */
public interface SplashListener {
    void onPopUp();

    void onRecoUp();

    void onError(ErrorInfo errorInfo);
}
