/*
 * Describes the device with three strings (an alias, its Android version and its model), which
 * Gson serialises under keys equal to the field names.
 */
package com.pax.vas.stackly.useranalysis.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @description: device information object
 */
public class DeviceInfo implements Serializable {
    @Expose
    @SerializedName("alias")
    private  String  alias;

    /**
     * Android phone version
     */
    @Expose
    @SerializedName("androidVersion")
    private String androidVersion;

    /**
     * Android phone model number
     */
    @Expose
    @SerializedName("model")
    private String model;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Every value is quoted, so an empty string shows as '' while a field never set shows as
     * 'null', which helps tell the two apart in logs.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "alias='" + alias + '\'' +
                ", androidVersion='" + androidVersion + '\'' +
                ", model='" + model + '\'' +
                '}';
    }
}
