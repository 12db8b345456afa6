package com.cs.bd.luckydog.core.activity.detail;

import com.cs.bd.luckydog.core.ad.ILuckyAdRequester;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;

import flow.frame.util.callback.Callback;

/** The detail screen's data: the events, the credit, the scratch cards and the slot machine. */
public interface IDetailDataFun {

    /** Shows the events: loaded from the server when asked, else the ones already loaded. */
    void reloadList(boolean isFromAd);

    void refreshCredit();

    /** Shows a video that, watched to the end, gives the card at the list's index a new card. */
    void refreshLottery(int index, Event event);

    ILuckyAdRequester refreshSlotAd();

    /** Opens the scratch card screen of the event. */
    void openPage(Event event);

    /** Loads a slot result and hands it to the view's startSlot. */
    void raffleSlot();

    /** The reels stopped on the result: claims its award. */
    void onSlotReward(RaffleResp resp);

    void doOnResume(Callback<Void> callback);
}
