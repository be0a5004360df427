/*
 * Holds one event point as five strings, each filled by its own setter; any field never set stays
 * null.
 */
package com.dorratia.cdk;

/** A game event point: type, name, value, token and extension. */
public class EventInfo {
    private String pointType;
    private String pointName;
    private String pointValue;
    private String pointToken;
    private String pointExt;

    /**
     * Each setter overwrites its field as given, with no check for null or empty values.
     */
    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setPointValue(String pointValue) {
        this.pointValue = pointValue;
    }

    public void setPointToken(String pointToken) {
        this.pointToken = pointToken;
    }

    public void setPointExt(String pointExt) {
        this.pointExt = pointExt;
    }
}
