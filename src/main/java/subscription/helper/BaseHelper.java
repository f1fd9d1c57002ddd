/*
 * Base for subscription helpers, holding the application context, the files path and the per-day
 * card map that loadWithCache checks before handing work to fetchEntries. Subclasses decide
 * whether the subscription is enabled, whether its config type matches, how their cache is cleared
 * and how entries are fetched.
 */
package subscription.helper;

import android.content.Context;
import android.os.SystemClock;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;
import subscription.BaseSubCard;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public abstract class BaseHelper {
    /**
     * Card lists per day key, filled by subclasses and read through getEntries; emptied whenever
     * the subscription is disabled or its type does not match.
     */
    final HashMap<Integer, List<BaseSubCard>> entryMap = new HashMap();
    String almanacUrl;
    Context context;
    String cacheDirPath;

    /**
     * Uptime in milliseconds of the last fetch, compared with SystemClock.uptimeMillis in
     * loadWithCache.
     */
    long lastFetchTime;
    int subType;

    public final void clearAll() {
        if (this.entryMap != null) {
            this.entryMap.clear();
        }

        this.clearCache();
    }

    /**
     * Keeps the application context, so the singleton never holds an Activity. cacheDirPath is set
     * when resolving the files dir succeeds.
     */
    public void baseConstructor(Context context) {
        if (context == null) {
            this.context = CalendarUtils.getAppContext();
        } else {
            this.context = context.getApplicationContext();
        }

        try {
            this.cacheDirPath = this.context.getFilesDir().getCanonicalPath() + File.separator + "SubOpsCfg";
        } catch (IOException e) {
            CalendarLog.logError("BaseHelper", "get file path fail");
        }

    }

    /**
     * When disabled or not the almanac type, empties the map and signals at once. Otherwise an
     * existing card for the day is signalled immediately and reported with status 1, yet a fetch
     * still starts unless the last one was under 5 seconds ago, so the callback may be signalled
     * again when it completes.
     */
    public final void loadWithCache(CalendarTime calendarTime, DoneCallback callback) {
        boolean enabled = this.isEnabled();
        HashMap entries;
        if (!enabled) {
            entries = this.entryMap;
            entries.clear();
            callback.onComplete2();
        } else if (!this.isAlmanacType()) {
            entries = this.entryMap;
            entries.clear();
            callback.onComplete2();
        } else {
            int key = calendarTime.getDayKey();
            if (this.entryMap.get(key) != null) {
                callback.onComplete2();
                SubscriptionReporter.getInstance().reportDateRequest(this.context, this.subType, key, 1);
                // Cached entries are served without refetching for 5 seconds after the last fetch
                if (SystemClock.uptimeMillis() - this.lastFetchTime < 5000L) {
                    return;
                }
            }

            fetchEntries(calendarTime, callback, key);
        }

    }

    public abstract void clearCache();

    /**
     * Builds cacheDirPath/ts followed by thirdService, then a separator and cacheFileName.
     * Example: third service x and name almanac give .../SubOpsCfg/tsx/almanac. A null
     * cacheDirPath is appended as the text null.
     */
    public final String buildCachePath(String thirdService, String cacheFileName) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.cacheDirPath)
                .append(File.separator)
                .append("ts")
                .append(thirdService)
                .append(File.separator);
        sb.append(cacheFileName);
        return sb.toString();
    }

    public abstract boolean isEnabled();
    /**
     * Null when no card list exists for that key.
     */
    public final List<BaseSubCard> getEntries(int key) {
        return this.entryMap.get(key);
    }

    public abstract void fetchEntries(CalendarTime calendarTime, DoneCallback callback, int key);

    public abstract boolean isAlmanacType();

    public interface DoneCallback {
        void onComplete2();
    }
}
