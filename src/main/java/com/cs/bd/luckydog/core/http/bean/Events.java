package com.cs.bd.luckydog.core.http.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The lucky server's events: the slot machine, the scratch cards and the bonus card. */
public class Events {

    private final List<Event> mLotteries = new ArrayList<>();
    private Event mSlot;
    private Event mBonus;

    public static Events from(JSONObject data) {
        Events events = new Events();
        ServerTime time = new ServerTime(data);
        JSONArray array = data.optJSONArray("events");
        for (int i = 0; array != null && i < array.length(); i++) {
            Event event = new Event(array.optJSONObject(i), time);
            if (event.isSupportSlot()) {
                events.mSlot = event;
            } else if (event.isSupportLottery()) {
                events.mLotteries.add(event);
            } else {
                events.mBonus = event;
            }
        }
        return events;
    }

    /** The scratch cards, in the server's order. */
    public List<Event> getLotteries() {
        return mLotteries;
    }

    /** The slot machine's event, or null. */
    public Event getSlot() {
        return mSlot;
    }

    /** The small card that comes with each scratch card, or null. */
    public Event getBonus() {
        return mBonus;
    }
}
