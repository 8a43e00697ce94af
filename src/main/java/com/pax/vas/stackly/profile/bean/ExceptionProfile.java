/*
 * Gson-serialisable settings profile with an enable flag and a wifi-only flag for each of four
 * report kinds (java, native, anr, operation), plus a version number. Every field is a boxed type,
 * so keys absent from the JSON stay null. Readers must tell null apart from false before unboxing,
 * or they get a NullPointerException. The class is Serializable, and toString lists all nine
 * fields.
 */
package com.pax.vas.stackly.profile.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExceptionProfile implements Serializable {

    @Expose
    @SerializedName("javaEnable")
    private Boolean javaEnable;

    @Expose
    @SerializedName("javaWifiOnly")
    private Boolean javaWifiOnly;

    @Expose
    @SerializedName("nativeEnable")
    private Boolean nativeEnable;

    @Expose
    @SerializedName("nativeWifiOnly")
    private Boolean nativeWifiOnly;

    @Expose
    @SerializedName("anrEnable")
    private Boolean anrEnable;

    @Expose
    @SerializedName("anrWifiOnly")
    private Boolean anrWifiOnly;

    @Expose
    @SerializedName("operationEnable")
    private Boolean operationEnable;

    @Expose
    @SerializedName("operationWifiOnly")
    private Boolean operationWifiOnly;

    /**
     * Boxed Long: null when the profile carries no version.
     */
    @Expose
    @SerializedName("version")
    private Long version;


    /**
     * Returns the boxed value as stored; assigning it to a boolean unboxes it and throws when the
     * key was missing.
     */
    public Boolean getJavaEnable() {
        return javaEnable;
    }

    public void setJavaEnable(Boolean javaEnable) {
        this.javaEnable = javaEnable;
    }

    public Boolean getJavaWifiOnly() {
        return javaWifiOnly;
    }

    public void setJavaWifiOnly(Boolean javaWifiOnly) {
        this.javaWifiOnly = javaWifiOnly;
    }

    public Boolean getNativeEnable() {
        return nativeEnable;
    }

    public void setNativeEnable(Boolean nativeEnable) {
        this.nativeEnable = nativeEnable;
    }

    public Boolean getNativeWifiOnly() {
        return nativeWifiOnly;
    }

    public void setNativeWifiOnly(Boolean nativeWifiOnly) {
        this.nativeWifiOnly = nativeWifiOnly;
    }

    public Boolean getAnrEnable() {
        return anrEnable;
    }

    public void setAnrEnable(Boolean anrEnable) {
        this.anrEnable = anrEnable;
    }

    public Boolean getAnrWifiOnly() {
        return anrWifiOnly;
    }

    public void setAnrWifiOnly(Boolean anrWifiOnly) {
        this.anrWifiOnly = anrWifiOnly;
    }

    public Boolean getOperationEnable() {
        return operationEnable;
    }

    public void setOperationEnable(Boolean operationEnable) {
        this.operationEnable = operationEnable;
    }

    public Boolean getOperationWifiOnly() {
        return operationWifiOnly;
    }

    public void setOperationWifiOnly(Boolean operationWifiOnly) {
        this.operationWifiOnly = operationWifiOnly;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    /**
     * Prints null for any unset field, so a partly filled profile still renders.
     */
    @Override
    public String toString() {
        return "ExceptionProfile{" +
                "javaEnable=" + javaEnable +
                ", javaWifiOnly=" + javaWifiOnly +
                ", nativeEnable=" + nativeEnable +
                ", nativeWifiOnly=" + nativeWifiOnly +
                ", anrEnable=" + anrEnable +
                ", anrWifiOnly=" + anrWifiOnly +
                ", operationEnable=" + operationEnable +
                ", operationWifiOnly=" + operationWifiOnly +
                ", version=" + version +
                '}';
    }
}
