package com.cs.bd.luckydog.core.activity.slot;

import android.content.Context;
import android.content.Intent;

import com.cs.bd.luckydog.core.activity.base.AbsFun;
import com.cs.bd.luckydog.core.activity.base.FunActivity;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;

/** The slot popup: a slot machine played with a rewarded video, opened with a result and a scene. */
public class SlotActivity extends FunActivity {

    static final String EXTRA_RESULT = "slot_result";
    static final String EXTRA_SCENE = "scene";

    /** Opens the popup; the result (may be null) is spun first, the scene goes with its award. */
    public static void startActivity(Context context, RaffleResp result, int scene) {
        context.startActivity(new Intent(context, SlotActivity.class)
                .putExtra(EXTRA_RESULT, result != null ? result.toJson() : null)
                .putExtra(EXTRA_SCENE, String.valueOf(scene))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected AbsFun[] createFuns() {
        return new AbsFun[]{new SlotView(), new SlotDataFun()};
    }
}
