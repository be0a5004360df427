package com.ixbevia.config;

import android.os.Environment;

import java.io.File;

/**
 * Tools layer settings.
 */
public class BConfig {
    /**
     * Marker file on the external storage: when it exists, the SDK runs in test mode
     * (developer logs on, third-party analytics in sandbox / track-log mode).
     */
    public static final String SDCARD_FILE_TEST_LOG = getExternalRoot() + "test" + File.separator + "sdk_test.log";

    private static String getExternalRoot() {
        try {
            File root = Environment.getExternalStorageDirectory();
            if (root != null) {
                return root.getAbsolutePath() + File.separator;
            }
        } catch (Throwable ignored) {
        }
        return File.separator + "sdcard" + File.separator;
    }
}
