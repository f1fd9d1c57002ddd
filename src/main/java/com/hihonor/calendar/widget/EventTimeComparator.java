package com.hihonor.calendar.widget;

import com.hihonor.calendar.event.BaseCalendarEvent;

import java.util.Comparator;

/**
 * Orders important events by start time, then end time, then title.
 */
public final class EventTimeComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj2) {
        BaseCalendarEvent baseCalendarEvent = (BaseCalendarEvent) obj;
        BaseCalendarEvent baseCalendarEvent2 = (BaseCalendarEvent) obj2;
        String[] projection = ImportantEventFragment.PROJECTION;
        // A pair where either object is not an ImportantEvent compares as equal.
        if ((baseCalendarEvent instanceof ImportantEventFragment.ImportantEvent)
                && (baseCalendarEvent2 instanceof ImportantEventFragment.ImportantEvent)) {
            ImportantEventFragment.ImportantEvent importantEvent = (ImportantEventFragment.ImportantEvent) baseCalendarEvent;
            ImportantEventFragment.ImportantEvent importantEvent2 = (ImportantEventFragment.ImportantEvent) baseCalendarEvent2;
            // The earlier start comes first. With equal starts, the later-ending event comes
            // first. With equal ends, a null title sorts ahead, and other titles compare ignoring
            // case.
            if (importantEvent.getStart() <= importantEvent2.getStart()) {
                if (importantEvent.getStart() == importantEvent2.getStart()) {
                    if (importantEvent.getEnd() < importantEvent2.getEnd()) {
                        return 1;
                    }
                    if (importantEvent.getEnd() == importantEvent2.getEnd()) {
                        if (importantEvent.getTitle() == null) {
                            return importantEvent2.getTitle() == null ? 0 : -1;
                        }
                        if (importantEvent2.getTitle() == null) {
                            return 1;
                        }
                        return importantEvent.getTitle().compareToIgnoreCase(importantEvent2.getTitle());
                    }
                }
                return -1;
            }
            return 1;
        }
        return 0;
    }
}
