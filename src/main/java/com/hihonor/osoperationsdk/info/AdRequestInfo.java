/*
 * Mutable parameter set for an ad request: an area code and a request id, plus optionally a render
 * type, a level and a spec type. The two-argument constructor leaves renderType at 0, level at 0.0
 * and specType null, so readers of those getters see Java defaults.
 */
package com.hihonor.osoperationsdk.info;

/**
 * 请求广告的参数类
 *
 */
public class AdRequestInfo {
    private String areaCode;
    private double level;
    private String requestId;
    private int renderType;
    private String specType;

    public AdRequestInfo(String areaCode, String requestId) {
        this.areaCode = areaCode;
        this.requestId = requestId;
    }

    /**
     * Arguments run areaCode, requestId, renderType, level, specType, which differs from the field
     * declaration order.
     */
    public AdRequestInfo(String areaCode,String requestId, int renderType, double level, String specType) {
        this.areaCode = areaCode;
        this.specType = specType;
        this.renderType = renderType;
        this.level = level;
        this.requestId = requestId;
    }

    public String getAreaCode() {
        return this.areaCode;
    }

    public double getLevel() {
        return this.level;
    }

    public int getRenderType() {
        return this.renderType;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getSpecType() {
        return this.specType;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setLevel(double level) {
        this.level = level;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSpecType(String specType) {
        this.specType = specType;
    }

    @Override
    public String toString() {
        // Only areaCode and requestId are printed; renderType, level and specType do not show up
        // in log output built from this string.
        return "AdRequestInfo{"
                + "areaCode='" + this.areaCode + '\''
                + ", requestId='" + this.requestId + '\'' + '}';
    }
}
