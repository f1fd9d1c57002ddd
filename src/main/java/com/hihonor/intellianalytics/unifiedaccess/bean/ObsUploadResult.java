/*
 * Result of one upload: file name, resulting URL, result code, size and time. Unless a code is
 * given, the result code is ACCESS_FAILED.
 */
package com.hihonor.intellianalytics.unifiedaccess.bean;

import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.access.AccessCodeDesc;

/**
 * 上传结果
 *
 */
public class ObsUploadResult {
    public String fileName;

    public int resultCode;

    public String url;

    public long uploadSize;

    public long uploadTime;

    public ObsUploadResult(final String fileName) {
        this.fileName = fileName;
        this.resultCode = AccessCodeDesc.ACCESS_FAILED.getCode();
    }

    public ObsUploadResult(final String fileName, final int resultCode) {
        this.fileName = fileName;
        this.resultCode = resultCode;
    }

    /**
     * Here url comes first, unlike the other constructors where fileName leads; success follows
     * from a non-empty url, so a null or empty url yields ACCESS_FAILED.
     */
    public ObsUploadResult(final String url, final String fileName) {
        this.url = url;
        this.fileName = fileName;
        this.resultCode = TextUtils.isEmpty(url)
                ? AccessCodeDesc.ACCESS_FAILED.getCode() : AccessCodeDesc.ACCESS_SUCCESS.getCode();
    }
}
