/*
 * Gson model for one entry of the outer areaList. It holds an area code, a description, an app id
 * and the list of SpaceInfoJson entries for that area. The public no-argument constructor serves
 * Gson parsing, and the four-argument constructor serves direct construction. The getters return
 * the stored references directly, so changes made to the returned list affect this object.
 */
package com.hihonor.osoperationsdk.info.domain;

import com.google.gson.annotations.SerializedName;
import com.hihonor.osoperationsdk.info.SpaceInfoJson;

import java.util.List;

/**
 * 区域列表解析对象类
 *
 */
public class AreaListJson {
    @SerializedName("areaCode")
    private String areaCode;
    @SerializedName("areaDesc")
    private String areaDesc;
    @SerializedName("appId")
    private String appId;
    /**
     * Stays null when the JSON omits the key or gives null, so code that iterates over it needs a
     * null check first.
     */
    @SerializedName("spaceInfos")
    private List<SpaceInfoJson> spaceInfos;

    public AreaListJson() {

    }

    /**
     * AreaListJson赋值
     *
     * @param areaCode code
     * @param areaDesc desc
     * @param appId id
     * @param spaceInfos SpaceInfoJson对象
     */
    public AreaListJson(
            String areaCode, String areaDesc, String appId, List<SpaceInfoJson> spaceInfos) {
        this.areaCode = areaCode;
        this.areaDesc = areaDesc;
        this.appId = appId;
        this.spaceInfos = spaceInfos;
    }

    /**
     * AreaListJson appid
     *
     * @return str
     */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * AreaListJson  areaCode
     *
     * @return str
     */
    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * AreaListJson  areaDesc
     *
     * @return String
     */
    public String getAreaDesc() {
        return areaDesc;
    }

    public void setAreaDesc(String areaDesc) {
        this.areaDesc = areaDesc;
    }

    /**
     * AreaListJson  SpaceInfoJson
     *
     * @return List<SpaceInfoJson>
     */
    public List<SpaceInfoJson> getSpaceInfos() {
        // Returns the stored list itself, not a copy, so adding or removing entries changes this
        // area's contents.
        return spaceInfos;
    }

    public void setSpaceInfos(List<SpaceInfoJson> spaceInfos) {
        this.spaceInfos = spaceInfos;
    }
}
