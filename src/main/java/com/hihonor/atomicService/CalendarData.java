/*
 * Holds one calendar event's details (times, repeat rule, alarm, importance, tag, conflict,
 * colour, all-day flag, day numbers, lunar and week-day labels, meeting details, birthday contact,
 * title, location and description) as a mutable bean that can be passed in an Android Parcel.
 * Callers fill it through the no-argument constructor and the setters. writeToParcel flattens it,
 * and CREATOR rebuilds it through the protected constructor, which must read the fields in exactly
 * the order writeToParcel writes them. describeContents reports no special objects such as file
 * descriptors.
 */
package com.hihonor.atomicService;

import android.os.Parcel;
import android.os.Parcelable;

public class CalendarData implements Parcelable {
    private long id;

    /**
     * start and end are longs kept exactly as given; nothing here checks that end is not before
     * start.
     */
    private long start;

    private long end;

    private String repeat;

    private boolean hasAlarmClock;

    private boolean isImportant;

    private String tag;

    private boolean isConflict;

    private int eventColor;

    private boolean isAllDay;

    private String duration;

    /**
     * startDay, endDay and julianDay are plain ints with no range check, and they are copied
     * unchanged into and out of the parcel.
     */
    private int startDay;

    private int endDay;

    private String weekDay;

    private String lunarDate;

    private int julianDay;

    private boolean isShouldMeeting;

    private String meetingLink;

    private int meetingType;

    private boolean isBirthday;

    private long contactId;

    private String event;

    private String location;

    private String description;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public boolean isHasAlarmClock() {
        return hasAlarmClock;
    }

    public void setHasAlarmClock(boolean hasAlarmClock) {
        this.hasAlarmClock = hasAlarmClock;
    }

    public boolean isImportant() {
        return isImportant;
    }

    public void setImportant(boolean important) {
        isImportant = important;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isConflict() {
        return isConflict;
    }

    public void setConflict(boolean conflict) {
        isConflict = conflict;
    }

    public int getEventColor() {
        return eventColor;
    }

    public void setEventColor(int eventColor) {
        this.eventColor = eventColor;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getLunarDate() {
        return lunarDate;
    }

    public void setLunarDate(String lunarDate) {
        this.lunarDate = lunarDate;
    }

    public int getJulianDay() {
        return julianDay;
    }

    public void setJulianDay(int julianDay) {
        this.julianDay = julianDay;
    }

    public boolean isShouldMeeting() {
        return isShouldMeeting;
    }

    public void setShouldMeeting(boolean shouldMeeting) {
        isShouldMeeting = shouldMeeting;
    }

    public String getMeetingLink() {
        return meetingLink;
    }

    public void setMeetingLink(String meetingLink) {
        this.meetingLink = meetingLink;
    }

    public int getMeetingType() {
        return meetingType;
    }

    public void setMeetingType(int meetingType) {
        this.meetingType = meetingType;
    }

    public boolean isBirthday() {
        return isBirthday;
    }

    public void setBirthday(boolean birthday) {
        isBirthday = birthday;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Lists every field except event, location and description. String fields are wrapped in
        // single quotes, and null ones print as null.
        return "CalendarData{" +
            "id=" + id +
            ", start=" + start +
            ", end=" + end +
            ", repeat='" + repeat + '\'' +
            ", hasAlarmClock=" + hasAlarmClock +
            ", isImportant=" + isImportant +
            ", tag='" + tag + '\'' +
            ", isConflict=" + isConflict +
            ", eventColor=" + eventColor +
            ", isAllDay=" + isAllDay +
            ", duration='" + duration + '\'' +
            ", startDay=" + startDay +
            ", endDay=" + endDay +
            ", weekDay='" + weekDay + '\'' +
            ", lunarDate='" + lunarDate + '\'' +
            ", julianDay=" + julianDay +
            ", isShouldMeeting=" + isShouldMeeting +
            ", meetingLink='" + meetingLink + '\'' +
            ", meetingType=" + meetingType +
            ", isBirthday=" + isBirthday +
            ", contactId=" + contactId +
            '}';
    }

    /**
     * The platform looks up this Parcelable factory by its public static name CREATOR.
     * createFromParcel delegates to the protected constructor, and newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<CalendarData> CREATOR = new Creator<CalendarData>() {
        @Override
        public CalendarData createFromParcel(Parcel in) {
            return new CalendarData(in);
        }

        @Override
        public CalendarData[] newArray(int size) {
            return new CalendarData[size];
        }
    };

    /**
     * Builds an empty instance to be filled field by field; every field starts at its Java default
     * of 0, false or null.
     */
    public CalendarData() {

    }

    /**
     * Reads the fields back in the exact sequence writeToParcel wrote them: long, string, long,
     * long, three strings, two bytes, and so on. Parcel data carries no field names, so moving or
     * adding a read without the matching write shifts every later value and corrupts the object.
     */
    protected CalendarData(Parcel in) {
        id = in.readLong();
        event = in.readString();
        start = in.readLong();
        end = in.readLong();
        repeat = in.readString();
        location = in.readString();
        description = in.readString();
        // Each boolean travels as one byte, and any non-zero byte reads back as true.
        hasAlarmClock = in.readByte() != 0;
        isImportant = in.readByte() != 0;
        tag = in.readString();
        isConflict = in.readByte() != 0;
        eventColor = in.readInt();
        isAllDay = in.readByte() != 0;
        duration = in.readString();
        startDay = in.readInt();
        endDay = in.readInt();
        weekDay = in.readString();
        lunarDate = in.readString();
        julianDay = in.readInt();
        isShouldMeeting = in.readByte() != 0;
        meetingLink = in.readString();
        meetingType = in.readInt();
        // Comparing with 0L widens the byte first, so it behaves the same as the comparisons with
        // 0 above.
        isBirthday = in.readByte() != 0L;
        contactId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must mirror the protected constructor, so a new field has to be added at the
     * same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(event);
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeString(repeat);
        dest.writeString(location);
        dest.writeString(description);
        // Each flag becomes byte 1 or 0; for example, hasAlarmClock true writes 1 and reads back
        // as true.
        dest.writeByte((byte) (hasAlarmClock ? 1 : 0));
        dest.writeByte((byte) (isImportant ? 1 : 0));
        dest.writeString(tag);
        dest.writeByte((byte) (isConflict ? 1 : 0));
        dest.writeInt(eventColor);
        dest.writeByte((byte) (isAllDay ? 1 : 0));
        dest.writeString(duration);
        dest.writeInt(startDay);
        dest.writeInt(endDay);
        dest.writeString(weekDay);
        dest.writeString(lunarDate);
        dest.writeInt(julianDay);
        dest.writeByte((byte) (isShouldMeeting ? 1 : 0));
        dest.writeString(meetingLink);
        dest.writeInt(meetingType);
        // The 1L or 0L is cast to a byte, so the value written is the same 1 or 0 as for the other
        // flags.
        dest.writeByte((byte) (isBirthday ? 1L : 0L));
        // contactId is written last, and the constructor also reads it last.
        dest.writeLong(contactId);
    }
}
