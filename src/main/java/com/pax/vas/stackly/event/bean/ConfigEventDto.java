/*
 * One configured event id, as Gson reads it from the server's event list. There is no constructor
 * or setter; only Gson fills eventId.
 */
package com.pax.vas.stackly.event.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One event id that the server has configured.
 */
public class ConfigEventDto implements Serializable {

    @Expose
    @SerializedName("eventId")
    private String eventId;

    public String getEventId() {
        return eventId;
    }

    @Override
    public String toString() {
        return "ConfigEventDto{" +
                "eventId='" + eventId + '\'' +
                '}';
    }
}
