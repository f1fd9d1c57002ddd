package com.hihonor.calendar.Entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Column names for the calendars table. SERVICE_KEY and SERVICE_ID are separate columns even
 * though they share a description: SERVICE_KEY is stored in cal_sync4, which is why no CAL_SYNC4
 * constant appears among the CAL_SYNCn names below.
 */
public class CalendarsEntity {

    /**
     * @hide
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface COLUMN {

        /**
         * The default number of days to be synced
         */
        String SYNC_EVENTS = "sync_events";

        /**
         * The service that a Google Calendar is associated with.
         */
        String SERVICE_KEY = "cal_sync4";

        /**
         * The service that a Google Calendar is associated with.
         */
        String SERVICE_ID = "service_id";

        /**
         * The cloud platform globally Unique ID
         */
        String CLOUD_GUID = "cloud_guid";

        /**
         * The unique ID for a row.
         * <P>Type: INTEGER (long)</P>
         */
        String _ID = "_id";

        /**
         * The sync id of the calendar.
         * <P>Type: TEXT</P>
         */
        String _SYNC_ID = "_sync_id";

        /**
         * The account name of the calendar.
         * <P>Type: TEXT</P>
         */
        String ACCOUNT_NAME = "account_name";

        /**
         * The account type of the calendar.
         * <P>Type: TEXT</P>
         */
        String ACCOUNT_TYPE = "account_type";

        /**
         * A separate column from CALENDAR_DISPLAY_NAME. The shown projections read only the
         * display name, at index 36 or 38.
         */
        String NAME = "name";

        /**
         * The display name of the calendar.
         * <P>Type: TEXT</P>
         */
        String CALENDAR_DISPLAY_NAME = "calendar_displayName";

        /**
         * The calendar color.  A number that can be interpreted as an ARGB value.
         * <P>Type: INTEGER</P>
         */
        String CALENDAR_COLOR = "calendar_color";

        /**
         * A separate column from calendar_color. REPORT_PROJECTIONS reads only calendar_color, at
         * index 3.
         */
        String CALENDAR_COLOR_INDEX = "calendar_color_index";

        /**
         * The primary location of the calendar, such as "San Francisco, CA".
         * <P>Type: TEXT</P>
         */
        String CALENDAR_LOCATION = "calendar_location";

        /**
         * The time zone the calendar meant to be in.
         * <P>Type: TEXT</P>
         */
        String CALENDAR_TIME_ZONE = "calendar_timezone";

        /**
         * The access level the user has for the calendar.
         * <P>Type: INTEGER</P>
         */
        String CALENDAR_ACCESS_LEVEL = "calendar_access_level";

        /**
         * A boolean indicated whether or not the calendar should be displayed. 0
         * means to hide the calendar and its events. 1 means to show the calendar
         * and its events.
         * <P>Type: INTEGER (0 or 1)</P>
         */
        String VISIBLE = "visible";

        /**
         * 0 - not primary, 1 - primary
         */
        String IS_PRIMARY = "isPrimary";

        /**
         * The owner account of the calendar.
         * <P>Type: TEXT</P>
         */
        String OWNER_ACCOUNT = "ownerAccount";

        /**
         * 0 - local account's calendar. 1 - external account's calendar.
         * external account, without calendar application context.
         */
        String CP_ACCOUNT_SEQ = "cp_account_seq";

        /**
         * The Android Dirty Flag
         * <P>Type: INTEGER (if dirty is not 0, set it to 1)</P>
         */
        String DIRTY = "dirty";

        String MUTATORS = "mutators";

        /**
         * The maximum number of reminders allowed for an event.
         * <P>Type: INTEGER</P>
         */
        String MAX_REMINDERS = "maxReminders";

        /**
         * The set of {@link Reminders#METHOD} that are allowed for this calendar.
         *
         * @see Reminders#METHOD_ALARM METHOD_ALARM
         * @see Reminders#METHOD_ALERT METHOD_ALERT
         * @see Reminders#METHOD_DEFAULT METHOD_DEFAULT
         * @see Reminders#METHOD_EMAIL METHOD_EMAIL
         * @see Reminders#METHOD_SMS METHOD_SMS
         * @see #ALLOWED_ATTENDEE_TYPES
         */
        String ALLOWED_REMINDERS = "allowedReminders";

