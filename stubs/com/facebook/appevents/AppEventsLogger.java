// Stand-in for the Facebook app events logger (not served here): events are kept in memory on this
// machine, nothing is sent.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class AppEventsLogger {

    private static final class LoggedEvent {
        final String eventName;
        final double valueToSum;
        final Bundle parameters;

        LoggedEvent(String eventName, double valueToSum, Bundle parameters) {
            this.eventName = eventName;
            this.valueToSum = valueToSum;
            this.parameters = parameters;
        }
    }

    private static final List<LoggedEvent> EVENTS = new ArrayList<>();
    private static volatile Application activatedApp;
    private static volatile boolean contextStopped;

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        synchronized (EVENTS) {
            EVENTS.add(new LoggedEvent(eventName, valueToSum,
                    parameters == null ? new Bundle() : new Bundle(parameters)));
        }
    }

    /**
     * Only stores the application and clears the stop flag, unlike the Facebook SDK, which starts
     * tracking the app's lifecycle here.
     */
    public static void activateApp(Application application) {
        activatedApp = application;
        contextStopped = false;
    }

    public static void onContextStop() {
        contextStopped = true;
    }
}
