/*
 * Copies upcoming events of the calendar whose account type is Utils.OLD_PHONE_TYPE into the first
 * calendar of the phone account type, along with each event's reminders and extended properties.
 * startDataMigrate first resolves both calendars into fields, then walks the matching event rows
 * and queues insert operations in the shared mOperations list. Child inserts point at their event
 * insert by a back reference to its index in that list. When the list grows past PAGE_SIZE it is
 * applied as one batch through the calendar authority and cleared, and leftover operations are
 * applied after the loop. Every insert URI carries a caller_is_data_migrate parameter whose mode
 * marks selected event inserts as "last", and the instance flags mIsMigrating and mBatchFailed
 * hold state for one run.
 */
package com.android.calendar.editaccount.migrate;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDoneException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.ExtendedProperties;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import com.android.calendar.R;
import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.ToastUtils;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.util.ArrayList;

/**
 * DataMigrateHelper 解决 老镜像 数据迁移到phone_account 账户的问题.
 */
public class DataMigrateHelper {

    /**
     * Column positions in CALENDAR_PROJECTION: both account lookups read the row id from position
     * 0.
     */
    public static final int CALENDAR_INDEX_ID = 0;

    /**
     * Only queryPhoneAccountInfo reads this column, since only the target calendar's uuid is
     * copied into events.
     */
    public static final int CALENDAR_INDEX_UUID = 1;

    /**
     * Return codes of startDataMigrate: IMPORTING when this instance already has a run flagged,
     * IMPORT_SUCCESS or IMPORT_FAIL otherwise.
     */
    public static final int IMPORTING = 0;
    // 导入 成功
    public static final int IMPORT_SUCCESS = 1;
    // 导入 失败
    public static final int IMPORT_FAIL = -1;

    private static final String TAG = "DataMigrateHelper";

    /**
     * Name of the query parameter that getDataMigrateUri appends to every insert URI; its value is
     * one of the two mode strings below.
     */
    private static final String CALLER_IS_DATA_MIGRATE = "caller_is_data_migrate";

    /**
     * Mode used for all reminder and extended property inserts and for most event inserts.
     */
    private static final String DATA_MIGRATE_MODE_NORMAL = "1";

    /**
     * Mode set on selected event inserts only; the choice is made inside the startDataMigrate
     * loop.
     */
    private static final String DATA_MIGRATE_MODE_LAST = "2";

    /**
     * Compared with the hasAlarm and hasExtendedProperties columns; child rows are copied only
     * when the column is exactly 1.
     */
    public static final int HAS_TRUE = 1;

    /**
     * Guards creation of the shared instance in getInstance.
     */
    private static final Object LOCK = new Object();

    /**
     * Both account lookups use this projection and keep only the first row of their result.
     */
    public static final String[] CALENDAR_PROJECTION = new String[]{
        Calendars._ID, // 0
        "calendar_uuid", // 1
    };

    /**
     * Column positions in EVENT_PROJECTIONS; each must equal the position of its column in that
     * array, or the copy reads the wrong field. Position 1 (dirty) has no constant and is never
     * read.
     */
    private static final int EVENT_INDEX_ID = 0;

    private static final int EVENT_INDEX_EVENT_CALENDAR_TYPE = 2;

    private static final int EVENT_INDEX_EVENT_IMAGE_TYPE = 3;

    private static final int EVENT_INDEX_LAST_SYNCED = 4;

    private static final int EVENT_INDEX_TITLE = 5;

    private static final int EVENT_INDEX_LOCATION = 6;

    private static final int EVENT_INDEX_DESCRIPTION = 7;

    private static final int EVENT_INDEX_STATUS = 8;

    private static final int EVENT_INDEX_SELF_ATTENDEE_STATUS = 9;

    private static final int EVENT_INDEX_START = 10;

    private static final int EVENT_INDEX_END = 11;

    private static final int EVENT_INDEX_EVENT_TIMEZONE = 12;

    private static final int EVENT_INDEX_DURATION = 13;

    private static final int EVENT_INDEX_ALL_DAY = 14;

    private static final int EVENT_INDEX_ACCESS_LEVEL = 15;

    private static final int EVENT_INDEX_AVAILABILITY = 16;

