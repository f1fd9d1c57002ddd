package com.android.calendar;

import android.util.LruCache;
import android.widget.RemoteViews;

import java.util.List;

/**
 * This class manages a cache of remote views and description lists.
 */
public final class RemoteViewsCache {

    /**
     * Created lazily under the class lock. Both caches are set up before the instance is returned.
     */
    private static RemoteViewsCache instance;
    private LruCache<String, RemoteViews> remoteViewsCache;
    private LruCache<String, List<String>> descriptionCache;

    /**
     * Gets the singleton instance of the cache, creating it if necessary.
     *
     * @return The shared RemoteViewsCache instance.
     */
    public static synchronized RemoteViewsCache getInstance() {
        if (instance == null) {

            instance = new RemoteViewsCache();
            // LruCache counts entries by default, so each cache holds at most 1024 items and
            // evicts the least recently used beyond that.
            instance.remoteViewsCache = new LruCache<>(1024);
            instance.descriptionCache = new LruCache<>(1024);
        }
        return instance;
    }

    /**
     * Stores a list of event descriptions in the cache under a given key.
     *
     * @param mainKey The key to store the list under.
     * @param descriptionList The list of description strings.
     */
    public final void putDescriptionList(String mainKey, List<String> descriptionList) {
        // LruCache rejects null keys and values with NullPointerException.
        descriptionCache.put(mainKey, descriptionList);
    }

    /**
     * Stores a RemoteViews object in the cache under a given key.
     *
     * @param remoteViews The RemoteViews object to store.
     * @param mainKey The key to store the views under.
     */
    public final void putRemoteViews(RemoteViews remoteViews, String mainKey) {
        remoteViewsCache.put(mainKey, remoteViews);
    }

    /**
     * Retrieves a list of cached event descriptions for a given key.
     *
     * @param mainKey The key identifying the list.
     * @return The cached list of description strings, or null if not found.
     */
    public final List<String> getDescriptionList(String mainKey) {
        return descriptionCache.get(mainKey);
    }

    /**
     * Retrieves a cached RemoteViews object for a given key.
     *
     * @param mainKey The key identifying the views.
     * @return The cached RemoteViews object, or null if not found.
     */
    public final RemoteViews getRemoteViews(String mainKey) {
        return remoteViewsCache.get(mainKey);
    }

    /**
     * Clears the RemoteViews cache.
     */
    public final void clear() {
        // Only RemoteViews are evicted. Description lists stay cached.
        remoteViewsCache.evictAll();
    }

}
