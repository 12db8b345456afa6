package com.cs.bd.luckydog.core.util;

import android.util.Log;

import flow.frame.util.FlowLog;

/** The lucky-dog module's log. */
public class LogUtils {

    /** Logs the parts joined together. */
    public static void d(String tag, Object... msgs) {
        FlowLog.d(tag, msgs);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
