/*
 * Keeps per-ad-unit configs in an in-memory map keyed by unit id and mirrors them in the database.
 * A response feeds each side separately: saveAdUnitConfigsToMemory fills the map directly, while
 * saveAdUnitConfigsToDb hands pruning and insertion to TaskExecutor2. reloadFromDb refills the map
 * from stored rows through the same put path. getAdUnitConfigs and getAdUnitSlot read only the
 * map, so they return nothing for a unit until one of the fill paths has run.
 */
package com.hihonor.adsdk.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.bean.AdUnitConfig;
import com.hihonor.adsdk.base.bean.BaseAdInfo;
import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.base.dp.AdDatabase;
import com.hihonor.adsdk.base.dp.dao.AdUnitConfigDao;
import com.hihonor.adsdk.base.dp.dao.AdUnitIdDao;
import com.hihonor.adsdk.common.dialog.CollectionUtils;
import com.hihonor.adsdk.common.log.AdLogger;
import com.hihonor.adsdk.common.safe.SafeMap;
import com.hihonor.adsdk.common.thread.TaskExecutor2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Ad unit config manager.
 */
public final class UnitConfigManager {
    private static final String TAG = "UnitConfigManager";

    /**
     * Keyed by unit id, so a later config for the same id replaces the earlier one. This class
     * only adds or replaces entries and never removes them.
     */
    private final SafeMap<String, AdUnitConfig> adUnitConfigMap;

    /**
     * The holder class delays creating the single instance until getInstance is first called. JVM
     * class initialization ensures that only one instance is created, even across threads.
     */
    private static final class SingletonHolder {
        private static final UnitConfigManager INSTANCE = new UnitConfigManager();
    }

    /**
     * UnitConfigManager instance
     *
     * @return UnitConfigManager
     */
    public static UnitConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private UnitConfigManager() {
        this.adUnitConfigMap = new SafeMap<String, AdUnitConfig>();
    }

    /**
     * Loads the ad unit configs from the database into memory.
     *
     * @param $this manager instance
     */
    public static void runLoadFromDb(UnitConfigManager $this) {
        $this.loadAdUnitConfigFromDb();
    }

    private void loadAdUnitConfigFromDb() {
        try {
            Context context = getContext();
            if (context == null) {
                AdLogger.info(TAG, "loadAdUnitConfigFromDB context is null");
                return;
            }
            final AdDatabase adDatabase = AdDatabase.getInstance(context);
            final AdUnitConfigDao adUnitConfigDao = adDatabase.adUnitConfigDao();
            // Loading only adds or overwrites map entries, so configs deleted from the database
            // since the last load stay in memory.
            List<AdUnitConfig> configs = adUnitConfigDao.queryAll();
            AdLogger.debug(TAG, "loadAdUnitConfigFromDB isEmpty:" + CollectionUtils.isEmpty(configs));
            if (CollectionUtils.isNotEmpty(configs)) {
                for (AdUnitConfig config : configs) {
                    // getInstance() returns the same singleton as this, so each row lands in this
                    // manager's map. Null rows and rows without a unit id are dropped by
                    // putAdUnitConfig.
                    getInstance().putAdUnitConfig(config);
                }
            }
        } catch (Exception e) {
            // Any database failure is logged and swallowed. Entries put before the failure stay in
            // the map.
            AdLogger.exception(TAG, "loadAdUnitConfigFromDB:", e);
        }
    }

    private void scheduleLoadFromDb() {
        TaskExecutor2.submit(() -> runLoadFromDb(this));
    }

    /**
     * Persists the given ad unit configs into the database.
     *
     * @param $this manager instance
     * @param configs ad unit configs
     */
    public static void runPersistToDb(UnitConfigManager $this, List<AdUnitConfig> configs) {
        $this.persistAdUnitConfigs(configs);
    }

