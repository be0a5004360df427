package com.welnemex.sdk.frame.constant;

/**
 * Field names of the SDK's public API, exposed as ISDK.PayDataField.
 */
public interface PayDataField {
}
