/*
 * Holds the single service the access check screen expects the manifest to declare; the
 * constructor adds it by fully qualified class name, and getList returns the live list.
 */
package com.welnemex.sdk.sandbox;

import android.content.Context;
import android.content.pm.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Services the SDK needs declared, for the access check screen.
 */
class ServiceList {
    static class Service {
        final String name;
        final boolean exported;

        /**
         * An entry made from a name alone counts as not exported; the ServiceInfo constructor
         * instead copies both the name and the exported flag from the package manager.
         */
        Service(String name) {
            this.name = name;
            this.exported = false;
        }

        Service(ServiceInfo info) {
            this.name = info.name;
            this.exported = info.exported;
        }
    }

    private final List<Service> list = new ArrayList<>();

    ServiceList(Context context) {
        list.add(new Service("com.tj.sdk.core.component.service.RecordScreenPluginService"));
    }

    List<Service> getList() {
        return list;
    }
}
