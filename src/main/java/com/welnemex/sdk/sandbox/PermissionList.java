package com.welnemex.sdk.sandbox;

import android.content.Context;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Permissions the app defines for the SDK, for the access check screen.
 */
class PermissionList {
    static class Permission {
        final String name;
        final int protectionLevel;

        Permission(String name, int protectionLevel) {
            this.name = name;
            this.protectionLevel = protectionLevel;
        }

        Permission(PermissionInfo info) {
            this(info.name, info.protectionLevel);
        }
    }

    private final List<Permission> list = new ArrayList<>();

    PermissionList(Context context) {
        // the SDK defines no permission of its own
    }

    List<Permission> getList() {
        return list;
    }
}
