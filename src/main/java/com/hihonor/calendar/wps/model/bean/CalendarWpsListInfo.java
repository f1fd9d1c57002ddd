/*
 * Payload that holds the list of remote calendar entries in a calendar-list response. The public
 * field and the accessors share one reference, so a list set here is returned as is.
 */
package com.hihonor.calendar.wps.model.bean;

import java.util.List;

public class CalendarWpsListInfo {
    public List<WpsCalendarInfo> calendar_list;

    public List<WpsCalendarInfo> getCalendarInfo() {
        return this.calendar_list;
    }

    public void setCalendarInfo(List<WpsCalendarInfo> list) {
        this.calendar_list = list;
    }

    @Override
    public String toString() {
        return "CalendarWpsListInfo{calendarInfo=" + this.calendar_list + "}";
    }
}
