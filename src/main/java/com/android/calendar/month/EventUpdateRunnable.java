/*
 * Packs the arguments of one EventView.updateEventView call so it can run later as a Runnable. run
 * passes the stored view, event list, code, Julian day and force flag unchanged.
 */
package com.android.calendar.month;

import java.util.List;

public final class EventUpdateRunnable implements Runnable {
    public final EventView eventView;
    public final List events;
    public final int eventCode;
    public final int julianDay;
    public final boolean forceUpdate;

    public EventUpdateRunnable(EventView eventView, List events, int eventCode, int julianDay, boolean forceUpdate) {
        this.eventView = eventView;
        this.events = events;
        this.eventCode = eventCode;
        this.julianDay = julianDay;
        this.forceUpdate = forceUpdate;
    }

    public final void run() {
        EventView.updateEventView(eventView, events, eventCode, julianDay, forceUpdate);
    }
}
