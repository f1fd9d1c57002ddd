/*
 * Forwards a load straight to the presenter's live request with the caller's callback, without
 * touching any cache. If the presenter is missing, it only logs an error and no callback fires.
 */
package com.hihonor.adsdk.base.loader;

import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.base.callback.AdCallback;
import com.hihonor.adsdk.common.log.AdLogger;

/**
 * 实时加载器类
 */
public class RealTimeLoader extends AccountRule {

    private static final String TAG = "RealTimeLoad";

    @Override
    public void loadAd(AdCallback<BaseAdInfoResp> callback) {
        if (presenter == null) {
            AdLogger.e(TAG, "loadAd ,presenter is null");
            return;
        }
        presenter.loadAd(callback);
    }
}
