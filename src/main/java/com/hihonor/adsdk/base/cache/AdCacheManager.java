package com.hihonor.adsdk.base.cache;

import android.content.Context;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.bean.BaseAdInfo;
import com.hihonor.adsdk.base.callback.AdCallbackHelper;
import com.hihonor.adsdk.base.init.HnAdManager;
import com.hihonor.adsdk.base.report.hianalytics.event.report.AdEventReport;
import com.hihonor.adsdk.base.report.hianalytics.util.HiAnalyticsEvents;
import com.hihonor.adsdk.common.dialog.CollectionUtils;
import com.hihonor.adsdk.common.log.AdLogger;
import com.hihonor.adsdk.common.thread.TaskExecutor2;

import java.util.List;

/**
 * AdCacheManager
 */
public class AdCacheManager {
    private static final String TAG = "AdCacheManager";
    /**
     * volatile is required for the double-checked locking below, so another thread cannot see a
     * partially constructed instance.
     */
    private static volatile AdCacheManager instance;

    /**
     * AdCacheManager instance.
     *
     * @return AdCacheManager
     */
    public static AdCacheManager getInstance() {
        // The first check avoids locking once the instance exists; the second stops two threads
        // that both passed the first check from each creating one.
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Save the parsed ad data to database.
     *
     * @param baseAdInfoList List of ad info.
     * @param adUnitId   Ad unit id.
     * @param slot       Ad slot.
     * @param requestId  Ad request id.
     * @param adFrom     Ad from.
     */
    public void saveAdData(List<BaseAdInfo> baseAdInfoList, String adUnitId, String slot, String requestId, int adFrom) {
        TaskExecutor2.execute(() -> {
            saveAdDataWithDbCopyCheck(baseAdInfoList, adFrom, adUnitId, slot, requestId);
        });
    }

    /**
     * Saves to the general store first, then to the per-unit store. If the first save throws, the
     * second is skipped and 30046 is reported instead of 30047.
     */
    private void saveAdDataWithDbCopyCheck(List<BaseAdInfo> baseAdInfoList, int adFrom, String slotId, String slot, String requestId) {
        try {
            Context context = getContext();
            if (context == null) {
                AdLogger.info(TAG, "insertAdDataWithDbCopyCheck context is null");
                return;
            }
            AdCacheStore.getInstance().saveAds(context, baseAdInfoList, adFrom);
            AdCacheStore.getInstance().saveAdsForUnit(context, baseAdInfoList, slotId, adFrom);
            AdLogger.debug(TAG, "saveAdData, save Ad data end");
            // Reported only after both saves have returned.
            reportSaveResult(slotId, slot, requestId, 30047,
                    "db saveAdData done.");
        } catch (Exception e) {
            String errorMsg = "db saveAdData, but has Exception.saveAdData:" + e.getMessage();
            AdLogger.error(TAG, "saveAdData, save Ad data error, Exception: " + errorMsg);
            reportSaveResult(slotId, slot, requestId, 30046,
                    errorMsg);
        }
    }

    /**
     * Report the result of saving ad data.
     *
     * @param code 30047 when saved, 30046 when saving failed
     */
    private void reportSaveResult(String slotId, String slot, String requestId, int code,
                                  String msg) {
        // requestId ties this report to the originating ad request; the code and message carry the
        // outcome.
        new AdEventReport.Builder(
                0,
                1,
                requestId,
                HiAnalyticsEvents.buildSlotEventBean(
                        slotId,
                        slot,
                        -1,
                        0)
        )
                .setCode(code)
                .setMessage(msg)
                .build()
                .report();
    }

    /**
     * Store the ad data on the calling thread.
     */
    private static void runStoreAdData(int adSlotType, List<BaseAdInfo> baseAdInfoList, int
            adFrom) {
        AdCacheStore.getInstance().storeAdData(adSlotType, baseAdInfoList, adFrom);
    }

    /**
     * Save the parsed ad data to database.
     *
     * @param baseAdInfoList List of ad info.
     * @param adSlotType adSlotType
     * @param adFrom         adFrom
     */
    public void storeAdData(int adSlotType, List<BaseAdInfo> baseAdInfoList,
                            int adFrom) {
        // The list is read later on a worker thread, so caller changes made after this call can
        // reach the store.
        TaskExecutor2.execute(() -> {
            runStoreAdData(adSlotType, baseAdInfoList, adFrom);
        });
    }

    /**
     * querying the number of available ads by unit id.
     *
     * @param slotId ad unit id.
     * @param countListener callback of return the number of available ad
     */
    public void queryAdCount(String slotId, HnAdManager.QueryAdCountListener countListener) {
        // With a null listener, nothing is scheduled and no callback is made.
        if (countListener == null) {
            AdLogger.info(TAG, "getAdCacheCount countListener is null");
            return;
        }
        // The listener is called on the TaskExecutor2 worker, not on the caller's thread.
        TaskExecutor2.execute(() -> queryCacheCount(slotId, countListener));
    }

    /**
     * Remove expired ad data on the calling thread.
     */
    private static void runRemoveExpiredAdData(int adSlotType) {
        AdCacheStore.getInstance().removeExpiredAdData(adSlotType);
    }

    /**
     * delete expired ads.
     *
     * @param adSlotType adSlotType.
     */
    public void removeExpiredAdData(int adSlotType) {
        TaskExecutor2.execute(() -> {
            runRemoveExpiredAdData(adSlotType);
        });
    }

    /**
     * Store the parsed ads in the cache.
     *
     * @param baseAdInfo  Ad info.
     * @param adSlotType Ad slot type.
     * @param adFrom     ad from
     */
    public void cacheAd(BaseAd baseAdInfo, int adSlotType, int adFrom) {
        TaskExecutor2.execute(() -> {
            runCacheAd(baseAdInfo, adSlotType, adFrom);
        });
    }

    /**
     * Cache the ad on the calling thread.
     */
    private static void runCacheAd(BaseAd baseAdInfo, int adSlotType, int adFrom) {
        AdCacheStore.getInstance().cacheAd(baseAdInfo, adSlotType, adFrom);
    }

    /**
     * Delete the ad on the calling thread.
     */
    private static void runDeleteAd(BaseAd baseAdInfo, int adSlotType) {
        AdCacheStore.getInstance().deleteAd(baseAdInfo, adSlotType);
    }

    /**
     * Delete an ad.
     *
     * @param baseAdInfo The ad info to be deleted.
     * @param adSlotType Ad slot type.
     */
    public void deleteAd(BaseAd baseAdInfo, int adSlotType) {
        TaskExecutor2.execute(() -> {
            runDeleteAd(baseAdInfo, adSlotType);
        });
    }

    /**
     * Obtain the number of valid ads for this ad unit.
     *
     * @param adUnitId The ad unit id.
     * @return cache count
     */
    @Deprecated
    public int getAdCacheCount(String adUnitId) {
        // Queries the store on the calling thread and counts only ads still valid at this moment.
        long currentTime = System.currentTimeMillis();
        AdLogger.info(TAG, "getAdCacheCount currentTime = " + currentTime);
        int adCacheCount = AdCacheStore.getInstance().getAdCacheCount(adUnitId, currentTime);
        AdLogger.info(TAG, "getAdCacheCount adCacheCount = " + adCacheCount);
        return adCacheCount;
    }

    private static void queryCacheCountInternal(String adUnitId, HnAdManager.QueryAdCountListener countListener) {
        long currentTime = System.currentTimeMillis();
        AdLogger.info(TAG, "getAdCacheCount currentTime = " + currentTime);
        int adCacheCount = AdCacheStore.getInstance().getAdCacheCount(adUnitId, currentTime);
        AdLogger.info(TAG, "getAdCacheCount adCacheCount = " + adCacheCount);
        countListener.onGetAdCount(adCacheCount);
    }

    /**
     * Obtain the number of valid ads for this ad unit.
     *
     * @param adUnitId ad unit id.
     * @param countListener callback of return the number of available ad
     */
    public static void queryCacheCount(String adUnitId, HnAdManager.QueryAdCountListener countListener) {
        queryCacheCountInternal(adUnitId, countListener);
    }

    /**
     * Store the unexpired ads and pass the filtered ads to the listener.
     */
    private static void runHandelResult(int adSlotType, QueryAdDataListener queryListener, List<BaseAdInfo> baseAdInfoList, List<BaseAdInfo> unExpiredBaseAdList) {
        // The unexpired ads are stored again with adFrom 5 before the listener is told. The status
        // depends only on the filtered list, so it can be EMPTY even when unexpired ads were
        // stored.
        if (CollectionUtils.isNotEmpty(unExpiredBaseAdList)) {
            AdCacheStore.getInstance().storeAdData(adSlotType, unExpiredBaseAdList, 5);
        }
        int dataState;
        if (CollectionUtils.isEmpty(baseAdInfoList)) {
            dataState = QueryAdDataListener.STATUS_EMPTY;
        } else {
            dataState = QueryAdDataListener.STATUS_SUCCESS;
        }
        queryListener.onQueryResult(baseAdInfoList, dataState);
    }

    /**
     * Query the unexpired ads and filter them on the calling thread.
     */
    private static void runQueryUnexpiredData(List<String> adSlotIds, QueryAdDataListener queryAdDataListener, int adSlotType) {
        // NO_CACHE means the store had nothing unexpired. EMPTY, set in runHandelResult, means ads
        // existed but filtering removed them all.
        List<BaseAdInfo> baseAdInfoList = AdCacheStore.getInstance().queryUnexpiredData(adSlotIds, System.currentTimeMillis());
        if (CollectionUtils.isEmpty(baseAdInfoList)) {
            queryAdDataListener.onQueryResult(baseAdInfoList, QueryAdDataListener.STATUS_NO_CACHE);
        } else {
            // adSlotType travels as the dispatcher's resultCode and comes back to handleResult
            // unchanged.
            ResultDispatcher resultDispatcher = new ResultDispatcher(adSlotType, queryAdDataListener);
            AdCallbackHelper.filterAds(baseAdInfoList, resultDispatcher);
        }
    }

    /**
     * Get unexpired ad data and filter
     *
     * @param adSlotIds List adSlotIds
     * @param queryAdDataListener List queryAdDataListener
     * @param adSlotType adSlotType
     */
    public void queryUnExpiredDataAndFilter(List<String> adSlotIds, int adSlotType, QueryAdDataListener queryAdDataListener) {
        // With a null listener, nothing is scheduled and no callback is made.
        if (queryAdDataListener == null) {
            AdLogger.info(TAG, "queryUnExpiredDataAndFilter queryAdDataListener is null");
            return;
        }
        TaskExecutor2.execute(() -> {
            queryUnexpiredData(adSlotIds, queryAdDataListener, adSlotType);
        });
    }

    /**
     * Query the ad data that has not expired.
     *
     * @param adSlotIds   List adSlotIds
     * @param queryAdDataListener List queryAdDataListener
     * @param adSlotType Ad slot type.
     */
    public static void queryUnexpiredData(List<String> adSlotIds, QueryAdDataListener queryAdDataListener, int adSlotType) {
        // Runs synchronously on the calling thread; queryUnExpiredDataAndFilter is the
        // asynchronous entry point.
        AdCacheManager.runQueryUnexpiredData(adSlotIds, queryAdDataListener, adSlotType);
    }

    /**
     * Handle the filtered query result.
     *
     * @param adSlotType adSlotType
     * @param queryAdDataListener List queryAdDataListener
     * @param baseAdInfoList List baseAdInfoList
     * @param unExpiredBaseAdList unExpiredBaseAdList
     */
    public static void handleResult(int adSlotType, QueryAdDataListener queryAdDataListener, List<BaseAdInfo> baseAdInfoList, List<BaseAdInfo> unExpiredBaseAdList) {
        AdCacheManager.runHandelResult(adSlotType, queryAdDataListener, baseAdInfoList, unExpiredBaseAdList);
    }

    /**
     * Get context.
     *
     * @return Context
     */
    private Context getContext() {
        return HnAds.get().getContext();
    }
}
