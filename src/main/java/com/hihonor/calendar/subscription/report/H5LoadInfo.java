/*
 * Carries the fields of one H5 load report as plain values, with getters and setters and no
 * validation. Strings stay null and times stay 0 until set.
 */
package com.hihonor.calendar.subscription.report;

/**
 * <p>
 *     H5数据加载上报需要的字段
 */
public class H5LoadInfo {

    /**
     * Stored as mUrl but exposed as url through getUrl and setUrl.
     */
    private String mUrl;
    private long startCallTime;
    private long endCallTime;
    /**
     * totalTime is not computed from the start and end times here, so whoever fills the object
     * sets all three.
     */
    private long totalTime;
    private String resultCode;
    private String resultMsg;
    /**
     * from is a free-form string, and nothing here restricts its values.
     */
    private String from;

    /**
     * 获取URL地址
     *
     * @return URL地址
     */
    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * 获取开始时间
     *
     * @return 开始时间
     */
    public long getStartCallTime() {
        return startCallTime;
    }

    public void setStartCallTime(long startCallTime) {
        this.startCallTime = startCallTime;
    }

    /**
     * 获取结束时间
     *
     * @return 结束时间
     */
    public long getEndCallTime() {
        return endCallTime;
    }

    public void setEndCallTime(long endCallTime) {
        this.endCallTime = endCallTime;
    }

    /**
     * 获取总时间
     *
     * @return 总时间
     */
    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * 获取ResultCode
     *
     * @return ResultCode
     */
    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 获取ResultMsg
     *
     * @return ResultMsg
     */
    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * 获取来源
     *
     * @return 来源
     */
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
