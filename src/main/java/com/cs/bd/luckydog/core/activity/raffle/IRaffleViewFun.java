package com.cs.bd.luckydog.core.activity.raffle;

import com.cs.bd.luckydog.core.http.bean.Event;

/** The scratch card screen's views. */
public interface IRaffleViewFun {

    /** Shows the card: its symbols, its hit title and the scratch cover over them. */
    void display(Event lottery, Raffle raffle);
}
