package com.dorbebex.calendar.caldav.model.bean;

/**
 * Where a calendar list or calendar comes from: the CalDAV server or the device's calendar provider.
 */
public enum CalendarSource {
    CalDAV,
    Android
}
