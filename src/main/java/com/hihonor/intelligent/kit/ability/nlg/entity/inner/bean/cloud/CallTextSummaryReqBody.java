/*
 * Adds the automatic-trigger flag, the key-message flag and a business scene string to
 * BaseNlgReqBody. Accessors do plain stores and reads with no validation.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.inner.bean.cloud;

/**
 * 云侧请求的数据结构
 */
public class CallTextSummaryReqBody extends BaseNlgReqBody {
    /**
     * 标识本次请求是否来源于通话录音转写自动触发 true为自动总结 false为手动触发
     */
    private boolean isAutomated;

    /**
     * 是否需要关键信息识别字段 true 需要 false 不需要
     */
    private boolean keyMessageNeed;

    /**
     * No default is given, so it stays null until setBusinessScene is called.
     */
    private String businessScene;

    public boolean isAutomated() {
        return isAutomated;
    }

    public void setAutomated(boolean automated) {
        this.isAutomated = automated;
    }

    public boolean isKeyMessageNeed() {
        return keyMessageNeed;
    }

    public void setKeyMessageNeed(boolean keyMessageNeed) {
        this.keyMessageNeed = keyMessageNeed;
    }

    public void setBusinessScene(String businessScene) {
        this.businessScene = businessScene;
    }

    public String getBusinessScene() {
        return businessScene;
    }
}
