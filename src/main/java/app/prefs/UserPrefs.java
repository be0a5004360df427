/*
 * Preference set named "USER" at version 0, whose single key string is "user_no"; the marker is an
 * empty nested class instance.
 */
package app.prefs;

public final class UserPrefs extends PrefsBase {

    public static final UserPrefsMarker marker = new UserPrefsMarker();

    public final String userNoKey;

    public UserPrefs() {
        userNoKey = "user_no";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public String getPrefName() {
        return "USER";
    }

    public static final class UserPrefsMarker {
    }
}
