package com.hihonor.calendar.desktopcard.task;

import java.util.Comparator;

/**
 * Orders entries by remind_time ascending, comparing the long values directly.
 */
public final class RemindTimeComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        DisplayTomorrowCardTask.EventTime eventTime = (DisplayTomorrowCardTask.EventTime) obj;
        return Long.compare(eventTime.remind_time, ((DisplayTomorrowCardTask.EventTime) obj2).remind_time);
    }
}
