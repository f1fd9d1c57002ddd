/*
 * Initialization callback that forwards its result to InitHelper.onInitResult without arguments.
 */
package com.hihonor.adsdk.base.init;

/**
 * 初始化完成回调
 */
public final class InitCompleteCallback implements InitCallback {
    @Override
    public final void onResult() {
        InitHelper.onInitResult();
    }
}
