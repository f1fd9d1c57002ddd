/*
 * Gson model for the specInfo object of a space entry. It holds a display cap, a spec type and a
 * daily exposure cap, each read from the JSON key named in its SerializedName.
 */
package com.hihonor.osoperationsdk.info;

import com.google.gson.annotations.SerializedName;

/**
 * 拓展字段解析对象类
 *
 */
public class SpecInfoJson {
    /**
     * These are primitive fields, so keys missing from the JSON leave them at 0.
     */
    @SerializedName("showMaxCount")
    private int showMaxCount;
    /**
     * Stored as a double, while setSpecType takes an int. An int passed in widens exactly, for
     * example 2 becomes 2.0. Fractional values can only arrive through Gson or the constructor.
     */
    @SerializedName("specType")
    private double specType;
    @SerializedName("dailyMaxExposureTimes")
    private int dailyMaxExposureTimes;

    /**
     * SpecInfoJson赋值
     *
     * @param showMaxCount count
     * @param specType specType
     * @param dailyMaxExposureTimes 每日最大曝光次数
     */
    public SpecInfoJson(int showMaxCount, double specType, int dailyMaxExposureTimes) {
        this.showMaxCount = showMaxCount;
        this.specType = specType;
        this.dailyMaxExposureTimes = dailyMaxExposureTimes;
    }

    public void setDailyMaxExposureTimes(int dailyMaxExposureTimes) {
        this.dailyMaxExposureTimes = dailyMaxExposureTimes;
    }

    /**
     * SpecInfoJson  dailyMaxExposureTimes
     *
     * @return int
     */
    public int getDailyMaxExposureTimes() {
        return dailyMaxExposureTimes;
    }

    public void setSpecType(int specType) {
        this.specType = specType;
    }

    /**
     * SpecInfoJson  specType
     *
     * @return specType
     */
    public double getSpecType() {
        return specType;
    }

    public void setShowMaxCount(int showMaxCount) {
        this.showMaxCount = showMaxCount;
    }

    /**
     * SpecInfoJson  showMaxCount
     *
     * @return int
     */
    public int getShowMaxCount() {
        return showMaxCount;
    }
}
