package com.cs.bd.luckydog.core.helper;

import android.content.Context;

import com.cs.bd.luckydog.core.http.api.RaffleAction;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;

import flow.frame.async.Loader;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each scratch card's raffle: get(card, bonus).load() draws the card and its bonus card from
 * the lucky server once and hands the same result until consumeAll drops them all.
 */
public class LotteryHelper {

    private static LotteryHelper sInstance;

    private final Context mContext;
    private final Map<Integer, Loader<RaffleResp>> mLoaders = new HashMap<>();

    private LotteryHelper(Context context) {
        mContext = context;
    }

    /** The helper of the application that the context belongs to. */
    public static synchronized LotteryHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new LotteryHelper(app);
        }
        return sInstance;
    }

    public synchronized Loader<RaffleResp> get(final Event card, final Event bonus) {
        Loader<RaffleResp> loader = mLoaders.get(card.getId());
        if (loader == null) {
            loader = new Loader<RaffleResp>() {
                @Override
                protected RaffleResp onLoad() throws Exception {
                    return new RaffleAction(card, bonus).call();
                }
            };
            mLoaders.put(card.getId(), loader);
        }
        return loader;
    }

    public synchronized void consumeAll() {
        for (Loader<RaffleResp> loader : mLoaders.values()) {
            loader.consume(null);
        }
        mLoaders.clear();
    }
}
