/*
 * Wraps an analytics instance for one tag, reusing one already registered under the tag or
 * creating one with the given collect URL, and forwards events to it with every data value turned
 * into a string. onEvent uses the instance's normal event call and onEventNow its stream event
 * call; both drop the event without notice when no instance exists. updateCollectUrl pushes a new
 * collect URL to the instance.
 */
package com.hihonor.hm.common.report;

import android.content.Context;

import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import log.Logger;

public final class TrackReporter {

    private final String tag;

    private HiAnalyticsInstance analytics;

    /**
     * When an instance is already registered for the tag, collectUrl is ignored here;
     * TrackReporterManager is the caller in the shown code.
     */
    TrackReporter(Context context, String tag, String collectUrl) {
        this.tag = tag;
        this.analytics = HiAnalyticsManager.getInstanceByTag(tag);
        if (this.analytics == null) {
            final HiAnalyticsConfig config = new HiAnalyticsConfig.Builder()
                    .setCollectURL(collectUrl)
                    .build();
            this.analytics = new HiAnalyticsInstance
                    .Builder(context)
                    .setOperConf(config)
                    .create(tag);
            if (this.analytics != null) {
                this.analytics.setAppid("com.hihonor.hm");
            }
        }
    }

    /**
     * A null map gives an empty map; each key is cast to String, so a non-String key throws
     * ClassCastException, and null values become the text null.
     */
    private static LinkedHashMap toStringMap(Map map) {
        LinkedHashMap<String, String> stringMap = new LinkedHashMap<>();
        if (map == null) {
            return stringMap;
        }
        Set<Map.Entry> entrySet = map.entrySet();
        for (Map.Entry entry : entrySet) {
            stringMap.put((String) entry.getKey(), String.valueOf(entry.getValue()));
        }
        return stringMap;
    }

    final void updateCollectUrl(String url) {
        Exception origin;
        try {
            // The config is built before the null check, so a failure while building it is caught
            // and reported even when there is no instance.
            HiAnalyticsConfig config = new HiAnalyticsConfig.Builder()
                    .setCollectURL(url)
                    .build();
            if (analytics == null) {
                return;
            }
            Logger.info("TrackReporter", "updateCollectUrl: service_tag=" + tag +  ", newUrl=" + url);
            analytics.refresh(0, config);
            return;
        } catch (Exception e) {
            origin = e;
            Logger.info("TrackReporter", "updateCollectUrl exception, newUrl=" + url);
        }
        // Only reached after an exception, since every path through the try block returns.
        origin.printStackTrace();
    }

    public void onEvent(Event event) {
        if (analytics != null) {
            analytics.onEvent(0, event.getEventId(),
                    toStringMap(event.getData()));
        }
    }

    public void onEventNow(Event event) {
        if (analytics != null) {
            analytics.onStreamEvent(0, event.getEventId(),
                    toStringMap(event.getData()));
        }
    }
}
