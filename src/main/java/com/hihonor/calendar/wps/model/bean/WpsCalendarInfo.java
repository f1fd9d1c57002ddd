package com.hihonor.calendar.wps.model.bean;

/**
 * One WPS calendar: its id and its summary, shown as the calendar's name.
 */
public class WpsCalendarInfo {
    public String calendar_id;

    public String summary;

    public String getCalendarId() {
        return this.calendar_id;
    }

    public String getSummary() {
        return this.summary;
    }

    @Override
    public String toString() {
        return "WpsCalendarInfo{calendar_id='" + this.calendar_id + "', summary='" + this.summary + "'}";
    }
}
