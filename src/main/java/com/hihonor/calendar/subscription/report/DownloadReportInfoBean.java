/*
 * Carries the fields of one download report as plain values, with getters and setters and no
 * validation or logic. String fields stay null and numeric fields stay 0 until set.
 */
package com.hihonor.calendar.subscription.report;

public class DownloadReportInfoBean {
    /**
     * Stored as mUrl but exposed as url through getUrl and setUrl.
     */
    private String mUrl;
    private String traceId;
    private long startCallTime;
    private long endCallTime;
    /**
     * totalTime is stored on its own and is not derived from startCallTime and endCallTime here,
     * so whoever fills the object must set it explicitly.
     */
    private long totalTime;
    private String resultCode;
    private String resultMsg;
    /**
     * dataLength is a long while cdnDataLen below is a String, so the two lengths need conversion
     * before they can be compared.
     */
    private long dataLength;
    private String serverIp;
    private String templateId;
    private String templateVer;
    /**
     * dlFrom and cdnDataLen have the same String types as the fields of CdnInfo. Unlike there,
     * they default to null rather than to the empty string.
     */
    private String dlFrom;
    private String cdnDataLen;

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
     * 获取traceID
     *
     * @return traceID
     */
    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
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
     * 获取总共时间
     *
     * @return 总共时间
     */
    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * 获取结果code
     *
     * @return 结果code
     */
    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 获取Msg
     *
     * @return 消息
     */
    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * 获取长度
     *
     * @return 长度
     */
    public long getDataLength() {
        return dataLength;
    }

    public void setDataLength(long dataLength) {
        this.dataLength = dataLength;
    }

    /**
     * 获取ServerIP
     *
     * @return ServerIP
     */
    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    /**
     * 获取模板ID
     *
     * @return 模板ID
     */
    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * 获取模板版本
     *
     * @return 模板版本
     */
    public String getTemplateVer() {
        return templateVer;
    }

    public void setTemplateVer(String templateVer) {
        this.templateVer = templateVer;
    }

    /**
     * 获取是CDN来源
     *
     * @return 是CDN来源
     */
    public String getDlFrom() {
        return dlFrom;
    }

    public void setDlFrom(String dlFrom) {
        this.dlFrom = dlFrom;
    }

    /**
     * 获取数据长度
     *
     * @return 长度
     */
    public String getCdnDataLen() {
        return cdnDataLen;
    }

    public void setCdnDataLen(String cdnDataLen) {
        this.cdnDataLen = cdnDataLen;
    }
}
