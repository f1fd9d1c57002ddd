/*
 * Gson model for one space entry inside an area's spaceInfos list. Each field is filled from the
 * JSON key named in its SerializedName. The space code and space name accessors are aliases for
 * actionName and actionDesc rather than separate data. getAdUnitId reads through the nested
 * recall-source object and returns null when any link in that chain is missing.
 */
package com.hihonor.osoperationsdk.info;

import com.google.gson.annotations.SerializedName;
import com.hihonor.osoperationsdk.info.domain.AdInfos;

/**
 * resultJson第一层解析对象类
 *
 */
public class SpaceInfoJson {
    @SerializedName("actionName")
    public String actionName;
    @SerializedName("actionDesc")
    public String actionDesc;
    /**
     * A primitive int, so an absent weight key leaves it at 0 rather than null.
     */
    @SerializedName("weight")
    public int weight;
    @SerializedName("specInfo")
    public SpecInfoJson specInfo;
    @SerializedName("adInfos")
    public AdInfos adInfos;
    @SerializedName("recallSourceInfo")
    public RecallSourceInfoJson recallSourceInfo;

    /**
     * This no-argument constructor exists so Gson can create instances through reflection during
     * parsing. Code that builds instances directly uses the six-argument constructor.
     */
    private SpaceInfoJson() {

    }

    /**
     * SpaceInfoJson赋值
     *
     * @param actionName name
     * @param actionDesc desc
     * @param specInfo SpecInfoJson
     * @param weight int
     * @param adInfos 广告坑位信息
     * @param recallSourceInfo 召回字段
     */
    public SpaceInfoJson(String actionName, String actionDesc, SpecInfoJson specInfo,
            int weight, AdInfos adInfos, RecallSourceInfoJson recallSourceInfo) {
        this.actionName = actionName;
        this.actionDesc = actionDesc;
        this.weight = weight;
        this.specInfo = specInfo;
        this.adInfos = adInfos;
        this.recallSourceInfo = recallSourceInfo;
    }

    /**
     * Writes actionName, the same field as setActionName, so whichever of the two is called last
     * decides the value seen by getSpaceCode and getActionName.
     */
    public void setSpaceCode(String spaceCode) {
        this.actionName = spaceCode;
    }

    /**
     * 获取广告位代码
     *
     * @return 广告位代码
     */
    public String getSpaceCode() {
        return actionName;
    }

    /**
     * Shares the actionDesc field with setActionDesc. getSpaceName and getActionDesc always return
     * the same value.
     */
    public void setSpaceName(String spaceName) {
        this.actionDesc = spaceName;
    }

    /**
     * 获取广告位名称
     *
     * @return 广告位名称
     */
    public String getSpaceName() {
        return actionDesc;
    }

    public String getActionDesc() {
        return actionDesc;
    }

    public void setActionDesc(String actionDesc) {
        this.actionDesc = actionDesc;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * 获取推荐权重
     *
     * @return 推荐权重
     */
    public int getWeight() {
        return weight;
    }

    /**
     * 获取广告信息
     *
     * @return 广告信息
     */
    public AdInfos getAdInfos() {
        return adInfos;
    }

    public void setAdInfos(AdInfos adInfos) {
        this.adInfos = adInfos;
    }

    public void setSpecInfo(SpecInfoJson specInfo) {
        this.specInfo = specInfo;
    }

    /**
     * 获取拓展字段信息
     *
     * @return 拓展字段信息
     */
    public SpecInfoJson getSpecInfo() {
        return specInfo;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }

    public void setRecallSourceInfo(RecallSourceInfoJson recallSourceInfo) {
        this.recallSourceInfo = recallSourceInfo;
    }

    /**
     * 获取召回字段信息
     *
     * @return 召回字段信息
     */
    public RecallSourceInfoJson getRecallSourceInfo() {
        return recallSourceInfo;
    }

    /**
     * 获取广告单元ID
     *
     * @return 广告单元ID，无召回参数时为null
     */
    public String getAdUnitId() {
        // Checks for null at each step before going deeper. For example, if recallSourceInfo is
        // present but its hapSdkParams is null, the result is null rather than an exception.
        return recallSourceInfo != null && recallSourceInfo.getHapSdkParams() != null
            ? recallSourceInfo.getHapSdkParams().getAdUnitId() : null;
    }
}
