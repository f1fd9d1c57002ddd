package com.hihonor.calendar.Entity;

import com.android.calendar.util.HnUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Column names, fixed projections and their positional indices for event and instance queries.
 * Entry 21 of every event projection is not a column but the SQL expression "allDay= 1 OR (end -
 * begin ) > 86400000 AS dispAllday". An instance longer than one day, for example 25 hours
 * (90000000 ms), is therefore read as all-day even when allDay is 0. An instance of exactly
 * 86400000 ms is not, unless allDay is 1.
 */
public class EventEntity {

    /**
     * Some constant names differ from their column: MESSAGE reads cloudData1.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface COLUMN {
        /**
         * The projections put InstancesEntity.COLUMN._ID at index 8, so the row id they return is
         * the instance id. The event id is read at index 5.
         */
        String _ID = "_id";
        String EVENT_STATUS = "eventStatus";

        String UID_2445 = "uid2445";

        /**
         * The calendar that owns this event
         * PUBLIC FIELD
         * <P>Type: INTEGER </P>
         */
        String CALENDAR_ID = "calendar_id";

        /**
         * The event version
         */
        String VERSION = "version";

        /**
         * A reference to this event on HiCloud
         * PUBLIC FIELD
         * <P>Type: TEXT</P>
         */
        String CLOUD_GUID = "cloud_guid";

        /**
         * The event title
         * PUBLIC FIELD
         * <P>Type: TEXT</P>
         */
        String TITLE = "title";

        /**
         * The event location
         * Type: TEXT</P>
         */
        String EVENT_LOCATION = "eventLocation";

        /**
         * The event description
         * Type: TEXT</P>
         */
        String DESCRIPTION = "description";

        /**
         * Distinct color in MD Theme for identifying each calendar
         * <p>
         * Type: INTEGER</P>
         */
        String DISPLAY_COLOR = "displayColor";

        /**
         * The event color (a number that can be interpreted as ARGB) if
         * available.
         * Type: INTEGER</P>
         */
        String EVENT_COLOR = "eventColor";

        /**
         * The calendar type of the event.
         */
        String EVENT_CALENDAR_TYPE = "event_calendar_type";

        /**
         * The color index of the event. Each index points to a single color of a palette.
         * <p>
         * Type: INTEGER</P>
         */
        String EVENT_COLOR_INDEX = "eventColorIndex";

        /**
         * The start time of the event in UTC, in ms
         * <P>Type: INTEGER (long; millis since epoch)</P>
         */
        String DTSTART = "dtstart";

        /**
         * The end time of the event in UTC, in ms
         * <P>Type: INTEGER (long; millis since epoch)</P>
         */
        String DTEND = "dtend";

        /**
         * The timezone for the event
         * <P>Type: TEXT</P>
         */
        String EVENT_TIMEZONE = "eventTimezone";

        /**
         * The timezone for the end time of the event
         * <P>Type: TEXT</P>
         */
        String EVENT_END_TIMEZONE = "eventEndTimezone";

        /**
         * The duration of the event in RFC2445 format, represented in ISO 8601
         * format.
         * <P>Type: TEXT</P>
         */
        String DURATION = "duration";

        /**
         * Whether the event lasts all day.
         * <P>Type: INTEGER (0 or 1)</P>
         */
        String ALL_DAY = "allDay";

        /**
         * The original event this is changed from.
         * <P>Type: INTEGER</P>
         */
        String ORIGINAL_ID = "original_id";

        /**
         * The sync id of the original event this is changed from.
         * <P>Type: TEXT</P>
         */
        String ORIGINAL_SYNC_ID = "original_sync_id";

        /**
         * The recurrence-exception date-times, as a comma-separated list of
         * date-times in a recurring event.
         * <P>Type: TEXT (comma-separated list of date-time values)</P>
         */
        String EXDATE = "exdate";

        /**
         * The recurrence-exception rule as a text, in a recurring event.
         */
        String EXRULE = "exrule";

        /**
         * The recurrence rule for the event. This text describes the recurrence
         * rule that is compatible with RFC2445 format, represented in ISO 8601
         * format.
         * <P>Type: TEXT</P>
         */
        String RRULE = "rrule";

        /**
         * The recurrence dates for the event. This text is a list of comma
         * separated date-times.
         * <P>Type: TEXT</P>
         */
        String RDATE = "rdate";

