/*
 * Copies events from one calendar into another through the calendar content provider, together
 * with each event's reminders and extended properties. startDataMigrate reads the source
 * calendar's _ID and the target calendar's _ID and uuid, then queries source events that end now
 * or later or have no end, turning each row into an insert queued in pendingOperations. Reminder
 * and property inserts follow their event and link to it by a back reference to its position in
 * the list. The list is applied as a batch whenever it passes 500 operations, and once more for
 * any remainder.
 */
package pritemex;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDoneException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.calendar.editaccount.EditAccountActivity;
import com.android.calendar.AppContext;
import com.hihonor.adsdk.common.c.ImportEndToastRunnable;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.util.ArrayList;

public class DataMigrateHelper {

    /**
     * Column 0 is read as a calendar's _ID and column 1 as its uuid, so this order must stay as
     * is.
     */
    public static final String[] CALENDAR_PROJECTION = new String[]{
            CalendarContract.Calendars._ID,
            "calendar_uuid",
    };

    private static final String[] REMINDER_PROJECTION = new String[]{
            CalendarContract.Reminders.MINUTES, CalendarContract.Reminders.METHOD};

    private static final String[] EXTENDED_PROPERTY_PROJECTION = new String[]{
            CalendarContract.ExtendedProperties.NAME, CalendarContract.ExtendedProperties.VALUE};

    /**
     * Rows are read by position, so every index in startDataMigrate depends on this order: 0 is
     * _ID, 11 DTEND, 13 DURATION, 17 HAS_ALARM, 19 HAS_EXTENDED_PROPERTIES, 26 LAST_DATE, 41
     * EVENT_COLOR, 42 EVENT_COLOR_KEY. Inserting a column shifts every later index.
     */
    private static final String[] EVENT_PROJECTION = new String[]{CalendarContract.Events._ID,
            CalendarContract.Events.DIRTY,
            "event_calendar_type",
            "event_image_type",
            "lastSynced",
            CalendarContract.Events.TITLE, CalendarContract.Events.EVENT_LOCATION,
            CalendarContract.Events.DESCRIPTION, CalendarContract.Events.STATUS,
            CalendarContract.Events.SELF_ATTENDEE_STATUS, CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND, CalendarContract.Events.EVENT_TIMEZONE,
            CalendarContract.Events.DURATION, CalendarContract.Events.ALL_DAY,
            CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.AVAILABILITY,
            CalendarContract.Events.HAS_ALARM, "hasAlarmClock",
            CalendarContract.Events.HAS_EXTENDED_PROPERTIES,
            CalendarContract.Events.RRULE, CalendarContract.Events.RDATE,
            CalendarContract.Events.EXDATE, CalendarContract.Events.ORIGINAL_ID,
            CalendarContract.Events.ORIGINAL_SYNC_ID, CalendarContract.Events.ORIGINAL_INSTANCE_TIME,
            CalendarContract.Events.LAST_DATE,
            CalendarContract.Events.HAS_ATTENDEE_DATA, CalendarContract.Events.GUESTS_CAN_MODIFY,
            CalendarContract.Events.GUESTS_CAN_INVITE_OTHERS,
            CalendarContract.Events.GUESTS_CAN_SEE_GUESTS,
            CalendarContract.Events.ORIGINAL_ALL_DAY,
            CalendarContract.Events.DELETED,
            CalendarContract.Events.EVENT_END_TIMEZONE,
            CalendarContract.Events.CUSTOM_APP_PACKAGE,
            CalendarContract.Events.CUSTOM_APP_URI,
            CalendarContract.Events.UID_2445,
            "conflict_tag",
            "meeting_link",
            "location_longitude",
            "location_latitude",
            CalendarContract.Events.EVENT_COLOR,
            CalendarContract.Events.EVENT_COLOR_KEY};

    private static final Object LOCK = new Object();

    private static final String TAG = "DataMigrateHelper";

    /**
     * Created once by getInstance and reused, so the fields below persist from one run to the
     * next.
     */
    private static DataMigrateHelper instance = null;

    private final Context context;
    /**
     * Shared by startDataMigrate and both save helpers; it holds only the current batch, so
     * back-reference positions count from the last clear.
     */
    private final ArrayList<ContentProviderOperation> pendingOperations = new ArrayList<>();
    /**
     * Holds the source calendar's _ID (column 0), which the event query compares with calendar_id.
     */
    private String oldAccountName;

