package com.hihonor.adsdk.common.video;

import androidx.annotation.Keep;

/**
 * 视频状态变化回调接口
 */
@Keep
public interface OnVideoStatusChangeListener {

    /**
     * 视频进入准备状态
     */
    void onVideoPrepare();

    /**
     * 视频开始播放
     */
    void onVideoStart();

    /**
     * 播放进度更新
     *
     * @param position    当前播放时间
     * @param adjustedPos 播放时间校准值
     * @param bufferedPos 缓冲进度播放时间
     */
    void onProgressUpdate(long position, long adjustedPos, long bufferedPos);

    /**
     * 视频准备完成
     *
     * @param duration 视频时长
     */
    void onVideoPrepared(long duration, long extra, int flags);

    /**
     * 视频暂停
     */
    void onVideoPause();

    /**
     * 继续播放
     */
    void onVideoResume();

    /**
     * 视频播放结束
     */
    void onVideoEnd();

    /**
     * 错误回调
     *
     * @param errorCode   错误码
     * @param playerExtra 播放器扩展
     * @param statusCode  状态码
     */
    void onVideoError(int errorCode, String playerExtra, int statusCode);

    /**
     * 声音开关
     *
     * @param isMuted 播放静音
     */
    void onVideoMute(boolean isMuted);

    /**
     * 缓冲状态变化
     *
     * @param active 是否处于缓冲状态
     */
    void onVideoBuffering(boolean active);

}
