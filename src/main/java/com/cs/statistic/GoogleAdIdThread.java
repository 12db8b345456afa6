package com.cs.statistic;

import android.content.Context;

/** Fetches the Google advertising id off the main thread, when it may have to be asked of other apps. */
class GoogleAdIdThread extends Thread {
    private final Context mContext;

    GoogleAdIdThread(Context context) {
        super("GoogleAdIdThread");
        mContext = context;
    }

    @Override
    public void run() {
        IdManager.doGetGoogleAdvertisingId(mContext);
    }
}
