package com.cs.statistic;

import android.content.Context;

import com.cs.statistic.database.DataBaseProvider;
import com.cs.statistic.utiltool.UtilTool;

/**
 * Asks Google Play services for the advertising id when none is stored, retrying a few times;
 * the id it gets becomes IdManager's and is saved to the key_value table and the id file.
 */
class GoogleAdIdRetryThread extends Thread {
    static final int MAX_TRIES = 3;
    static final long RETRY_INTERVAL_MS = 60 * 1000;
    private static final String GA_ID_FILE = "statistics_ga_id";

    private final Context mContext;
    private final DataBaseProvider mProvider;

    GoogleAdIdRetryThread(Context context, DataBaseProvider provider) {
        super("GoogleAdIdRetryThread");
        setDaemon(true);
        mContext = context;
        mProvider = provider;
    }

    @Override
    public void run() {
        for (int i = 0; i < MAX_TRIES; i++) {
            String id = new GoogleAdsIdTask().doInBackground(mContext);
            if (id != null && !IdManager.DEFAULT_GOOGLE_ID.equals(id)) {
                IdManager.sGoogleId = id;
                mProvider.insertKeyAndValue(StaticDataContentProvider.KEY_GA_ID, id);
                IdManager.saveIdToSdCard(mContext, GA_ID_FILE, id);
                return;
            }
            UtilTool.logStatic("Google advertising id not available, try " + (i + 1));
            if (i == MAX_TRIES - 1) {
                return;
            }
            try {
                Thread.sleep(RETRY_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
