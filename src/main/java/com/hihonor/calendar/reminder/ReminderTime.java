/*
 * A mutable value holding a reminder's day, type, half-day type, hour and minute, with plain
 * getters and setters. It can copy all five into an Intent as int extras under fixed keys.
 */
package com.hihonor.calendar.reminder;

import android.content.Intent;

public final class ReminderTime {
    private int day;
    private int type;
    private int half_day_type;
    private int hour;
    private int minute;

    public ReminderTime(int day, int type, int halfDayType, int hour, int minute) {
        this.day = day;
        this.type = type;
        this.half_day_type = halfDayType;
        this.hour = hour;
        this.minute = minute;
    }

    public final int getHalfDayType() {
        return this.half_day_type;
    }

    public final int getHour() {
        return this.hour;
    }

    public final int getMinute() {
        return this.minute;
    }

    public final int getDay() {
        return this.day;
    }

    public final int getType() {
        return this.type;
    }

    public final void setHalfDayType(int halfDayType) {
        this.half_day_type = halfDayType;
    }

    public final void setHour(int hour2) {
        this.hour = hour2;
    }

    public final void setMinute(int minute2) {
        this.minute = minute2;
    }

    public final void setDay(int day2) {
        this.day = day2;
    }

    public final void setType(int type2) {
        this.type = type2;
    }

    /**
     * Each field goes in as an int extra, so a receiver must read it with getIntExtra using these
     * exact keys. Extras already stored under those keys are replaced.
     */
    public void putExtrasToIntent(Intent intent) {
        intent.putExtra("dayValue", this.day);
        intent.putExtra("typeValue", this.type);
        intent.putExtra("hourValue", this.hour);
        intent.putExtra("minuteValue", this.minute);
        intent.putExtra("halfDayType", this.half_day_type);
    }
}