    private static final int EVENT_INDEX_HAS_ALARM = 17;

    private static final int EVENT_INDEX_HAS_ALARM_CLOCK = 18;

    private static final int EVENT_INDEX_HAS_EXTENDED_PROPERTIES = 19;

    private static final int EVENT_INDEX_RRULE = 20;

    private static final int EVENT_INDEX_RDATE = 21;

    private static final int EVENT_INDEX_EXDATE = 22;

    private static final int EVENT_INDEX_ORIGINAL_ID = 23;

    private static final int EVENT_INDEX_ORIGINAL_SYNC_ID = 24;

    private static final int EVENT_INDEX_ORIGINAL_INSTANCE_TIME = 25;

    private static final int EVENT_INDEX_LAST_DATE = 26;

    private static final int EVENT_INDEX_HAS_ATTENDEE_DATA = 27;

    private static final int EVENT_INDEX_GUESTS_CAN_MODIFY = 28;

    private static final int EVENT_INDEX_GUESTS_CAN_INVITE_OTHERS = 29;

    private static final int EVENT_INDEX_GUESTS_CAN_SEE_GUESTS = 30;

    private static final int EVENT_INDEX_ORIGINAL_ALL_DAY = 31;

    private static final int EVENT_INDEX_DELETED = 32;

    private static final int EVENT_INDEX_EVENT_END_TIMEZONE = 33;

    private static final int EVENT_INDEX_CUSTOM_APP_PACKAGE = 34;

    private static final int EVENT_INDEX_CUSTOM_APP_URI = 35;

    private static final int EVENT_INDEX_UID_2445 = 36;

    private static final int EVENT_INDEX_CONFLICT_TAG = 37;

    private static final int EVENT_INDEX_MEETING_LINK = 38;

    private static final int EVENT_INDEX_LOCATION_LONGITUDE = 39;

    private static final int EVENT_INDEX_LOCATION_LATITUDE = 40;

    private static final int EVENT_INDEX_EVENT_COLOR = 41;

    private static final int EVENT_INDEX_EVENT_COLOR_KEY = 42;

    /**
     * Columns read from each old event. The plain string names are columns outside
     * CalendarContract.Events and must exist in the provider's events table for the query to
     * succeed.
     */
    private static final String[] EVENT_PROJECTIONS = new String[]{
        /* 0 */  Events._ID,
        /* 1 */  Events.DIRTY,
        /* 2 */  "event_calendar_type",
        /* 3 */  "event_image_type",
        /* 4 */  Events.LAST_SYNCED,
        /* 5 */  Events.TITLE,
        /* 6 */  Events.EVENT_LOCATION,
        /* 7 */  Events.DESCRIPTION,
        /* 8 */  Events.STATUS,
        /* 9 */  Events.SELF_ATTENDEE_STATUS,
        /* 10 */ Events.DTSTART,
        /* 11 */ Events.DTEND,
        /* 12 */ Events.EVENT_TIMEZONE,
        /* 13 */ Events.DURATION,
        /* 14 */ Events.ALL_DAY,
        /* 15 */ Events.ACCESS_LEVEL,
        /* 16 */ Events.AVAILABILITY,
        /* 17 */ Events.HAS_ALARM,
        /* 18 */ "hasAlarmClock",
        /* 19 */ Events.HAS_EXTENDED_PROPERTIES,
        /* 20 */ Events.RRULE,
        /* 21 */ Events.RDATE,
        /* 22 */ Events.EXDATE,
        /* 23 */ Events.ORIGINAL_ID,
        /* 24 */ Events.ORIGINAL_SYNC_ID,
        /* 25 */ Events.ORIGINAL_INSTANCE_TIME,
        /* 26 */ Events.LAST_DATE,
        /* 27 */ Events.HAS_ATTENDEE_DATA,
        /* 28 */ Events.GUESTS_CAN_MODIFY,
        /* 29 */ Events.GUESTS_CAN_INVITE_OTHERS,
        /* 30 */ Events.GUESTS_CAN_SEE_GUESTS,
        /* 31 */ Events.ORIGINAL_ALL_DAY,
        /* 32 */ Events.DELETED,
        /* 33 */ Events.EVENT_END_TIMEZONE,
        /* 34 */ Events.CUSTOM_APP_PACKAGE,
        /* 35 */ Events.CUSTOM_APP_URI,
        /* 36 */ Events.UID_2445,
        /* 37 */ "conflict_tag",
        /* 38 */ "meeting_link",
        /* 39 */ "location_longitude",
        /* 40 */ "location_latitude",
        /* 41 */ Events.EVENT_COLOR,
        /* 42 */ Events.EVENT_COLOR_KEY
    };

