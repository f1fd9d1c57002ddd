package com.hihonor.osoperationsdk.info.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 数据源json内层
 *
 */
class ConfigListJson {
    /**
     * One entry of PresetSpaceInfoListJson.configs. The class is package-private, so only code in
     * this package can name or construct it.
     */
    @SerializedName("configType")
    private String configType;

    @SerializedName("configTarget")
    private String configTarget;

    /**
     * Kept as a raw string; any structure inside it is not parsed here. It is null when the key is
     * absent from the JSON.
     */
    @SerializedName("configMeta")
    private String configMeta;

    /**
     * ConfigListJson 赋值
     *
     * @param configType type
     * @param configTarget target
     * @param configMeta meta
     */
    public ConfigListJson(String configType, String configTarget, String configMeta) {
        this.configType = configType;
        this.configTarget = configTarget;
        this.configMeta = configMeta;
    }

    /**
     * ConfigListJson configType
     *
     * @return configType
     */
    public String getConfigType() {
        return configType;
    }

    /**
     * ConfigListJson configType
     *
     * @param configType type
     */
    public void setConfigType(String configType) {
        this.configType = configType;
    }

    /**
     * ConfigListJson  getConfigTarget
     *
     * @return str
     */
    public String getConfigTarget() {
        return configTarget;
    }

    /**
     * ConfigListJson configTarget
     *
     * @param configTarget target
     */
    public void setConfigTarget(String configTarget) {
        this.configTarget = configTarget;
    }

    /**
     * ConfigListJson getConfigMeta
     *
     * @return str
     */
    public String getConfigMeta() {
        return configMeta;
    }

    /**
     * void setConfigMeta
     *
     * @param configMeta Meta
     */
    public void setConfigMeta(String configMeta) {
        this.configMeta = configMeta;
    }
}
