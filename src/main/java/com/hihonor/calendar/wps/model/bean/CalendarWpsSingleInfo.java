/*
 * Payload that holds a single remote calendar entry. The public field and the accessors refer to
 * the same object, and toString prints null when it is unset.
 */
package com.hihonor.calendar.wps.model.bean;

public class CalendarWpsSingleInfo {
    public WpsCalendarInfo calendar;

    public WpsCalendarInfo getCalendarInfo() {
        return this.calendar;
    }

    public void setCalendarInfo(WpsCalendarInfo calendarInfo) {
        this.calendar = calendarInfo;
    }

    @Override
    public String toString() {
        return "CalendarWpsSingleInfo{calendarInfo=" + this.calendar + "}";
    }
}
