/*
 * Plain holder that Gson maps to and from JSON; each @SerializedName equals its field name, so
 * JSON keys match the fields exactly. It has one all-argument constructor plus a getter and setter
 * per field.
 */
package com.hihonor.osoperationsdk.info;

import com.google.gson.annotations.SerializedName;

/**
 * 召回来源信息
 *
 */
public class RecallSourceInfoJson {
    /**
     * 召回来源类型
     */
    @SerializedName("recallSourceType")
    private String recallSourceType;

    /**
     * HAP SDK 参数
     */
    @SerializedName("hapSdkParams")
    private HapSdkParamsJson hapSdkParams;

    /**
     * 最大展示条数
     */
    @SerializedName("showMaxCount")
    private int showMaxCount;

    /**
     * 最大回传条数
     */
    @SerializedName("transMaxCount")
    private int transMaxCount;

    /**
     * Sets all four fields; when Gson builds an instance from JSON instead, a key missing from the
     * input leaves its field null or 0, since no field has an initializer.
     */
    public RecallSourceInfoJson(String recallSourceType, HapSdkParamsJson hapSdkParams, int showMaxCount, int transMaxCount) {
        this.recallSourceType = recallSourceType;
        this.hapSdkParams = hapSdkParams;
        this.showMaxCount = showMaxCount;
        this.transMaxCount = transMaxCount;
    }

    public HapSdkParamsJson getHapSdkParams() {
        return hapSdkParams;
    }

    public String getRecallSourceType() {
        return recallSourceType;
    }

    public int getShowMaxCount() {
        return showMaxCount;
    }

    public int getTransMaxCount() {
        return transMaxCount;
    }

    public void setHapSdkParams(HapSdkParamsJson hapSdkParams) {
        this.hapSdkParams = hapSdkParams;
    }

    public void setRecallSourceType(String recallSourceType) {
        this.recallSourceType = recallSourceType;
    }

    public void setShowMaxCount(int showMaxCount) {
        this.showMaxCount = showMaxCount;
    }

    public void setTransMaxCount(int transMaxCount) {
        this.transMaxCount = transMaxCount;
    }
}
