package com.cs.bd.luckydog.core.http.bean;

import com.cs.bd.luckydog.core.db.earn.Lottery;
import com.cs.bd.luckydog.core.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** An event of the lucky server: the slot machine, a scratch card or the bonus card (type "bonus"). */
public class Event {

    private static final String TAG = "Event";
    private static final String TYPE_SLOT = "slot";
    private static final String TYPE_LOTTERY = "lottery";

    private final int mId;
    private final String mType;
    private final int mSequence;
    private final int mCountLimitation;
    private final String mLottery;
    private final ServerTime mTime;

    Event(JSONObject json, ServerTime time) {
        mId = json.optInt("id");
        mType = json.optString("type");
        mSequence = json.optInt("sequence");
        mCountLimitation = json.optInt("limit");
        mLottery = json.optString("lottery");
        mTime = time;
    }

    /** The event that {@link #toJson()} wrote, or null. */
    public static Event from(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            return new Event(obj, new ServerTime(obj));
        } catch (JSONException | NullPointerException e) {
            LogUtils.d(TAG, "from: ", e);
            return null;
        }
    }

    JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject().put("id", mId).put("type", mType).put("sequence", mSequence)
                .put("limit", mCountLimitation).put("lottery", mLottery);
        mTime.put(json);
        return json;
    }

    public String toJson() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getId() {
        return mId;
    }

    public int getSequence() {
        return mSequence;
    }

    /** How many times a day the event may be played. */
    public int getCountLimitation() {
        return mCountLimitation;
    }

    public boolean isSupportSlot() {
        return TYPE_SLOT.equals(mType);
    }

    public boolean isSupportLottery() {
        return TYPE_LOTTERY.equals(mType);
    }

    /** The card's look: the symbols of its lottery kind. */
    public Lottery pickLottery() {
        return Lottery.get(mLottery);
    }

    /** Now, in the server's time. */
    public long mapNowTimestamp() {
        return mTime.mapNow();
    }

    @Override
    public String toString() {
        return "Event{" + mId + " " + mType + "}";
    }
}
