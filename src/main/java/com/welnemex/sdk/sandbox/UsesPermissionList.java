/*
 * Lists, in a fixed order, the eight platform permissions the access check screen expects the app
 * to request; the constructor fills the list, and getList returns it without copying.
 */
package com.welnemex.sdk.sandbox;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Permissions the SDK uses, for the access check screen.
 */
class UsesPermissionList {
    static class UsesPermission {
        final String name;

        UsesPermission(String name) {
            this.name = name;
        }
    }

    private final List<UsesPermission> list = new ArrayList<>();

    /**
     * Only permission names are kept, with no protection level and no grant state attached.
     */
    UsesPermissionList(Context context) {
        list.add(new UsesPermission("android.permission.INTERNET"));
        list.add(new UsesPermission("android.permission.ACCESS_NETWORK_STATE"));
        list.add(new UsesPermission("android.permission.WRITE_EXTERNAL_STORAGE"));
        list.add(new UsesPermission("android.permission.READ_EXTERNAL_STORAGE"));
        list.add(new UsesPermission("android.permission.RECORD_AUDIO"));
        list.add(new UsesPermission("android.permission.CAMERA"));
        // POST_NOTIFICATIONS exists only from Android 13 (API 33) and FOREGROUND_SERVICE only from
        // API 28, so older platforms do not define these two names.
        list.add(new UsesPermission("android.permission.POST_NOTIFICATIONS"));
        list.add(new UsesPermission("android.permission.FOREGROUND_SERVICE"));
    }

    List<UsesPermission> getList() {
        return list;
    }
}
