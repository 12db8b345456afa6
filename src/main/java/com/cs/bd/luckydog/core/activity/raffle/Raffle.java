package com.cs.bd.luckydog.core.activity.raffle;

import com.cs.bd.luckydog.core.http.bean.WinAward;

/** A scratch card as drawn: its award (null for a miss), title icon, six symbols and bonus award. */
public class Raffle {

    private final WinAward mAward;
    private final int mIcon;
    private final int[] mImgs;
    private final WinAward mBonus;

    public Raffle(WinAward award, int icon, int[] imgs, WinAward bonus) {
        mAward = award;
        mIcon = icon;
        mImgs = imgs;
        mBonus = bonus;
    }

    public WinAward getAward() {
        return mAward;
    }

    public int getIcon() {
        return mIcon;
    }

    public int[] getImgs() {
        return mImgs;
    }

    public WinAward getBonus() {
        return mBonus;
    }
}
