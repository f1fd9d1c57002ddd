/*
 * Holds one activity's configuration as a plain mutable bean: callers fill it through the setters
 * and read it back through the getters. No setter validates, parses or copies its argument, so
 * unset fields keep Java's defaults, null for the strings and arrays and 0 for the interval.
 */
package com.hihonor.calendar.osoperation;

import org.json.JSONArray;

/**
 * 活动配置数据
 *
 */
public class ActivityInfo {

    /**
     * 活动状态数据
     */
    private String processCode;

    /**
     * 活动版本数据
     */
    private String versionCode;

    /**
     * 活动code
     */
    private String activityCode;

    /**
     * 活动action
     */
    private String opType;

    /**
     * 活动动作间隔时间
     */
    private int opInterval;

    /**
     * 活动更新时间
     */
    private String updateTime;

    /**
     * 活动跳转链接数据
     */
    private JSONArray urlArray;

    /**
     *  默认配置数据
     */
    private JSONArray defaultArray;

    /**
     * Has no comment of its own and is reached only through its accessors; nothing in this class
     * keeps its value in step with the other fields.
     */
    private String opsString;

    public String getActivityCode() {
        return activityCode;
    }

    public JSONArray getDefaultArray() {
        return defaultArray;
    }

    public int getOpInterval() {
        return opInterval;
    }

    public String getOpType() {
        return opType;
    }

    public String getOpsString() {
        return opsString;
    }

    public String getProcessCode() {
        return processCode;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Returns the stored array reference itself, so a caller that edits it changes what every
     * later reader of this object sees; the same holds for the default array.
     */
    public JSONArray getUrlArray() {
        return urlArray;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public void setDefaultArray(JSONArray defaultArray) {
        this.defaultArray = defaultArray;
    }

    public void setOpInterval(int opInterval) {
        this.opInterval = opInterval;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public void setOpsString(String opsString) {
        this.opsString = opsString;
    }

    public void setProcessCode(String processCode) {
        this.processCode = processCode;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrlArray(JSONArray urlArray) {
        this.urlArray = urlArray;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
