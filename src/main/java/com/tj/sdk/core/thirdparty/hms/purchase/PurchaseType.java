/*
 * Purchase kinds paired with the HMS price type codes 0, 1 and 2.
 */
package com.tj.sdk.core.thirdparty.hms.purchase;

public enum  PurchaseType {
    CONSUME(0),
    NOT_CONSUME(1),
    SUB(2);
    private final int code;

    PurchaseType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
