/*
 * Defines the constant contract for the task content provider under one authority. Each table has
 * a columns interface holding column-name strings, and sometimes int codes. A final class then
 * mixes that interface with BaseColumns, which adds _id and _count, and exposes CONTENT_URI built
 * from SCHEME + AUTHORITY + SEPARATOR + a path. No logic runs here; the classes only carry names,
 * codes and URIs.
 */
package com.hihonor.calendar.task.common.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class TaskContract {
    public static final String AUTHORITY = "com.android.calendar.task";
    public static final String SCHEME = "content://";
    public static final String SEPARATOR = "/";

    public interface FoldersColumns {
        String UUID = "uuid";
        String ACCOUNT_UUID = "account_uuid";
        String ACCOUNT_NAME = "account_name";
        String ACCOUNT_TYPE = "account_type";
        String PARENT_UUID = "parent_uuid";
        String GUID = "guid";
        String TYPE = "type";
        String DISPLAY_NAME = "display_name";
        String DELETE_FLAG = "delete_flag";
        String DIRTY = "dirty";
        String USER_ORDER = "user_order";
        String CREATE_TIME = "create_time";
        String MODIFY_TIME = "modify_time";
        String IS_TOP = "is_top";
        String SHOW_CHILD = "show_child";
        String COLOR = "color";
    }

    /**
     * Folders carries both the _id column from BaseColumns and the uuid column from
     * FoldersColumns; they are separate names.
     */
    public static final class Folders implements BaseColumns, FoldersColumns {
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + SEPARATOR + "folders");

    }

    public interface AccountsCOLUMN {
        String ACCOUNT_NAME = "account_name";
        String DISPLAY_NAME = "display_name";
        String ACCOUNT_TYPE = "account_type";
        String ACCOUNT_COLOR= "account_color";
        String UUID = "uuid";
        String CATEGORY = "category";
        String USER_ORDER = "user_order";
    }

    public static final class Accounts implements BaseColumns, AccountsCOLUMN {
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + SEPARATOR + "accounts");

    }

    /**
     * Mixes int codes with column-name strings. The int constants are plain values, not column
     * names.
     */
    public interface TasksColumns {
        int ALL_DAY_TYPE = 1;
        int NOT_ALL_DAY_TYPE = 0;

        int REMINDER_TYPE_NONE = 0;
        int REMINDER_TYPE_TIME = 1;
        int REMINDER_TYPE_LOCATION = 2;
        /**
         * 3 equals 1 | 2, the time and location codes combined bitwise.
         */
        int REMINDER_TYPE_TIME_AND_LOCATION = 3;

        int ALARM_UN_CLOCKED = 0;
        int ALARM_CLOCKED = 1;

        String TASK_ID = "task_id";
        String UUID = "uuid";
        String COMPLETE = "complete";
        String ACCOUNT_UUID = "account_uuid";
        String IMPORTANCE = "importance";
        String GUID = "guid";
        String UNSTRUCT_GUID = "unstruct_guid";
        String SENSITIVITY = "sensitivity";
        String EXDATE = "exdate";
        String RDATE = "rdate";
        String RRULE = "rrule";
        String EXRULE = "exrule";
        String RECURRENCE_ID = "recurrence_id";
        String TIME_TYPE = "time_type";
        /**
         * Uses camelCase like isAllDay, unlike the snake_case names around it, so the exact string
         * must be used in queries.
         */
        String START_DAY = "startDay";
        String IS_ALL_DAY = "isAllDay";
        String START_DATE = "start_date";
        String DUE_DATE = "due_date";
        String UTC_START_DATE = "utc_start_date";
        String UTC_DUE_DATE = "utc_due_date";
        String HAS_ALARM_CLOCK = "has_alarm_clock";
        String REMINDER_TYPE = "reminder_type";
        String REMINDER_DATA = "reminder_data";
        String SUBTITLE = "subtitle";
        String TITLE = "title";
        String LOCATION = "location";
        String BODY = "body";
        String MESSAGE = "message";
        String HTML_CONTENT = "html_content";
        String BODY_TRUNCATED = "body_truncated";
        String BODY_SIZE = "body_size";
        String HAS_ATTACHMENT = "has_attachment";
        String FOLDER_UUID = "folder_uuid";
        String ORDINA_DATE = "ordina_date";
        String DELETE_TIME = "delete_time";
        String CREATE_TIME = "create_time";
        String MODIFY_TIME = "modify_time";
        String DELETE_FLAG = "delete_flag";
        String DIRTY = "dirty";

        String SEARCH_CONTENT = "search_content";
    }

    public static final class Tasks implements BaseColumns, TasksColumns {
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + SEPARATOR + "tasks");

    }

    /**
     * Reuses every TasksColumns name and adds range columns. Its own START_DAY hides the inherited
     * one but holds the same string "startDay", so both resolve alike.
     */
    public static final class Instances implements BaseColumns, TasksColumns {
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + SEPARATOR + "instances");
        public static final String BEGIN = "begin";
        public static final String END = "end";
        public static final String START_MINUTE = "startMinute";
        public static final String END_MINUTE = "endMinute";
        public static final String START_DAY = "startDay";
        public static final String END_DAY = "endDay";
    }

    /**
     * The type codes 1 and 2 have the same values as REMINDER_TYPE_TIME and REMINDER_TYPE_LOCATION
     * in TasksColumns.
     */
    public interface AlertsColumns {
        int ALERT_STATUS_TO_ALERT = 0;//not alerted
        int ALERT_STATUS_ALERTED = 1;//alerted
        int ALERT_TYPE_TIME = 1;
        int ALERT_TYPE_LOCATION = 2;
        /**
         * Holds the same string as BaseColumns._ID, which Alerts also inherits, so Alerts.ID and
         * Alerts._ID name one column.
         */
        String ID = "_id";
        String TASK_UUID = "task_uuid";
        String UUID = "uuid";
        String TASK_ID = "task_id";
        String ALARM_TIME = "alarm_time";
        String TYPE = "type";
        String STATE = "state";
        String CREATE_TIME = "create_time";
        String MODIFY_TIME = "modify_time";
        String MINUTES = "minutes";
        String ROUTE_TYPE = "route_type";
        String LONGUTUDE = "longutude";
        String LATITUDE = "latitude";
        String RADIUS = "radius";
        String SOURCE = "source";
        String NOTIFY_TIME = "notify_time";
        String BEGIN = "begin";
        String END = "end";
        String RECEIVED_TIME = "received_time";
        /**
         * Generic columns data1 to data7 whose meaning is not fixed by this contract.
         */
        String DATA1 = "data1";
        String DATA2 = "data2";
        String DATA3 = "data3";
        String DATA4 = "data4";
        String DATA5 = "data5";
        String DATA6 = "data6";
        String DATA7 = "data7";
    }

    public static final class Alerts implements BaseColumns, AlertsColumns {
        public static final Uri CONTENT_URI =
                Uri.parse(SCHEME + AUTHORITY + SEPARATOR + "alerts");

    }

    public interface AttachmentsColumns {
        String UUID = "uuid";
        String PARENT_UUID = "parent_uuid";
        String ATTACHMENT_GROUP = "attachment_group";
        String ATTACHMENT_TYPE = "attachment_type";
        String DISPLAY_NAME = "display_name";
        String ATTACHMENT_DETAILS = "attachment_details";
        String FILE_NAME = "filename";
        String HASH = "hash";
        String SIZE = "size";
        /**
         * Suffixed with _COLUMN; Attachments separately declares a Uri field named CONTENT_URI,
         * which is a different constant from this column-name string.
         */
        String CONTENT_URI_COLUMN = "content_uri";
        String MIME_TYPE = "mimetype";
        String DOWNLOADED_SIZE = "downloaded_size";
        String SEND_MMS = "send_mms";
        String CREATE_TIME = "create_time";

        /**
         * Int codes, not column names: 0 and 1 distinguish body and list attachments.
         */
        int BODY_ATTACH = 0;
        int LIST_ATTACH = 1;

        /**
         * JPE, JPG and JPEG all hold "image/jpeg", so checks against any of the three match the
         * same MIME type.
         */
        String JPE = "image/jpeg";
        String JPG = "image/jpeg";
        String JPEG = "image/jpeg";
        String PNG = "image/png";
        String WAV = "audio/x-wav";
        String JSON  = "application/json";


        /**
         * Generic columns data1 to data10, three more than AlertsColumns declares.
         */
        String DATA1 = "data1";
        String DATA2 = "data2";
        String DATA3 = "data3";
        String DATA4 = "data4";
        String DATA5 = "data5";
        String DATA6 = "data6";
        String DATA7 = "data7";
        String DATA8 = "data8";
        String DATA9 = "data9";
        String DATA10 = "data10";
    }

    public static final class Attachments implements BaseColumns, AttachmentsColumns {
        public static final Uri CONTENT_URI =
                Uri.parse(SCHEME + AUTHORITY + SEPARATOR + "attachments");

        /**
         * The upstream and downstream URIs share the authority and differ only in their first path
         * segment.
         */
        public static final Uri UPSTREAM_CONTENT_URI =
                Uri.parse(SCHEME + AUTHORITY + SEPARATOR + "upstream/attach/audio");
        public static final Uri DOWNSTREAM_CONTENT_URI =
                Uri.parse(SCHEME + AUTHORITY + SEPARATOR + "downstream/attach/audio");
    }

    /**
     * Declared protected, unlike the other column interfaces; Reminders is the public class that
     * implements it.
     */
    protected interface RemindersColumns {
        /**
         * METHOD_* values are int codes 0 to 4, separate from the column-name strings below.
         */
        int METHOD_DEFAULT  = 0;
        int METHOD_ALERT = 1;
        int METHOD_EMAIL = 2;
        int METHOD_SMS = 3;
        int METHOD_ALARM = 4;

        int MINUTES_DEFAULT  = -1;

        String MINUTES = "minutes";
        String TASK_ID = "task_id";
        String METHOD = "method";
    }

    /**
     * Adds only its CONTENT_URI with the path "reminders"; every column name comes from
     * RemindersColumns and BaseColumns.
     */
    public static final class Reminders implements BaseColumns, RemindersColumns {
        public static final Uri CONTENT_URI =
                Uri.parse(SCHEME + AUTHORITY + SEPARATOR + "reminders");
    }
}