        /**
         * The sync id of the event
         * <P>Type: TEXT</P>
         */
        String _SYNC_ID = "_sync_id";

        /**
         * Whether an event is an organizer can be 1 or 0.
         * <P>Type: INTEGER (0 or 1)</P>
         */
        String IS_ORGANIZER = "isOrganizer";

        /**
         * Whether the event has an alarm or not. The value can be 1 or 0.
         * <P>Type: INTEGER (0 or 1)</P>
         */
        String HAS_ALARM = "hasAlarm";

        /**
         * Whether the event has an alarmClock or not. The value can be 1 or 0.
         * <P>Type: INTEGER (0 or 1)</P>
         */
        String HAS_ALARM_CLOCK = "hasAlarmClock";

        /**
         * The self attendee status of the event.
         * <P>Type: INTEGER</P>
         */
        String SELF_ATTENDEE_STATUS = "selfAttendeeStatus";

        /**
         * Whether guests can modify the event.
         * <P>Type: INTEGER (0 or 1)</P>
         */
        String GUESTS_CAN_MODIFY = "guestsCanModify";

        /**
         * Whether guests can invite others to the event.
         * <P>Type: INTEGER (0 or 1)</P>
         */
        String GUESTS_CAN_INVITE_OTHERS = "guestsCanInviteOthers";

        /**
         * Whether guests can see the list of attendees.
         * <P>Type: INTEGER (0 or 1)</P>
         */
        String GUESTS_CAN_SEE_GUESTS = "guestsCanSeeGuest";

        /**
         * The organizer of the event
         * <P>Type: TEXT</P>
         */
        String ORGANIZER = "organizer";

        /**
         * The access level of the event.
         * <P>Type: INTEGER</P>
         */
        String ACCESS_LEVEL = "accessLevel";

        /**
         * The event availability
         * <P>Type: INTEGER</P>
         */
        String AVAILABILITY = "availability";

        /**
         * The last sync data for future compare.
         * <P>Type: TEXT</P>
         */
        String SYNC_DATA1 = "sync_data1";

        /**
         * The message state
         * <P>Type: TEXT</P>
         */
        String MESSAGE = "cloudData1";

        /**
         * The meeting link of the event
         */
        String MEETING_LINK = "meeting_link";

        /**
         * The last sync data for future compare.
         * <P>Type: TEXT</P>
         */
        String SYNC_DATA2 = "sync_data2";

        /**
         * Read at ProjectionIndex.IMAGE_TYPE (22) in every event projection.
         */
        String EVENT_IMAGE_TYPE = "event_image_type";

        /**
         * Whether the event has been deleted
         * <P>Type: INTEGER</P>
         */
        String DELETED = "deleted";

        /**
         * Used by the SyncAdapter to track adapter-specific dirty flags.
         * <p>
         * Type: INTEGER
         * </P>
         */
        String DIRTY = "dirty";

        String MUTATORS = "mutators";

        /** Used by the SyncAdapter to track the last time this row was sync'd. */
        String LAST_SYNCED = "lastSynced";

        String CUSTOM_APP_PACKAGE = "customAppPackage";

        String CUSTOM_APP_URI = "customAppUri";

        String HAS_EXTENDED_PROPERTIES = "hasExtendedProperties";

        /**
         * <P>Type: INTEGER</P>
         */
        String HAS_ATTENDEE_DATA = "hasAttendeeData";

        String VIP_TAG = "vip_tag";

        String EVENT_TIME_STAMP = "event_time_stamp";

        /**
         * Selected only by the two conflict projections, at index 33. In EVENT_PROJECTIONS and
         * EVENT_PROJECTIONS_CAL_CLOUD_DATA3, index 33 holds meeting_link instead.
         */
        String CONFLICT_TAG = "conflict_tag";

        /**
         * Longitude is read at index 28 and latitude at 29. Swapping them in a projection without
         * updating ProjectionIndex would swap the coordinates.
         */
        String LOCATION_LONGITUDE = "location_longitude";

        String LOCATION_LATITUDE = "location_latitude";

        String SYNC_DATA3 = "sync_data3";

        /**
        音乐铃声Uri*/
        String SYNC_DATA4 = "sync_data4";

        /**
         *刷脸支付免密本地或黑名单类型 0：非刷脸控制或者黑名单 1：本地日历  2：本地日程字段设置关键字
         */
        String SYNC_DATA5 = "sync_data5";

