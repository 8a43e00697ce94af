/*
 * Wraps a batch of AppStartInfo records under the JSON key startRequestList, so several app starts
 * go out as one object.
 */
package com.pax.vas.stackly.useranalysis.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @description: apps starting monitor request info  bean list
 */
public class AppStartRequest  implements Serializable {
    @Expose
    @SerializedName("startRequestList")
    public List<AppStartInfo> startRequestList;

    /**
     * Keeps the caller's list reference itself, not a copy, so later changes to that list show up
     * in this request.
     */
    public AppStartRequest(List<AppStartInfo> appStartInfo) {
        this.startRequestList = appStartInfo;
    }

    public List<AppStartInfo> getStartRequestList() {
        return startRequestList;
    }

    public void setStartRequestList(List<AppStartInfo> startRequestList) {
        this.startRequestList = startRequestList;
    }

    @Override
    public String toString() {
        return "AppStartRequest{" +
                "appStartInfoList=" + startRequestList +
                '}';
    }

}
