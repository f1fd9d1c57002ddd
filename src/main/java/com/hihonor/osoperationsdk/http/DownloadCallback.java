/*
 * Receives a download's success text, failure code with its cause, and byte progress.
 */
package com.hihonor.osoperationsdk.http;

public interface DownloadCallback {
    void onSuccess(int code, String response);

    void onFailure(int code, Exception e);

    void onProgress(long downloadedBytes, long totalBytes);
}