    /**
     * Column positions in REMINDERS_PROJECTION.
     */
    private static final int REMINDERS_INDEX_MINUTES = 0;

    private static final int REMINDERS_INDEX_METHOD = 1;

    /**
     * Only minutes and method are copied for a reminder; its event id is supplied by a back
     * reference when the batch is applied.
     */
    private static final String[] REMINDERS_PROJECTION = new String[]{
        Reminders.MINUTES,  // 0
        Reminders.METHOD,   // 1
    };

    /**
     * Column positions in PROPERTIES_PROJECTION.
     */
    private static final int EXTENDED_PROPERTIES_INDEX_NAME = 0;

    private static final int EXTENDED_PROPERTIES_INDEX_VALUE = 1;

    /**
     * Only name and value are copied for an extended property; its event id also comes from a back
     * reference.
     */
    private static final String[] PROPERTIES_PROJECTION = new String[]{
        ExtendedProperties.NAME,    // 0
        ExtendedProperties.VALUE,   // 1
    };

    // 每次迁移的数据条数
    public static final int PAGE_SIZE = 500;

    /**
     * Pending operations of the current batch, filled by startDataMigrate and both child savers.
     * An event insert's position in this list is the back reference index for its children, so the
     * list may be cleared only right after a batch has been applied.
     */
    private final ArrayList<ContentProviderOperation> mOperations =
        new ArrayList<ContentProviderOperation>();

    /**
     * Application context when built through getInstance; the query methods and startDataMigrate
     * return early when it is null.
     */
    private final Context mContext;

    /**
     * Row id of the source calendar, set by queryOldAccountInfo and used as the calendar_id filter
     * for events.
     */
    private String oldCalendarId;

    /**
     * Row id of the target calendar, written into every copied event.
     */
    private String calendarId;

    /**
     * Uuid of the target calendar, written into calendar_uuid of every copied event.
     */
    private String calendarUuid;

    /**
     * Created lazily by getInstance under LOCK and then reused.
     */
    private static DataMigrateHelper sDataMigrateHelper = null;

    /**
     * Set while a run is in progress; a call made while it is set returns IMPORTING instead of
     * starting another copy.
     */
    private boolean mIsMigrating = false;

    /**
     * Count of event rows handled in the current run; subtracted from the total row count to tell
     * when the remaining rows fit into one page.
     */
    private int mCurEventCount;

    /**
     * Set by batchUpdate when a batch returns no results; reset at the start of each run and
     * turned into IMPORT_FAIL at its end.
     */
    private boolean mBatchFailed;

    /**
     * Keeps the given context as is; getInstance passes the application context.
     */
    public DataMigrateHelper(Context context) {
        this.mContext = context;
    }

    /**
     * 获取实例.
     *
     * @param context Context 上下文
     * @return DataMigrateHelper
     */
    public static DataMigrateHelper getInstance(Context context) {
        // Only the first call's context is used; later calls get the same instance whatever
        // context they pass.
        synchronized (LOCK) {
            if (sDataMigrateHelper == null) {
                sDataMigrateHelper = new DataMigrateHelper(context.getApplicationContext());
            }
            return sDataMigrateHelper;
        }
    }

    /**
     * Finds the first calendar with the old account type and stores its row id in oldCalendarId.
     * Returns false when the context is null, the query yields no rows, or the id is empty.
     */
    private boolean queryOldAccountInfo() {
        if (mContext == null) {
            return false;
        }
        try {
            try (Cursor cursor = mContext.getContentResolver().query(Calendars.CONTENT_URI,
                CALENDAR_PROJECTION,
                Calendars.ACCOUNT_TYPE + " = ? ",
                new String[]{Utils.OLD_PHONE_TYPE},
                null)) {
                // A null cursor and a cursor with zero rows are treated alike: there is nothing to
                // migrate from.
                if (cursor != null && cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    oldCalendarId = cursor.getString(DataMigrateHelper.CALENDAR_INDEX_ID);
                } else {
                    return false;
                }
            }
        } catch (SecurityException e) {
            // The exception is logged and not rethrown; the result then comes from the emptiness
            // check below.
            Log.error(TAG, "queryOldAccountInfo: Some error may happened!");
        }
        return !TextUtils.isEmpty(oldCalendarId);
    }

