package com.cs.bd.luckydog.core.db.earn;

import com.cs.bd.luckydog.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of scratch card, as an event names them: each with its title icon, its lit symbol (the
 * one to match three times) and the dark symbol that other cards show as a decoy.
 */
public class Lottery {

    private static final Lottery[] ALL = {
            new Lottery("cash", R.drawable.luckydog_symbol_1, R.drawable.luckydog_dark_1),
            new Lottery("gift", R.drawable.luckydog_symbol_2, R.drawable.luckydog_dark_2),
            new Lottery("gem", R.drawable.luckydog_symbol_3, R.drawable.luckydog_dark_3),
            new Lottery("star", R.drawable.luckydog_symbol_4, R.drawable.luckydog_dark_4),
    };

    public final int mIcon;
    public final int mHitImg;
    public final int mDarkImg;
    private final String mCategory;

    private Lottery(String category, int hitImg, int darkImg) {
        mCategory = category;
        mIcon = hitImg;
        mHitImg = hitImg;
        mDarkImg = darkImg;
    }

    /** The kind of the given name; an unknown name gets the first kind. */
    public static Lottery get(String category) {
        for (Lottery lottery : ALL) {
            if (lottery.mCategory.equals(category)) {
                return lottery;
            }
        }
        return ALL[0];
    }

    /** A new list of every kind's dark symbol. */
    public static List<Integer> getDarkImgList() {
        List<Integer> list = new ArrayList<>();
        for (Lottery lottery : ALL) {
            list.add(lottery.mDarkImg);
        }
        return list;
    }

    public String getTabCategory() {
        return mCategory;
    }
}
