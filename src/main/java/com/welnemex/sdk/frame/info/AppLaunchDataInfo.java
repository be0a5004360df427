package com.welnemex.sdk.frame.info;

/**
 * What the app was launched for (e.g. from a push message or a deep link): a loading text and where to jump in the game.
 * Handed to the game by ISDK.getAppLaunchDataInfo.
 */
public class AppLaunchDataInfo {
    private final String jumpLoadingDesc;
    private final String jumpType;
    private final String jumpValue;
    private final String jumpDetails;

    public AppLaunchDataInfo(String jumpLoadingDesc, String jumpType, String jumpValue, String jumpDetails) {
        this.jumpLoadingDesc = jumpLoadingDesc;
        this.jumpType = jumpType;
        this.jumpValue = jumpValue;
        this.jumpDetails = jumpDetails;
    }

    public String getJumpLoadingDesc() {
        return jumpLoadingDesc;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getJumpValue() {
        return jumpValue;
    }

    public String getJumpDetails() {
        return jumpDetails;
    }

    @Override
    public String toString() {
        return "AppLaunchDataInfo{jumpLoadingDesc='" + jumpLoadingDesc + "', jumpType='" + jumpType
                + "', jumpValue='" + jumpValue + "', jumpDetails='" + jumpDetails + "'}";
    }
}
