package com.ixbevia.tools.io;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers.
 */
public class FileIOUtils {

    /**
     * Size in bytes of the file at the path; -1 when the path is empty or not a file.
     */
    public static long getFileSize(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return -1;
        }
        File file = new File(filePath);
        return file.isFile() ? file.length() : -1;
    }
}
