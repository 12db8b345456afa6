package com.cs.bd.luckydog.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.cs.bd.luckydog.core.http.bean.WinAward;

/**
 * Hands an award the user has won to the game: send() broadcasts it within the app with the scene
 * it was won in (1 the slot machine, 3 a scratch card); the game side registers a subclass and gets
 * it in onAward.
 */
public abstract class RewardBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.cs.bd.luckydog.REWARD";
    static final String EXTRA_AWARD = "award";
    static final String EXTRA_SCENE = "scene";

    public static void send(Context context, WinAward award, int scene) {
        send(context, ACTION, award, scene);
    }

    static void send(Context context, String action, WinAward award, int scene) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                .putExtra(EXTRA_AWARD, award.toJson()).putExtra(EXTRA_SCENE, scene));
    }

    protected String getAction() {
        return ACTION;
    }

    /** Starts receiving the awards sent with this class's action. */
    public void register(Context context) {
        IntentFilter filter = new IntentFilter(getAction());
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WinAward award = WinAward.from(intent.getStringExtra(EXTRA_AWARD));
        if (award != null) {
            onAward(award, intent.getIntExtra(EXTRA_SCENE, 0));
        }
    }

    protected abstract void onAward(WinAward award, int scene);
}