        /**
         * 日程创建时的时区和创建人所在的时区，格式： AsiaTimezone_1|DateTimeZone_1563433200
         * AsiaTimezone_1, 类型为 String， 是标识此日程创建时刻的时区， 具体数值为 Calendar.ZONE_OFFSET 的值， 以毫秒计
         * Calendar.ZONE_OFFSET常量值说明： Calendar类是个抽象类，其子类GregorianCalendar用于提供标准日历系统，显然GC是我们通常指的公历。
         * Calendar的常量字段：Integer=1指的是时区偏移position,可以通过GregorianCalendar.get(int position) 获取,
         * 此时的时区偏移值单位是ms。所以一般当我们用 Calendar.ZONE_OFFSET 时，使用方式是：GregorianCalendar类实例.get(Calendar.ZONE_OFFSET)，
         * 换句话说 Calendar.ZONE_OFFSET 常量代表的就是获取GregorianCalendar中时区偏移值的位置索引号。 中国时区是东八区，
         * 因此Calendar.ZONE_OFFSET的结果是8h(硬件配置时的时区电子表默认时区)，如果日历应用把日程item时区配置为西八区，那么用此方法取得的结果就是-8h.
         * DateTimeZone_1，类型为 Long， 是标识此日程创建者当时所在的时区， 具体数值为创建者当时时刻的 DateTimeZone.getOffset 的值， 以毫秒计
         */
        String SYNC_DATA6 = "sync_data6";
        String SYNC_DATA7 = "sync_data7";

        String SYNC_DATA8 = "sync_data8";
        String SYNC_DATA9 = "sync_data9";

        String SYNC_DATA10 = "sync_data10";

        String LAST_DATE = "lastDate";

        String ORIGINAL_INSTANCE_TIME = "originalInstanceTime";
        /**
         * The flag to indicate whether an event has attachment column.
         */
        String HAS_ATTACHMENT_COLUMN = "hasAttachment";

        /**
         * Whether the original event was an all-day event.
         */
        String ORIGINAL_ALL_DAY = "originalAllDay";

        /**
         * 同步云端云广场 返回的guid
         * Type: String((TEXT)) CloudData2
         */
        String CLOUD_DATA_2 = "cloudData2";
        /**
         * Type: String((TEXT)) CloudData3
         * 存储 社交平台 返回的消息id
         */
        String CLOUD_DATA_3 = "cloudData3";

        /**
         *  schedule.db下notification表中事件onlineid字段
         * Type: String((TEXT)) CloudData4
         */
        String CLOUD_DATA_4 = "cloudData4";

        /**
         * Type: String((INT)) CloudData5
         * CloudData5：0，没有上传云笔记；1，已经上传了一次；2，发生更改，需要重新更新
         */
        String CLOUD_DATA_5 = "cloudData5";

        /**
         * 日程的uuid
         * 是设备ID和schedule.db下notification表中的_id组成
         * Type: String((TEXT)) CloudData6
         */
        String CLOUD_DATA_6 = "cloudData6";

        /**
         * Type: String((TEXT)) CloudData7
         * 是设备ID和schedule.db下calendarInfo表中的_id组成，第二位是0，表示是本地日历；第二位是1，表示是oncloud日历。
         */
        String CLOUD_DATA_7 = "cloudData7";
        String CLOUD_DATA_8 = "cloudData8";
        String CLOUD_DATA_9 = "cloudData9";
        String CLOUD_DATA_10 = "cloudData10";

        /**
         * A separate column from cloudData6. Only EVENT_PROJECTIONS_CONFLICT_CAL_CLOUD_DATA3 reads
         * both, at 46 and 47; the other projections read only event_uuid.
         */
        String EVENT_UUID = "event_uuid";

