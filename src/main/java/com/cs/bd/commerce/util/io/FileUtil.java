package com.cs.bd.commerce.util.io;

import java.io.File;

/** File helpers. */
public class FileUtil {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes the file, or the directory with all it holds. True if nothing is left there. */
    public static boolean delFile(String path) {
        return path == null || delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
