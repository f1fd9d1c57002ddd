// Stand-in for the analytics SDK (not served): the id, time and properties of one recorded event.
package com.hihonor.hianalytics.hnha;

public class EventPayload {
    protected String eventId;
    protected long eventTime;
    protected String eventTimeZone;
    protected String properties;

    public String getEventId() {
        return eventId;
    }

    public long getEventTime() {
        return eventTime;
    }

    public String getEventTimeZone() {
        return eventTimeZone;
    }

    public String getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "(" + eventId + "," + eventTime + ")";
    }
}
