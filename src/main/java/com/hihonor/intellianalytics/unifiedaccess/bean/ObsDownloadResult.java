/*
 * Carries one download's bytes, source URL and result code; the constructor leaves size and time
 * at zero for callers to set.
 */
package com.hihonor.intellianalytics.unifiedaccess.bean;

/**
 * 下载结果
 *
 */
public class ObsDownloadResult {
    public byte[] byteArray;

    public String url;

    public int resultCode;

    public long downloadSize;

    public long downloadTime;

    public ObsDownloadResult(final byte[] byteArray, final String url, final int resultCode) {
        this.byteArray = byteArray;
        this.url = url;
        this.resultCode = resultCode;
    }
}
