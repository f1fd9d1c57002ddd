/*
 * Extends CalendarItem with package, ICS URL, uid and operation-type strings, and overrides the
 * calendar UUID accessors to read and write a field declared here. Every string field except
 * operationType starts as "", so those getters return an empty string rather than null unless a
 * setter assigns null. operationType starts as null.
 */
package com.hihonor.calendar.subscription.bean;

import com.hihonor.calendar.calendars.CalendarItem;

public class SubscriptionCalendarEntity extends CalendarItem {
    private String pkg = "";

    private String icsUrl = "";

    private String uid = "";

    private String calendarUuid = "";

    private String operationType;

    @Override
    public String getCalendarUuid() {
        return calendarUuid;
    }

    public String getIcsUrl() {
        return icsUrl;
    }

    public String getOperationType() {
        return operationType;
    }

    public String getPkg() {
        return pkg;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public void setCalendarUuid(String calendarUuid) {
        this.calendarUuid = calendarUuid;
    }

    public void setIcsUrl(String icsUrl) {
        this.icsUrl = icsUrl;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
