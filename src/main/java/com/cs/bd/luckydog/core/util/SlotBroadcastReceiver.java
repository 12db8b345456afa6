package com.cs.bd.luckydog.core.util;

import android.content.Context;

import com.cs.bd.luckydog.core.http.bean.WinAward;

/** Hands the game an award of the slot popup, with the popup's scene (see RewardBroadcastReceiver). */
public abstract class SlotBroadcastReceiver extends RewardBroadcastReceiver {

    public static final String ACTION = "com.cs.bd.luckydog.SLOT_REWARD";

    public static void send(Context context, WinAward award, int scene) {
        send(context, ACTION, award, scene);
    }

    @Override
    protected String getAction() {
        return ACTION;
    }
}
