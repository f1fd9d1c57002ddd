/*
 * Base class for callbacks passed to the Brain service. As a binder stub it receives onResult from
 * the remote side. It can also hold another BrainCallback in resultCallback, which a wrapping
 * instance forwards results to until it is cleared.
 */
package com.hihonor.brain;

import app.util2.BrainUtils;

import java.util.Map;

/**
 * 调用Brain提供的方法时要传入的回调类
 * 远端会调用此方法将Brain回复的结果返回
 *
 */
public abstract class BrainCallback extends IBrainCallback.IBrainCallbackStub {
    /**
     * Target that a wrapper forwards results to. It is null after clearResultCallback, so a result
     * that arrives after a timeout is dropped.
     */
    protected BrainCallback resultCallback;

    /**
     * onResult
     *
     * @param data 请求结果数据
     */
    @Override
    public abstract void onResult(Map data);

    /**
     * clearResultCallback
     */
    public void clearResultCallback() {
        this.resultCallback = null;
    }

    /**
     * onTimeout
     *
     */
    public void onTimeout() {
        // Default only logs. BrainClient.removeCallback calls this on the caller's callback when a
        // request times out before its result.
        BrainUtils.logError("BrainCallback", "onTimeout");
    }

    /**
     * setResultCallback
     *
     * @param resultCallback 客户端的回调
     */
    public void setResultCallback(BrainCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}
