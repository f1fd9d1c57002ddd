/*
 * Constants shared by event editing code: a minute-to-millisecond factor, recurrence error
 * markers, a builder capacity, string field and bundle keys, and codes that pick which dialog to
 * show on save.
 */
package com.hihonor.calendar.editevent;

public class EditEventConstant {
    /**
     * 60 seconds × 1000 ms = 60000.
     */
    public static final long MILLISECONDS_PER_MINUTE = 60000L;
    public static final int EVENT_RECURRENCE_ERROR_NUM = 5;
    public static final int EVENT_RECURRENCE_ERROR_VALUE = -1;
    public static final int STRING_BUILDER_CAPACITY = 50;
    /**
     * String names of fields that describe an event's time, original text, location and entity.
     */
    public static final String NORMAL_FIELD = "normalTime";
    public static final String ORITEXT_FIELD = "oriText";
    public static final String TIME_FIELD = "time";
    // The beginning time of the event
    public static final String START_FIELD = "start";
    // The end time of the event
    public static final String END_FIELD = "end";
    public static final String TIMESTAMP_FIELD = "timestamp";
    public static final String LOCATION_FIELD = "location";
    public static final String ENTITY_FIELD = "entity";
    /**
     * Keys used to pass event data and creation details between components through a Bundle.
     */
    public static final String BUNDLE_KEY_EVENT_INFO = "key_event_info";
    public static final String BUNDLE_KEY_NEW_EVENT_SENDER = "key_new_event_sender";
    public static final String BUNDLE_KEY_FOUNDER_PACKAGE_NAME = "founder_package_name";
    public static final String BUNDLE_KEY_CREATE_INTENT = "key_create_intent";
    public static final String BUNDLE_KEY_IS_FROM_LAUNCHER_LONG_PRESS = "is_from_launcher_long_press";

    /**
     * Distinct codes 0 to 5: 0 means no dialog, and each other code names the time zone, or the
     * start or end date or time, that the dialog concerns.
     */
    public static final int SAVE_DIALOG_NOTHING = 0;
    public static final int SAVE_DIALOG_TIMEZONE = 1;
    public static final int SAVE_DIALOG_START_DATE = 2;
    public static final int SAVE_DIALOG_START_TIME = 3;
    public static final int SAVE_DIALOG_END_DATE = 4;
    public static final int SAVE_DIALOG_END_TIME = 5;
}
