package com.dorbebex.calendar.caldav.model.bean;

/**
 * Colours given, in turn, to the local calendars created for CalDAV calendars.
 */
public final class CalendarColors {
    public static final int[] colors = {
            0xFF2E7CF6, 0xFFE84026, 0xFF41BA41, 0xFFF7B600, 0xFF9A5CF0, 0xFF00AAEE, 0xFFED6F21
    };

    private CalendarColors() {
    }
}
