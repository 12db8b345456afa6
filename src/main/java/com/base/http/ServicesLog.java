package com.base.http;

import android.util.Log;

/**
 * The library's log. It writes only when the tag base_http is loggable at DEBUG
 * (adb shell setprop log.tag.base_http DEBUG).
 */
public class ServicesLog {
    private static final String TAG = "base_http";

    public static boolean isEnable() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        if (isEnable()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isEnable()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
