package com.cs.bd.commerce.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class AppUtils {

    /** When this app was first installed, in milliseconds, or defaultValue if that is unknown. */
    public static long getMyAppInstallTime(Context context, long defaultValue) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    /** The name of the process this code runs in, or null if it is not found. */
    public static String getCurrProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
