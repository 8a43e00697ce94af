/*
 * Holds one app-start record (alias, start time, version name and version code) for both Gson JSON
 * and Android Parcel transport. CREATOR rebuilds instances through the Parcel constructor. That
 * constructor must read the four fields in the same order that writeToParcel writes them.
 */
package com.pax.vas.stackly.useranalysis.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @description: apps starting monitor request info  bean
 */
public class AppStartInfo  implements Parcelable {
    @Expose
    @SerializedName("alias")
    private  String alias;

    @Expose
    @SerializedName("startTime")
    private Long  startTime;

    @Expose
    @SerializedName("versionName")
    private String versionName;

    @Expose
    @SerializedName("versionCode")
    private Long versionCode;


    /**
     * Leaves every field null for the setters or Gson to fill.
     */
    public  AppStartInfo(){}

    /**
     * Reads alias, startTime, versionName, versionCode in exactly writeToParcel's order; any
     * mismatch would shift every later field.
     */
    public AppStartInfo(Parcel in) {
        this.alias = in.readString();
        // readValue pairs with writeValue, so a null Long written by writeToParcel comes back as
        // null instead of failing on unboxing.
        this.startTime = (Long) in.readValue(Long.class.getClassLoader());
        this.versionName = in.readString();
        this.versionCode = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<AppStartInfo> CREATOR = new Creator<AppStartInfo>() {
        @Override
        public AppStartInfo createFromParcel(Parcel in) {
            return new AppStartInfo(in);
        }

        @Override
        public AppStartInfo[] newArray(int size) {
            return new AppStartInfo[size];
        }
    };

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Long versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        return "AppStartRequest{" +
                "alias='" + alias + '\'' +
                ", startTime=" + startTime +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                '}';
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.alias);
        dest.writeValue(this.startTime);
        dest.writeString(this.versionName);
        dest.writeValue(this.versionCode);
    }
}
