/*
 * Reads and writes two millisecond timestamps, one for all strategies and one for a single
 * strategy, in the shared-preferences file named common_strategy. Each method returns early on a
 * null context. A read then yields 0, the same value as a timestamp never written.
 */
package com.hihonor.osoperationsdk.common;

import android.content.Context;

public class PreferenceUtil {

    private static final String COMMON_STRATEGY = "common_strategy";

    private static final String ALL_STRATEGY_LAST_UPDATE_TIME = "all_strategy_last_update_time";

    private static final String STRATEGY_LAST_UPDATE_TIME = "strategy_last_update_time";

    /**
     * 获取所有策略最后一次更新的时间戳
     *
     * @param context context
     * @return 所有策略最后一次更新的时间戳
     */
    public static long getAllStrategyLastUpdateTime(Context context) {
        if (context == null) {
            return 0;
        }
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(COMMON_STRATEGY, 0).getLong(ALL_STRATEGY_LAST_UPDATE_TIME, 0);
    }

    /**
     * 获取单个策略(包含业务部分和渠道部分)最后一次更新的时间戳
     *
     * @param context context
     * @return 单个策略最后一次更新的时间戳
     */
    public static long getStrategyLastUpdateTime(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences(COMMON_STRATEGY, 0).getLong(STRATEGY_LAST_UPDATE_TIME, 0);
    }

    /**
     * 更新所有策略的时间戳
     *
     * @param context   context
     * @param timestamp 时间戳
     */
    public static void setAllStrategyLastUpdateTime(Context context, long timestamp) {
        if (context == null) {
            return;
        }
        // apply() updates memory at once and writes to disk asynchronously. A read right after
        // sees the new value, but a process kill before the write can lose it.
        context.getSharedPreferences(COMMON_STRATEGY, 0).edit().putLong(ALL_STRATEGY_LAST_UPDATE_TIME, timestamp).apply();
    }

    /**
     * 更新单个策略的时间戳
     *
     * @param context   context
     * @param timestamp 时间戳
     */
    public static void setStrategyLastUpdateTime(Context context, long timestamp) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(COMMON_STRATEGY, 0).edit().putLong(STRATEGY_LAST_UPDATE_TIME, timestamp).apply();
    }
}
