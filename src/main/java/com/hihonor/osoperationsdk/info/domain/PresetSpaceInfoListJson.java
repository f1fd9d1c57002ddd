package com.hihonor.osoperationsdk.info.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 数据源json外层
 *
 */
public class PresetSpaceInfoListJson {
    /**
     * One entry of SpaceCodeDataJson.presetSpaceInfos.
     */
    @SerializedName("presetSpaceCode")
    private String presetSpaceCode;

    /**
     * The element type is package-private, so code outside this package can hold the list but
     * cannot name ConfigListJson. The list is stored and returned by reference, and is null when
     * the JSON has no configs key.
     */
    @SerializedName("configs")
    private List<ConfigListJson> configs;

    /**
     * PresetSpaceInfoListJson 赋值
     *
     * @param presetSpaceCode code
     * @param configs ConfigListJson对象
     */
    public PresetSpaceInfoListJson(String presetSpaceCode, List<ConfigListJson> configs) {
        this.presetSpaceCode = presetSpaceCode;
        this.configs = configs;
    }

    /**
     * PresetSpaceInfoListJson presetSpaceCode
     *
     * @return str
     */
    public String getPresetSpaceCode() {
        return presetSpaceCode;
    }

    /**
     * PresetSpaceInfoListJson presetSpaceCode
     *
     * @param presetSpaceCode code
     */
    public void setPresetSpaceCode(String presetSpaceCode) {
        this.presetSpaceCode = presetSpaceCode;
    }

    /**
     * PresetSpaceInfoListJson configs
     *
     * @return List
     */
    public List<ConfigListJson> getConfigs() {
        return configs;
    }

    /**
     * PresetSpaceInfoListJson  configs
     *
     * @param configs ConfigListJson对象
     */
    public void setConfigs(List<ConfigListJson> configs) {
        this.configs = configs;
    }
}
