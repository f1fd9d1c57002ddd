/*
 * Orders EventTime entries so that timed entries come before all-day ones. Within the same kind,
 * the earlier start comes first, then the higher important type, then the earlier end, then the
 * title compared ignoring case, with a null left-hand title first.
 */
package com.hihonor.calendar.desktopcard.task;

import java.util.Comparator;

public final class EventTimeOrderComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        DisplayTomorrowCardTask.EventTime eventTime = (DisplayTomorrowCardTask.EventTime)lhs;
        DisplayTomorrowCardTask.EventTime other = (DisplayTomorrowCardTask.EventTime)rhs;
        boolean eventTimeAllDay = eventTime.isAllday;
        // Both sides are all-day, or both are timed; only then are the time fields compared.
        if ((eventTimeAllDay && other.isAllday) || (!eventTimeAllDay && !other.isAllday)) {
            long eventTimeStartTime = eventTime.start_time;
            long otherStartTime = other.start_time;
            if (eventTimeStartTime <= otherStartTime) {
                if (eventTimeStartTime != otherStartTime) {
                    return -1;
                }
                int eventTimeImportantType = DisplayTomorrowCardTask.EventTime.importantTypeOf(eventTime);
                int otherImportantType = DisplayTomorrowCardTask.EventTime.importantTypeOf(other);
                if (eventTimeImportantType != otherImportantType) {
                    // For example, types 2 against 1 give Integer.compare(1, 2) = -1, so the more
                    // important entry sorts first.
                    return Integer.compare(otherImportantType, eventTimeImportantType);
                }
                long eventTimeEndTime = eventTime.end_time;
                long otherEndTime = other.end_time;
                if (eventTimeEndTime < otherEndTime) {
                    return -1;
                }
                if (eventTimeEndTime != otherEndTime) {
                    return 1;
                }
                String eventTimeTitle = eventTime.title;
                if (eventTimeTitle == null) {
                    return -1;
                }
                if (other.title == null) {
                    return 1;
                }
                return eventTimeTitle.compareToIgnoreCase(other.title);
            }
        } else if (!eventTimeAllDay) {
            return -1;
        }
        // This is reached when the left side starts later within the same kind, or when the left
        // side is all-day and the right side is timed.
        return 1;
    }
}
