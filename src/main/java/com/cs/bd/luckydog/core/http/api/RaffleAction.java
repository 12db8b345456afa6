/*
 * POSTs the given events' ids as JSON to /raffle and turns the answer's data into a RaffleResp;
 * the ids keep the order the events were passed in.
 */
package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Draws an award (or a miss) for each event given, in that order. */
public class RaffleAction extends AbsAction<RaffleResp> {

    public RaffleAction(Event... events) {
        super("/raffle", content(events));
    }

    /**
     * Builds a body such as {"events":[3,7]} for events of ids 3 and 7; passing no events gives an
     * empty array.
     */
    private static String content(Event... events) {
        JSONArray ids = new JSONArray();
        for (Event event : events) {
            ids.put(event.getId());
        }
        try {
            return new JSONObject().put("events", ids).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    RaffleResp parse(JSONObject data) {
        return RaffleResp.from(data);
    }
}
