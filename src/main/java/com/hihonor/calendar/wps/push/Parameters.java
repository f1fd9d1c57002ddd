package com.hihonor.calendar.wps.push;

/**
 * Parameters of a WPS calendar push: the calendar, the task and the operation done on it.
 */
public class Parameters {
    String calendarid;

    String taskid;

    String operation;

    public String getCalendarid() {
        return calendarid;
    }

    public String getTaskid() {
        return taskid;
    }

    public String getOperation() {
        return operation;
    }
}
