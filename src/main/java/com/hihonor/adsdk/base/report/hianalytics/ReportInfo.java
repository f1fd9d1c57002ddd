package com.hihonor.adsdk.base.report.hianalytics;

import java.util.LinkedHashMap;

/**
 * HA 信息
 */
public class ReportInfo {
    /**
     * 事件id
     */
    private String name;
    /**
     * 事件code
     */
    private int code;
    /**
     * 上报参数
     */
    private LinkedHashMap<String, String> params;

    /**
     * setName
     *
     * @param name name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * getName
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * getParams
     *
     * @return params
     */
    public LinkedHashMap<String, String> getParams() {
        // Returns the held map directly; it is null until setParams is called.
        return params;
    }

    /**
     * getCode
     *
     * @return code
     */
    public int getCode() {
        return code;
    }

    /**
     * setCode
     *
     * @param code code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * setParams
     *
     * @param params params
     */
    public void setParams(LinkedHashMap<String, String> params) {
        // Keeps the caller's map itself, not a copy, so later changes the caller makes to it show
        // up through getParams.
        this.params = params;
    }
}
