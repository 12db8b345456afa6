package org.tracking;

import android.os.Handler;
import android.os.Looper;

public class AppUtils2 {
    /** Whether an interstitial may follow a rewarded video; the game sets it. */
    public static boolean sVideoAfterAdAllowed = true;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static boolean isVideoAfterAdAllowed() {
        return sVideoAfterAdAllowed;
    }
}
