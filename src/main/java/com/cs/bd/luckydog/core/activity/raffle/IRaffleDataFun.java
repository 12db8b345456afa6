package com.cs.bd.luckydog.core.activity.raffle;

import com.cs.bd.luckydog.core.http.bean.Event;

/** The scratch card screen's data: the card it shows and the claim once it is scratched. */
public interface IRaffleDataFun {

    Raffle getRaffle();

    /** The card is scratched off: claims its award. */
    void complete();

    Event getLottery();
}
