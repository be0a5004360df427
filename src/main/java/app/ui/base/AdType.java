/*
 * Ad kinds BANNER, WEBVIEW and UNKNOWN, plus an empty companion instance.
 */
package app.ui.base;

public enum AdType {
    BANNER, WEBVIEW, UNKNOWN;

    public static final AdTypeCompanion companion = new AdTypeCompanion();

    public static final class AdTypeCompanion {
    }
}
