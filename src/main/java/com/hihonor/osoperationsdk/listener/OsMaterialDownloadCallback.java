package com.hihonor.osoperationsdk.listener;

import android.net.Uri;

/**
 * OS共享碎片下载回调 用于封装返回值
 */
public interface OsMaterialDownloadCallback {

    /**
     * 碎片下载结果回调
     *
     * @param i       回调状态码
     * @param s       回调文件地址
     * @param fileUri 回调文件URI
     */
    void onResult(int i, String s, Uri fileUri);

    /**
     * 碎片下载失败回调
     *
     * @param i 回调状态码
     * @param s 回调结果message
     */
    void onFailure(int i, String s);

    /**
     * 碎片下载进度回调
     *
     * @param i 下载进度
     */
    void onProcess(int i);
}
