/*
 * Callback told whether a given FunctionEventType feature should be shown or hidden.
 */
package com.dorratia.cdk.inter;

public interface SwitchCallback {
    void open(FunctionEventType function, boolean isOpen);
}