        /**
         * The same column name as CalendarsEntity.COLUMN.CALENDAR_UUID. The conflict projections
         * select it at index 41, the others last, since the event builder reads it from all.
         */
        String CALENDAR_UUID = "calendar_uuid";
    }

    /**
     * @hide
     */
    public static final String DISPLAY_AS_ALLDAY = "dispAllday";

    /**
     * @hide
     */
    // 86400000 = one day in milliseconds
    private static final String EXTENDED_ALLDAY = COLUMN.ALL_DAY + "= 1" + " OR "
            + "(" + InstancesEntity.COLUMN.END + " - " + InstancesEntity.COLUMN.BEGIN + " )" + " > " + 86400000L
            + " AS " + DISPLAY_AS_ALLDAY;

    /**
     * @hide
     */

    public static final String[] EVENT_PROJECTIONS_CAL_CLOUD_DATA3 = new String[] { //
            COLUMN.TITLE, // 0
            COLUMN.EVENT_LOCATION, // 1
            COLUMN.ALL_DAY, // 2
            COLUMN.DISPLAY_COLOR, // 3
            COLUMN.EVENT_TIMEZONE, // 4
            InstancesEntity.COLUMN.EVENT_ID, // 5
            InstancesEntity.COLUMN.BEGIN, // 6
            InstancesEntity.COLUMN.END, // 7
            InstancesEntity.COLUMN._ID, // 8
            InstancesEntity.COLUMN.START_DAY, // 9
            InstancesEntity.COLUMN.END_DAY, // 10
            InstancesEntity.COLUMN.START_MINUTE, // 11
            InstancesEntity.COLUMN.END_MINUTE, // 12
            COLUMN.HAS_ALARM, // 13
            COLUMN.RRULE, // 14
            COLUMN.RDATE, // 15
            COLUMN.SELF_ATTENDEE_STATUS, // 16
            COLUMN.ORGANIZER, // 17
            COLUMN.GUESTS_CAN_MODIFY, // 18
            COLUMN.CALENDAR_ID, // 19
            COLUMN.SYNC_DATA2, // 20
            EXTENDED_ALLDAY, // 21
            COLUMN.EVENT_IMAGE_TYPE, // 22
            COLUMN.DTSTART, // 23
            CalendarsEntity.COLUMN.OWNER_ACCOUNT, // 24
            CalendarsEntity.COLUMN.CALENDAR_ACCESS_LEVEL, // 25
            COLUMN._SYNC_ID, // 26
            COLUMN.DESCRIPTION, // 27
            COLUMN.LOCATION_LONGITUDE, // 28
            COLUMN.LOCATION_LATITUDE, // 29
            COLUMN.EVENT_CALENDAR_TYPE, // 30
            COLUMN.AVAILABILITY, // 31
            COLUMN.ACCESS_LEVEL, // 32
            COLUMN.MEETING_LINK, // 33
            CalendarsEntity.COLUMN.ACCOUNT_NAME, // 34
            CalendarsEntity.COLUMN.ACCOUNT_TYPE, // 35
            CalendarsEntity.COLUMN.CALENDAR_DISPLAY_NAME, // 36
            COLUMN.CLOUD_DATA_2, // 37
            CalendarsEntity.COLUMN.CAL_CLOUD_DATA3, // 38
            COLUMN.CLOUD_DATA_4, // 39
            COLUMN.CLOUD_DATA_5, // 40
            COLUMN.EVENT_UUID, // 41
            COLUMN.CLOUD_DATA_7, // 42
            COLUMN.CALENDAR_UUID, // 43
    };


    /**
     * Entries 0 to 32 match EVENT_PROJECTIONS. Entries 33 (conflict_tag) and 34 (hasAlarmClock)
     * exist only in the two conflict projections, which is what ProjectionIndex 33 and 34 rely on.
     * Because of them, meeting_link moves from 33 to 35, and every later entry shifts by two.
     */
    public static final String[] EVENT_PROJECTIONS_CONFLICT = new String[] { //
            COLUMN.TITLE, // 0
            COLUMN.EVENT_LOCATION, // 1
            COLUMN.ALL_DAY, // 2
            COLUMN.DISPLAY_COLOR, // 3
            COLUMN.EVENT_TIMEZONE, // 4
            InstancesEntity.COLUMN.EVENT_ID, // 5
            InstancesEntity.COLUMN.BEGIN, // 6
            InstancesEntity.COLUMN.END, // 7
            InstancesEntity.COLUMN._ID, // 8
            InstancesEntity.COLUMN.START_DAY, // 9
            InstancesEntity.COLUMN.END_DAY, // 10
            InstancesEntity.COLUMN.START_MINUTE, // 11
            InstancesEntity.COLUMN.END_MINUTE, // 12
            COLUMN.HAS_ALARM, // 13
            COLUMN.RRULE, // 14
            COLUMN.RDATE, // 15
            COLUMN.SELF_ATTENDEE_STATUS, // 16
            COLUMN.ORGANIZER, // 17
            COLUMN.GUESTS_CAN_MODIFY, // 18
            COLUMN.CALENDAR_ID, // 19
            COLUMN.SYNC_DATA2, // 20
            EXTENDED_ALLDAY, // 21
            COLUMN.EVENT_IMAGE_TYPE, // 22
            COLUMN.DTSTART, // 23
            CalendarsEntity.COLUMN.OWNER_ACCOUNT, // 24
            CalendarsEntity.COLUMN.CALENDAR_ACCESS_LEVEL, // 25
            COLUMN._SYNC_ID, // 26
            COLUMN.DESCRIPTION, // 27
            COLUMN.LOCATION_LONGITUDE, // 28
            COLUMN.LOCATION_LATITUDE, // 29
            COLUMN.EVENT_CALENDAR_TYPE, // 30
            COLUMN.AVAILABILITY, // 31
            COLUMN.ACCESS_LEVEL, // 32
            COLUMN.CONFLICT_TAG, // 33
            COLUMN.HAS_ALARM_CLOCK, // 34
            COLUMN.MEETING_LINK, // 35
            CalendarsEntity.COLUMN.ACCOUNT_NAME, // 36
            CalendarsEntity.COLUMN.ACCOUNT_TYPE, // 37
            CalendarsEntity.COLUMN.CALENDAR_DISPLAY_NAME, // 38
            CalendarsEntity.COLUMN.SERVICE_KEY, // 39
            COLUMN.MESSAGE, // 40
            COLUMN.CALENDAR_UUID, // 41
            COLUMN.CLOUD_DATA_2, // 42
            COLUMN.CLOUD_DATA_4, // 43
            COLUMN.CLOUD_DATA_5, // 44
            COLUMN.EVENT_UUID, // 45
            COLUMN.CLOUD_DATA_7    // 46
    };


    /**
     * @hide
     */
    public static final String[] EVENT_PROJECTIONS_CONFLICT_CAL_CLOUD_DATA3 = new String[] { //
            COLUMN.TITLE, // 0
            COLUMN.EVENT_LOCATION, // 1
            COLUMN.ALL_DAY, // 2
            COLUMN.DISPLAY_COLOR, // 3
            COLUMN.EVENT_TIMEZONE, // 4
            InstancesEntity.COLUMN.EVENT_ID, // 5
            InstancesEntity.COLUMN.BEGIN, // 6
            InstancesEntity.COLUMN.END, // 7
            InstancesEntity.COLUMN._ID, // 8
            InstancesEntity.COLUMN.START_DAY, // 9
            InstancesEntity.COLUMN.END_DAY, // 10
            InstancesEntity.COLUMN.START_MINUTE, // 11
            InstancesEntity.COLUMN.END_MINUTE, // 12
            COLUMN.HAS_ALARM, // 13
            COLUMN.RRULE, // 14
            COLUMN.RDATE, // 15
            COLUMN.SELF_ATTENDEE_STATUS, // 16
            COLUMN.ORGANIZER, // 17
            COLUMN.GUESTS_CAN_MODIFY, // 18
            COLUMN.CALENDAR_ID, // 19
            COLUMN.SYNC_DATA2, // 20
            EXTENDED_ALLDAY, // 21
            COLUMN.EVENT_IMAGE_TYPE, // 22
            COLUMN.DTSTART, // 23
            CalendarsEntity.COLUMN.OWNER_ACCOUNT, // 24
            CalendarsEntity.COLUMN.CALENDAR_ACCESS_LEVEL, // 25
            COLUMN._SYNC_ID, // 26
            COLUMN.DESCRIPTION, // 27
            COLUMN.LOCATION_LONGITUDE, // 28
            COLUMN.LOCATION_LATITUDE, // 29
            COLUMN.EVENT_CALENDAR_TYPE, // 30
            COLUMN.AVAILABILITY, // 31
            COLUMN.ACCESS_LEVEL, // 32
            COLUMN.CONFLICT_TAG, // 33
            COLUMN.HAS_ALARM_CLOCK, // 34
            COLUMN.MEETING_LINK, // 35
            CalendarsEntity.COLUMN.ACCOUNT_NAME, // 36
            CalendarsEntity.COLUMN.ACCOUNT_TYPE, // 37
            CalendarsEntity.COLUMN.CALENDAR_DISPLAY_NAME, // 38
            CalendarsEntity.COLUMN.SERVICE_KEY, // 39
            COLUMN.MESSAGE, // 40
            COLUMN.CALENDAR_UUID, // 41
            COLUMN.CLOUD_DATA_2, // 42
            CalendarsEntity.COLUMN.CAL_CLOUD_DATA3, // 43
            COLUMN.CLOUD_DATA_4, // 44
            COLUMN.CLOUD_DATA_5, // 45
            COLUMN.EVENT_UUID, // 46
            COLUMN.CLOUD_DATA_6, // 47
            COLUMN.CLOUD_DATA_7    // 48
    };



    /**
     * @hide
     */
    public static final String[] REPORT_PROJECTIONS = new String[] {
            CalendarsEntity.COLUMN._ID, //0
            CalendarsEntity.COLUMN.OWNER_ACCOUNT, //1
            CalendarsEntity.COLUMN.ACCOUNT_TYPE, //2
            CalendarsEntity.COLUMN.CALENDAR_COLOR, //3
            CalendarsEntity.COLUMN.ACCOUNT_NAME, //4
            CalendarsEntity.COLUMN.VISIBLE , // 5 0 - hidden, 1 - visible
            CalendarsEntity.COLUMN.CALENDAR_DISPLAY_NAME, // 6
            CalendarsEntity.COLUMN._SYNC_ID,  // 7
            CalendarsEntity.COLUMN.SERVICE_KEY,  // 8
            COLUMN.CLOUD_DATA_2, // 9
    };

    /**
     * @hide
     */
    public static final String[] EVENT_PROJECTIONS = new String[] { //
            COLUMN.TITLE, // 0
            COLUMN.EVENT_LOCATION, // 1
            COLUMN.ALL_DAY, // 2
            COLUMN.DISPLAY_COLOR, // 3
            COLUMN.EVENT_TIMEZONE, // 4
            InstancesEntity.COLUMN.EVENT_ID, // 5
            InstancesEntity.COLUMN.BEGIN, // 6
            InstancesEntity.COLUMN.END, // 7
            InstancesEntity.COLUMN._ID, // 8
            InstancesEntity.COLUMN.START_DAY, // 9
            InstancesEntity.COLUMN.END_DAY, // 10
            InstancesEntity.COLUMN.START_MINUTE, // 11
            InstancesEntity.COLUMN.END_MINUTE, // 12
            COLUMN.HAS_ALARM, // 13
            COLUMN.RRULE, // 14
            COLUMN.RDATE, // 15
            COLUMN.SELF_ATTENDEE_STATUS, // 16
            COLUMN.ORGANIZER, // 17
            COLUMN.GUESTS_CAN_MODIFY, // 18
            COLUMN.CALENDAR_ID, // 19
            COLUMN.SYNC_DATA2, // 20
            EXTENDED_ALLDAY, // 21
            COLUMN.EVENT_IMAGE_TYPE, // 22
            COLUMN.DTSTART, // 23
            CalendarsEntity.COLUMN.OWNER_ACCOUNT, // 24
            CalendarsEntity.COLUMN.CALENDAR_ACCESS_LEVEL, // 25
            COLUMN._SYNC_ID, // 26
            COLUMN.DESCRIPTION, // 27
            COLUMN.LOCATION_LONGITUDE, // 28
            COLUMN.LOCATION_LATITUDE, // 29
            COLUMN.EVENT_CALENDAR_TYPE, // 30
            COLUMN.AVAILABILITY, // 31
            COLUMN.ACCESS_LEVEL, // 32
            COLUMN.MEETING_LINK, // 33
            CalendarsEntity.COLUMN.ACCOUNT_NAME, // 34
            CalendarsEntity.COLUMN.ACCOUNT_TYPE, // 35
            CalendarsEntity.COLUMN.CALENDAR_DISPLAY_NAME, // 36
            COLUMN.CLOUD_DATA_2, // 37
            COLUMN.CLOUD_DATA_4, // 38
            COLUMN.CLOUD_DATA_5, // 39
            COLUMN.EVENT_UUID, // 40
            COLUMN.CLOUD_DATA_7,   // 41
            COLUMN.CALENDAR_UUID   // 42
    };

    /**
     * Returns the shared static array itself, so a caller that writes into it changes the
     * projection for every later query. The two variants agree on indices 0 to 37. From 38 on,
     * CAL_CLOUD_DATA3 is inserted, so CLOUD_DATA_4 is at 38 in one variant and 39 in the other.
     * Positions past 37 must not be hard-coded for both.
     */
    public static String[] getEventProjection() {
        if (HnUtils.isSupportCalCloudData3()) {
            return EVENT_PROJECTIONS_CAL_CLOUD_DATA3;
        }
        return EVENT_PROJECTIONS;
    }
    /**
     * Also returns the shared static array itself. The variants agree on indices 0 to 42. The
     * supported variant inserts CAL_CLOUD_DATA3 at 43 and CLOUD_DATA_6 at 47, so CLOUD_DATA_7 is
     * at 46 in one variant and 48 in the other.
     */
    public static String[] getEventProjectionConflict() {
        if (HnUtils.isSupportCalCloudData3()) {
            return EVENT_PROJECTIONS_CONFLICT_CAL_CLOUD_DATA3;
        }
        return EVENT_PROJECTIONS_CONFLICT;
    }

    /**
     * @hide
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProjectionIndex {

        /**
         * Positions within the event projections. Indices 0 to 32 hold the same column in all four
         * arrays. Indices 33 and 34 are valid only for the conflict projections; in
         * EVENT_PROJECTIONS and its CAL_CLOUD_DATA3 variant, those positions hold meeting_link and
         * account_name.
         */
        int TITLE_INDEX = 0;

        int LOCATION_INDEX = 1;

        int ALL_DAY_INDEX = 2;

        int COLOR_INDEX = 3;

        int TIMEZONE_INDEX = 4;

        int EVENT_ID_INDEX = 5;

        /** begin and end are in UTC milliseconds from epoch. */
        int BEGIN_INDEX = 6;

        /**
         * The instance end, in the same unit as BEGIN_INDEX.
         */
        int END_INDEX = 7;

        /**
         * Warning: It hasn't been supported to directly use the instance_id in
         * Events view.
         */
        int INSTANCE_ID_INDEX = 8;

        /**
         * Julian day numbers taken from the instances columns, not milliseconds.
         */
        int START_DAY_INDEX = 9;

        int END_DAY_INDEX = 10;

        /**
         * Minutes from the start of the day, so 09:30 reads as 570.
         */
        int START_MINUTE_INDEX = 11;

        int END_MINUTE_INDEX = 12;

        int HAS_ALARM_INDEX = 13;

        int RRULE_INDEX = 14;

        int RDATE_INDEX = 15;

        int SELF_ATTENDEE_STATUS_INDEX = 16;

        int ORGANIZER_INDEX = 17;

        int GUESTS_CAN_MODIFY_INDEX = 18;

        /**
         * These names carry no _INDEX suffix, but they are still cursor positions, not column
         * names.
         */
        int CALENDAR_ID = 19;

        int SYNC_DATA2 = 20;

        /**
         * Reads the dispAllday alias computed by entry 21, which is true when allDay is 1 or the
         * instance spans more than 86400000 ms.
         */
        int DISPLAY_AS_ALLDAY = 21;

        int IMAGE_TYPE = 22;

        /**
         * The event's own dtstart. This differs from BEGIN_INDEX, which is the begin of this
         * instance.
         */
        int EVENT_DTSTART = 23;

        int CALENDARS_OWNER_ACCOUNT = 24;

        /**
         * The calendar's access level, from the calendars table. The event's own access level is
         * at EVENT_ACCESS_LEVEL (32).
         */
        int CALENDAY_ACCESS_LEVEL = 25;

        int EVENT_SYNC_ID = 26;

        int EVENT_DESCRIPTION = 27;

        int LOCATION_LONGITUDE = 28;

        int LOCATION_LATITUDE = 29;

        int EVENT_CALENDAR_TYPE = 30;

        int EVENT_AVAILABILITY = 31;

        int EVENT_ACCESS_LEVEL = 32;

        /**
         * Valid only with a cursor built from getEventProjectionConflict(). With the other
         * projections, this position is meeting_link.
         */
        int EVENT_CONFLICT_TAG = 33;

        /**
         * Reads hasAlarmClock. Valid only with the conflict projections, where it sits at 34.
         */
        int EVENT_HAS_CLOCK_ALTER = 34;

    }
}
