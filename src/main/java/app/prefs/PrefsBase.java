/*
 * Wraps one private preferences file whose name and version come from the subclass, and every
 * read, write and removal goes through prefs(), so the version check runs on each access. Writes
 * pick the editor method from the value's runtime type, and reads pick the getter from the default
 * value's type, so a caller must read a key with a default of the same type it wrote. A null write
 * removes the key, and a type mismatch on read yields the default rather than an exception.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.AppConfig;

/**
 * Shared preferences file of the Naver game side; a subclass names the file and its version. A file of
 * another version is cleared when first opened.
 */
public abstract class PrefsBase {

    private static final String VERSION_KEY = "__pref_version";

    public abstract int getVersion();

    public abstract String getPrefName();

    protected SharedPreferences prefs() {
        Context context = AppConfig.context;
        if (context == null) {
            throw new IllegalStateException("Naver game module not initialised");
        }
        SharedPreferences prefs = context.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        // When the key is absent, getInt returns getVersion() and the first test passes, so the
        // contains test is what marks a fresh file. Example: a stored version of 1 under a
        // subclass returning 2 clears every entry and stores 2.
        if (prefs.getInt(VERSION_KEY, getVersion()) != getVersion() || !prefs.contains(VERSION_KEY)) {
            // apply() commits to memory at once and to disk in the background, so the cleared
            // state is visible to the caller right away.
            prefs.edit().clear().putInt(VERSION_KEY, getVersion()).apply();
        }
        return prefs;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /** The stored value, of the type of {@code defaultValue}; {@code defaultValue} when none is stored. */
    public Object get(String key, Object defaultValue) {
        SharedPreferences prefs = prefs();
        if (!prefs.contains(key)) {
            return defaultValue;
        }
        try {
            if (defaultValue instanceof Integer) {
                return prefs.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                return prefs.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return prefs.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return prefs.getFloat(key, (Float) defaultValue);
            }
            return prefs.getString(key, defaultValue != null ? defaultValue.toString() : null);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
