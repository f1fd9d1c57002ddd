/*
 * Receives download success or failure, each with a content length, plus byte-count progress.
 */
package com.hihonor.osoperationsdk.http;

public interface OsDownloadCallback {
    void onSuccess(int code, String response, long contentLength);

    void onFailure(int code, long contentLength, Exception e);

    void onProgress(long downloadedBytes, long totalBytes);
}
