/*
 * Deletes cached subscription card data whose expiry time is before the current wall-clock time.
 * It is a static utility and cannot be instantiated.
 */
package com.hihonor.calendar.subscription.cardcontentmanager;

import android.content.Context;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.db.SubCacheDataDbHelper;

/**
 * 清除过期缓存数据
 *
 */
public class SubClearExpiredCacheData {
    private static final String TAG = "SubClearExpiredCacheData";

    /**
     * 清除过期缓存
     * @param ctx 上下文
     */
    public static void clearExpireData(Context ctx) {
        // A null context is logged and ignored, so nothing is deleted.
        if (ctx == null) {
            Log.error(TAG, "clear expire data, context is null");
            return;
        }
        // The current system time in millis is the cut-off passed to the cache database.
        SubCacheDataDbHelper.getInstance().deleteByExpiredTime(ctx, System.currentTimeMillis());
        Log.info(TAG, "Clear expire data.");
    }

    private SubClearExpiredCacheData() {
    }
}
