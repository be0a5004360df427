/*
 * Lists the two raw HTML files the access check screen expects; the constructor fills the list
 * once, and getList returns that same mutable list, not a copy.
 */
package com.welnemex.sdk.sandbox;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw files the SDK ships (res/raw), for the access check screen.
 */
class RawFileList {
    static class RawFile {
        final String rawFileName;

        RawFile(String rawFileName) {
            this.rawFileName = rawFileName;
        }
    }

    private final List<RawFile> list = new ArrayList<>();

    RawFileList(Context context) {
        // Entries here keep the .html extension, while ResList names the same two files by their
        // bare resource names.
        list.add(new RawFile("error_en.html"));
        list.add(new RawFile("error_zh.html"));
    }

    List<RawFile> getList() {
        return list;
    }
}
