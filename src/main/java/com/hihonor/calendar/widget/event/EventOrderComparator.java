/*
 * Comparator whose ordering is fixed by the kind given to its constructor. Kind 0 casts both
 * values to BaseCalendarEvent and defers to CalendarAppWidgetModel.compareEvents. Any other kind
 * casts both values to WidgetEventRecord and sorts them by sortKey in ascending order.
 */
package com.hihonor.calendar.widget.event;

import com.hihonor.calendar.event.BaseCalendarEvent;

import java.util.Comparator;

import subtitle.webvtt.WidgetEventRecord;

/**
 * EventOrderComparator
 *
 */
public final class EventOrderComparator implements Comparator {
    public final int kind;

    public EventOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch(this.kind){
            case 0:
                return CalendarAppWidgetModel.compareEvents((BaseCalendarEvent)first, (BaseCalendarEvent)second);

            default:
                WidgetEventRecord firstRecord = (WidgetEventRecord)first;
                WidgetEventRecord secondRecord = (WidgetEventRecord)second;
                // Long.compare returns the sign without subtracting, so a large gap between keys
                // cannot overflow an int result.
                return Long.compare(firstRecord.sortKey, secondRecord.sortKey);
        }

    }
}
