package com.cs.bd.luckydog.core.http.bean;

import com.cs.bd.luckydog.core.db.earn.Slot;
import com.cs.bd.luckydog.core.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** An award the lucky server drew: tokens (points for the credit, type "token") or goods. */
public class WinAward {

    private static final String TAG = "WinAward";
    private static final String TYPE_TOKEN = "token";

    private final int mId;
    private final String mType;
    private final String mName;
    private final int mValue;
    private final int mSlot;

    WinAward(int id, String type, String name, int value, int slot) {
        mId = id;
        mType = type;
        mName = name;
        mValue = value;
        mSlot = slot;
    }

    static WinAward from(JSONObject json) {
        return json == null ? null : new WinAward(json.optInt("id"), json.optString("type"),
                json.optString("name"), json.optInt("value"), json.optInt("slot"));
    }

    /** The award that {@link #toJson()} wrote, or null. */
    public static WinAward from(String json) {
        try {
            return from(new JSONObject(json));
        } catch (JSONException | NullPointerException e) {
            LogUtils.d(TAG, "from: ", e);
            return null;
        }
    }

    JSONObject toJsonObject() throws JSONException {
        return new JSONObject().put("id", mId).put("type", mType).put("name", mName).put("value", mValue)
                .put("slot", mSlot);
    }

    public String toJson() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** This award turned into the given number of tokens. */
    public WinAward forceToken(int point) {
        return new WinAward(mId, TYPE_TOKEN, point + " tokens", point, mSlot);
    }

    /** The slot machine's three symbols for this award: its own symbol three times. */
    public Slot pickSlot() {
        int img = Slot.SLOT_IMGS[Math.abs(mSlot) % Slot.SLOT_IMGS.length];
        return new Slot(new int[]{img, img, img});
    }

    public boolean isToken() {
        return TYPE_TOKEN.equals(mType);
    }

    public String getName() {
        return mName;
    }

    /** The tokens of a token award, the goods' worth otherwise. */
    public int getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return "WinAward{" + mName + "}";
    }
}
