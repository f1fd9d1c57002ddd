package com.android.calendar;

import android.util.LruCache;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * To cache the {@link RemoteViews}
 */
public class RemoteViewCache {
    private static final String TAG = "Sports_RemoteViewCache";

    private static RemoteViewCache instance;
    private LruCache<String, RemoteViews> remoteViewCache;
    private LruCache<String, List<String>> date2MatchIdsCache;

    private RemoteViewCache() {
        // Each cache holds at most 1024 entries, since LruCache counts each entry as one by
        // default. The least recently used entry is evicted first.
        remoteViewCache = new LruCache<>(1024);
        date2MatchIdsCache = new LruCache<>(1024);
    }

    /**
     * Initialize the cache instance
     */
    static synchronized void init() {
        if (instance == null) {
            instance = new RemoteViewCache();
        }
    }

    /**
     * Return the cache instance, creating it if needed
     */
    public static RemoteViewCache getInstance() {
        if (instance == null) {
            instance = new RemoteViewCache();
        }
        return instance;
    }

    /**
     * Add remoteview to cache
     */
    public void addViewToCache(String matchId, RemoteViews mRemoteViews) {
        // LruCache rejects a null key or value with an exception.
        remoteViewCache.put(matchId, mRemoteViews);
    }

    /**
     * Get remoteview from cache
     */
    public RemoteViews getViewFromCache(String matchId) {
        // Returns null when the id was never added or has been evicted.
        return remoteViewCache.get(matchId);
    }

    /**
     * Add MatchIds list to cache
     */
    public void addMatchesListToCache(String calendarDate, List<String> matchIdList) {
        date2MatchIdsCache.put(calendarDate, matchIdList);
    }

    /**
     * Get MatchIds list from cache
     */
    public List<String> getMatchesListFromCache(String calendarDate) {
        return date2MatchIdsCache.get(calendarDate);
    }

    /**
     * check if a particular remoteview is present in cache
     */
    public boolean remoteViewPresentinCache(String matchId) {
        // Checks a copy, so the lookup does not count as a use and does not change eviction order.
        Map<String, RemoteViews> tempTreeMap = new HashMap<>(remoteViewCache.snapshot());
        return tempTreeMap.containsKey(matchId);
    }

    /**
     * Remove the remoteview from cache, or all of them when matchId is null
     */
    public void removeViewsFromCache(String matchId) {
        // A null id clears every view. The date-to-match-id lists are left untouched.
        if (matchId != null) {
            remoteViewCache.remove(matchId);
        } else {
            remoteViewCache.evictAll();
        }
    }

    /**
     * Both memory callbacks do nothing and release no cache entries.
     */
    public void onTrimMemory(int level) {
    }

    public void onLowMemory() {
    }
}
