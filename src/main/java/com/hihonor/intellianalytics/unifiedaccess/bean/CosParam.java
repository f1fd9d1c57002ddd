/*
 * Holds temporary COS credentials, the target bucket, region and directory, and multipart upload
 * tuning for one upload. isValid checks that every credential and location field is non-empty and
 * the expiry is positive. updateMultiPartTransferConfig merges timeout and size settings from a
 * MultiPartTransferConfig.
 */
package com.hihonor.intellianalytics.unifiedaccess.bean;

import android.text.TextUtils;

/**
 * cos part param
 *
 */
public class CosParam {
    private static final String TAG = "CosParam";

    /**
     * These are floors of 1 MiB for maxTrunkSize and 2 MiB for minSliceSize, applied only when
     * multipart upload is supported.
     */
    private static final int DEFAULT_MAX_TRUNK_SIZE = 1024 * 1024;

    private static final int DEFAULT_MIN_SLICE_SIZE = 2 * 1024 * 1024;

    public String sessionToken;

    public String tmpSecretId;

    public String tmpSecretKey;

    public String dir;

    public String bucket;

    public String region;

    public long serverTime;

    public long expiredTime;

    public boolean supportMultiPart;

    public int coreThreadSize;

    public long fileSizeLimit;

    public long maxTrunkSize;

    public long minSliceSize;

    public boolean needTimeout;

    public int timeOut;

    public String cosPath;

    public String uploadId;

    public boolean isValid() {
        return !TextUtils.isEmpty(dir)
            && !TextUtils.isEmpty(tmpSecretId)
            && !TextUtils.isEmpty(tmpSecretKey)
            && !TextUtils.isEmpty(sessionToken)
            && !TextUtils.isEmpty(bucket)
            && !TextUtils.isEmpty(region)
            && expiredTime > 0;
    }

    @Override
    public String toString() {
        // Leaves out the secret id, secret key and session token.
        return "CosParam{" + "dir='" + dir+ ", bucket='" + bucket + ", region='" + region
            + ", serverTime=" + serverTime + ", expiredTime=" + expiredTime + ", coreThreadSize=" + coreThreadSize
            + ", maxTrunkSize=" + maxTrunkSize + ", minSliceSize=" + minSliceSize + ", supportMultiPart="
            + supportMultiPart + ", fileSizeLimit=" + fileSizeLimit + '}';
    }

    public void updateMultiPartTransferConfig(MultiPartTransferConfig multiPartTransferConfig) {
        needTimeout = multiPartTransferConfig.needTimeOut;
        timeOut = multiPartTransferConfig.timeOut;
        // Without multipart support only the timeout settings are copied, and the sizes keep their
        // current values.
        if (supportMultiPart) {
            // A non-positive config value falls back: maxTrunkSize keeps its current value and
            // minSliceSize takes maxTrunkSize, then both are raised to their floors; e.g. config
            // 0/0 with a current maxTrunkSize of 512 KiB gives 1 MiB and 2 MiB.
            maxTrunkSize = multiPartTransferConfig.maxTrunkSize <= 0
                    ? maxTrunkSize : multiPartTransferConfig.maxTrunkSize;
            minSliceSize = multiPartTransferConfig.minSliceSize <= 0
                    ? maxTrunkSize : multiPartTransferConfig.minSliceSize;
            maxTrunkSize = Math.max(maxTrunkSize, DEFAULT_MAX_TRUNK_SIZE);
            minSliceSize = Math.max(minSliceSize, DEFAULT_MIN_SLICE_SIZE);
        }
    }
}
