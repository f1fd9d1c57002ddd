package com.android.calendar.alerts;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

/**
 * One fired event reminder as the reminder list shows it, with its check state.
 */
public class ReminderInfo {
    private final long eventId;

    private final String eventName;

    private final String location;

    private final long startTime;

    private final long endTime;

    private final boolean allDay;

    private final int selfAttendeeStatus;

    private final int color;

    private long alarmTime;

    private boolean checked;

    public ReminderInfo(long eventId, String eventName, String location, long startTime, long endTime,
            boolean allDay, int selfAttendeeStatus, int color, long alarmTime) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.location = location;
        this.startTime = startTime;
        this.endTime = endTime;
        this.allDay = allDay;
        this.selfAttendeeStatus = selfAttendeeStatus;
        this.color = color;
        this.alarmTime = alarmTime;
    }

    public long getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getColor() {
        return color;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCheckedStatus(boolean checked) {
        this.checked = checked;
    }

    /**
     * The occurrence's date and time range, then its location when it has one. All-day times are
     * read in UTC.
     */
    public String getTimeLocation(Context context) {
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;
        flags |= allDay ? DateUtils.FORMAT_UTC : DateUtils.FORMAT_SHOW_TIME;
        String time = DateUtils.formatDateRange(context, startTime, endTime, flags);
        return TextUtils.isEmpty(location) ? time : time + ", " + location;
    }

    /**
     * The same occurrence of the same event, whatever its alarm time or check state; a refreshed
     * list keeps the checked entries this way.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ReminderInfo)) {
            return false;
        }
        ReminderInfo info = (ReminderInfo) other;
        return eventId == info.eventId && startTime == info.startTime && endTime == info.endTime
                && selfAttendeeStatus == info.selfAttendeeStatus;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(eventId) * 31 + Long.hashCode(startTime);
    }
}
