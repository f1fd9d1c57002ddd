/*
 * Mutable record of one resource download: the source URL, the target file name, the OkHttp Call
 * carrying the request, and an int status. Keeping the Call alongside the URL lets whoever holds
 * this bean reach that request later through the OkHttp Call API.
 */
package com.hihonor.osoperationsdk.info;

import okhttp3.Call;

/**
 * Ad sdk 下载资源时的实体
 *
 */
public class DownloadResourceBean {
    private Call downloadCall;
    private String downloadFileName;
    /**
     * Status meanings are not defined in this class; the int is whatever code the caller assigns.
     */
    private int downloadStatus;
    private String downloadUrl;

    public DownloadResourceBean(String downloadUrl, String downloadFileName, Call downloadCall, int downloadStatus) {
        this.downloadUrl = downloadUrl;
        this.downloadFileName = downloadFileName;
        this.downloadCall = downloadCall;
        this.downloadStatus = downloadStatus;
    }

    public Call getDownloadCall() {
        return this.downloadCall;
    }

    public String getDownloadFileName() {
        return this.downloadFileName;
    }

    public int getDownloadStatus() {
        return this.downloadStatus;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setDownloadCall(Call downloadCall) {
        this.downloadCall = downloadCall;
    }

    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
