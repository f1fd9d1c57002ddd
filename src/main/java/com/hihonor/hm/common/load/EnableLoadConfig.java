/*
 * Mutable settings holder that ConfigParamsParser consumes through ILoadConfig: a remote switch,
 * remote connection values, the assets file name and the JSON array key. Each setter returns this
 * so settings can be chained, e.g. new
 * EnableLoadConfig().setEnableRemote(true).setLoadFileConfigName(name). Each getter returns the
 * stored value unchanged.
 */
package com.hihonor.hm.common.load;

import com.hihonor.hm.common.load.interfaces.ILoadConfig;
import com.hihonor.hm.common.load.interfaces.ILoadRemoteParam;

public class EnableLoadConfig implements ILoadConfig {

    /**
     * Off by default, so without setEnableRemote(true) the parser reads only the assets file.
     */
    private boolean isEnableRemote = false;

    /**
     * These remote values default to null and nothing here checks them; ConfigParamsParser does
     * not read them directly but hands this object to the remote loader.
     */
    private String remoteAppId;
    private String remoteSecret;
    private String remoteVersionName;
    private String remoteConfigKey;

    /**
     * Asset path that ConfigParamsParser.loadFileJson opens; it has no default.
     */
    private String loadFileConfigName;
    private String manualEnvType;
    /**
     * Key of the array that getComponentConfigJson searches for an entry with a matching name.
     */
    private  String JSONConfigKey;
    /**
     * Remote loader; when it is null, ConfigParamsParser skips remote loading even if
     * isEnableRemote is true.
     */
    private ILoadRemoteParam iLoadRemoteParam;
    /**
     * Zero unless set, and no bound is checked.
     */
    private int remoteTimeout = 0;


    @Override
    public boolean isEnableRemote() {
        return isEnableRemote;
    }

    public EnableLoadConfig setEnableRemote(boolean enableRemote) {
        isEnableRemote = enableRemote;
        return this;
    }

    @Override
    public int getRemoteTimeout() {
        return remoteTimeout;
    }

    public EnableLoadConfig setRemoteTimeout(int remoteTimeout) {
        this.remoteTimeout = remoteTimeout;
        return this;
    }

    @Override
    public String getRemoteAppId() {
        return remoteAppId;
    }

    public EnableLoadConfig setRemoteAppId(String remoteAppId) {
        this.remoteAppId = remoteAppId;
        return this;
    }

    @Override
    public String getRemoteVersionName() {
        return remoteVersionName;
    }

    public EnableLoadConfig setRemoteVersionName(String remoteVersionName) {
        this.remoteVersionName = remoteVersionName;
        return this;
    }

    @Override
    public String getRemoteSecret() {
        return remoteSecret;
    }

    public EnableLoadConfig setRemoteSecret(String remoteSecret) {
        this.remoteSecret = remoteSecret;
        return this;
    }

    @Override
    public String getRemoteConfigKey() {
        return remoteConfigKey;
    }

    public EnableLoadConfig setRemoteConfigKey(String remoteConfigKey) {
        this.remoteConfigKey = remoteConfigKey;
        return this;
    }

    @Override
    public String getLoadFileConfigName() {
        return loadFileConfigName;
    }

    public EnableLoadConfig setLoadFileConfigName(String loadFileConfigName) {
        this.loadFileConfigName = loadFileConfigName;
        return this;
    }

    @Override
    public String getManualEnvType() {
        return manualEnvType;
    }

    public EnableLoadConfig setManualEnvType(String manualEnvType) {
        this.manualEnvType = manualEnvType;
        return this;
    }

    @Override
    public String getJSONConfigKey() {
        return JSONConfigKey;
    }

    public EnableLoadConfig setJSONConfigKey(String JSONConfigKey) {
        this.JSONConfigKey = JSONConfigKey;
        return this;
    }

    @Override
    public ILoadRemoteParam getILoadRemoteParam() {
        return iLoadRemoteParam;
    }

    public EnableLoadConfig setiLoadRemoteParam(ILoadRemoteParam iLoadRemoteParam) {
        this.iLoadRemoteParam = iLoadRemoteParam;
        return this;
    }

}
