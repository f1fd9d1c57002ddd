/*
 * Immutable value holder for the reminder dialog, carrying an event id and three flags. It is
 * built only through EventReminderInfoBuilder, which requires the event id up front; any flag not
 * set on the builder stays false.
 */
package com.hihonor.calendar.event.reminder;

/**
 * new create info params class for show reminder dialog
 *
 */
public class EventReminderInfo {
    private final boolean isFromEventInfo;
    private final boolean isEventInfo;
    private final long mEventId;
    private final boolean isInColumn;

    public boolean isFromEventInfo() {
        return isFromEventInfo;
    }

    public boolean isEventInfo() {
        return isEventInfo;
    }

    public long getEventId() {
        return mEventId;
    }

    public boolean isInColumn() {
        return isInColumn;
    }

    /**
     * Copies the builder's values, so later builder calls do not change an info that has already
     * been built.
     */
    private EventReminderInfo(EventReminderInfoBuilder builder) {
        this.isFromEventInfo = builder.isFromEventInfo;
        this.isEventInfo = builder.isEventInfo;
        this.mEventId = builder.eventId;
        this.isInColumn = builder.isInColumn;
    }

    public static class EventReminderInfoBuilder {
        private boolean isFromEventInfo;
        private boolean isEventInfo;
        private final long eventId;
        private boolean isInColumn;

        /**
         * The event id is fixed here and has no setter, so each builder always produces infos for
         * one event.
         */
        public EventReminderInfoBuilder(long eventId) {
            this.eventId = eventId;
        }

        public EventReminderInfoBuilder inColumn(boolean inColumn) {
            isInColumn = inColumn;
            return this;
        }

        public EventReminderInfoBuilder eventInfo(boolean eventInfo) {
            isEventInfo = eventInfo;
            return this;
        }

        public EventReminderInfoBuilder fromEventInfo(boolean fromEventInfo) {
            isFromEventInfo = fromEventInfo;
            return this;
        }

        /**
         * Each call creates a new info from the builder's current values, so one builder can
         * produce several infos.
         */
        public EventReminderInfo build() {
            return new EventReminderInfo(this);
        }
    }
}
