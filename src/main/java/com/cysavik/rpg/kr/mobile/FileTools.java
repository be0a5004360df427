package com.cysavik.rpg.kr.mobile;

import java.io.File;

public class FileTools {

    /**
     * Deletes a file, or a folder with all it holds.
     * @return true when nothing is left at path
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }
}
