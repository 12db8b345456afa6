package com.cs.statistic;

import android.content.Context;

/** Fetches the GO id off the main thread, when it may have to be asked of other apps. */
class GoIdThread extends Thread {
    private final Context mContext;

    GoIdThread(Context context) {
        super("GoIdThread");
        mContext = context;
    }

    @Override
    public void run() {
        IdManager.doGetGOId(mContext);
    }
}
