package com.cs.statistic.utiltool;

import android.util.Log;

import java.io.File;
import java.io.IOException;

/** The statistics SDK's helpers: its log and file creation. */
public class UtilTool {

    private static final String TAG = "StatisticsManager";

    public static void log(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void logStatic(String msg) {
        log(TAG, msg);
    }

    /**
     * Makes sure the file at path exists, with its folders; when deleteOld is true an existing
     * file is replaced by an empty one. Returns the file, or null when it cannot be created.
     */
    public static File createNewFile(String path, boolean deleteOld) {
        File file = new File(path);
        try {
            if (file.exists()) {
                if (!deleteOld) {
                    return file;
                }
                file.delete();
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            file.createNewFile();
            return file;
        } catch (IOException e) {
            Log.w(TAG, "createNewFile " + path, e);
            return null;
        }
    }
}
