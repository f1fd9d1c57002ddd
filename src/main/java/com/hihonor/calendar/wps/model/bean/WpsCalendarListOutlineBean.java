/*
 * Top-level response for a calendar-list request. It adds a list payload in data to the message
 * and result fields inherited from WpsBaseResponseBean.
 */
package com.hihonor.calendar.wps.model.bean;

import androidx.appcompat.widget.c_2;

public class WpsCalendarListOutlineBean extends WpsBaseResponseBean {
    public CalendarWpsListInfo data;

    public CalendarWpsListInfo getCalendar_list() {
        return this.data;
    }

    public void setCalendar_list(CalendarWpsListInfo calendarWpsListInfo) {
        this.data = calendarWpsListInfo;
    }

    @Override
    public String toString() {
        // The log label reads CalendarWpsMetaData rather than the class name, so searches in logs
        // must use that text.
        return c_2.e(new StringBuilder("CalendarWpsMetaData{calendar_list=").append(this.data).append(", message='")
                .append(this.message).append("', result='"), this.result, "'}");
    }
}