    /**
     * Same lookup for the target account type literal, storing both the row id and the uuid;
     * success requires both to be non-empty.
     */
    private boolean queryPhoneAccountInfo() {
        if (mContext == null) {
            return false;
        }
        try {
            try (Cursor cursor = mContext.getContentResolver().query(Calendars.CONTENT_URI,
                CALENDAR_PROJECTION,
                Calendars.ACCOUNT_TYPE + " = ? ",
                new String[]{"com.android.hihonor.phone"},
                null)) {
                if (cursor != null && cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    calendarUuid = cursor.getString(DataMigrateHelper.CALENDAR_INDEX_UUID);
                    calendarId = cursor.getString(DataMigrateHelper.CALENDAR_INDEX_ID);
                } else {
                    return false;
                }
            }
        } catch (SecurityException e) {
            Log.error(TAG, "queryPhoneAccountInfo:Some error may happened!");
        }
        return !TextUtils.isEmpty(calendarId) && !TextUtils.isEmpty(calendarUuid);

    }

    /**
     * startDataMigrate 方法.
     * 数据迁移 入口
     *
     * @return int 迁移结果：成功 or 失败
     */
    public int startDataMigrate() {
        Log.info(TAG, "startDataMigrate");
        if (mContext == null) {
            Log.error(TAG, "startDataMigrate Context is null");
            return IMPORT_FAIL;
        }

        // Both calendars must be resolved before anything is copied. This runs before the
        // in-progress check, so a call made during a run still repeats both lookups and rewrites
        // the account fields.
        if (!queryOldAccountInfo() || !queryPhoneAccountInfo()) {
            Log.error(TAG, "account info is null");
            return IMPORT_FAIL;
        }

        if (mIsMigrating) {
            return IMPORTING;
        }
        Log.info(TAG, "startDataMigrate begin");

        Cursor cursor = null;
        // Per-run state is reset here, before the event query.
        mIsMigrating = true;
        mCurEventCount = 0;
        mBatchFailed = false;
        // 迁移老事件 : 从当前时间开始的新事件,周期汇总只要有匹配到有部分数据大于当前时间的,那就全部要,(暂不考虑都落在当前时间之前的情况)
        long now = System.currentTimeMillis();
        // Picks events of the old calendar that end at or after now, or whose dtend is null, such
        // as events stored with a duration. Example: with now = 1000, an event with dtend 999 is
        // skipped and one with dtend 1000 is copied.
        final String selection = Events.CALENDAR_ID + " = ? AND " + "(" + Events.DTEND + " >= ?"
            + " or " + Events.DTEND + " is null" + ")";
        final String[] selectionArgs = {oldCalendarId, String.valueOf(now)};
        final ContentResolver resolver = mContext.getContentResolver();

        try {
            cursor = resolver.query(Events.CONTENT_URI, EVENT_PROJECTIONS, selection,
                selectionArgs, null);

            // An empty source counts as success, and the in-progress flag is cleared before
            // returning.
            if (cursor == null || cursor.getCount() == 0) {
                Log.error(TAG, "cursor is null or no data. no need to go on");
                mIsMigrating = false;
                return IMPORT_SUCCESS;
            } else {
                if (!cursor.moveToFirst()) {
                    return IMPORT_SUCCESS;
                }

                // The list starts empty, so back reference indices for this run begin at 0.
                mOperations.clear();
                // The two event URIs differ only in the mode value; child inserts build their own
                // normal-mode URIs.
                Uri uri = getDataMigrateUri(Events.CONTENT_URI, DATA_MIGRATE_MODE_NORMAL);
                Uri uriLast = getDataMigrateUri(Events.CONTENT_URI, DATA_MIGRATE_MODE_LAST);
                int eventCount = cursor.getCount();
                boolean isApplyLast = false;
                // When every event fits in one page, the first insert already gets the last mode.
                // Example: with 300 rows, row 1 uses uriLast and rows 2 to 300 use uri.
                if (eventCount <= PAGE_SIZE) {
                    isApplyLast = true;
                }
                // Tracks whether the batch being built already has its last-mode insert; while it
                // is false, the final cursor row is forced to the last mode below.
                boolean isBatchLast = isApplyLast;
                do {
                    // Counted before the flush check, so eventCount - mCurEventCount gives the
                    // rows still after this one.
                    mCurEventCount++;
                    ContentValues values = new ContentValues();

                    values.put("event_calendar_type",
                        cursor.getInt(EVENT_INDEX_EVENT_CALENDAR_TYPE));
                    values.put("event_image_type",
                        cursor.getString(EVENT_INDEX_EVENT_IMAGE_TYPE));
                    values.put(Events.LAST_SYNCED, cursor.getInt(EVENT_INDEX_LAST_SYNCED));
                    values.put(Events.TITLE, cursor.getString(EVENT_INDEX_TITLE));
                    values.put(Events.EVENT_LOCATION, cursor.getString(EVENT_INDEX_LOCATION));
                    values.put(Events.DESCRIPTION, cursor.getString(EVENT_INDEX_DESCRIPTION));
                    values.put(Events.EVENT_COLOR, cursor.getString(EVENT_INDEX_EVENT_COLOR));
                    values.put(Events.EVENT_COLOR_KEY,
                        cursor.getString(EVENT_INDEX_EVENT_COLOR_KEY));

                    values.put(Events.STATUS, cursor.getInt(EVENT_INDEX_STATUS));
                    values.put(Events.SELF_ATTENDEE_STATUS,
                        cursor.getInt(EVENT_INDEX_SELF_ATTENDEE_STATUS));
                    values.put(Events.DTSTART, cursor.getLong(EVENT_INDEX_START));
                    values.put(Events.EVENT_TIMEZONE, cursor.getString(EVENT_INDEX_EVENT_TIMEZONE));
                    values.put(Events.ALL_DAY, cursor.getInt(EVENT_INDEX_ALL_DAY));
                    values.put(Events.ACCESS_LEVEL, cursor.getInt(EVENT_INDEX_ACCESS_LEVEL));
                    values.put(Events.AVAILABILITY, cursor.getInt(EVENT_INDEX_AVAILABILITY));
                    values.put("hasAlarmClock",
                        cursor.getInt(EVENT_INDEX_HAS_ALARM_CLOCK));
                    values.put(Events.HAS_EXTENDED_PROPERTIES,
                        cursor.getInt(EVENT_INDEX_HAS_EXTENDED_PROPERTIES));
                    values.put(Events.RRULE, cursor.getString(EVENT_INDEX_RRULE));
                    values.put(Events.RDATE, cursor.getString(EVENT_INDEX_RDATE));
                    values.put(Events.EXDATE, cursor.getString(EVENT_INDEX_EXDATE));
                    // The four original_* columns are written only when the source has a non-empty
                    // value, so a plain event leaves them unset.
                    if (!TextUtils.isEmpty(cursor.getString(EVENT_INDEX_ORIGINAL_ID))) {
                        values.put(Events.ORIGINAL_ID, cursor.getString(EVENT_INDEX_ORIGINAL_ID));
                    }
                    if (!TextUtils.isEmpty(cursor.getString(EVENT_INDEX_ORIGINAL_SYNC_ID))) {
                        values.put(Events.ORIGINAL_SYNC_ID,
                            cursor.getString(EVENT_INDEX_ORIGINAL_SYNC_ID));
                    }
                    if (!TextUtils.isEmpty(cursor.getString(EVENT_INDEX_ORIGINAL_INSTANCE_TIME))) {
                        values.put(Events.ORIGINAL_INSTANCE_TIME,
                            cursor.getString(EVENT_INDEX_ORIGINAL_INSTANCE_TIME));
                    }
                    if (!TextUtils.isEmpty(cursor.getString(EVENT_INDEX_ORIGINAL_ALL_DAY))) {
                        values.put(Events.ORIGINAL_ALL_DAY,
                            cursor.getString(EVENT_INDEX_ORIGINAL_ALL_DAY));
                    }
                    // A last date of 0 is stored as null; any other value is copied. Example: 0
                    // becomes null, 5000 stays 5000.
                    Long lastDate = cursor.getLong(EVENT_INDEX_LAST_DATE) == 0
                        ? null : Long.valueOf(cursor.getLong(EVENT_INDEX_LAST_DATE));
                    values.put(Events.LAST_DATE, lastDate);
                    values.put(Events.HAS_ATTENDEE_DATA,
                        cursor.getInt(EVENT_INDEX_HAS_ATTENDEE_DATA));
                    values.put(Events.GUESTS_CAN_MODIFY,
                        cursor.getInt(EVENT_INDEX_GUESTS_CAN_MODIFY));
                    values.put(Events.GUESTS_CAN_INVITE_OTHERS,
                        cursor.getInt(EVENT_INDEX_GUESTS_CAN_INVITE_OTHERS));
                    values.put(Events.GUESTS_CAN_SEE_GUESTS,
                        cursor.getInt(EVENT_INDEX_GUESTS_CAN_SEE_GUESTS));
                    // Every copied event gets the fixed organizer "Phone"; the source organizer is
                    // not in the projection.
                    values.put(Events.ORGANIZER, "Phone");

                    values.put(Events.DELETED, cursor.getInt(EVENT_INDEX_DELETED));
                    values.put(Events.EVENT_END_TIMEZONE,
                        cursor.getString(EVENT_INDEX_EVENT_END_TIMEZONE));
                    values.put(Events.CUSTOM_APP_PACKAGE,
                        cursor.getString(EVENT_INDEX_CUSTOM_APP_PACKAGE));
                    values.put(Events.CUSTOM_APP_URI, cursor.getString(EVENT_INDEX_CUSTOM_APP_URI));
                    values.put(Events.UID_2445, cursor.getString(EVENT_INDEX_UID_2445));
                    values.put("conflict_tag", cursor.getString(EVENT_INDEX_CONFLICT_TAG));
                    values.put("meeting_link", cursor.getString(EVENT_INDEX_MEETING_LINK));
                    values.put("location_longitude",
                        cursor.getString(EVENT_INDEX_LOCATION_LONGITUDE));
                    values.put("location_latitude",
                        cursor.getString(EVENT_INDEX_LOCATION_LATITUDE));
                    // These two values come from queryPhoneAccountInfo and move the copy into the
                    // target calendar.
                    values.put("calendar_uuid", calendarUuid);
                    values.put(Events.CALENDAR_ID, calendarId);
                    // Duration和Dtend二者选其一.
                    String duration = cursor.getString(EVENT_INDEX_DURATION);
                    if (!TextUtils.isEmpty(duration)) {
                        values.put(Events.DURATION, duration);
                    } else {
                        values.put(Events.DTEND, cursor.getLong(EVENT_INDEX_END));
                    }

                    // Copied unchanged, and also decides whether the event's reminders are copied.
                    final int hasAlarm = cursor.getInt(EVENT_INDEX_HAS_ALARM);
                    // 该变量是旧数据中判断事件是否有提醒,新数据中不用改变该值
                    values.put(Events.HAS_ALARM, hasAlarm);

                    // Example: with 501 rows and no child rows, the set does not fit one page, so
                    // row 501, the final row, is forced to uriLast; its insert then pushes the
                    // list to 501 and flushes inside the loop.
                    if (!isBatchLast && cursor.isLast()) {
                        isApplyLast = true;
                    }
                    ContentProviderOperation.Builder builder;
                    builder = ContentProviderOperation.newInsert(isApplyLast ? uriLast : uri)
                        .withValues(values);
                    if (isApplyLast) {
                        Log.e(TAG, "isApplyLast is true");
                    }
                    // Taken before the add, so it is the index this event insert will have in the
                    // batch; its child inserts use it as their back reference.
                    int eventIndex = mOperations.size();
                    mOperations.add(builder.build());

                    // The source row id finds the old event's reminders and properties.
                    String eventId = cursor.getString(EVENT_INDEX_ID);
                    if (hasAlarm == HAS_TRUE) {
                        saveRemindersWithBackRef(eventId, eventIndex);
                    }

                    if (cursor.getInt(EVENT_INDEX_HAS_EXTENDED_PROPERTIES) == HAS_TRUE) {
                        saveExtendedPropertiesWithBackRef(eventId, eventIndex);
                    }

                    // The check runs only after an event and all its children are queued, so a
                    // batch may exceed PAGE_SIZE but never separates an event from its
                    // back-referenced children. Example: at 499 queued, an event with three
                    // reminders brings the list to 503 and flushes it.
                    if (mOperations.size() > PAGE_SIZE) {
                        Log.info(TAG, "batchUpdate reason: while");
                        // cursor.isLast() requests the completion toast only when this flush
                        // happens on the final row.
                        batchUpdate(mOperations, cursor.isLast());
                        mOperations.clear();
                        // Example: 1200 rows with no child rows flush after rows 501 and 1002;
                        // only the second leaves 500 or fewer (198), so row 1003 is the next
                        // last-mode insert and those 198 rows are applied after the loop.
                        if (eventCount - mCurEventCount <= PAGE_SIZE) {
                            isApplyLast = true;
                        }
                        isBatchLast = isApplyLast;
                    } else {
                        // The "last" mode therefore goes only on the first event insert after a
                        // flush, on the very first insert when the whole set fits in one page, or
                        // on the final event insert when its batch has no other.
                        // Every later insert in that batch uses the normal mode.
                        isApplyLast = false;
                    }
                } while (cursor.moveToNext());
                if (!mOperations.isEmpty()) {
                    // 如果mOperations不为空，则迁移剩余的日程
                    Log.info(TAG, "batchUpdate reason: while done");
                    // This final flush asks for the completion toast, as does a loop flush at the
                    // final row.
                    batchUpdate(mOperations, true);
                }
                // Reached only after every batch has been attempted; the flag is cleared whether
                // or not a batch failed.
                mIsMigrating = false;
                Log.info(TAG, "startDataMigrate end");
            }
        } catch (SecurityException e) {
            // Reached when the event query or reading its rows throws; child queries catch their
            // own SecurityException and only log it.
            Log.error(TAG, "queryEvent SecurityException");
            mIsMigrating = false;
            return IMPORT_FAIL;
        } finally {
            // Closes the event cursor on every path, including the early returns above.
            if (cursor != null) {
                cursor.close();
            }
        }
        // One batch with an empty result is enough to report failure, although batches applied
        // before and after it stay applied.
        return mBatchFailed ? IMPORT_FAIL : IMPORT_SUCCESS;
    }

