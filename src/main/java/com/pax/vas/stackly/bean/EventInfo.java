/*
 * Holds one custom event as its id and its parameter map.
 */
package com.pax.vas.stackly.bean;

import java.util.Map;

/**
 * A custom event: its id and its parameters.
 */
public class EventInfo {

    private String eventId;
    private Map<String, String> params;

    public EventInfo(String eventId, Map<String, String> params) {
        this.eventId = eventId;
        // The caller's map is kept as given, so later changes to that map show in this event.
        this.params = params;
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "EventInfo{" +
                "eventId='" + eventId + '\'' +
                ", params=" + params +
                '}';
    }
}
