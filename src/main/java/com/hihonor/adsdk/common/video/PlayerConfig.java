package com.hihonor.adsdk.common.video;

import androidx.annotation.Keep;

/**
 * 播放器配置信息
 */
@Keep
public class PlayerConfig {

    /**
     * 是否开启播放器优化
     */
    public boolean enablePlayerOptimize = false;

    /**
     * 播放器池大小
     */
    public int poolSize = 2;

    /**
     * 播放时间基准，默认800
     */
    public int playbackTs = 800;

    /**
     * 是否开启预加载
     */
    public boolean enableVideoPreload = true;

    /**
     * 是否开启预连接
     */
    public boolean enablePreConnect = true;

    /**
     * 预连接的host
     */
    public String preConnect_host;
}