    /**
     * Queues one insert per reminder of the source event, with event_id bound by back reference to
     * the event insert at eventIndex. If the query throws, the exception is logged and the event
     * is kept without those reminders.
     */
    private void saveRemindersWithBackRef(String eventId, int eventIndex) {
        if (mContext == null) {
            return;
        }
        final ContentResolver resolver = mContext.getContentResolver();
        Uri uri = getDataMigrateUri(Reminders.CONTENT_URI, DATA_MIGRATE_MODE_NORMAL);
        try {
            try (Cursor cursor = resolver.query(Reminders.CONTENT_URI, REMINDERS_PROJECTION,
                Reminders.EVENT_ID + " = ? ",
                new String[]{eventId}, null)) {
                // A null or empty cursor queues nothing, leaving the event insert alone in the
                // batch.
                if (cursor != null && cursor.getCount() != 0) {
                    if (!cursor.moveToFirst()) {
                        return;
                    }
                    do {
                        ContentValues values = new ContentValues();
                        values.put(Reminders.MINUTES, cursor.getInt(REMINDERS_INDEX_MINUTES));
                        values.put(Reminders.METHOD, cursor.getInt(REMINDERS_INDEX_METHOD));
                        ContentProviderOperation.Builder builder =
                            ContentProviderOperation.newInsert(uri).withValues(values);
                        // When the batch is applied, this takes the id of the row created by the
                        // operation at eventIndex; that operation must sit earlier in the same
                        // applyBatch call.
                        builder.withValueBackReference(Reminders.EVENT_ID, eventIndex);
                        mOperations.add(builder.build());

                    } while (cursor.moveToNext());
                }
            }
        } catch (SecurityException e) {
            Log.error(TAG, "saveRemindersWithBackRef SecurityException event id:" + eventId);
        }
    }

