/*
 * Holds one usage sample for an app: a time, how often it was started, how long it was used, and
 * its version name and code. Gson maps each field to a JSON key of the same name. No constructor
 * is declared, so an instance starts with every field null and is filled through setters or by
 * Gson.
 */
package com.pax.vas.stackly.useranalysis.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @description: An object of this class holds information about the usage of a particular application on the phone.
 */
public class AppUsage  implements Serializable{
    @Expose
    @SerializedName("time")
    private Long time;

    @Expose
    @SerializedName("numberOfStarts")
    private Integer numberOfStarts;

    @Expose
    @SerializedName("durationOfUse")
    private Long durationOfUse;

    @Expose
    @SerializedName("versionName")
    private String versionName;

    /**
     * versionCode is an Integer here, while AppStartInfo stores it as a Long, so moving a value
     * between the two needs a conversion.
     */
    @Expose
    @SerializedName("versionCode")
    private Integer versionCode;

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getNumberOfStarts() {
        return numberOfStarts;
    }

    public void setNumberOfStarts(Integer numberOfStarts) {
        this.numberOfStarts = numberOfStarts;
    }

    public Long getDurationOfUse() {
        return durationOfUse;
    }

    public void setDurationOfUse(Long durationOfUse) {
        this.durationOfUse = durationOfUse;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Any field not yet set prints as null; versionName then shows as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "AppUsage{" +
                "time=" + time +
                ", numberOfStarts=" + numberOfStarts +
                ", durationOfUse=" + durationOfUse +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                '}';
    }
}
