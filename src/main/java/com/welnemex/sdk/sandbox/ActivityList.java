/*
 * Builds a fixed list of SDK activities to check, each with the attribute values the SDK expects.
 * The second Activity constructor turns a declared ActivityInfo into the same shape, so expected
 * and declared entries can be held alike.
 */
package com.welnemex.sdk.sandbox;

import android.content.Context;
import android.content.pm.ActivityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities the SDK needs declared, with the attributes it expects, for the access check screen.
 */
class ActivityList {
    /**
     * Manifest attributes of one activity, expressed with ActivityInfo's constants and flag
     * values.
     */
    static class Activity {
        final String name;
        final boolean exported;
        final int screenOrientation;
        final int configChanges;
        final int theme;
        final int launchMode;
        final int softInputMode;

        /**
         * Expected values for a named activity: not exported, unspecified orientation, no config
         * changes, no theme, standard launch mode and default soft input mode.
         */
        Activity(String name) {
            this.name = name;
            this.exported = false;
            this.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            this.configChanges = 0;
            this.theme = 0;
            this.launchMode = ActivityInfo.LAUNCH_MULTIPLE;
            this.softInputMode = 0;
        }

        /**
         * Copies each attribute as the package manager reports it for a declared activity.
         */
        Activity(ActivityInfo info) {
            this.name = info.name;
            this.exported = info.exported;
            this.screenOrientation = info.screenOrientation;
            this.configChanges = info.configChanges;
            this.theme = info.theme;
            this.launchMode = info.launchMode;
            this.softInputMode = info.softInputMode;
        }
    }

    private final List<Activity> list = new ArrayList<>();

    /**
     * Fully qualified names of the required activities, in a fixed order.
     */
    ActivityList(Context context) {
        list.add(new Activity("com.welnemex.sdk.component.PermissionActivity"));
        list.add(new Activity("com.welnemex.sdk.component.SplashActivity"));
        list.add(new Activity("com.welnemex.sdk.sandbox.MediationPluginActivity"));
        list.add(new Activity("com.tj.sdk.core.component.activity.FloatViewPluginActivity"));
        list.add(new Activity("com.tj.sdk.core.component.activity.SnackbarPluginActivity"));
    }

    List<Activity> getList() {
        return list;
    }
}
