package com.cs.bd.luckydog.core.activity.slot;

import com.cs.bd.luckydog.core.http.bean.RaffleResp;

/** The slot result a popup was opened with (or none) and the scene it was opened in. */
public class SlotPossibility {

    private final RaffleResp mBean;
    private final String mScene;

    public SlotPossibility(RaffleResp bean, String scene) {
        mBean = bean;
        mScene = scene;
    }

    public RaffleResp getBean() {
        return mBean;
    }

    public String getScene() {
        return mScene;
    }
}
