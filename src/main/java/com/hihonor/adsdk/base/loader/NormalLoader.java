/*
 * Serves cached ads when the cache query returns some, and falls back to a live request when it
 * returns none. loadAd reports event 1 for the scene, then registers an AuthResultAdapter whose
 * callback reaches handleQueryResult through dispatchLoad.
 */
package com.hihonor.adsdk.base.loader;

import com.hihonor.adsdk.base.bean.BaseAdInfo;
import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.base.callback.AdCallback;
import com.hihonor.adsdk.common.dialog.CollectionUtils;
import com.hihonor.adsdk.common.log.AdLogger;

import java.util.List;

/**
 * 默认走缓存加载器
 */
public class NormalLoader extends AccountRule {

    private static final String TAG = "NormalLoad";

    /**
     * 供查询回调转发到 handleQueryResult
     */
    public static void dispatchLoad(NormalLoader loader, AdCallback callback, List cacheAdInfoList, int errorCode) {
        loader.handleQueryResult(callback, cacheAdInfoList, errorCode);
    }

    @Override
    public void loadAd(AdCallback<BaseAdInfoResp> callback) {
        if (presenter == null) {
            AdLogger.e(TAG, "loadAd ,presenter is null");
            return;
        }
        com.hihonor.adsdk.base.net.report.AdEventReporter.getInstance().report(presenter.getScene(), 1);
        presenter.setEventListener(new AuthResultAdapter(this, callback));
    }

    private void handleQueryResult(AdCallback<BaseAdInfoResp> callback, List<BaseAdInfo> cacheAdInfoList,
        int errorCode) {
        // errorCode is not read here. An empty list sends the caller's own callback to
        // presenter.loadAd, so the caller receives the live result directly.
        if (CollectionUtils.isEmpty(cacheAdInfoList)) {
            // 发起实时拉取广告逻辑
            presenter.loadAd(callback);
        } else {
            // Event 14 is reported on the cache-hit path, before the callback fires, and is
            // reported even when callback is null.
            com.hihonor.adsdk.base.net.report.AdEventReporter.getInstance().report(presenter.getScene(), 14);
            if (callback != null) {
                callback.onResult(presenter.buildResponse(cacheAdInfoList));
            }
        }
    }
}
