package com.dorratia.cdk;

import android.content.Context;

/** Resource ids by name, in the app's own package. 0 when there is no such resource. */
public class ResourcesUtils {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
