package com.hihonor.calendar.desktopcard.task;

import java.util.Comparator;

/**
 * Non-all-day entries sort before all-day ones. Within a group, order is by start time ascending,
 * then by higher important type, then by end time ascending, then by title ignoring case. A null
 * title sorts first.
 */
public final class EventTimeOrderComparator implements Comparator {
    @Override
    public final int compare(Object eventTime1, Object eventTime2) {
        DisplayTomorrowCardTask.EventTime eventTime = (DisplayTomorrowCardTask.EventTime)eventTime1;
        DisplayTomorrowCardTask.EventTime eventTime3 = (DisplayTomorrowCardTask.EventTime)eventTime2;
        boolean eventTimeAllDay = eventTime.isAllday;
        if ((eventTimeAllDay && eventTime3.isAllday) || (!eventTimeAllDay && !eventTime3.isAllday)) {
            long eventTimeStartTime = eventTime.start_time;
            long startTime2 = eventTime3.start_time;
            // A later start on the left falls through to return 1.
            if (eventTimeStartTime <= startTime2) {
                if (eventTimeStartTime != startTime2) {
                    return -1;
                }
                int eventTimeImportantType = DisplayTomorrowCardTask.EventTime.importantTypeOf(eventTime);
                int eventTime3ImportantType = DisplayTomorrowCardTask.EventTime.importantTypeOf(eventTime3);
                if (eventTimeImportantType != eventTime3ImportantType) {
                    return Integer.compare(eventTime3ImportantType, eventTimeImportantType);
                }
                long eventTimeEndTime = eventTime.end_time;
                long eventTime3EndTime = eventTime3.end_time;
                if (eventTimeEndTime < eventTime3EndTime) {
                    return -1;
                }
                if (eventTimeEndTime != eventTime3EndTime) {
                    return 1;
                }
                String eventTimeTitle = eventTime.title;
                if (eventTimeTitle == null) {
                    return -1;
                }
                if (eventTime3.title == null) {
                    return 1;
                }
                return eventTimeTitle.compareToIgnoreCase(eventTime3.title);
            }
        } else if (!eventTimeAllDay) {
            return -1;
        }
        return 1;
    }
}
