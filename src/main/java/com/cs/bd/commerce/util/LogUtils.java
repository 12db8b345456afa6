/*
 * Thin wrappers that pass tag, message and throwable straight to android.util.Log, with no
 * loggable check, unlike ServicesLog.
 */
package com.cs.bd.commerce.util;

import android.util.Log;

/** The commerce SDKs' log. */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