    /**
     * Target calendar's uuid and, below, its _ID; both are written into every copied event.
     */
    private String phoneAccountUuid;

    private String phoneAccountId;

    /**
     * True while the event loop runs; a second startDataMigrate call in that window returns 0
     * without copying.
     */
    private boolean migrating = false;

    /**
     * Events read so far in this run, used to work out how many remain after a flush.
     */
    private int eventCount;

    public DataMigrateHelper(Context context) {
        this.context = context;
    }

    // Appends the data-migrate marker to the given uri
    private static Uri buildMigrateUri(Uri uri, String isLast) {
        String migrate;
        // A null uri is logged and rejected with a NullPointerException.
        if (uri == null) {
            CalendarLog.logErrorDetail(TAG, "getDataMigrateUri uri should be null.");
            throw new NullPointerException();
        }
        // A null or empty marker falls back to "1": Events.CONTENT_URI with "2" gains
        // caller_is_data_migrate=2, with "" it gains caller_is_data_migrate=1.
        if (TextUtils.isEmpty(isLast)) {
            migrate = "1";
        } else {
            migrate = isLast;
        }
        return uri.buildUpon().appendQueryParameter("caller_is_data_migrate", migrate)
                .build();
    }

    /**
     * Only the first call's context matters, and its application context is stored rather than the
     * activity. Creation is serialized on LOCK so concurrent first calls build one instance.
     */
    public static DataMigrateHelper getInstance(EditAccountActivity context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new DataMigrateHelper(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * Applies the whole list as one batch under the calendar authority. A thrown batch or an empty
     * result is only logged, so those operations are lost once the caller clears the list; only a
     * non-empty result with isNeedUpdateDb set posts ImportEndToastRunnable(2) to the background.
     */
    private void applyOperations(ArrayList<ContentProviderOperation> operations,
                                 boolean isNeedUpdateDb) {
        if (operations == null || operations.isEmpty()) {
            CalendarLog.logErrorDetail(TAG, "batchUpdate: no data to copy.");
            return;
        }
        CalendarLog.logInfoDetail(TAG, "batchUpdate: operations " + operations.size());
        ContentProviderResult[] result;
        try {
            result = context.getContentResolver()
                    .applyBatch(CalendarContract.AUTHORITY, operations);
        } catch (RemoteException | OperationApplicationException | UnsupportedOperationException
                | SQLiteDoneException e) {
            result = null;
            CalendarLog.logErrorDetail(TAG, "batchUpdate: copy data have exception ");
        }
        if (result == null || result.length == 0) {
            CalendarLog.logErrorDetail(TAG, "batchUpdate: the result of batch update operation is "
                    + "empty.");
            return;
        }
        if (isNeedUpdateDb) {
            BackgroundTaskUtils.post(new ImportEndToastRunnable(2));
        }
    }

    /**
     * Queues one insert per extended property of the source event, with EVENT_ID back-referenced
     * to the operation at index, so the provider fills in the new event's id when the batch runs.
     * It must run after that event insert is queued and before any flush, or the reference points
     * at the wrong operation.
     */
    private void saveExtendedProperties(final int index, final String eventId) {
        if (context == null) {
            return;
        }
        Uri extendedPropertiesUri = CalendarContract.ExtendedProperties.CONTENT_URI;
        Uri migrateUri = buildMigrateUri(extendedPropertiesUri, "1");

        try (Cursor cursor = context.getContentResolver().query(extendedPropertiesUri,
                EXTENDED_PROPERTY_PROJECTION, "event_id = ? ",
                new String[]{eventId}, null)) {
            // A null or empty cursor adds nothing, and the event is copied without properties.
            if (cursor == null || cursor.getCount() == 0) {
                return;
            }
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.ExtendedProperties.NAME, cursor.getString(0));
                    values.put(CalendarContract.ExtendedProperties.VALUE, cursor.getString(1));
                    ContentProviderOperation.Builder builder = ContentProviderOperation
                            .newInsert(migrateUri).withValues(values);
                    builder.withValueBackReference(CalendarContract.ExtendedProperties.EVENT_ID,
                            index);
                    pendingOperations.add(builder.build());
                } while (cursor.moveToNext());
            }
        } catch (SecurityException e) {
            // Catching SecurityException here keeps the already queued event insert, which then
            // goes ahead without its properties.
            androidx.constraintlayout.motion.widget.d_2.h(
                    "saveExtendedPropertiesWithBackRef SecurityException eventId:", eventId, TAG);
        }
    }

    /**
     * Same scheme for reminders: each row's minutes and method become an insert whose EVENT_ID is
     * back-referenced to the event insert at index.
     */
    private void saveReminders(final int index, final String eventId) {
        if (context == null) {
            return;
        }
        Uri remindersUri = CalendarContract.Reminders.CONTENT_URI;
        Uri migrateUri = buildMigrateUri(remindersUri, "1");
        try (Cursor cursor = context.getContentResolver().query(remindersUri, REMINDER_PROJECTION,
                "event_id = ? ", new String[]{eventId}, null)) {
            if (cursor == null || cursor.getCount() == 0) {
                return;
            }
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Reminders.MINUTES, cursor.getInt(0));
                    values.put(CalendarContract.Reminders.METHOD, cursor.getInt(1));
                    ContentProviderOperation.Builder builder = ContentProviderOperation
                            .newInsert(migrateUri).withValues(values);
                    builder.withValueBackReference(CalendarContract.Reminders.EVENT_ID, index);
                    pendingOperations.add(builder.build());
                } while (cursor.moveToNext());
            }
        } catch (SecurityException e) {
            // As above, a SecurityException leaves the event queued without its reminders.
            androidx.constraintlayout.motion.widget.d_2.h(
                    "saveRemindersWithBackRef SecurityException event id:", eventId, TAG);
        }
    }

    /**
     * Returns -1 when the context or either calendar is missing or the event query is refused, 0
     * when a run is already in progress, and 1 after copying or when no events match. Every query
     * and batch runs on the calling thread.
     */
    public final int startDataMigrate() {
        CalendarLog.logInfoDetail(TAG, "startDataMigrate");
        if (context == null) {
            CalendarLog.logErrorDetail(TAG, "startDataMigrate Context is null");
            return -1;
        }
        boolean hasOldAccount;
        try (Cursor cursor = context.getContentResolver().query(
                CalendarContract.Calendars.CONTENT_URI,
                CALENDAR_PROJECTION, "account_type = ? ", new String[]{AppContext.TAG}, null)) {
            // Only the first calendar with this account type is used.
            if (cursor == null || cursor.getCount() == 0) {
                hasOldAccount = false;
            } else {
                cursor.moveToFirst();
                oldAccountName = cursor.getString(0);
                hasOldAccount = !TextUtils.isEmpty(oldAccountName);
            }
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail(TAG, "queryOldAccountInfo: Some error may happened!");
            // On a SecurityException the check falls back to whatever an earlier call left in
            // oldAccountName, since the instance is shared.
            hasOldAccount = !TextUtils.isEmpty(oldAccountName);
        }
        if (!hasOldAccount) {
            CalendarLog.logErrorDetail(TAG, "account info is null");
            return -1;
        }
        boolean hasPhoneAccount;
        try (Cursor cursor = context.getContentResolver().query(
                CalendarContract.Calendars.CONTENT_URI,
                CALENDAR_PROJECTION, "account_type = ? ", new String[]{
                        "com.android.hihonor.phone"
                }, null)) {
            if (cursor == null || cursor.getCount() == 0) {
                hasPhoneAccount = false;
            } else {
                cursor.moveToFirst();
                // The target needs both a non-empty _ID and uuid; missing either makes the run
                // return -1.
                phoneAccountUuid = cursor.getString(1);
                phoneAccountId = cursor.getString(0);
                hasPhoneAccount = !TextUtils.isEmpty(phoneAccountId)
                        && !TextUtils.isEmpty(phoneAccountUuid);
            }
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail(TAG, "queryPhoneAccountInfo:Some error may happened!");
            hasPhoneAccount = !TextUtils.isEmpty(phoneAccountId)
                    && !TextUtils.isEmpty(phoneAccountUuid);
        }
        if (!hasPhoneAccount) {
            CalendarLog.logErrorDetail(TAG, "account info is null");
            return -1;
        }
        // This check follows the calendar queries, so they still run and overwrite the fields even
        // while a copy is in progress.
        if (migrating) {
            return 0;
        }
        CalendarLog.logInfoDetail(TAG, "startDataMigrate begin");
        migrating = true;
        eventCount = 0;
        // Selects source events whose dtend is at or after the current time in milliseconds, plus
        // rows with a null dtend.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                EVENT_PROJECTION,
                "calendar_id = ? AND (dtend >= ? or dtend is null)",
                new String[]{oldAccountName,
                        String.valueOf(System.currentTimeMillis())}, null)) {
            // An empty result clears migrating and counts as success with nothing to copy.
            if (cursor == null || cursor.getCount() == 0) {
                migrating = false;
                CalendarLog.logErrorDetail(TAG, "cursor is null or no data. no need to go on");
                return 1;
            }
            if (!cursor.moveToFirst()) {
                return 1;
            }
            // Leftovers from an earlier run are dropped so back-reference positions start at 0.
            pendingOperations.clear();
            // The two targets differ only by marker: "2" goes on an event insert made while
            // isApplyLast is set, "1" on all others.
            Uri eventUri = buildMigrateUri(CalendarContract.Events.CONTENT_URI, "1");
            Uri lastEventUri = buildMigrateUri(CalendarContract.Events.CONTENT_URI, "2");
            // Set when at most 500 events remain after the latest batch
            boolean isApplyLast = cursor.getCount() <= 500;
            do {
                eventCount += 1;
                ContentValues values = new ContentValues();
                values.put("event_calendar_type", cursor.getInt(2));
                values.put("event_image_type", cursor.getString(3));
                values.put("lastSynced", cursor.getInt(4));
                values.put(CalendarContract.Events.TITLE, cursor.getString(5));
                values.put(CalendarContract.Events.EVENT_LOCATION, cursor.getString(6));
                values.put(CalendarContract.Events.DESCRIPTION, cursor.getString(7));
                values.put(CalendarContract.Events.EVENT_COLOR, cursor.getString(41));
                values.put(CalendarContract.Events.EVENT_COLOR_KEY, cursor.getString(42));
                values.put(CalendarContract.Events.STATUS, cursor.getInt(8));
                values.put(CalendarContract.Events.SELF_ATTENDEE_STATUS, cursor.getInt(9));
                values.put(CalendarContract.Events.DTSTART, cursor.getLong(10));
                values.put(CalendarContract.Events.EVENT_TIMEZONE, cursor.getString(12));
                values.put(CalendarContract.Events.ALL_DAY, cursor.getInt(14));
                values.put(CalendarContract.Events.ACCESS_LEVEL, cursor.getInt(15));
                values.put(CalendarContract.Events.AVAILABILITY, cursor.getInt(16));
                values.put("hasAlarmClock", cursor.getInt(18));
                values.put(CalendarContract.Events.HAS_EXTENDED_PROPERTIES, cursor.getInt(19));
                values.put(CalendarContract.Events.RRULE, cursor.getString(20));
                values.put(CalendarContract.Events.RDATE, cursor.getString(21));
                values.put(CalendarContract.Events.EXDATE, cursor.getString(22));
                // The four original-event fields are added only when non-empty, so they are absent
                // from the insert when the source row has none.
                if (!TextUtils.isEmpty(cursor.getString(23))) {
                    values.put(CalendarContract.Events.ORIGINAL_ID, cursor.getString(23));
                }
                if (!TextUtils.isEmpty(cursor.getString(24))) {
                    values.put(CalendarContract.Events.ORIGINAL_SYNC_ID, cursor.getString(24));
                }
                if (!TextUtils.isEmpty(cursor.getString(25))) {
                    values.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME,
                            cursor.getString(25));
                }
                if (!TextUtils.isEmpty(cursor.getString(31))) {
                    values.put(CalendarContract.Events.ORIGINAL_ALL_DAY, cursor.getString(31));
                }
                // A stored 0 in LAST_DATE is written as null.
                values.put(CalendarContract.Events.LAST_DATE,
                        cursor.getLong(26) == 0 ? null : cursor.getLong(26));
                values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, cursor.getInt(27));
                values.put(CalendarContract.Events.GUESTS_CAN_MODIFY, cursor.getInt(28));
                values.put(CalendarContract.Events.GUESTS_CAN_INVITE_OTHERS, cursor.getInt(29));
                values.put(CalendarContract.Events.GUESTS_CAN_SEE_GUESTS, cursor.getInt(30));
                // The organizer is fixed to "Phone" rather than copied.
                values.put(CalendarContract.Events.ORGANIZER, "Phone");
                values.put(CalendarContract.Events.DELETED, cursor.getInt(32));
                values.put(CalendarContract.Events.EVENT_END_TIMEZONE, cursor.getString(33));
                values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, cursor.getString(34));
                values.put(CalendarContract.Events.CUSTOM_APP_URI, cursor.getString(35));
                values.put(CalendarContract.Events.UID_2445, cursor.getString(36));
                values.put("conflict_tag", cursor.getString(37));
                values.put("meeting_link", cursor.getString(38));
                values.put("location_longitude", cursor.getString(39));
                values.put("location_latitude", cursor.getString(40));
                values.put("calendar_uuid", phoneAccountUuid);
                values.put(CalendarContract.Events.CALENDAR_ID, phoneAccountId);
                // Duration and end are exclusive: a non-empty duration is copied and DTEND left
                // out, otherwise DTEND is copied and DURATION left out.
                String duration = cursor.getString(13);
                if (!TextUtils.isEmpty(duration)) {
                    values.put(CalendarContract.Events.DURATION, duration);
                } else {
                    values.put(CalendarContract.Events.DTEND, cursor.getLong(11));
                }
                int reminderFlag = cursor.getInt(17);
                values.put(CalendarContract.Events.HAS_ALARM, reminderFlag);
                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newInsert(isApplyLast ? lastEventUri : eventUri)
                        .withValues(values);
                if (isApplyLast) {
                    CalendarLog.logError(TAG, "isApplyLast is true");
                }
                // Position of this event insert in the current batch, which the child inserts
                // back-reference; the first event after a flush sits at 0.
                int index = pendingOperations.size();
                pendingOperations.add(builder.build());
                String eventId = cursor.getString(0);
                // Reminders are copied only when HAS_ALARM reads exactly 1, properties only when
                // HAS_EXTENDED_PROPERTIES reads exactly 1.
                if (reminderFlag == 1) {
                    saveReminders(index, eventId);
                }
                if (cursor.getInt(19) == 1) {
                    saveExtendedProperties(index, eventId);
                }
                // The size check follows the child inserts, so an event and its reminders and
                // properties always share a batch, and a batch can exceed 501: 499 queued plus an
                // event with 3 reminders gives 503 and a flush.
                if (pendingOperations.size() > 500) {
                    CalendarLog.logInfoDetail(TAG, "batchUpdate reason: while");
                    // Intermediate batches post no background task; a flush at the last event does.
                    applyOperations(pendingOperations, cursor.isLast());
                    pendingOperations.clear();
                    // With 1200 events and no children, flushes come at events 501 and 1002; after
                    // the second, 1200 - 1002 = 198 ≤ 500, so event 1003 gets marker "2".
                    isApplyLast = (cursor.getCount() - eventCount) <= 500;
                } else {
                    // Any event that does not flush clears the flag, so "2" lands on one event
                    // insert after a qualifying check, not on the rest of the final batch.
                    isApplyLast = false;
                }
            } while (cursor.moveToNext());
            // If the last event triggered a flush, the list is empty and that flush already posted
            // the background task.
            if (!pendingOperations.isEmpty()) {
                CalendarLog.logInfoDetail(TAG, "batchUpdate reason: while done");
                applyOperations(pendingOperations, true);
            }
            // Clearing migrating here and on the exception path lets the next call start a new
            // run.
            migrating = false;
            CalendarLog.logInfoDetail(TAG, "startDataMigrate end");
        } catch (SecurityException e) {
            // A SecurityException in the loop drops operations not yet applied; batches already
            // flushed remain applied.
            migrating = false;
            CalendarLog.logErrorDetail(TAG, "queryEvent SecurityException");
            return -1;
        }
        return 1;
    }

}
