package com.welnemex.sdk.sandbox;

import android.content.Context;
import android.content.pm.ProviderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Providers the SDK needs declared, for the access check screen.
 */
class ProviderList {
    static class Provider {
        final String name;
        final boolean exported;

        Provider(String name) {
            this.name = name;
            this.exported = false;
        }

        Provider(ProviderInfo info) {
            this.name = info.name;
            this.exported = info.exported;
        }
    }

    private final List<Provider> list = new ArrayList<>();

    ProviderList(Context context) {
        // the SDK shares files through the app's FileProvider (res/xml/file_paths.xml)
        list.add(new Provider("androidx.core.content.FileProvider"));
    }

    List<Provider> getList() {
        return list;
    }
}
