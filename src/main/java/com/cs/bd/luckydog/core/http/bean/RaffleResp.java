package com.cs.bd.luckydog.core.http.bean;

import com.cs.bd.luckydog.core.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The lucky server's raffle: for each event raffled, its ticket (what a claim hands back) and its
 * award, or none for a miss.
 */
public class RaffleResp {

    private static final String TAG = "RaffleResp";

    private final ServerTime mTime;
    private final List<Event> mEvents = new ArrayList<>();
    private final List<String> mTickets = new ArrayList<>();
    private final List<WinAward> mAwards = new ArrayList<>();

    private RaffleResp(ServerTime time) {
        mTime = time;
    }

    public static RaffleResp from(JSONObject data) {
        RaffleResp resp = new RaffleResp(new ServerTime(data));
        JSONArray results = data.optJSONArray("results");
        for (int i = 0; results != null && i < results.length(); i++) {
            JSONObject result = results.optJSONObject(i);
            resp.mEvents.add(new Event(result.optJSONObject("event"), resp.mTime));
            resp.mTickets.add(result.optString("ticket"));
            resp.mAwards.add(WinAward.from(result.optJSONObject("award")));
        }
        return resp;
    }

    /** The raffle that {@link #toJson()} wrote, or null. */
    public static RaffleResp from(String json) {
        try {
            return from(new JSONObject(json));
        } catch (JSONException | NullPointerException e) {
            LogUtils.d(TAG, "from: ", e);
            return null;
        }
    }

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            mTime.put(json);
            JSONArray results = new JSONArray();
            for (int i = 0; i < mEvents.size(); i++) {
                WinAward award = mAwards.get(i);
                results.put(new JSONObject().put("event", mEvents.get(i).toJsonObject())
                        .put("ticket", mTickets.get(i)).put("award", award != null ? award.toJsonObject() : null));
            }
            return json.put("results", results).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The award drawn for the event, or null for a miss. */
    public WinAward getAward(int eventId) {
        for (int i = 0; i < mEvents.size(); i++) {
            if (mEvents.get(i).getId() == eventId) {
                return mAwards.get(i);
            }
        }
        return null;
    }

    /** The first award drawn (a missed card is passed over), or null. */
    public WinAward getFirstAward() {
        for (WinAward award : mAwards) {
            if (award != null) {
                return award;
            }
        }
        return null;
    }

    public Event getFirstEvent() {
        return mEvents.isEmpty() ? null : mEvents.get(0);
    }

    public List<Event> getEvents() {
        return mEvents;
    }

    public List<String> getTickets() {
        return mTickets;
    }

    /** This raffle with each award turned into the given number of tokens. */
    public RaffleResp forceToken(int point) {
        RaffleResp resp = new RaffleResp(mTime);
        resp.mEvents.addAll(mEvents);
        resp.mTickets.addAll(mTickets);
        for (WinAward award : mAwards) {
            resp.mAwards.add(award != null ? award.forceToken(point) : null);
        }
        return resp;
    }

    /** Now, in the server's time. */
    public long mapNowTimestamp() {
        return mTime.mapNow();
    }

    @Override
    public String toString() {
        return "RaffleResp{" + mEvents + " " + mAwards + "}";
    }
}
