package com.hihonor.calendar.desktopcard.model;

/**
 * One event or task in the day lists that the assistant service asks for; serialized with Gson.
 * Times are "yyyy-MM-dd HH:mm" text.
 */
public class EventItem {
    private String subject;

    private String startTime;

    private String endTime;

    private int priority;

    private String attendee;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setAttendee(String attendee) {
        this.attendee = attendee;
    }
}
