/*
 * Payload for one calendar's events. It carries the calendar id and summary together with the list
 * of events, each field exposed both publicly and through paired accessors.
 */
package com.hihonor.calendar.wps.model.bean;

import java.util.List;

public class WpsEventListInfo {
    /**
     * The underscore field names are public and are used as they stand; the camel-case accessors
     * read and write these same fields.
     */
    public String calendar_id;
    public String calendar_summary;
    /**
     * Stored by reference and returned as given; it may be null when it was never set.
     */
    public List<WpsEventInfo> event_list;

    public String getCalendarId() {
        return this.calendar_id;
    }

    public String getCalendarSummary() {
        return this.calendar_summary;
    }

    public List<WpsEventInfo> getEventList() {
        return this.event_list;
    }

    public void setCalendarId(String calendarId) {
        this.calendar_id = calendarId;
    }

    public void setCalendarSummary(String calendarSummary) {
        this.calendar_summary = calendarSummary;
    }

    public void setEventList(List<WpsEventInfo> list) {
        this.event_list = list;
    }
}
