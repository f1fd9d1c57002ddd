package com.hihonor.calendar.common.utils;

/**
 * A CalendarTime in a given zone that the 4x4 event widget reads the present moment from, after
 * refresh(): the agenda it opens begins there and its title shows that day.
 */
public class DiscardPactListener extends CalendarTime {
    public DiscardPactListener(String timezoneId) {
        super(timezoneId);
    }

    public long getBeginTime() {
        return toMillis();
    }

    public long getCurrentTime() {
        return toMillis();
    }
}
