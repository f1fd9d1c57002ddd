/*
 * Runs a live request through the presenter, when one is set, and wraps the caller's callback so
 * that a successful response is both passed on and handed to presenter.handleResult.
 */
package com.hihonor.adsdk.base.loader;

import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.base.callback.AdCallback;
import com.hihonor.adsdk.common.log.AdLogger;

/**
 * 预缓存加载器类
 */
public class PreCacheLoader extends AccountRule {

    private static final String TAG = "PreCacheLoad";

    @Override
    public void loadAd(AdCallback<BaseAdInfoResp> callback) {
        if (presenter == null) {
            AdLogger.e(TAG, "loadAd ,presenter is null");
            return;
        }

        AdCallback<BaseAdInfoResp> cacheCallback = new AdCallback<BaseAdInfoResp>() {
            @Override
            public void onResult(final BaseAdInfoResp baseAdInfoResp) {
                // The caller is notified before handleResult runs, and a null caller callback
                // still lets handleResult run.
                if (callback != null) {
                    callback.onResult(baseAdInfoResp);
                }
                presenter.handleResult(baseAdInfoResp);
            }

            @Override
            public void onException(String errorCode, Throwable throwable) {
                if (callback != null) {
                    callback.onException(errorCode, throwable);
                }
            }
        };

        presenter.loadAd(cacheCallback);
    }
}
