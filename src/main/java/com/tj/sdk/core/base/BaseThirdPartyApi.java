/*
 * Checks whether the named classes can be loaded before a third-party call runs, logging the
 * caller taken from a stack frame. A successful check is stored in isClassRun, and while recording
 * is on, later calls return true without loading again. A failed load returns false and stores
 * nothing.
 */
package com.tj.sdk.core.base;

import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;

public class BaseThirdPartyApi {

    private boolean isRecoadClassRun = true;

    private boolean isClassRun = false;

    public BaseThirdPartyApi() {

    }

    public void init(boolean isRecoadClassRun) {
        this.isRecoadClassRun = isRecoadClassRun;
    }

    public void init() {

    }

    /**
     * A null class array falls back to the no-name check, which passes because there is nothing to
     * load.
     */
    public boolean isClassRun(StackTraceElement ste, Class... clazz) throws NoClassDefFoundError {
        if (clazz == null) {
            return isClazzRun(ste);
        }

        String[] cls = new String[clazz.length];
        int i = 0;
        for (Class c : clazz) {
            cls[i++] = c.getName();
        }
        return isClazzRun(ste, cls);
    }

    public boolean isClazzRun(StackTraceElement ste, String... clazz) {
        String className = ste.getClassName();
        // For example, the class "a.b.Foo" gives the log tag "Foo".
        String TAG = className.substring(className.lastIndexOf(".") + 1);
        String method = ste.getMethodName();
        // Once one check has passed and recording is on, the stored true is returned whatever
        // names this call passes.
        if (isClassRun && isRecoadClassRun) {
            BlackLog.showLogV(TAG, TAG + ".getInstance()." + method + "() Run Success!");
            return isClassRun;
        }
        // Empty names are skipped. The first name that cannot be loaded returns false at once, so
        // the later names are never tried.
        for (String name : clazz) {
            if (!TextUtils.isEmpty(name)) {
                try {
                    Class.forName(name);
                    BlackLog.showLogV(TAG, "Class.forName -> " + name + " is run");
                } catch (Throwable t) {
                    BlackLog.showLogW(TAG, "isPresent() -> Class.forName(" + name + ") is ClassNotFoundException");
                    BlackLog.showLogW(TAG, "isClassRun -> " + TAG + ".getInstance()." + method + "()");
                    return false;
                }
            }
        }
        BlackLog.showLogD(TAG, TAG + ".getInstance()." + method + "() Run Success!");
        isClassRun = true;
        return true;
    }
}