        /**
         * The set of {@link Attendees#ATTENDEE_RELATIONSHIP} that are allowed for
         * this calendar.
         *
         * @see Attendees#RELATIONSHIP_NONE RELATIONSHIP_NONE
         * @see Attendees#RELATIONSHIP_ATTENDEE RELATIONSHIP_ATTENDEE
         * @see Attendees#RELATIONSHIP_ORGANIZER RELATIONSHIP_ORGANIZER
         * @see Attendees#RELATIONSHIP_PERFORMER RELATIONSHIP_PERFORMER
         * @see Attendees#RELATIONSHIP_SPEAKER RELATIONSHIP_SPEAKER
         * @see #ALLOWED_REMINDERS
         */
        String ALLOWED_ATTENDEE_TYPES = "allowedAttendeeTypes";

        /**
         * The set of availability values that are allowed for this calendar.
         *
         * @see #ALLOWED_REMINDERS
         */
        String ALLOWED_AVAILABILITY = "allowedAvailability";

        /**
         * A boolean indicating whether the organizer of this calendar can respond
         * to events in the calendar on behalf of others or not.
         * <P>Type: INTEGER (0 or 1)</P>
         */
        String CAN_ORGANIZER_RESPOND = "canOrganizerRespond";

        /**
         * A boolean indicating whether we can modify the timezone of a calendar.
         * <p>
         * Type: INTEGER 1 if true 0 if false
         */
        String CAN_MODIFY_TIMEZONE = "canModifyTimeZone";

        /**
         * A boolean indicating whether the Calendar supports partial events or
         * not. Partial events are created when the events retrieved don't contain
         * all the information.
         * <p>
         * Type: INTEGER 1 if true, 0 if false
         */
        String CAN_PARTIALLY_UPDATE = "canPartiallyUpdate";

        String CALENDAR_TIME_STAMP = "calendar_time_stamp";

        /**
         * Of the CAL_CLOUD_DATA columns, only CAL_CLOUD_DATA3 is read by the shown projections. It
         * appears only in the variants that EventEntity returns when
         * HnUtils.isSupportCalCloudData3() is true.
         */
        String CAL_CLOUD_DATA1 = "calCloudData1";

        String CAL_CLOUD_DATA2 = "calCloudData2";

        String CAL_CLOUD_DATA3 = "calCloudData3";

        String CAL_CLOUD_DATA4 = "calCloudData4";

        String CAL_CLOUD_DATA5 = "calCloudData5";

        String CAL_CLOUD_DATA6 = "calCloudData6";

        String CAL_CLOUD_DATA7 = "calCloudData7";

        String CAL_CLOUD_DATA8 = "calCloudData8";

        String CAL_CLOUD_DATA9 = "calCloudData9";

        String CAL_CLOUD_DATA10 = "calCloudData10";

        /**
         * Generic sync columns. Slot 4 is taken by SERVICE_KEY, which is read at index 39 of the
         * conflict projections and index 8 of REPORT_PROJECTIONS.
         */
        String CAL_SYNC1 = "cal_sync1";

        // cal_sync2代表日历信息同步到云端的状态, (0：初始值，表示上传失败，尚未开始同步 1：上传中 2:上传成功；3：下载成功 4：下载失败)
        String CAL_SYNC2 = "cal_sync2";

        // date&&time when calendar UI information was uploaded
        String CAL_SYNC3 = "cal_sync3";

        String CAL_SYNC5 = "cal_sync5";

        String CAL_SYNC6 = "cal_sync6";

        String CAL_SYNC7 = "cal_sync7";

        String CAL_SYNC8 = "cal_sync8";

        String CAL_SYNC9 = "cal_sync9";

        String CAL_SYNC10 = "cal_sync10";

        /**
         * A calendar-level flag. EventEntity.COLUMN.DELETED uses the same column name, so a query
         * joining both tables must say which table it means.
         */
        String DELETED = "deleted";

        /**
         * The same column name as EventEntity.COLUMN.CALENDAR_UUID. The conflict projections read
         * it through the EventEntity constant, at index 41.
         */
        String CALENDAR_UUID = "calendar_uuid";
    }


}
