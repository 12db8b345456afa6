package com.cs.bd.buychannel.buyChannel.manager;

import android.content.Context;

/**
 * Keeps an install referrer that arrived before the buy-channel SDK was initialised, in a
 * preference file, until BuyChannelApi.init analyses it.
 */
public class ReferrerManager {

    private static final String FILE = "buychannel_referrer";
    private static final String KEY = "referrer";

    private static volatile ReferrerManager sInstance;

    private final Context mContext;

    public static ReferrerManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ReferrerManager.class) {
                if (sInstance == null) {
                    sInstance = new ReferrerManager(context);
                }
            }
        }
        return sInstance;
    }

    private ReferrerManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Keeps the referrer; null clears it. */
    public void setReferrerData(String referrer) {
        mContext.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY, referrer).apply();
    }

    public String getReferrerData() {
        return mContext.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, null);
    }
}
