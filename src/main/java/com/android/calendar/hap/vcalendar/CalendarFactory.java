/*
 * Chooses the vCalendar builder and parser from the version string in a CalendarInfo. "2.0" and
 * "wear" select their own classes, and any other value, including a null CalendarInfo or version,
 * falls back to the V10 classes.
 */
package com.android.calendar.hap.vcalendar;

/**
 * Class for calendar factory
 *
 */
public class CalendarFactory {

    /**
     * Get CalendarBuilder
     *
     * @return CalendarBuilder
     */
    public static CalendarBuilder getCalendarBuilder(CalendarInfo calendarInfo) {
        String version = null;
        if (calendarInfo != null) {
            version = calendarInfo.getVersion();
        }
        // Calling equals on the literal lets a null version reach the V10 fallback without an
        // exception.
        if ("2.0".equals(version)) {
            return new CalendarBuilderV20(calendarInfo);
        } else if ("wear".equals(version)) {
            return new CalendarBuilderWear(calendarInfo);
        } else {
            return new CalendarBuilderV10(calendarInfo);
        }
    }

    /**
     * Get CalendarParser by CalendarInfo
     */
    public static CalendarParser getCalendarParser(CalendarInfo calendarInfo) {
        String version = null;
        if (calendarInfo != null) {
            // A CalendarInfo flagged through setIsFromWps gets CalendarParserWps before its
            // version is checked.
            if (calendarInfo.isFromWps()) {
                return new CalendarParserWps(calendarInfo);
            }
            version = calendarInfo.getVersion();
        }
        if ("2.0".equals(version)) {
            return new CalendarParserV20(calendarInfo);
        } else if ("wear".equals(version)) {
            return new CalendarParserWear(calendarInfo);
        }
        // The V10 parser is built without the CalendarInfo.
        return new CalendarParserV10();
    }
}