    /**
     * save AdUnit Configs into database.
     *
     * @param resp response of ad info
     */
    public void saveAdUnitConfigsToDb(BaseAdInfoResp resp) {
        if (resp == null) {
            AdLogger.info(TAG, "saveAdUnitConfigToDB:resp is null");
            return;
        }

        // The task below reads this list reference when it runs, not at this point.
        List<AdUnitConfig> adUnitConfigs = resp.getUnitConfigs();
        if (CollectionUtils.isEmpty(adUnitConfigs)) {
            AdLogger.info(TAG, "saveAdUnitConfigToDB:adUnitConfigs is null");
            return;
        }
        AdLogger.info(TAG, "saveAdUnitConfigToDB:adUnitConfigs size:" + CollectionUtils.size(adUnitConfigs));

        // Validation runs on the calling thread, and only the database work is handed to
        // TaskExecutor2. Nothing on this path updates the in-memory map.
        TaskExecutor2.submit(() -> runPersistToDb(this, adUnitConfigs));
    }

    private void persistAdUnitConfigs(List<AdUnitConfig> configs) {
        try {
            Context context = getContext();
            if (context == null) {
                AdLogger.info(TAG, "saveAdUnitConfigToDB context is null");
                return;
            }
            AdDatabase adDatabase = AdDatabase.getInstance(context);
            AdUnitIdDao adUnitIdDao = adDatabase.adUnitIdDao();
            // The steps run in order: read unit ids from the Ads table, prune configs, then
            // insert. Because the prune comes first, configs from this response are stored even
            // when no stored ad uses their unit id yet.
            AdUnitConfigDao adUnitConfigDao = adDatabase.adUnitConfigDao();

            // Get distinct ad unit IDs from Ads table
            List<String> distinctUnitIds = adUnitIdDao.queryDistinctAdUnitIds();
            AdLogger.info(TAG, "Found " + distinctUnitIds.size() + " distinct ad unit IDs");

            // If no ad unit IDs found, clear all configs
            if (CollectionUtils.isEmpty(distinctUnitIds)) {
                AdLogger.debug(TAG, "Deleting all ad unit configs");
                adUnitConfigDao.deleteAll();
            } else {
                // Delete configs that don't match any unit ID
                AdLogger.debug(TAG, "Deleting configs not in current ad units");
                // Example: the Ads table holds units A and C, and configs exist for A, B and C.
                // deleteNotIn([A, C]) removes B's config, and the insert then adds the response's
                // configs.
                adUnitConfigDao.deleteNotIn(distinctUnitIds);
            }

            // Insert new configs
            List<Long> insertedIds = adUnitConfigDao.insertAll(configs);
            AdLogger.info(TAG, "Successfully saved " + insertedIds.size() + " ad unit configs");
        } catch (Exception e) {
            // Failures are only logged. A failure after the delete leaves the table pruned but
            // without the new configs.
            AdLogger.exception(TAG, "Failed to save ad unit configs", e);
        }
    }

    /**
     * put AdUnit Config.
     *
     * @param adUnitConfig ad unit config
     */
    private void putAdUnitConfig(AdUnitConfig adUnitConfig) {
        // Null configs and empty unit ids are rejected, so this only write path never puts an
        // empty key into the map.
        if (adUnitConfig == null || TextUtils.isEmpty(adUnitConfig.getUnitId())) {
            AdLogger.info(TAG, "putAdUnitConfig:unitId or adUnitConfig is null");
            return;
        }

        adUnitConfigMap.put(adUnitConfig.getUnitId(), adUnitConfig);
        AdLogger.debug(TAG, "putAdUnitConfig:" + adUnitConfigMap);
    }

    /**
     * Get context.
     *
     * @return Context
     */
    private Context getContext() {
        return HnAds.get().getContext();
    }

    /**
     * reload AdUnit Configs.
     */
    public void reloadFromDb() {
        scheduleLoadFromDb();
    }

