/*
 * Carries the data for one related-event card: business ids, a cross-day flag, a preformatted time
 * string, a display deadline, an event count, weekday and holiday labels, and a nested event
 * record. Card equality and hashing look only at the event count, business id, weekday, holiday
 * and nested event. Two cards that differ just in parent id, cross-day flag, time string or
 * deadline therefore count as equal. The nested record in turn compares by times, flags, title,
 * place and whether its important type counts as important.
 */
package com.hihonor.calendar.desktopcard.model;

import android.text.TextUtils;

import com.hihonor.calendar.event.ImportantTypeHelper;

import java.io.Serializable;
import java.util.Objects;

public class RelatedCardEntry implements Serializable {
    private String businessId;

    private String parentBusinessId;

    private boolean isCrossDay;
    private String mEventTimeStr;

    /**
     * Exposed through getDeadline and setDeadline rather than accessors named after the field.
     */
    private long displayDeadline;

    private int eventCount;

    /**
     * Weekday and holiday have setters but no getters here; only equals and hashCode read them.
     */
    private String weekday;

    private String holiday;

    private RelatedEventInfoEntry relatedEventInfoEntry;

    public void setEventTimeStr(String eventTimeStr) {
        mEventTimeStr = eventTimeStr;
    }

    public String getEventTimeStr(){
        return this.mEventTimeStr;
    }

    public long getDeadline() {
        return displayDeadline;
    }

    public void setDeadline(long displayDeadline) {
        this.displayDeadline = displayDeadline;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public int getEventCount() {
        return this.eventCount;
    }

    public RelatedEventInfoEntry getRelatedEventInfoEntry() {
        return relatedEventInfoEntry;
    }

    public void setRelatedEventInfoEntry(RelatedEventInfoEntry relatedEventInfoEntry) {
        this.relatedEventInfoEntry = relatedEventInfoEntry;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getParentBusinessId() {
        return parentBusinessId;
    }

    public void setParentBusinessId(String parentBusinessId) {
        this.parentBusinessId = parentBusinessId;
    }

    public boolean isCrossDay() {
        return isCrossDay;
    }

    public void setCrossDay(boolean crossDay) {
        isCrossDay = crossDay;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!(o instanceof RelatedCardEntry)) return false;
        RelatedCardEntry other = (RelatedCardEntry) o;
        return this.eventCount == other.eventCount
                && TextUtils.equals(businessId, other.businessId)
                && TextUtils.equals(weekday, other.weekday)
                && TextUtils.equals(holiday, other.holiday)
                && Objects.equals(relatedEventInfoEntry, other.relatedEventInfoEntry);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.eventCount, businessId, weekday, holiday, relatedEventInfoEntry);
    }

    /**
     * Snapshot of one event as shown on the card; its constructor takes the id and message last,
     * after the coordinates.
     */
    public static class RelatedEventInfoEntry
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

        public RelatedEventInfoEntry(String title, long startTime, long endTime, boolean isAllDay,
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
         * Delegates to ImportantTypeHelper, so the answer depends on how that helper classifies
         * the stored type code.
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
         * Boxes the primitive flag, so the result is never null.
         */
        public Boolean getConflict() {
            return isConflict;
        }

        /**
         * Unboxes into the primitive flag, so passing null throws NullPointerException.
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
            RelatedEventInfoEntry that = (RelatedEventInfoEntry) o;
            return this.startTime == that.startTime && this.endTime == that.endTime
                    && this.isAllDay == that.isAllDay && this.isConflict == that.isConflict
                    && TextUtils.equals(this.title, that.title) && TextUtils.equals(this.where, that.where)
                    && this.isImportant() == that.isImportant();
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
}
