/*
 * A GET of /events with no body; AbsAction.call sends it and Events.from sorts the answer's data
 * by event type.
 */
package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.bean.Events;

import org.json.JSONObject;

/** The lucky server's events. */
public class EventsAction extends AbsAction<Events> {

    public EventsAction() {
        super("/events", null);
    }

    @Override
    Events parse(JSONObject data) {
        return Events.from(data);
    }
}
