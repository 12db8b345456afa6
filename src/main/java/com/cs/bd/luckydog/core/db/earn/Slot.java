package com.cs.bd.luckydog.core.db.earn;

import com.cs.bd.luckydog.core.R;

/** The slot machine's symbols, and the three that a result stops the reels on. */
public class Slot {

    public static final int[] SLOT_IMGS = {
            R.drawable.luckydog_symbol_1, R.drawable.luckydog_symbol_2, R.drawable.luckydog_symbol_3,
            R.drawable.luckydog_symbol_4, R.drawable.luckydog_symbol_5, R.drawable.luckydog_symbol_6,
    };

    private final int[] mHitImgs;

    public Slot(int[] hitImgs) {
        mHitImgs = hitImgs;
    }

    public int[] getHitImgs() {
        return mHitImgs;
    }
}
