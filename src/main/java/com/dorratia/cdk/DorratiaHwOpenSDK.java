package com.dorratia.cdk;

import android.util.Log;

/**
 * Entry to the channel: holds the one channel instance. The channel class is created by its name, so the channel
 * framework does not depend on the channel's code.
 */
public final class DorratiaHwOpenSDK {

    private static final String TAG = "[DorratiaOpenSDK]";
    private static final String CHANNEL_CLASS = "com.dorratia.Channel";

    private static volatile AbstractSDK instance;

    private DorratiaHwOpenSDK() {
    }

    public static AbstractSDK getInstance() {
        if (instance == null) {
            synchronized (DorratiaHwOpenSDK.class) {
                if (instance == null) {
                    instance = createChannel();
                }
            }
        }
        return instance;
    }

    private static AbstractSDK createChannel() {
        try {
            return (AbstractSDK) Class.forName(CHANNEL_CLASS).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.e(TAG, "cannot create channel " + CHANNEL_CLASS + ": " + e);
            throw new RuntimeException("cannot create channel " + CHANNEL_CLASS, e);
        }
    }
}
