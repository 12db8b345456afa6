package org.tracking;

import android.util.Log;

public class EventLogger {
    private static final String TAG = "EventLogger";

    /** Records a tracking event of the game's ad flow. */
    public static void logEvent3(String event) {
        Log.i(TAG, event);
    }
}
