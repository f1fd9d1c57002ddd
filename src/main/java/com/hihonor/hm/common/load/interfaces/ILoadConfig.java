package com.hihonor.hm.common.load.interfaces;

/**
 * 配置信息
 *
 */
public interface ILoadConfig {
    /**
     * 配置key
     *
     * @return json配置名称
     */
    String getJSONConfigKey();

    /**
     * json本地文件名称
     *
     * @return 文件名称
     */
    String getLoadFileConfigName();

    /**
     * 手动配置环境
     *
     * @return 环境类型
     */
    String getManualEnvType();

    /**
     * 配置
     *
     * @return 是否开启远程配置
     */
    boolean isEnableRemote();

    /**
     * @return KEY
     */
    String getRemoteAppId();

    /**
     * @return KEY
     */
    String getRemoteConfigKey();

    /**
     * @return Secret
     */
    String getRemoteSecret();

    /**
     * @return 版本名
     */
    String getRemoteVersionName();

    /**
     * @return 网络超时时间
     */
    int getRemoteTimeout();

    /**
     * @return 返回远程配置下载的业务信息
     */
    ILoadRemoteParam getILoadRemoteParam();
}
