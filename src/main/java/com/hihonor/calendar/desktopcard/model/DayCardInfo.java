/*
 * Holds the values shown on a day card: an event count, several display strings, and at most one
 * event entry and one task entry for tomorrow. Both nested entry types implement Serializable, so
 * the whole card serializes together. Fields start null, zero or false and are filled through
 * setters, while the entries are filled through their full constructors. The outer class and both
 * entries define equality over only some of their fields, so two instances that differ only in the
 * left-out fields compare equal and hash alike.
 */
package com.hihonor.calendar.desktopcard.model;

import android.text.TextUtils;

import com.hihonor.calendar.event.ImportantType;

import java.io.Serializable;
import java.util.Objects;

public class DayCardInfo implements Serializable {

    private int eventCount;

    private String startTimeString;

    private String dateNum;

    private String weekday;

    private String holiday;

    /**
     * Left out of equals and hashCode, so a change to this string alone does not make two cards
     * unequal.
     */
    private String eventRemindStr;

    /**
     * Null means no entry; equals compares it with Objects.equals, so two nulls match and a null
     * never matches a set entry.
     */
    private EventInfoEntry tomorrowEventInfoEntry;

    private TaskInfoEntry tomorrowTaskInfoEntry;

    /**
     * Like eventRemindStr, this takes no part in equals or hashCode.
     */
    private String mEventTimeStr;

    public String getEventRemindStr() {
        return eventRemindStr;
    }

    public void setEventRemindStr(String eventRemindStr) {
        this.eventRemindStr = eventRemindStr;
    }

    public EventInfoEntry getTomorrowEventInfoEntry() {
        return tomorrowEventInfoEntry;
    }

    public void setTomorrowEventInfoEntry(EventInfoEntry tomorrowEventInfoEntry) {
        this.tomorrowEventInfoEntry = tomorrowEventInfoEntry;
    }

    public TaskInfoEntry getTomorrowTodoInfoEntry() {
        return tomorrowTaskInfoEntry;
    }

    public void setTomorrowTodoInfoEntry(TaskInfoEntry tomorrowTaskInfoEntry) {
        this.tomorrowTaskInfoEntry = tomorrowTaskInfoEntry;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public void setStartTimeString(String startTimeString) {
        this.startTimeString = startTimeString;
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

    public void setEventTimeStr(String mEventTimeStr) {
        this.mEventTimeStr = mEventTimeStr;
    }

    public String getEventTimeStr() {
        return mEventTimeStr;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, leaving out eventRemindStr and
        // mEventTimeStr, so cards that compare equal also hash equal.
        return Objects.hash(eventCount, startTimeString, dateNum, weekday, holiday, tomorrowEventInfoEntry,
                tomorrowTaskInfoEntry);
    }

    @Override
    public boolean equals(final Object o) {
        return isEqualAttrs(DayCardInfo.class, o, this);
    }

    /**
     * Requires o to be of exactly the given class, so an instance of a subclass never equals a
     * DayCardInfo. Strings compare with TextUtils.equals, which treats two nulls as equal, and the
     * entries compare with Objects.equals, which calls their own equals.
     */
    private boolean isEqualAttrs(final Class<?> clazz, final Object o, final Object obj) {
        if (obj == o) {
            return true;
        }
        if (o == null || clazz != o.getClass() || !clazz.isInstance(o)) {
            return false;
        }
        final DayCardInfo that = (DayCardInfo) o;

        return that.eventCount == eventCount &&
                TextUtils.equals(startTimeString, that.startTimeString) &&
                TextUtils.equals(dateNum, that.dateNum) &&
                TextUtils.equals(weekday, that.weekday) &&
                TextUtils.equals(holiday, that.holiday) &&
                Objects.equals(tomorrowEventInfoEntry, that.tomorrowEventInfoEntry) &&
                Objects.equals(tomorrowTaskInfoEntry, that.tomorrowTaskInfoEntry);
    }

    /**
     * One event with title, start and end times, all-day and conflict flags, place, an importance
     * code, coordinates, an id and a message. Only the title, times, flags, place and the
     * importance result take part in equality.
     */
    public static class EventInfoEntry implements Serializable {
        private String title;
        private long startTime;
        private long endTime;
        private boolean isAllDay;
        private String where;
        private boolean isConflict;
        private int importantType;
        private double latitude;
        private double longitude;
        private long id;
        private String message;

        public EventInfoEntry(String title, long startTime, long endTime, boolean isAllDay, String where,
                              boolean isConflict, int importantType, double latitude, double longitude, long id,
                              String message) {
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

        public boolean isAllDay() {
            return isAllDay;
        }

        public void setAllDay(boolean allDay) {
            isAllDay = allDay;
        }

        public String getWhere() {
            return where;
        }

        public void setWhere(String where) {
            this.where = where;
        }

        public Boolean getConflict() {
            return isConflict;
        }

        /**
         * The argument must not be null: unboxing a null Boolean into the primitive field throws
         * NullPointerException.
         */
        public void setConflict(Boolean conflict) {
            isConflict = conflict;
        }

        public int getImportantType() {
            return importantType;
        }

        public void setImportantType(int importantType) {
            this.importantType = importantType;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public int hashCode() {
            // Uses isImportant() rather than the raw importantType, matching equals; latitude,
            // longitude, id and message are left out of both.
            return Objects.hash(title, startTime, endTime, isAllDay, where, isConflict, isImportant());
        }

        @Override
        public boolean equals(final Object o) {
            return isEqualAttrs(EventInfoEntry.class, o, this);
        }

        private boolean isEqualAttrs(final Class<?> clazz, final Object o, final Object obj) {
            if (obj == o) {
                return true;
            }
            // Exact class match is required, so a subclass instance never equals an
            // EventInfoEntry.
            if (o == null || clazz != o.getClass() || !clazz.isInstance(o)) {
                return false;
            }
            final EventInfoEntry that = (EventInfoEntry) o;

            // For example, two entries with the same title, times, flags and place but ids 1 and 2
            // compare equal, as do two entries whose different importance codes are both accepted
            // by isPriorityImportant.
            return that.startTime == startTime &&
                    that.endTime == endTime &&
                    that.isAllDay == isAllDay &&
                    that.isConflict == isConflict &&
                    TextUtils.equals(title, that.title) &&
                    TextUtils.equals(where, that.where) &&
                    isImportant() == that.isImportant();
        }

        /**
         * Hands the decision to ImportantType.isPriorityImportant, so which codes count as
         * important is decided there and not in this class.
         */
        public boolean isImportant() {
            return ImportantType.isPriorityImportant(importantType);
        }
    }

    /**
     * One task with title, time, importance flag, color and uuid. Equality and hashing use only
     * title, time and importance, so entries that differ only in color or uuid compare equal.
     */
    public static class TaskInfoEntry implements Serializable {
        private String title;

        private long time;

        private boolean important;

        private int color;

        private String uuid;

        public TaskInfoEntry(String title, long time, boolean important, int color, String uuid) {
            this.title = title;
            this.time = time;
            this.important = important;
            this.color = color;
            this.uuid = uuid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public boolean isImportant() {
            return important;
        }

        public void setImportant(boolean important) {
            this.important = important;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        @Override
        public int hashCode() {
            return Objects.hash(title, time, important);
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            final TaskInfoEntry that;
            if (obj instanceof TaskInfoEntry) {
                that = (TaskInfoEntry) obj;
            } else {
                return false;
            }

            // Title compares with Objects.equals, so two null titles match.
            return that.time == time &&
                    that.important == important &&
                    Objects.equals(title, that.title);
        }
    }
}