    /**
     * get AdUnit Configs.
     *
     * @param baseAdInfoList list of baseAdInfo
     * @return AdUnitConfig list or null
     */
    public List<AdUnitConfig> getAdUnitConfigs(List<BaseAdInfo> baseAdInfoList) {
        // Returns null, not an empty list, for empty input, a null context or any exception. An
        // empty list means ads were given but none of their units has a config in memory.
        if (CollectionUtils.isEmpty(baseAdInfoList)) {
            AdLogger.info(TAG, "getAdUnitConfig:baseAdInfoList is null");
            return null;
        }
        try {
            Context context = getContext();
            if (context == null) {
                AdLogger.info(TAG, "getAdUnitConfig context is null");
                return null;
            }
            // The set drops duplicate unit ids. Example: ads with units U1, U1 and U2, with only
            // U1 in the map, give the set {U1, U2} and a result holding only U1's config. Result
            // order follows HashSet iteration, not input order.
            HashSet<String> unitIdSet = new HashSet<String>();
            for (BaseAdInfo baseAdInfo : baseAdInfoList) {
                if (baseAdInfo == null || TextUtils.isEmpty(baseAdInfo.getAdUnitId())) {
                    continue;
                }
                unitIdSet.add(baseAdInfo.getAdUnitId());
            }
            List<AdUnitConfig> configs = new ArrayList<AdUnitConfig>(unitIdSet.size());
            for (String unitId : unitIdSet) {
                AdUnitConfig adUnitConfig = adUnitConfigMap.get(unitId);
                if (adUnitConfig != null) {
                    configs.add(adUnitConfig);
                }
            }
            AdLogger.info(TAG, "getAdUnitConfig Success Size:" + CollectionUtils.size(configs));
            return configs;
        } catch (Exception e) {
            AdLogger.exception(TAG, "getAdUnitConfig:", e);
        }
        return null;
    }

    /**
     * Save ad unit configs to memory.
     *
     * @param resp response of ad info
     */
    public void saveAdUnitConfigsToMemory(BaseAdInfoResp resp) {
        if (resp == null) {
            AdLogger.error(TAG, "saveAdUnitConfigToMemory: resp is null");
            return;
        }
        List<AdUnitConfig> adUnitConfigs = resp.getUnitConfigs();
        if (CollectionUtils.isEmpty(adUnitConfigs)) {
            AdLogger.info(TAG, "saveAdUnitConfigToMemory: unitConfigs is empty");
            return;
        }

        AdLogger.debug(TAG, "saveAdUnitConfigToMemory: processing " + adUnitConfigs.size() + " configs");
        // Null entries are logged and skipped. Each valid config overwrites any earlier one for
        // its unit id, so the last duplicate in the list wins.
        for (AdUnitConfig config : adUnitConfigs) {
            if (config != null) {
                putAdUnitConfig(config);
            } else {
                AdLogger.warn(
                        TAG,
                        "saveAdUnitConfigToMemory: encountered null config");
            }
        }
    }

    /**
     * get ad unit slot.
     *
     * @param baseAdInfo ad info
     * @return ad unit slot
     */
    public String getAdUnitSlot(BaseAdInfo baseAdInfo) {
        if (baseAdInfo == null) {
            AdLogger.info(TAG, "getAdUnitSlot:baseAdInfo is null");
            return null;
        }
        String unitId = baseAdInfo.getAdUnitId();
        AdUnitConfig adUnitConfig = adUnitConfigMap.get(unitId);
        // A unit with no config returns null, the same value as a config whose slot is null, so
        // callers cannot tell the two cases apart.
        if (adUnitConfig == null) {
            AdLogger.info(TAG, "getAdUnitSlot:adUnitConfig is null");
            return null;
        }
        AdLogger.debug(TAG, "getAdUnitSlot:" + adUnitConfig.getUnitSlot());
        return adUnitConfig.getUnitSlot();
    }
}
