/*
 * Sorts important events by ascending start, then by later end first, then by case-insensitive
 * title with null titles first; any pair that is not two important events compares as equal.
 */
package com.hihonor.calendar.widget;

import com.hihonor.calendar.event.BaseCalendarEvent;

import java.util.Comparator;

/**
 * Orders important events by start time, then end time, then title.
 */
public final class EventTimeComparator implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        BaseCalendarEvent firstEvent = (BaseCalendarEvent) first;
        BaseCalendarEvent secondEvent = (BaseCalendarEvent) second;
        String[] projection = ImportantEventFragment.PROJECTION;
        // Either side being a plain BaseCalendarEvent skips all checks and returns 0.
        if ((firstEvent instanceof ImportantEventFragment.ImportantEvent)
                && (secondEvent instanceof ImportantEventFragment.ImportantEvent)) {
            ImportantEventFragment.ImportantEvent firstImportant = (ImportantEventFragment.ImportantEvent) firstEvent;
            ImportantEventFragment.ImportantEvent secondImportant = (ImportantEventFragment.ImportantEvent) secondEvent;
            // A strictly later first start falls through to the return 1 below.
            if (firstImportant.getStart() <= secondImportant.getStart()) {
                if (firstImportant.getStart() == secondImportant.getStart()) {
                    // With equal starts the earlier end returns 1, so the longer event sorts
                    // first: ends 2000 and 3000 give 1 and the 3000 event comes first.
                    if (firstImportant.getEnd() < secondImportant.getEnd()) {
                        return 1;
                    }
                    if (firstImportant.getEnd() == secondImportant.getEnd()) {
                        if (firstImportant.getTitle() == null) {
                            return secondImportant.getTitle() == null ? 0 : -1;
                        }
                        if (secondImportant.getTitle() == null) {
                            return 1;
                        }
                        return firstImportant.getTitle().compareToIgnoreCase(secondImportant.getTitle());
                    }
                }
                // Reached for a strictly earlier start, or an equal start with a later first end.
                return -1;
            }
            return 1;
        }
        return 0;
    }
}
