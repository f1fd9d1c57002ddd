package com.hihonor.calendar.wps.model.bean;

/**
 * One event of a WPS calendar's event list.
 */
public class WpsEventInfo {
    public String event_id;

    public String summary;

    @Override
    public String toString() {
        return "WpsEventInfo{event_id='" + this.event_id + "', summary='" + this.summary + "'}";
    }
}
