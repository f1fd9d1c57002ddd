/*
 * Keeps one TrackReporter per tag and one collect URL shared by all of them. getTracker creates a
 * tracker on first request for a tag and returns the cached one after that; updateCollectUrlAll
 * changes the URL for later trackers and refreshes existing ones.
 */
package com.hihonor.hm.common.report;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import resource.ResourceIds;

public final class TrackReporterManager {

    private static final ConcurrentHashMap trackers = new ConcurrentHashMap(10);

    private static String collectUrl = null;

    /**
     * Synchronized so two threads asking for the same new tag cannot both create and store a
     * tracker.
     */
    public static synchronized TrackReporter getTracker(Context context, String tag) {
        if (trackers.containsKey(tag)) {
            TrackReporter tracker = (TrackReporter) trackers.get(tag);
            if (tracker != null) {
                return tracker;
            }
        }
        // The resource URL is read only if no URL has been set yet, so a URL given to
        // updateCollectUrlAll before this takes precedence.
        if (collectUrl == null) {
            collectUrl = context.getString(ResourceIds.collect_url);
        }
        TrackReporter tracker = new TrackReporter(context, tag, collectUrl);
        trackers.put(tag, tracker);
        return tracker;
    }

    public static synchronized void updateCollectUrlAll(String url) {
        // Stored first so trackers created after this call also use the new URL.
        collectUrl = url;
        for (Object tracker : trackers.values()) {
            ((TrackReporter) tracker).updateCollectUrl(url);
        }
    }
}
