/*
 * Holds an event id and a data map given at construction and returns both unchanged through the
 * Event accessors; the map is stored and returned as the same object, not copied.
 */
package com.hihonor.hm.common.report;

import java.util.AbstractMap;
import java.util.Map;

public class BaseEvent implements Event {

    private final String eventId;

    private final AbstractMap data;

    public BaseEvent(String eventId, AbstractMap data) {
        this.eventId = eventId;
        this.data = data;
    }

    @Override
    public final String getEventId() {
        return eventId;
    }

    @Override
    public final Map<String, ?> getData() {
        return data;
    }
}
