package com.cs.bd.luckydog.core.activity.slot.dialog;

import android.app.Activity;
import android.view.View;

import com.cs.bd.luckydog.core.activity.raffle.RaffleDialog;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;

/**
 * Shows the award of a slot spin; continue closes it. The entrance says where the spin was played
 * ("1" the detail screen, "2" the slot popup).
 */
public class SpinSlotRewardDialog extends RaffleDialog {

    public SpinSlotRewardDialog(Activity activity, String entrance) {
        super(activity);
        setContinueListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setRewardResult(RaffleResp resp) {
        setAward(resp.getFirstAward(), null);
    }
}
