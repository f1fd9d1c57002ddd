/*
 * Plain holder of alarm settings; all members are public and mutable and it has no behavior of its
 * own.
 */
package com.hihonor.calendar.myday.model;

public class ClockAlarmBean {
    public String message;
    public boolean enabled;
    public int dayOfWeek;
    public int hour;
    public int min;
    public int volume;
    public long startTime;
    public long alarmTime;
    public String daysOfWeekShow;
    public int daysOfWeekType;
    public int closeOnce;
}
