/*
 * Top-level response for a single-calendar request. It adds a one-calendar payload in data to the
 * inherited message and result fields.
 */
package com.hihonor.calendar.wps.model.bean;

import androidx.appcompat.widget.c_2;

public class WpsCalendarSingleOutlineBean extends WpsBaseResponseBean {
    public CalendarWpsSingleInfo data;

    public CalendarWpsSingleInfo getCalendarInfo() {
        return this.data;
    }

    public void setCalendarInfo(CalendarWpsSingleInfo calendarWpsSingleInfo) {
        this.data = calendarWpsSingleInfo;
    }

    @Override
    public String toString() {
        // This uses the same CalendarWpsMetaData label and calendar_list key as the list response,
        // so in logs the two differ only in the payload printed.
        return c_2.e(new StringBuilder("CalendarWpsMetaData{calendar_list=").append(this.data).append(", message='")
                .append(this.message).append("', result='"), this.result, "'}");
    }
}
