package com.cs.bd.luckydog.core.activity.detail;

import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;

import flow.frame.async.TaskIndicator;
import flow.frame.util.callback.Callback;

/** The detail screen's views. */
public interface IDetailViewFun {

    void display(Events events);

    /** Redraws the list as it is. */
    void notifyList();

    /** The credit, or null while it loads. */
    void refreshCredit(UserInfoV2 userInfo);

    void refreshLotteryItem(int index);

    TaskIndicator obtainTaskIndicator();

    /** Asks whether to try again; retry is called if so. */
    void showAskRetryDialog(Callback<Void> retry);

    /** Plays the slot machine to the result. */
    void startSlot(RaffleResp resp);

    void onSlotRun(boolean running);
}
