package com.pax.vas.stackly.event.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The server's answer to an event upload: the version of its event list.
 */
public class EventUploadResponseDto implements Serializable {

    @Expose
    @SerializedName("version")
    private Long version;

    public Long getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "EventUploadResponseDto{" +
                "version=" + version +
                '}';
    }
}
