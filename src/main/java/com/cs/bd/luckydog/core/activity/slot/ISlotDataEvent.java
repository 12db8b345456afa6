package com.cs.bd.luckydog.core.activity.slot;

import com.cs.bd.luckydog.core.http.bean.RaffleResp;

/** The slot popup's data. */
public interface ISlotDataEvent {

    /** Hands the next slot result to the view's onSlotPicked. */
    void pickSlot();

    /** Shows a rewarded video; false when none is ready. */
    boolean showAd();

    /** Claims the spun result's award. */
    void saveSlotReward(RaffleResp slotResp);

    void reloadCredit();

    /** Hands the prizes and their shares to the view. */
    void fetchProportion();
}
