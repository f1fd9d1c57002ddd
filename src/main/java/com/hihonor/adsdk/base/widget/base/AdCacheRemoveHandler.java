/*
 * Reports ad impressions, clicks and dislikes to the shared AdCacheManager under numeric codes.
 * For slots whose load type ApiCodes treats as special, it uses the ad's cache-remove point and
 * impression count to decide when an ad is consumed. Once a consumed ad is reported, ads of load
 * type 3 also trigger a cache check for their ad unit. A separate static entry point requests
 * fresh ad data when the caller's cached list is empty. The handler keeps no state of its own;
 * counts live in the ad and cache state in the manager.
 */
package com.hihonor.adsdk.base.widget.base;

import android.text.TextUtils;

import com.android.calendar.DrawerState;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.cache.AdCacheManager;
import com.hihonor.adsdk.base.request.AdRequestManager;
import com.hihonor.adsdk.base.request.ApiCodes;
import com.hihonor.adsdk.common.dialog.CollectionUtils;
import com.hihonor.adsdk.common.log.AdLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AdCacheRemoveHandler {
    private static final String TAG = "AdCacheRemoveHandler";

    private AdCacheRemoveHandler() {
    }

    /**
     * Static helper that only delegates to loadAdIfCacheEmpty; the ad supplies the slot and type
     * for any new request.
     */
    public static void ensureAdCache(BaseAd mAd, List adCacheList, int loadType) {
        loadAdIfCacheEmpty(mAd, adCacheList, loadType);
    }

    public static AdCacheRemoveHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns -1 when the ad or its slot is missing, so the handlers can call it before any null
     * check of the slot.
     */
    private int getLoadType2(BaseAd baseAd) {
        return (baseAd == null || baseAd.getAdSlot() == null) ? -1 : baseAd.getAdSlot().getLoadType();
    }

    /**
     * Returns a new list holding the single ad unit id, or an empty list when the ad or id is
     * missing; the emptiness check also keeps a null id away from List.of, which rejects nulls.
     */
    private List<String> getAdUnitIds(BaseAd baseAd) {
        if (baseAd == null || TextUtils.isEmpty(baseAd.getAdUnitId())) {
            return new ArrayList<>();
        }
        return new ArrayList<>(List.of(baseAd.getAdUnitId()));
    }

    /**
     * A dislike on a special load type reports the ad with code 7 whatever its cache-remove point;
     * other load types are only logged.
     */
    public void handleAdDislike(BaseAd ad) {
        if (ad == null) {
            AdLogger.info(TAG, "handleAdDislike mAd is null");
            return;
        }
        int loadType = getLoadType2(ad);
        if (!ApiCodes.isSpecialCode(loadType)) {
            AdLogger.info(TAG, ad.getAdId() + "  handleAdDislike loadType is not supportRemoveStrategy deleteConsumedAdData");
            return;
        }
        AdCacheManager.getInstance().cacheAd(ad, loadType, 7);
        checkCache(ad);
    }

    /**
     * Clicks on other cache-remove points, or on unsupported load types, leave the cache
     * untouched.
     */
    public void handleClickCache(BaseAd ad) {
        if (ad == null) {
            AdLogger.info(TAG, "handleClickCache mAd is null");
            return;
        }
        int loadType = getLoadType2(ad);
        if (!ApiCodes.isSpecialCode(loadType)) {
            AdLogger.info(TAG, ad.getAdId() + "  handleClickCache loadType is not supportRemoveStrategy deleteConsumedAdData");
            return;
        }
        AdLogger.info(TAG, ad.getAdId() + "  handleClickCache cacheRemovePoint is :" + ad.getCacheRemovePoint());
        // 2 = CLICK, 3 = IMPRESSION_OR_CLICK
        if (ad.getCacheRemovePoint() == 2 || ad.getCacheRemovePoint() == 3) {
            AdLogger.info(TAG, ad.getAdId() + "  handleClickCache cacheRemovePoint is CLICK or IMPRESSION_OR_CLICK deleteConsumedAdData");
            AdCacheManager.getInstance().cacheAd(ad, loadType, 6);
            checkCache(ad);
        }
    }

    public void handleImpressionCache(BaseAd ad) {
        if (ad == null) {
            AdLogger.info(TAG, "handleImpressionCache mAd is null");
            return;
        }
        int loadType = getLoadType2(ad);
        if (!ApiCodes.isSpecialCode(loadType)) {
            AdLogger.info(TAG, ad.getAdId() + "  handleImpressionCache loadType is not supportRemoveStrategy deleteConsumedAdData");
            // Unlike clicks and dislikes, an impression on an unsupported load type is still
            // reported with code 1, just without the removal rules or a cache check.
            AdCacheManager.getInstance().cacheAd(ad, loadType, 1);
            return;
        }
        // The counter is raised before any decision, so the current impression counts toward the
        // threshold.
        ad.setImpressionCount(ad.getImpressionCount() + 1);
        AdLogger.info(TAG, ad.getAdId() + "  handleImpressionCache cacheRemovePoint is :" + ad.getCacheRemovePoint()
                + " adImpressionCount is : " + ad.getAdImpressionCount() + " loadType is :" + loadType);
        // Point 0 is logged as DEFAULT, so a single impression consumes the ad.
        if (ad.getCacheRemovePoint() == 0) {
            AdLogger.info(TAG, ad.getAdId() + "  handleImpressionCache cacheRemovePoint is DEFAULT deleteConsumedAdData");
            AdCacheManager.getInstance().cacheAd(ad, loadType, 1);
            checkCache(ad);
        } else if (ad.getCacheRemovePoint() == 1 || ad.getCacheRemovePoint() == 3) {
            int impressionCount = ad.getImpressionCount();
            // Example: with point 1 and an allowed count of 3, impressions one and two give counts
            // 1 and 2 and go to deleteAd; the third reaches 3, so the ad is reported with code 1
            // and the cache checked.
            if (impressionCount >= ad.getAdImpressionCount()) {
                AdLogger.info(TAG, ad.getAdId() + "  handleImpressionCache impressionCount is :" + impressionCount + " deleteConsumedAdData");
                AdCacheManager.getInstance().cacheAd(ad, loadType, 1);
                checkCache(ad);
            } else {
                AdLogger.info(TAG, ad.getAdId() + "  handleImpressionCache impressionCount is :" + impressionCount + " updateAdImpressionCount");
                AdCacheManager.getInstance().deleteAd(ad, loadType);
            }
        }
    }

    // Only ads of load type 3 get their remaining cache checked after removal.
    private void checkCache(BaseAd ad) {
        if (getLoadType2(ad) != 3) {
            return;
        }
        if (ad == null || ad.getAdSlot() == null) {
            AdLogger.info(TAG, "checkCache baseAd or adSlot is null");
            return;
        }
        AdLogger.info(TAG, ad.getAdId() + "  checkCache start");
        // The unit id list and load type tell the manager which cache to re-examine.
        AdCacheManager.getInstance().checkAdCache(getAdUnitIds(ad), getLoadType2(ad), new DrawerState(ad, 2));
    }

    /**
     * A non-empty list does nothing; otherwise a new request goes out with a fresh random UUID and
     * a null final argument.
     */
    private static void loadAdIfCacheEmpty(BaseAd ad, List adCacheList, int loadType) {
        if (CollectionUtils.isEmpty(adCacheList)) {
            AdLogger.info(TAG, ad.getAdId() + " adCacheList is empty,start load ad data");
            AdRequestManager.getInstance().requestAd(ad.getAdSlot(), UUID.randomUUID().toString(), ad.getAdType(), null);
        }
    }

    /**
     * Defers creating the single instance until getInstance first loads this class, and class
     * initialization runs only once.
     */
    private static final class InstanceHolder {
        private static final AdCacheRemoveHandler INSTANCE = new AdCacheRemoveHandler();
    }
}
