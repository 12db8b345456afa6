/*
 * Shows the card's symbols and hit title in the main layout and, when the scratch cover reports
 * completion, asks the data part to claim.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.AbsFun;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.widget.ScratchView;

/** The scratch card screen's views: the card, and its cover that hands the claim on when scratched off. */
public class RaffleView extends AbsFun implements IRaffleViewFun {

    private MainRaffleLayout mLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHost().setContentView(R.layout.activity_raffle);
        // onCreate must run before display, which draws into this layout.
        mLayout = (MainRaffleLayout) getHost().findViewById(R.id.layout_raffle_main);
    }

    @Override
    public void display(Event lottery, Raffle raffle) {
        mLayout.placeSymbols(raffle.getImgs());
        mLayout.setHitTitle(raffle.getIcon());
        // Each display replaces the previous listener on the same scratch view.
        mLayout.getScratchView().setOnCompleteListener(new ScratchView.OnCompleteListener() {
            @Override
            public void onComplete(ScratchView view) {
                // The data part is looked up when the cover completes, not when the listener is
                // set.
                getEvent(IRaffleDataFun.class).complete();
            }
        });
    }
}
