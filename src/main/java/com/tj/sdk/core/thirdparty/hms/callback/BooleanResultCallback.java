/*
 * Callback interface that delivers one boolean outcome, such as whether the IAP environment is
 * ready.
 */
package com.tj.sdk.core.thirdparty.hms.callback;

public interface BooleanResultCallback {
    void results(boolean result);
}