    /**
     * Queues one insert per extended property of the source event, bound to its event insert by
     * back reference exactly as for reminders.
     */
    private void saveExtendedPropertiesWithBackRef(String eventId, int eventIndex) {
        if (mContext == null) {
            return;
        }
        final ContentResolver resolver = mContext.getContentResolver();
        Uri uri = getDataMigrateUri(ExtendedProperties.CONTENT_URI, DATA_MIGRATE_MODE_NORMAL);
        try (Cursor cursor = resolver.query(ExtendedProperties.CONTENT_URI, PROPERTIES_PROJECTION,
            ExtendedProperties.EVENT_ID + " = ? ", new String[]{eventId}, null)) {
            // A null or empty cursor queues nothing.
            if (cursor != null && cursor.getCount() != 0) {
                if (!cursor.moveToFirst()) {
                    return;
                }
                do {
                    ContentValues values = new ContentValues();
                    values.put(ExtendedProperties.NAME, cursor.getString(EXTENDED_PROPERTIES_INDEX_NAME));
                    values.put(ExtendedProperties.VALUE, cursor.getString(EXTENDED_PROPERTIES_INDEX_VALUE));

                    ContentProviderOperation.Builder builder =
                        ContentProviderOperation.newInsert(uri).withValues(values);
                    // Same back reference as for reminders, so these inserts also depend on
                    // sharing a batch with their event.
                    builder.withValueBackReference(ExtendedProperties.EVENT_ID, eventIndex);
                    mOperations.add(builder.build());

                } while (cursor.moveToNext());
            }
        } catch (SecurityException e) {
            Log.error(TAG, "saveExtendedPropertiesWithBackRef SecurityException eventId:" + eventId);
        }
    }

