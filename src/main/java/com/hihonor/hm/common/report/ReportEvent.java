/*
 * Immutable report event holding an id, a display name and optional custom data.
 */
package com.hihonor.hm.common.report;

import java.util.Map;

/**
 * 上报事件描述类
 *
 */
public class ReportEvent implements IReportEvent {
    private final String eventId;

    private final String eventName;

    private final Map<String, Object> customData;

    /**
     * The id also serves as the event name.
     */
    public ReportEvent(String eventId) {
        this(eventId, eventId);
    }

    public ReportEvent(String eventId, String eventName) {
        // No custom data is stored. AnalyticsReport treats the null map as an empty one.
        this(eventId, eventName, null);
    }

    public ReportEvent(String eventId, String eventName, Map<String, Object> customData) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.customData = customData;
    }

    @Override
    public String getEventId() {
        return eventId;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public Map<String, Object> getCustomData() {
        return customData;
    }
}
