/*
 * Holds the single broadcast receiver the access check screen expects the manifest to declare; the
 * constructor adds it by fully qualified class name, and getList returns the live list.
 */
package com.welnemex.sdk.sandbox;

import android.content.Context;
import android.content.pm.ActivityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Receivers the SDK needs declared, for the access check screen.
 */
class ReceiverList {
    static class Receiver {
        final String name;
        final boolean exported;

        /**
         * An entry made from a name alone counts as not exported; the ActivityInfo constructor
         * instead copies both the name and the exported flag from the package manager's record.
         */
        Receiver(String name) {
            this.name = name;
            this.exported = false;
        }

        Receiver(ActivityInfo info) {
            this.name = info.name;
            this.exported = info.exported;
        }
    }

    private final List<Receiver> list = new ArrayList<>();

    ReceiverList(Context context) {
        list.add(new Receiver("com.tj.sdk.core.thirdparty.twitter.ComposeTweetsBroadcastReceiver"));
    }

    List<Receiver> getList() {
        return list;
    }
}
