/*
 * Carries the data for a tomorrow card: display strings for the event time, reminder and start
 * time, an event count, date number, weekday and holiday labels, and an earlier-clock flag with
 * the id of the earliest event. It also holds one nested event record and one nested task record.
 * Equality covers the count, start-time string, labels, the earlier-clock flag, earliest id and
 * both nested records, but not the event-time or reminder strings. The nested event record mirrors
 * the related-card event record, and the nested task record compares by title, time and
 * importance.
 */
package com.hihonor.calendar.desktopcard.model;

import android.text.TextUtils;

import com.hihonor.calendar.event.ImportantTypeHelper;

import java.io.Serializable;
import java.util.Objects;

public class TomorrowCardEntry implements Serializable {
    /**
     * Display string kept out of equals and hashCode, so changing it alone does not make two
     * entries differ.
     */
    private String mEventTimeStr;

    /**
     * Also excluded from equality, like the event-time string.
     */
    private String eventRemindStr;

    private String startTimeString;

    private int eventCount;

    /**
     * Date number, weekday and holiday have setters only; here they are read back just by equals
     * and hashCode.
     */
    private String dateNum;

    private String weekday;

    private String holiday;

    /**
     * Compared in equals together with the earliest event id but left out of hashCode.
     */
    private boolean isEarlierClock;

    private long earlyEventId;

    /**
     * Either nested record may be null; equals and hashCode handle that through Objects.
     */
    private TomorrowEventInfoEntry tomorrowEventInfoEntry;

    private TomorrowTaskInfoEntry tomorrowTaskInfoEntry;

    public void setEventTimeStr(String eventTimeStr) {
        mEventTimeStr = eventTimeStr;
    }

    public String getEventTimeStr(){
        return this.mEventTimeStr;
    }

    public void setEventRemindStr(String eventRemindStr) {
        this.eventRemindStr = eventRemindStr;
    }

    public String getEventRemindStr() {
        return eventRemindStr;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public void setStartTimeString(String startTimeString) {
        this.startTimeString = startTimeString;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public void setDateNum(String dateNum) {
        this.dateNum = dateNum;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public boolean isEarlierClock() {
        return isEarlierClock;
    }

    public void setEarlierClock(boolean earlierClock) {
        isEarlierClock = earlierClock;
    }

    public long getEarlyEventId() {
        return earlyEventId;
    }

    public void setEarlyEventId(long earlyEventId) {
        /*
         * 最早执行的日程id
         */
        this.earlyEventId = earlyEventId;
    }

    public int getEventCount() {
        return this.eventCount;
    }

    public TomorrowEventInfoEntry getTomorrowEventInfoEntry() {
        return tomorrowEventInfoEntry;
    }

    public void setTomorrowEventInfoEntry(TomorrowEventInfoEntry tomorrowEventInfoEntry) {
        this.tomorrowEventInfoEntry = tomorrowEventInfoEntry;
    }

    public TomorrowTaskInfoEntry getTomorrowTodoInfoEntry() {
        return tomorrowTaskInfoEntry;
    }

    public void setTomorrowTodoInfoEntry(
            TomorrowTaskInfoEntry tomorrowTaskInfoEntry) {
        this.tomorrowTaskInfoEntry = tomorrowTaskInfoEntry;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!(o instanceof TomorrowCardEntry)) return false;
        TomorrowCardEntry other = (TomorrowCardEntry) o;
        return this.eventCount == other.eventCount
                && TextUtils.equals(startTimeString, other.startTimeString)
                && TextUtils.equals(dateNum, other.dateNum)
                && TextUtils.equals(weekday, other.weekday)
                && TextUtils.equals(holiday, other.holiday)
                && this.isEarlierClock == other.isEarlierClock
                && this.earlyEventId == other.earlyEventId
                && Objects.equals(tomorrowEventInfoEntry, other.tomorrowEventInfoEntry)
                && Objects.equals(tomorrowTaskInfoEntry, other.tomorrowTaskInfoEntry);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.eventCount, startTimeString, dateNum, weekday, holiday, tomorrowEventInfoEntry, tomorrowTaskInfoEntry);
    }

    /**
     * Event snapshot for the card, built with the id and message as the last two constructor
     * arguments.
     */
    public static class TomorrowEventInfoEntry
            implements Serializable {
        private long id;

        private String title;

        private long startTime;

        private long endTime;

        private boolean isAllDay;

        private String where;

        private boolean isConflict;

        private String message;


        private int importantType;

        private double latitude;

        private double longitude;

        public TomorrowEventInfoEntry(String title, long startTime, long endTime, boolean isAllDay,
                String where, boolean isConflict, int importantType, double latitude, double longitude, long id
            , String message) {
            this.title = title;
            this.startTime = startTime;
            this.endTime = endTime;
            this.isAllDay = isAllDay;
            this.where = where;
            this.isConflict = isConflict;
            this.importantType = importantType;
            this.latitude = latitude;
            this.longitude = longitude;
            this.id = id;
            this.message = message;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return this.id;
        }

        public void setImportantType(int importantType) {
            this.importantType = importantType;
        }

        public int getImportantType() {
            return this.importantType;
        }

        /**
         * Asks ImportantTypeHelper whether the stored type code counts as important.
         */
        public boolean isImportant() {
            return ImportantTypeHelper.isImportant(importantType);
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getWhere() {
            return where;
        }

        public void setWhere(String where) {
            this.where = where;
        }

        /**
         * Returns the primitive flag boxed, never null.
         */
        public Boolean getConflict() {
            return isConflict;
        }

        /**
         * Passing null throws NullPointerException on unboxing into the primitive field.
         */
        public void setConflict(Boolean conflict) {
            isConflict = conflict;
        }

        public boolean isAllDay() {
            return isAllDay;
        }

        public void setAllDay(boolean allDay) {
            isAllDay = allDay;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TomorrowEventInfoEntry that = (TomorrowEventInfoEntry) o;
            return this.startTime == that.startTime && this.endTime == that.endTime && this.isAllDay == that.isAllDay
                    && this.isConflict == that.isConflict && TextUtils.equals(this.title, that.title)
                    && TextUtils.equals(this.where, that.where) && this.isImportant() == that.isImportant();
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.title, this.startTime, this.endTime, this.isAllDay, this.where,
                    this.isConflict, this.isImportant());
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }
    }

    /**
     * Task snapshot for the card, holding a title, a time, an importance flag, a color and a uuid.
     */
    public static class TomorrowTaskInfoEntry implements Serializable {
        private String title;

        private long time;

        private boolean important;

        private int color;

        private String uuid;

        public TomorrowTaskInfoEntry(String title, long time, boolean important, int color,
                                     String uuid) {
            this.title = title;
            this.time = time;
            this.important = important;
            this.color = color;
            this.uuid = uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getUuid() {
            return this.uuid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getTime() {
            return this.time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public boolean isImportant() {
            return this.important;
        }

        public void setImportant(boolean important) {
            this.important = important;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TomorrowTaskInfoEntry that =
                    o instanceof TomorrowTaskInfoEntry ? (TomorrowTaskInfoEntry) o : null;
            return that != null && this.time == that.time && this.important == that.important
                    && Objects.equals(this.title, that.title);
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.title, this.time, this.important);
        }

        public int getColor() {
            return this.color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
