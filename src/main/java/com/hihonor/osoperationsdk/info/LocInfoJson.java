/*
 * Gson model for the position part of an ad request. Each field is bound by SerializedName to a
 * JSON key of the same name, so renaming a field keeps the JSON format as it is.
 */
package com.hihonor.osoperationsdk.info;

import com.google.gson.annotations.SerializedName;

/**
 * Ad sdk请求广告的参数中的位置信息类
 *
 */
public class LocInfoJson {
    /**
     * colIndex and rowIndex are Strings while locIndex is an int, so Gson writes the two indices
     * as JSON strings and locIndex as a JSON number.
     */
    @SerializedName("colIndex")
    private String colIndex;
    @SerializedName("locIndex")
    private int locIndex;
    @SerializedName("locKey")
    private String locKey;
    @SerializedName("locType")
    private String locType;
    @SerializedName("rowIndex")
    private String rowIndex;

    /**
     * Arguments run locType, locIndex, locKey, rowIndex, colIndex, not the field declaration
     * order.
     */
    public LocInfoJson(String locType, int locIndex, String locKey, String rowIndex, String colIndex) {
        this.locType = locType;
        this.locIndex = locIndex;
        this.locKey = locKey;
        this.rowIndex = rowIndex;
        this.colIndex = colIndex;
    }

    public String getColIndex() {
        return this.colIndex;
    }

    public int getLocIndex() {
        return this.locIndex;
    }

    public String getLocKey() {
        return this.locKey;
    }

    public String getLocType() {
        return this.locType;
    }

    public String getRowIndex() {
        return this.rowIndex;
    }

    public void setColIndex(String colIndex) {
        this.colIndex = colIndex;
    }

    public void setLocIndex(int locIndex) {
        this.locIndex = locIndex;
    }

    public void setLocKey(String locKey) {
        this.locKey = locKey;
    }

    public void setLocType(String locType) {
        this.locType = locType;
    }

    public void setRowIndex(String rowIndex) {
        this.rowIndex = rowIndex;
    }
}
