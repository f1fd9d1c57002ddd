/*
 * Package-private Gson model for configuration metadata. It holds a rule type and a daily exposure
 * count, and both are read from JSON and kept as strings.
 */
package com.hihonor.osoperationsdk.info.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 配置元数据解析对象类
 *
 */
class ConfigMetaJson {
    @SerializedName("ruleType")
    private String ruleType;

    /**
     * Kept as a String even though it is described as a count, so any numeric use must parse it
     * and handle text that is not a number.
     */
    @SerializedName("calDayExpoCtrCnt")
    private String calDayExpoCtrCnt;

    /**
     * configMetaJson配置
     *
     * @param ruleType 展示规则
     * @param calDayExpoCtrCnt 最大曝光次数
     */
    public ConfigMetaJson(String ruleType, String calDayExpoCtrCnt) {
        this.ruleType = ruleType;
        this.calDayExpoCtrCnt = calDayExpoCtrCnt;
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public String getCalDayExpoCtrCnt() {
        return calDayExpoCtrCnt;
    }

    public void setCalDayExpoCtrCnt(String calDayExpoCtrCnt) {
        this.calDayExpoCtrCnt = calDayExpoCtrCnt;
    }
}
