/*
 * Answers a load from cached ads first, then refreshes over the network when the cache holds too
 * little. loadAd registers an AuthCallbackAdapter with the presenter; the adapter calls
 * dispatchLoad, which hands the cached list and error code to handleCacheResult. That method
 * reports to the caller first, then uses needsRequest to decide whether to fetch. The static
 * requestMap, shared by every instance, allows at most one fetch in flight per request key.
 */
package com.hihonor.adsdk.base.loader;

import com.hihonor.adsdk.base.bean.BaseAdInfo;
import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.base.callback.AdCallback;
import com.hihonor.adsdk.base.util.AdGrouper;
import com.hihonor.adsdk.common.dialog.CollectionUtils;
import com.hihonor.adsdk.common.log.AdLogger;
import com.hihonor.adsdk.common.safe.SafeMap;

import java.util.List;

/**
 * 缓存优先加载器
 */
public class CachePriorityLoader extends AccountRule {

    private static final String TAG = "CachePriorityLoad";

    /**
     * Holds true for each request key whose fetch is in flight. All access synchronizes on the map
     * itself, so checking and marking a key happen as one step.
     */
    private static final SafeMap<String, Boolean> requestMap = new SafeMap<>();

    /**
     * 供查询回调转发到 handleCacheResult
     */
    public static void dispatchLoad(CachePriorityLoader loader, AdCallback callback, List cacheAdInfoList,
        int errorCode) {
        loader.handleCacheResult(callback, cacheAdInfoList, errorCode);
    }

    @Override
    public void loadAd(AdCallback<BaseAdInfoResp> callback) {
        AdLogger.i(TAG, "loadAd start");
        if (presenter == null) {
            AdLogger.e(TAG, "loadAd ,presenter is null");
            return;
        }
        presenter.setEventListener(new AuthCallbackAdapter(0, this, callback));
    }

    private void handleCacheResult(AdCallback<BaseAdInfoResp> callback, List<BaseAdInfo> cacheAdInfoList,
        int errorCode) {
        // 先回调上层业务
        if (callback != null) {
            // Error codes 1 and 2 become exceptions with codes 30193 and 30194, and any other code
            // returns the cached list. In each case the refresh check below still runs.
            if (errorCode == 1) {
                callback.onException(String.valueOf(30193),
                    new Throwable("Ad loaded,but ad cache data is empty."));
            } else if (errorCode == 2) {
                callback.onException(String.valueOf(30194),
                    new Throwable("Ad loaded,but ad cache filter is empty. "));
            } else {
                callback.onResult(presenter.buildResponse(cacheAdInfoList));
            }
        }

        // 缓存为空或缓存条数小于请求条数时，发起请求；同一请求标识同时只请求一次
        if (needsRequest(cacheAdInfoList)) {
            // The check and the put share one lock, so of two concurrent calls with the same key
            // only the first starts a fetch; the second returns here.
            synchronized (requestMap) {
                if (Boolean.TRUE.equals(requestMap.get(presenter.getRequestKey()))) {
                    AdLogger.i(TAG, "loadAd requestMap true , contains key: " + presenter.getRequestKey());
                    return;
                }
                AdLogger.i(TAG, "loadAd requestMap false , not contains key: " + presenter.getRequestKey());
                requestMap.put(presenter.getRequestKey(), true);
            }
            // The fetched response goes to presenter.handleResult, not to the caller, who has
            // already been answered from the cache. The key is cleared only inside these two
            // callbacks, so it stays marked until the presenter reports back.
            presenter.loadAd(new AdCallback<BaseAdInfoResp>() {
                @Override
                public void onResult(final BaseAdInfoResp baseAdInfoResp) {
                    AdLogger.i(TAG, "loadAd requestAd onResult baseAdInfoResp: " + baseAdInfoResp);
                    presenter.handleResult(baseAdInfoResp);
                    synchronized (requestMap) {
                        requestMap.remove(presenter.getRequestKey());
                    }
                }

                @Override
                public void onException(String errorCode, Throwable throwable) {
                    AdLogger.i(TAG, "loadAd requestAd onException errorCode: " + errorCode + ", throwable: "
                        + throwable);
                    synchronized (requestMap) {
                        requestMap.remove(presenter.getRequestKey());
                    }
                }
            });
        }
    }

    private boolean needsRequest(List<BaseAdInfo> cacheAdInfoList) {
        if (CollectionUtils.isEmpty(cacheAdInfoList)) {
            AdLogger.i(TAG, "isNeedRequest cacheAdInfoList is empty");
            return true;
        } else if (AdGrouper.group(cacheAdInfoList).size() < presenter.getSlotIds().size()) {
            AdLogger.i(TAG, "isNeedRequest cacheAdInfoList size %s is less than request slotIdList size %s",
                AdGrouper.group(cacheAdInfoList).size(), presenter.getSlotIds().size());
            return true;
        }
        return false;
    }
}
