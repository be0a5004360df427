/*
 * Callback interface that hands a single string result to whoever implements it.
 */
package com.tj.sdk.core.thirdparty.hms.callback;

public interface StringResultCallback {
    void results(String result);
}
