/*
 * Holds one day's summary for the desktop card: a business id, holiday and weekday strings, an
 * event count, a display time string, a deadline, a cross-day flag and one RelatedEvent that
 * details a single event. RelatedEvent is a mutable, serializable snapshot of that event's title,
 * times, place, coordinates, id and message. Both classes base equality on a subset of their
 * fields. Instances that differ only in the fields left out therefore compare equal and hash
 * alike. For RelatedEvent, importance takes part in equality only as the boolean from
 * ImportantType.isPriorityImportant, not as the raw type number.
 */
package com.hihonor.calendar.desktopcard.model;

import android.text.TextUtils;

import com.hihonor.calendar.event.ImportantType;

import java.io.Serializable;
import java.util.Objects;

/**
 * EventDay
 *
 */

public class EventDay implements Serializable {
    /**
     * Compared with TextUtils.equals in equals, so two null ids count as equal.
     */
    private String businessId;

    private String holiday;

    private String weekday;

    private int eventCount;

    /**
     * Left out of equals and hashCode, so changing only the display time string keeps two days
     * equal.
     */
    private String mEventTimeStr;

    private RelatedEvent relatedEventInfoEntry;

    /**
     * Left out of equals and hashCode.
     */
    private String parentBusinessId;

    /**
     * Left out of equals and hashCode; read and written through isCrossDay and setCrossDay.
     */
    private boolean isCrossDay;

    /**
     * Exposed as getDeadline and setDeadline; not part of equality.
     */
    private long displayDeadline;

    public long getDeadline() {
        return displayDeadline;
    }

    public void setDeadline(long deadline) {
        this.displayDeadline = deadline;
    }

    public boolean isCrossDay() {
        return isCrossDay;
    }

    public void setCrossDay(boolean crossDay) {
        isCrossDay = crossDay;
    }

    /**
     * RelatedEvent, 相关事件
     *
     */
    public static class RelatedEvent implements Serializable {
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

        /**
         * Stores every argument unchanged with no checks, so a start after the end or a null title
         * is accepted.
         */
        public RelatedEvent(String title, long startTime, long endTime, boolean isAllDay,
                            String where, boolean isConflict, int importantType,
                            double latitude, double longitude, long id, String message) {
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

        /**
         * equals 比较
         *
         * @param object 对象
         * @return boolean 比较结果
         */
        @Override
        public boolean equals(Object object) {
            if (object == this) {
                return true;
            }

            // Uses an exact class match rather than instanceof, so an instance of a subclass never
            // equals a plain RelatedEvent, and null returns false.
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            RelatedEvent that = (RelatedEvent) object;

            // Latitude, longitude, id, message and the exact importantType number are ignored. Two
            // events that differ only in id therefore compare equal and collapse into one entry in
            // a set.
            return startTime == that.startTime
                    && endTime == that.endTime
                    && isAllDay == that.isAllDay
                    && isConflict == that.isConflict
                    && TextUtils.equals(title, that.title)
                    && TextUtils.equals(where, that.where)
                    && isImportant() == that.isImportant();
        }

        /**
         * hashCode
         *
         * @return 返回hashCode
         */
        @Override
        public int hashCode() {
            // Hashes exactly the fields that equals compares, using isImportant() rather than
            // importantType, so equal instances always get the same hash.
            return Objects.hash(title,
                    startTime,
                    endTime,
                    isAllDay,
                    where,
                    isConflict,
                    isImportant());

        }

        public String getTitle() {
            return title;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getWhere() {
            return where;
        }

        /**
         * Boxes the primitive flag, so the result is never null.
         */
        public Boolean getConflict() {
            return isConflict;
        }

        public int getImportantType() {
            return importantType;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public long getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        public boolean isAllDay() {
            return isAllDay;
        }

        /**
         * This boolean, not the stored importantType, is what equals and hashCode use.
         */
        public boolean isImportant() {
            return ImportantType.isPriorityImportant(importantType);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setAllDay(boolean allDay) {
            isAllDay = allDay;
        }

        public void setWhere(String where) {
            this.where = where;
        }

        /**
         * Unboxes the argument into a primitive, so passing null throws NullPointerException.
         */
        public void setConflict(Boolean conflict) {
            isConflict = conflict;
        }

        public void setImportantType(int importantType) {
            this.importantType = importantType;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public String getEventTimeStr() {
        return mEventTimeStr;
    }

    public void setEventTimeStr(String eventTimeStr) {
        this.mEventTimeStr = eventTimeStr;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public void setRelatedEventInfoEntry(RelatedEvent relatedEventInfoEntry) {
        this.relatedEventInfoEntry = relatedEventInfoEntry;
    }

    public RelatedEvent getRelatedEventInfoEntry() {
        return relatedEventInfoEntry;
    }

    public String getParentBusinessId() {
        return parentBusinessId;
    }

    public void setParentBusinessId(String parentBusinessId) {
        this.parentBusinessId = parentBusinessId;
    }

    /**
     * equals 比较
     *
     * @param object 对象
     * @return boolean 比较结果
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }

        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        if (object instanceof EventDay) {
            EventDay that = (EventDay) object;

            // Objects.equals treats two null related events as equal and otherwise calls
            // RelatedEvent.equals, so the inner event's ignored fields are ignored here too.
            return eventCount == that.eventCount
                    && TextUtils.equals(businessId, that.businessId)
                    && TextUtils.equals(weekday, that.weekday)
                    && TextUtils.equals(holiday, that.holiday)
                    && (Objects.equals(relatedEventInfoEntry, that.relatedEventInfoEntry));
        }

        return false;
    }

    /**
     * hashCode
     *
     * @return 返回hashCode
     */
    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares.
        return Objects.hash(eventCount, businessId, weekday, holiday, relatedEventInfoEntry);
    }
}
