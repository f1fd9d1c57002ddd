/*
 * Prefers a live request and falls back to cached ads when the live answer is empty, or when it
 * fails with any error code other than 1012. loadAd starts the live request, then clears cacheList
 * and registers a ConflictDialogListener with the presenter. Query results that arrive through
 * dispatchQuery are added to cacheList and sent back to the presenter for checking, and results
 * arriving through dispatchValidate remove invalid entries. The live request and this refresh run
 * side by side, so a fallback uses whatever cacheList holds when the live response arrives.
 */
package com.hihonor.adsdk.base.loader;

import com.android.calendar.ConflictDialogListener;
import com.android.calendar.LocationClickListener;
import com.hihonor.adsdk.base.bean.BaseAdInfo;
import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.base.callback.AdCallback;
import com.hihonor.adsdk.common.dialog.CollectionUtils;
import com.hihonor.adsdk.common.log.AdLogger;
import com.hihonor.adsdk.common.safe.collection.SafeCopyOnWriteArrayList;

import java.util.ArrayList;
import java.util.List;

/**
 * RT（real-time）拓展加载器类
 */
public class RTPriorityLoader extends AccountRule {

    private static final String TAG = "RTPriorityLoad";

    /**
     * Holds the ads from the latest cache query, minus those reported invalid. It is emptied when
     * each load starts its refresh, and is read only when building a fallback response.
     */
    private final List<BaseAdInfo> cacheList = new SafeCopyOnWriteArrayList<>();

    /**
     * 供回调转发到 validateQueryAdData
     */
    public static void dispatchValidate(RTPriorityLoader loader, List invalidResult) {
        loader.validateQueryAdData(invalidResult);
    }

    /**
     * 供回调转发到 queryAdCacheAndFilter
     */
    public static void dispatchQuery(RTPriorityLoader loader, List cacheAdInfoList, int errorCode) {
        loader.queryAdCacheAndFilter(cacheAdInfoList, errorCode);
    }

    private void requestOrCache(AdCallback<BaseAdInfoResp> callback) {
        if (presenter == null) {
            AdLogger.e(TAG, "requestOrCache ,presenter is null");
            return;
        }
        presenter.loadAd(new AdCallback<BaseAdInfoResp>() {
            @Override
            public void onResult(final BaseAdInfoResp baseAdInfoResp) {
                // With no caller callback the response is dropped, even one that carries ads.
                if (callback == null) {
                    AdLogger.e(TAG, "onResult apiCallback is null.");
                    return;
                }
                // A non-empty live list wins. Otherwise cached ads are returned when any are held;
                // if none are, the empty or null live response itself goes to the caller.
                if (baseAdInfoResp != null && CollectionUtils.isNotEmpty(baseAdInfoResp.getList())) {
                    AdLogger.i(TAG, "onResult baseAdInfoResp is not empty.");
                    callback.onResult(baseAdInfoResp);
                } else {
                    if (CollectionUtils.isEmpty(cacheList)) {
                        callback.onResult(baseAdInfoResp);
                    } else {
                        callback.onResult(buildResponseFrom(presenter));
                    }
                }
            }

            @Override
            public void onException(String errorCode, Throwable throwable) {
                AdLogger.i(TAG, "requestOrCache onException errorCode: " + errorCode + ", throwable: " + throwable);
                if (callback == null) {
                    AdLogger.e(TAG, "onException apiCallback is null.");
                    return;
                }
                // Error 1012 reaches the caller even when cached ads exist. Any other code becomes
                // a cached result if cacheList is non-empty.
                if (String.valueOf(1012).equals(errorCode)) {
                    AdLogger.i(TAG, "onException no network.");
                    callback.onException(errorCode, throwable);
                } else {
                    if (CollectionUtils.isEmpty(cacheList)) {
                        callback.onException(errorCode, throwable);
                    } else {
                        callback.onResult(buildResponseFrom(presenter));
                    }
                }
            }
        });
    }

    @Override
    public void loadAd(AdCallback<BaseAdInfoResp> callback) {
        // The live request starts before the cache is cleared and queried again. Which cached
        // entries a fallback sees therefore depends on how far that refresh has got when the live
        // response comes back.
        requestOrCache(callback);
        // 校验缓存，剔除无效数据
        requestValidateAdCache();
    }

    private BaseAdInfoResp buildResponseFrom(AdPresenter presenter) {
        // Copies the list, so the response is built from a snapshot that later clear, addAll or
        // remove calls on cacheList cannot change.
        List<BaseAdInfo> tempList = new ArrayList<>(cacheList);
        return presenter.buildResponse(tempList);
    }

    private void requestValidateAdCache() {
        if (presenter == null) {
            AdLogger.e(TAG, "requestValidateAdCache ,presenter is null");
            return;
        }
        cacheList.clear();
        presenter.setEventListener(new ConflictDialogListener(this, 3));
    }

    private void queryAdCacheAndFilter(List<BaseAdInfo> cacheAdInfoList, int errorCode) {
        AdLogger.i(TAG, "queryAdCacheAndFilter cacheAdInfoList size : " + CollectionUtils.size(cacheAdInfoList));
        if (CollectionUtils.isNotEmpty(cacheAdInfoList)) {
            // Entries are appended, so several query results within one refresh accumulate,
            // duplicates included.
            cacheList.addAll(cacheAdInfoList);
        }
        // 查询本地缓存
        presenter.queryCacheAd(cacheAdInfoList, new LocationClickListener(this, 5));
    }

    private void validateQueryAdData(List<BaseAdInfo> invalidResult) {
        // There is nothing to prune when no cached ads are held or none were reported invalid.
        if (CollectionUtils.isEmpty(cacheList)) {
            AdLogger.i(TAG, "validateQueryAdData mCacheAdInfoList isEmpty");
            return;
        }

        if (CollectionUtils.isEmpty(invalidResult)) {
            AdLogger.i(TAG, "validateQueryAdData invalidAdInfoList isEmpty");
            return;
        }

        // List.remove deletes the first entry equal to each invalid item; null items are skipped.
        for (BaseAdInfo adInfo : invalidResult) {
            if (adInfo != null) {
                cacheList.remove(adInfo);
            }
        }
        AdLogger.i(TAG, "validateQueryAdData mCacheAdInfoList size: " + CollectionUtils.size(cacheList));
    }
}
