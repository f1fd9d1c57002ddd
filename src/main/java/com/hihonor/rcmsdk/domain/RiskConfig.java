package com.hihonor.rcmsdk.domain;

import android.content.Context;

import com.hihonor.rcmsdk.base.RiskSdkEnv;

import java.lang.ref.WeakReference;

/**
 * Mutable holder for SDK settings. Setters store values without validation, so strings and
 * references stay null and flags false until set.
 */
public class RiskConfig {

    /**
     * Held weakly so this config does not keep the Context alive. The reference itself may be null
     * if never set, and its get() may return null once the Context is collected.
     */
    private WeakReference<Context> context;
    private String appId;
    /**
     * 风控的url
     */
    private String riskUrl;

    private String language;
    private String area;
    private boolean openLog;
    private RiskSdkEnv riskSdkEnv;
    /**
     * Only a stored flag. Nothing in this class derives it from the other fields.
     */
    private boolean initSuccess;
    private String singSecretKey;
    private String aesKey;

    /**
     * 敏感词本地文件的路径
     */
    private String sensitiveFilePath;
    /**
     * False until setNetworkGranted is called.
     */
    private boolean networkGranted;

    /**
     * Getter
     *
     * @return return
     */
    public String getAesKey() {
        return aesKey;
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getArea() {
        return area;
    }

    /**
     * Getter
     *
     * @return return
     */
    public WeakReference<Context> getContext() {
        // Returns the WeakReference, not the Context. Callers must dereference it and handle null.
        return context;
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Getter
     *
     * @return return
     */
    public RiskSdkEnv getRiskSdkEnv() {
        return riskSdkEnv;
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getRiskUrl() {
        return riskUrl;
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getSensitiveFilePath() {
        return sensitiveFilePath;
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getSingSecretKey() {
        return singSecretKey;
    }

    /**
     * Getter
     *
     * @return return
     */
    public boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * Getter
     *
     * @return return
     */
    public boolean isNetworkGranted() {
        return networkGranted;
    }

    /**
     * Getter
     *
     * @return return
     */
    public boolean isOpenLog() {
        return openLog;
    }

    /**
     * Setter
     *
     * @param aesKey aesKey
     */
    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    /**
     * Setter
     *
     * @param appId appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Setter
     *
     * @param area area
     */
    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Setter
     *
     * @param context context
     */
    public void setContext(WeakReference<Context> context) {
        // Stores the caller's reference object as is. Replacing it later does not affect
        // references already handed out.
        this.context = context;
    }

    /**
     * Setter
     *
     * @param initSuccess initSuccess
     */
    public void setInitSuccess(boolean initSuccess) {
        this.initSuccess = initSuccess;
    }

    /**
     * Setter
     *
     * @param language language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Setter
     *
     * @param networkGranted networkGranted
     */
    public void setNetworkGranted(boolean networkGranted) {
        this.networkGranted = networkGranted;
    }

    /**
     * Setter
     *
     * @param openLog openLog
     */
    public void setOpenLog(boolean openLog) {
        this.openLog = openLog;
    }

    /**
     * Setter
     *
     * @param riskSdkEnv riskSdkEnv
     */
    public void setRiskSdkEnv(RiskSdkEnv riskSdkEnv) {
        this.riskSdkEnv = riskSdkEnv;
    }

    /**
     * Setter
     *
     * @param riskUrl riskUrl
     */
    public void setRiskUrl(String riskUrl) {
        this.riskUrl = riskUrl;
    }

    /**
     * Setter
     *
     * @param sensitiveFilePath sensitiveFilePath
     */
    public void setSensitiveFilePath(String sensitiveFilePath) {
        this.sensitiveFilePath = sensitiveFilePath;
    }

    /**
     * Setter
     *
     * @param singSecretKey singSecretKey
     */
    public void setSingSecretKey(String singSecretKey) {
        this.singSecretKey = singSecretKey;
    }
}
