package com.hihonor.calendar.Entity;

/**
 * A departure reminder for an event: when to leave (departTime, millis), the travel time in
 * minutes, the distance in metres, and whether its card is shown. Stored as JSON, keyed by the
 * event's UUID; the event id is filled in once the event is matched.
 */
public class DepartureEntity {
    private String eventUUID;

    private long eventId;

    private long departTime;

    private int costTime;

    private int distance;

    private boolean display;

    public DepartureEntity(String eventUUID, long departTime, int costTime, int distance) {
        this.eventUUID = eventUUID;
        this.departTime = departTime;
        this.costTime = costTime;
        this.distance = distance;
    }

    public String getEventUUID() {
        return eventUUID;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public long getDepartTime() {
        return departTime;
    }

    public int getCostTime() {
        return costTime;
    }

    public int getDistance() {
        return distance;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }
}
