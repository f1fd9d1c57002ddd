/*
 * Captures the arguments of one trackEvent call so doWork can replay it later on the given
 * tracker.
 */
package com.hihonor.osoperationsdk.manager.tracker;

import com.hihonor.osoperationsdk.listener.contract.ISdkTracker;

import java.util.LinkedHashMap;

/**
 * HaTrackEventTask 当hiAnalytics初始化未完成,做延迟事件记录.
 */

public class HaTrackEventTask {
    private int dataType;
    private String eventId;
    private LinkedHashMap<String, String> map;
    private ISdkTracker sdkTracker;

    public HaTrackEventTask(int dataType,
                            String eventId, LinkedHashMap<String, String> map, ISdkTracker sdkTracker) {
        this.dataType = dataType;
        this.eventId = eventId;
        this.map = map;
        this.sdkTracker = sdkTracker;
    }

    /**
     * HaSdkTrackerImpl passes itself as the tracker, so this re-enters its trackEvent.
     */
    public void doWork() {
        sdkTracker.trackEvent(dataType, eventId, map);
    }
}
