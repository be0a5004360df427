/*
 * Preference set named "PREF_NAME_DEVICE" at version 0. It holds the key strings under which the
 * landscape and portrait heights are stored, and the marker is an empty nested class instance.
 */
package app.prefs;

public final class DevicePrefs extends PrefsBase {

    public static final DevicePrefsMarker marker = new DevicePrefsMarker();

    public final String landsHeightKey;

    public final String portHeightKey;

    public DevicePrefs() {
        landsHeightKey = "key_pref_lands_height";
        portHeightKey = "key_pref_portl_height";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public String getPrefName() {
        return "PREF_NAME_DEVICE";
    }

    public static final class DevicePrefsMarker {
    }
}
