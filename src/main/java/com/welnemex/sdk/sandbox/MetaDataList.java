/*
 * Makes one entry per key in GameConfig.KEYS, in that order, so the list follows GameConfig
 * without its own copy of the names.
 */
package com.welnemex.sdk.sandbox;

import android.content.Context;

import com.welnemex.sdk.frame.info.GameConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Manifest meta-data the SDK reads (GameConfig's settings), for the access check screen.
 */
class MetaDataList {
    /**
     * Holds only the meta-data key name.
     */
    static class MetaData {
        final String name;

        MetaData(String name) {
            this.name = name;
        }
    }

    private final List<MetaData> list = new ArrayList<>();

    MetaDataList(Context context) {
        for (String key : GameConfig.KEYS) {
            list.add(new MetaData(key));
        }
    }

    List<MetaData> getList() {
        return list;
    }
}