    /**
     * Applies one batch through the calendar authority. Exceptions are logged and not rethrown, so
     * the loop goes on with the next page and startDataMigrate then returns IMPORT_FAIL. The
     * toast appears only when endToast is set and a non-empty result array came back.
     */
    private void batchUpdate(ArrayList<ContentProviderOperation> operations, boolean endToast) {
        // An empty list returns without touching mBatchFailed, so it never counts as a failure.
        if (operations == null || operations.isEmpty()) {
            Log.error(TAG, "batchUpdate: no data to copy.");
            return;
        }
        Log.info(TAG, "batchUpdate: operations " + operations.size());
        ContentProviderResult[] results = null;
        try {
            // One applyBatch call carries the whole page; back references resolve only within this
            // call.
            results = mContext.getContentResolver().applyBatch(CalendarContract.AUTHORITY, operations);
        } catch (RemoteException | OperationApplicationException | UnsupportedOperationException
                 | SQLiteDoneException e) {
            Log.error(TAG, "batchUpdate: copy data have exception ");
        }
        // results stays null when an exception was caught, so both a thrown batch and an empty
        // reply mark the run failed.
        if (results == null || results.length == 0) {
            Log.error(TAG, "batchUpdate: the result of batch update operation is empty.");
            mBatchFailed = true;
        } else {
            if (endToast) {
                // The toast is handed to the main thread, so this method can be called from a
                // worker thread.
                BackgroundTaskUtils.postInMainThread(() -> {
                    ToastUtils.showToast(R.string.import_end);
                });
            }
        }
    }

    /**
     * Returns the given URI with caller_is_data_migrate set to the mode; a null or empty mode
     * falls back to normal. Example: mode "2" on the events URI adds caller_is_data_migrate=2.
     */
    private static Uri getDataMigrateUri(final Uri uri, String mode) {
        // A null URI is logged and then raises NullPointerException rather than returning null.
        if (uri == null) {
            Log.error(TAG, "getDataMigrateUri uri should be null.");
            throw new NullPointerException();
        }
        String datamigrateMode = TextUtils.isEmpty(mode) ? DATA_MIGRATE_MODE_NORMAL : mode;
        return uri.buildUpon().appendQueryParameter(CALLER_IS_DATA_MIGRATE, datamigrateMode)
            .build();
    }

}
