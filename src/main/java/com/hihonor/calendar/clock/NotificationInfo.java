package com.hihonor.calendar.clock;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.calendar.event.ImportantTypeHelper;

/**
 * The event behind a reminder, handed to LockFullScreenActivity as the "NotificationInfo" extra.
 */
public class NotificationInfo implements Parcelable {
    public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
        @Override
        public NotificationInfo createFromParcel(Parcel in) {
            return new NotificationInfo(in);
        }

        @Override
        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };

    public long mAlarmTime;

    private long eventId;

    private String eventName;

    private String location;

    private String description;

    private long startMillis;

    private long endMillis;

    private boolean allDay;

    private String eventTimeZone;

    private String eventEndTimeZone;

    private int conflictSize;

    private int importantType;

    private boolean clockAlarm;

    private String meetingLink;

    private String accountName;

    private String accountType;

    public NotificationInfo(long eventId, String eventName, String location, String description,
            long startMillis, long endMillis, boolean allDay, long alarmTime) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.location = location;
        this.description = description;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.allDay = allDay;
        this.mAlarmTime = alarmTime;
    }

    private NotificationInfo(Parcel in) {
        mAlarmTime = in.readLong();
        eventId = in.readLong();
        eventName = in.readString();
        location = in.readString();
        description = in.readString();
        startMillis = in.readLong();
        endMillis = in.readLong();
        allDay = in.readInt() != 0;
        eventTimeZone = in.readString();
        eventEndTimeZone = in.readString();
        conflictSize = in.readInt();
        importantType = in.readInt();
        clockAlarm = in.readInt() != 0;
        meetingLink = in.readString();
        accountName = in.readString();
        accountType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mAlarmTime);
        dest.writeLong(eventId);
        dest.writeString(eventName);
        dest.writeString(location);
        dest.writeString(description);
        dest.writeLong(startMillis);
        dest.writeLong(endMillis);
        dest.writeInt(allDay ? 1 : 0);
        dest.writeString(eventTimeZone);
        dest.writeString(eventEndTimeZone);
        dest.writeInt(conflictSize);
        dest.writeInt(importantType);
        dest.writeInt(clockAlarm ? 1 : 0);
        dest.writeString(meetingLink);
        dest.writeString(accountName);
        dest.writeString(accountType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public boolean getAllDay() {
        return allDay;
    }

    public String getEventTimeZone() {
        return eventTimeZone;
    }

    public void setEventTimeZone(String eventTimeZone) {
        this.eventTimeZone = eventTimeZone;
    }

    public String getEventEndTimeZone() {
        return eventEndTimeZone;
    }

    public void setEventEndTimeZone(String eventEndTimeZone) {
        this.eventEndTimeZone = eventEndTimeZone;
    }

    public int getConflictSize() {
        return conflictSize;
    }

    public boolean isImportantType() {
        return ImportantTypeHelper.isImportant(importantType);
    }

    public void setImportantType(int importantType) {
        this.importantType = importantType;
    }

    public boolean isClockAlarm() {
        return clockAlarm;
    }

    public void setClockAlarm(boolean clockAlarm) {
        this.clockAlarm = clockAlarm;
    }

    public String getMeetingLink() {
        return meetingLink;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }
}
