package com.cs.bd.luckydog.core.http.bean;

import org.json.JSONObject;

/** A prize of the lucky server's events: its name, worth, stock left and share of the draws (%). */
public class Goods {

    private final String mName;
    private final int mValue;
    private final int mStock;
    private final int mProportion;

    private Goods(String name, int value, int stock, int proportion) {
        mName = name;
        mValue = value;
        mStock = stock;
        mProportion = proportion;
    }

    public static Goods from(JSONObject json) {
        return new Goods(json.optString("name"), json.optInt("value"), json.optInt("stock"),
                json.optInt("proportion"));
    }

    public String getName() {
        return mName;
    }

    public int getValue() {
        return mValue;
    }

    /** How many are left; -1 for no limit. */
    public int getStock() {
        return mStock;
    }

    public int getProportion() {
        return mProportion;
    }
}
