package com.android.calendar.month;

import java.util.List;

/**
 * Holds the arguments so EventView.updateEventView can run later. The list is stored by reference.
 */
public final class EventUpdateRunnable implements Runnable {
    public final EventView eventView;
    public final List androidList;
    public final int kind;
    public final int begin;
    public final boolean pauseFlag;

    public EventUpdateRunnable(EventView eventView, List list, int i, int i2, boolean z) {
        this.eventView = eventView;
        this.androidList = list;
        this.kind = i;
        this.begin = i2;
        this.pauseFlag = z;
    }

    public final void run() {
        List list = this.androidList;
        int i = kind;
        EventView.updateEventView(eventView, list, i, begin, pauseFlag);
    }
}
