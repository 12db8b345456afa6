package com.cs.bd.luckydog.core.activity.slot;

import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;

import flow.frame.async.TaskIndicator;

import java.util.List;

/** The slot popup's views. */
public interface ISlotViewEvent {

    /** The result to spin to; null when none could be had. */
    void onSlotPicked(RaffleResp resp);

    TaskIndicator obtainTaskIndicator();

    /** The video was watched to the end: the reels may spin. */
    void onAdRewarded();

    /** The popup's style, for the statistics. */
    String getCurrentStyle();

    /** The event of the result has been played its count of the day. */
    void onReachLimitation(RaffleResp resp, int eventId);

    void onSlotRewardSaved(RaffleResp resp);

    /** The credit, or null while it loads. */
    void setCredit(UserInfoV2 userInfo);

    void setProportion(List<Goods> goods);
}
