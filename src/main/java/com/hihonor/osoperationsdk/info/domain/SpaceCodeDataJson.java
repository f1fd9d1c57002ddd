/*
 * Gson model for the outermost level of the result JSON. Parsing goes from here into areaList,
 * then into each AreaListJson's SpaceInfoJson entries, then into their spec, ad-slot and
 * recall-source objects. presetSpaceInfos holds the preset space entries, each with its list of
 * configs.
 */
package com.hihonor.osoperationsdk.info.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * resultJson最外层解析
 *
 */
public class SpaceCodeDataJson {
    /**
     * Both lists stay null when their keys are absent from the JSON, so each needs a null check
     * before iteration.
     */
    @SerializedName("areaList")
    private List<AreaListJson> areaList;

    @SerializedName("presetSpaceInfos")
    private List<PresetSpaceInfoListJson> presetSpaceInfos;

    /**
     * This no-argument constructor lets Gson create the root object before filling its fields from
     * the JSON.
     */
    public SpaceCodeDataJson() {

    }

    /**
     * SpaceCodeDataJson 赋值
     *
     * @param areaList AreaList对象
     * @param presetSpaceInfos PresetSpaceInfoList对象
     */
    public SpaceCodeDataJson(List<AreaListJson> areaList, List<PresetSpaceInfoListJson> presetSpaceInfos) {
        this.areaList = areaList;
        this.presetSpaceInfos = presetSpaceInfos;
    }

    /**
     * SpaceCodeDataJson presetSpaceInfos
     *
     * @return PresetSpaceInfoListJson
     */
    public List<PresetSpaceInfoListJson> getPresetSpaceInfos() {
        return presetSpaceInfos;
    }

    /**
     * SpaceCodeDataJson  presetSpaceInfos
     *
     * @param presetSpaceInfos PresetSpaceInfoListJson对象
     */
    public void setPresetSpaceInfos(List<PresetSpaceInfoListJson> presetSpaceInfos) {
        this.presetSpaceInfos = presetSpaceInfos;
    }

    /**
     * SpaceCodeDataJson areaList
     *
     * @return List<AreaListJson>
     */
    public List<AreaListJson> getAreaList() {
        return areaList;
    }

    /**
     * SpaceCodeDataJson areaList
     *
     * @param areaList AreaListJson对象
     */
    public void setAreaList(List<AreaListJson> areaList) {
        this.areaList = areaList;
    }
}
