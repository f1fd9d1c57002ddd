package com.hihonor.osoperationsdk.listener;

import com.hihonor.mediamaterial.AigcMusicInfo;

/**
 * OS 点睛BGM中输出MediaWalk BGM的回调
 */
public interface OsAigcMusicDownloadCallback {
    /**
     * 实际输出的AIGC BGM的下载地址回调
     *
     * @param materialName 点睛BGM的materialName
     * @param obj          AigcMusicInfo  MediaWalk输出结构体
     */
    void onGetMusicInfo(String materialName, AigcMusicInfo obj);

    /**
     * 实际输出的AIGC BGM的下载进度回调
     *
     * @param progress AIGC BGM下载进度
     */
    void onProcess(int progress);

    /**
     * 实际输出的AIGC BGM的下载结果回调
     *
     * @param code   下载结果
     * @param msg    下载结果message
     * @param result AigcMusicInfo  MediaWalk输出结构体
     */
    void onResult(int code, String msg, AigcMusicInfo result);
}
