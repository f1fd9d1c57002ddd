/*
 * Holds two CDN download values as strings. Both default to the empty string and only become null
 * if a setter is given null.
 */
package com.hihonor.calendar.subscription.report;

/**
 * <p>
 *     CdnInfo mode
 */
public class CdnInfo {

    private String dlFrom = "";

    private String cdnContentLength = "";

    /**
     * 获取模板下载
     *
     * @return 是否CDN下载
     */
    public String getDlFrom() {
        return dlFrom;
    }

    public void setDlFrom(String dlFrom) {
        this.dlFrom = dlFrom;
    }

    /**
     * 获取CDN大小
     *
     * @return cdn大小
     */
    public String getCdnContentLength() {
        return cdnContentLength;
    }

    public void setCdnContentLength(String cdnContentLength) {
        this.cdnContentLength = cdnContentLength;
    }
}
