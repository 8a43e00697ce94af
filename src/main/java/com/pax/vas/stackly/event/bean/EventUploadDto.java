/*
 * Request body of an event upload. Gson writes it as
 * {"eventList":[{"eventId":…,"eventTime":…,"param":{…}}]}.
 */
package com.pax.vas.stackly.event.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The stored events to upload.
 */
public class EventUploadDto implements Serializable {

    @Expose
    @SerializedName("eventList")
    private List<Event> eventList;

    public EventUploadDto(List<Event> eventList) {
        this.eventList = eventList;
    }

    /**
     * One stored event. The JSON key for its parameters is the singular "param".
     */
    public static class Event implements Serializable {

        @Expose
        @SerializedName("eventId")
        private String eventId;

        @Expose
        @SerializedName("eventTime")
        private Long eventTime;

        @Expose
        @SerializedName("param")
        private Map<String, String> param;

        public Event(String eventId, Long eventTime, Map<String, String> param) {
            this.eventId = eventId;
            this.eventTime = eventTime;
            this.param = param;
        }
    }

    @Override
    public String toString() {
        return "EventUploadDto{" +
                "eventList=" + eventList +
                '}';
    }
}
