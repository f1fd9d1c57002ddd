/*
 * Request bean for call summaries that adds two flags and two nested parameter objects,
 * CallSummaryCloudParams and CallSummaryDeviceParams, to BaseRequestBean. Accessors only store and
 * return values, with no checks or defaults.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

public class CallSummaryRequestBean extends BaseRequestBean {
    /**
     * 标识本次请求是否来源于通话录音转写自动触发 true为自动总结 false为手动触发
     */
    private boolean isAutomated;

    /**
     * 是否需要关键信息识别字段 true 需要 false 不需要
     */
    private boolean keyMessageNeed;

    /**
     * These fields are package-private, so classes in this package can read or write them without
     * the accessors; both stay null until set.
     */
    CallSummaryCloudParams callSummaryCloudParams;
    CallSummaryDeviceParams callSummaryDeviceParams;

    public boolean isAutomated() {
        return isAutomated;
    }

    /**
     * The parameter name differs from the field, but the value lands in isAutomated.
     */
    public void setAutomated(boolean automatic) {
        isAutomated = automatic;
    }

    public boolean isKeyMessageNeed() {
        return keyMessageNeed;
    }

    public void setKeyMessageNeed(boolean need) {
        keyMessageNeed = need;
    }

    public CallSummaryCloudParams getCallSummaryCloudParams() {
        return callSummaryCloudParams;
    }

    public void setCallSummaryCloudParams(CallSummaryCloudParams callSummaryCloudParams) {
        this.callSummaryCloudParams = callSummaryCloudParams;
    }

    public CallSummaryDeviceParams getCallSummaryDeviceParams() {
        return callSummaryDeviceParams;
    }

    public void setCallSummaryDeviceParams(CallSummaryDeviceParams callSummaryDeviceParams) {
        this.callSummaryDeviceParams = callSummaryDeviceParams;
    }
}
