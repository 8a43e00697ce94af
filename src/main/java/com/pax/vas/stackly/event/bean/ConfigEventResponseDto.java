/*
 * Gson data holder for an event-configuration response: a version number plus the list of
 * configured events, read and written through plain getters and setters and printed by toString.
 */
package com.pax.vas.stackly.event.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ConfigEventResponseDto implements Serializable {

    /**
     * Boxed Long, so a response without this key leaves it null rather than 0.
     */
    @Expose
    @SerializedName("version")
    private Long version;

    @Expose
    @SerializedName("eventList")
    private List<ConfigEventDto> eventList;

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public List<ConfigEventDto> getEventList() {
        return eventList;
    }

    public void setEventList(List<ConfigEventDto> eventList) {
        this.eventList = eventList;
    }

    @Override
    public String toString() {
        return "ConfigEventResponseDto{" +
                "version=" + version +
                ", eventList=" + eventList +
                '}';
    }
}
