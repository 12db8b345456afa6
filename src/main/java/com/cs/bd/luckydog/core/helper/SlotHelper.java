package com.cs.bd.luckydog.core.helper;

import android.content.Context;

import com.cs.bd.luckydog.core.http.api.EventsAction;
import com.cs.bd.luckydog.core.http.api.RaffleAction;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;

import flow.frame.async.Loader;

/**
 * Keeps one slot machine result drawn ahead: get().load() draws it from the lucky server once and
 * hands the same result until get().consume(..) drops it.
 */
public class SlotHelper {

    private static SlotHelper sInstance;

    private final Context mContext;
    private volatile Event mSlotEvent;
    private final Loader<RaffleResp> mSlot = new Loader<RaffleResp>() {
        @Override
        protected RaffleResp onLoad() throws Exception {
            Event slot = mSlotEvent;
            if (slot == null) {
                slot = new EventsAction().call().getSlot();
                mSlotEvent = slot;
            }
            return slot != null ? new RaffleAction(slot).call() : null;
        }
    };

    private SlotHelper(Context context) {
        mContext = context;
    }

    /** The helper of the application that the context belongs to. */
    public static synchronized SlotHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new SlotHelper(app);
        }
        return sInstance;
    }

    public Loader<RaffleResp> get() {
        return mSlot;
    }

    /** Starts loading a result when the events hold the slot machine. */
    public void refreshIf(Events events) {
        Event slot = events.getSlot();
        if (slot != null) {
            mSlotEvent = slot;
            mSlot.load();
        }
    }
}
