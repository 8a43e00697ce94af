/*
 * Groups a list of AppUsage samples under one alias, which Gson serialises with the keys alias and
 * appUsageList.
 */
package com.pax.vas.stackly.useranalysis.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppUsageRequest implements Serializable {
    @Expose
    @SerializedName("alias")
    private  String alias;

    @Expose
    @SerializedName("appUsageList")
    private List<AppUsage> appUsageList;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public List<AppUsage> getAppUsageList() {
        return appUsageList;
    }

    /**
     * The list reference is stored and returned without copying, so the caller and this object
     * share one list; a null list stays null.
     */
    public void setAppUsageList(List<AppUsage> appUsageList) {
        this.appUsageList = appUsageList;
    }

    @Override
    public String toString() {
        return "AppUsageRequest{" +
                "alias='" + alias + '\'' +
                ", appUsageList=" + appUsageList +
                '}';
    }



}
