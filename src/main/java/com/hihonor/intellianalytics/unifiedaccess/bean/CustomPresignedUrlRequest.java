/*
 * Presigned URL request whose key time is overridden by a window set through setCustomKeyTime;
 * until that is called, getKeyTime returns null.
 */
package com.hihonor.intellianalytics.unifiedaccess.bean;

import com.tencent.cos.xml.model.PresignedUrlRequest;

/**
 * custom presigned url request
 *
 */
public class CustomPresignedUrlRequest extends PresignedUrlRequest {
    private String customKeyTime;

    public CustomPresignedUrlRequest(String bucketName, String cosPath) {
        super(bucketName, cosPath);
    }

    @Override
    public String getKeyTime() {
        return customKeyTime;
    }

    public void setCustomKeyTime(long startTime, int expiredTime) {
        // Formats the window as start;start+expired, e.g. 1000 and 600 give "1000;1600".
        this.customKeyTime = startTime + ";" + (startTime + expiredTime);
    }
}
