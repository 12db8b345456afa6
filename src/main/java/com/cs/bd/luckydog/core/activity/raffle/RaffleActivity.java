/*
 * Opens the scratch card screen, passing the lottery event, the raffle response and its bonus
 * award as JSON extras, and builds its view and data parts.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import android.app.Activity;
import android.content.Intent;

import com.cs.bd.luckydog.core.activity.base.AbsFun;
import com.cs.bd.luckydog.core.activity.base.FunActivity;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.WinAward;

/** The scratch card screen. */
public class RaffleActivity extends FunActivity {

    /** Opens the card with its raffle; false (and nothing opens) when the raffle holds no bonus award. */
    public static boolean startActivity(Activity activity, Event lottery, Event bonus, RaffleResp resp) {
        // The bonus award is looked up by the bonus event's id before the activity is checked, so
        // resp and bonus must not be null.
        WinAward bonusAward = resp.getAward(bonus.getId());
        if (activity == null || bonusAward == null) {
            return false;
        }
        // The keys lottery, raffle_response and bonus_award are what the data part of this screen
        // must read back.
        activity.startActivity(new Intent(activity, RaffleActivity.class)
                .putExtra("lottery", lottery.toJson())
                .putExtra("raffle_response", resp.toJson())
                .putExtra("bonus_award", bonusAward.toJson()));
        return true;
    }

    @Override
    protected AbsFun[] createFuns() {
        return new AbsFun[]{new RaffleView(), new RaffleDataFun()};
    }
}
