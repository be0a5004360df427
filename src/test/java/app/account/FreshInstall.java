package app.account;

import com.tj.sdk.core.control.PreferencesControl;

import java.lang.reflect.Field;

/**
 * The SDK keeps its SharedPreferences in a static field for the life of the process; tests in one process start
 * as a fresh install by letting it take the (new) preferences of the current test's application.
 */
final class FreshInstall {
    private FreshInstall() {
    }

    static void reset() {
        try {
            Field f = PreferencesControl.class.getDeclaredField("spreferences");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
