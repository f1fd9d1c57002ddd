package com.google.android.exoplayer2.trackselection;

import com.hihonor.calendar.event.BaseCalendarEvent;
import com.hihonor.calendar.widget.event.CalendarAppWidgetModel;

import java.util.Comparator;

/**
 * Orders list entries, selected by kind: 1 sorts events by start, longer first, then title. Any
 * other value keeps the order.
 */
public final class d_2 implements Comparator<Object> {
    public final int kind;

    public d_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (kind) {
            case 1:
                return CalendarAppWidgetModel.compareEvents((BaseCalendarEvent) first, (BaseCalendarEvent) second);
            default:
                return 0;
        }
    }
}
