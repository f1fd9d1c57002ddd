/*
 * Inserts calendar events, with their reminders, into the system calendar provider through a
 * ContentResolver and reports the outcome as a status string. insertMultipleEvents turns each
 * EventInfo into one event insert plus one reminder insert per reminder. It collects these in an
 * operation list, and batchUpdate applies that list in chunks of roughly 400 operations. Each
 * reminder is tied to its event by a back-reference to the event's index in the same chunk.
 * insertSingleEvent instead inserts one event directly, then bulk-inserts its reminders using the
 * returned id, and returns that id rather than the success string.
 */
package com.hihonor.calendar.event.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CalendarContract;

import com.android.calendar.Utils;
import com.android.calendar.hap.vcalendar.EventInfo;
import com.hihonor.calendar.calendars.CalendarsItem;
import com.hihonor.calendar.common.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * EventsDatabaseHelper
 *
 */
public class EventsDatabaseHelper {

    private static final String TAG = "EventsDatabaseHelper";

    /**
     * Operation count at which insertMultipleEvents sends the pending list. It is checked only
     * before an event is queued, so a chunk can go past it: 399 pending plus an event with 3
     * reminders gives 403. An event is never split from its reminders.
     */
    private static final int BATCH_UPDATE_LIMITATION = 400;

    /**
     * Status strings returned by the insert methods. insertSingleEvent returns the new event id
     * instead of SUCCESS, so its callers should test for FAIL or MEMORY_FAIL.
     */
    public static final String INSERT_RET_SUCCESS = "SUCCESS";

    public static final String INSERT_RET_FAIL = "FAIL";

    /**
     * Returned when the provider throws SQLiteFullException, so callers can tell a full database
     * apart from other failures.
     */
    public static final String INSERT_RET_MEMORY_FULL = "MEMORY_FAIL";

    /**
     * insert multiple events
     *
     * @param context applicationContext
     * @param eventInfoList eventInfo list
     * @param calendar CalendarsItem
     * @return String
     */
    public static String insertMultipleEvents(Context context, ArrayList<EventInfo> eventInfoList,
                                            CalendarsItem calendar) {
        if (eventInfoList == null || context == null) {
            Log.error(TAG, "list or context is null.");
            return INSERT_RET_FAIL;
        }

        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        // An empty input leaves the list empty, so the final batchUpdate returns FAIL rather than
        // SUCCESS.
        int eventNum = eventInfoList.size();
        for (int i = 0; i < eventNum; i++) {
            // Below the limit the event is only queued; once the limit is reached, pending
            // operations are applied, the list is cleared and the current event starts the next
            // chunk.
            if (list.size() < BATCH_UPDATE_LIMITATION) {
                prepareAddEvent(eventInfoList.get(i), calendar, list);
            } else {
                // the operation list reached the limit, batch update immediately
                String batchResult = batchUpdate(context, list);
                // Clearing before the current event is queued keeps its back-reference index
                // relative to the new chunk.
                list.clear();
                prepareAddEvent(eventInfoList.get(i), calendar, list);
                // return failure immediately
                if (batchResult.equals(INSERT_RET_FAIL) || batchResult.equals(INSERT_RET_MEMORY_FULL)) {
                    // Chunks already applied stay in the provider; the event just queued and every
                    // later one are not sent.
                    return batchResult;
                }
            }
        }
        // final batch update
        return batchUpdate(context, list);
    }

    /**
     * prepare batch update valuse
     *
     * @param eventInfo info
     * @param calendar CalendarsItem
     * @param list list
     */
    private static void prepareAddEvent(EventInfo eventInfo, CalendarsItem calendar,
                                        ArrayList<ContentProviderOperation> list) {
        // A null event or calendar is only logged and skipped, queuing nothing, and the caller's
        // loop goes on to the next event.
        if (eventInfo == null || calendar == null) {
            Log.error(TAG, "event info or item is null.");
            return;
        }
        final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                CalendarContract.Events.CONTENT_URI).withValues(createContentValues(eventInfo, calendar));
        // Position of the event insert within the current chunk; its reminder operations refer
        // back to this index to get the new event id.
        int eventStartPosition = list.size();
        // Add the final operate for inserting events
        list.add(builder.build());
        // Reminders are queued only when the alarm flag is exactly the string 1.
        if ("1".equals(eventInfo.getHasAlarm())) {
            saveReminders(eventStartPosition, eventInfo, list);
        }
    }

    private static ContentValues createContentValues(EventInfo eventInfo, CalendarsItem calendar) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("calendar_id", Long.valueOf(calendar.getId()));
        contentValues.put("accessLevel", Integer.valueOf(0));
        contentValues.put("hasExtendedProperties", Integer.valueOf(0));
        // Event fields are written last, so any key they set replaces the defaults put above.
        eventInfo.putInfoToValues(contentValues);
        return contentValues;
    }

    /**
     * save reminders
     *
     * @param eventStartPosition int
     * @param eventInfo EventInfo
     * @param list list
     */
    private static void saveReminders(int eventStartPosition, EventInfo eventInfo,
                                      ArrayList<ContentProviderOperation> list) {
        ContentValues contentValues = new ContentValues();
        List<String> remainderList = eventInfo.getReminderList();
        int size = remainderList.size();
        for (int i = 0; i < size; i++) {
            String remainder = remainderList.get(i);
            // One ContentValues instance is reused for every reminder and cleared before each is
            // filled.
            contentValues.clear();
            contentValues.put(CalendarContract.Reminders.MINUTES, Integer.valueOf(Utils.parseInt(remainder, 0)));
            // Method 1 is the value CalendarContract names METHOD_ALERT, the same method
            // insertReminders uses.
            contentValues.put(CalendarContract.Reminders.METHOD, Integer.valueOf(1));
            final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                    CalendarContract.Reminders.CONTENT_URI).withValues(contentValues);
            // When the batch is applied, the event id is taken from the result at
            // eventStartPosition, which is the event insert queued earlier in the same chunk.
            builder.withValueBackReference(CalendarContract.Reminders.EVENT_ID, eventStartPosition);
            list.add(builder.build());
        }
    }

    /**
     * batch update
     *
     * @param context applicationContext
     * @param list operation list
     * @return String
     */
    private static String batchUpdate(Context context, ArrayList<ContentProviderOperation> list) {
        // An empty list counts as failure; insertMultipleEvents gets this when no event was
        // queued.
        if (list == null || list.isEmpty()) {
            Log.warning(TAG, "bno data to be added or updated.");
            return INSERT_RET_FAIL;
        }
        try {
            ContentResolver cr = context.getContentResolver();
            // The whole chunk goes to the provider in one call; an OperationApplicationException
            // from any operation makes it report FAIL.
            ContentProviderResult[] result = cr.applyBatch(CalendarContract.AUTHORITY, list);
            if (result.length == 0) {
                Log.error(TAG, "the result of batch update operation is empty.");
                return INSERT_RET_FAIL;
            }

        } catch (SQLiteFullException exception) {
            // This handler comes before the general Exception one, so a full database yields
            // MEMORY_FAIL instead of FAIL.
            Log.error(TAG, "batch update exception, memory full.");
            return INSERT_RET_MEMORY_FULL;
        } catch (RemoteException | OperationApplicationException exception) {
            Log.error(TAG, "batch update exception.");
            Log.info(TAG, exception instanceof RemoteException
                    ? "RemoteException" : "OperationApplicationException");
            return INSERT_RET_FAIL;
        } catch (Exception exception) {
            // Any other exception, including runtime ones from the provider, also maps to FAIL.
            Log.error(TAG, "batch update exception.");
            return INSERT_RET_FAIL;
        }
        return INSERT_RET_SUCCESS;
    }

    /**
     * Add a single event and related alarm to calander, return the event id if success. <br>
     *
     * @param context applicationContext
     * @param eventInfo EventInfo
     * @param calendar CalendarsItem
     * @return String
     */
    public static String insertSingleEvent(Context context, EventInfo eventInfo, CalendarsItem calendar) {
        if (context == null || eventInfo == null || calendar == null) {
            Log.warning(TAG, "insert single event fail, data is null.");
            return INSERT_RET_FAIL;
        }
        Uri newEventUri;
        ContentValues values = null;
        ContentResolver cr = context.getContentResolver();
        values = createContentValues(eventInfo, calendar);
        try {
            // SQLiteFullException is a subclass of SQLException, so its handler must come first to
            // yield MEMORY_FAIL; other argument or SQL errors give FAIL.
            newEventUri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
        } catch (SQLiteFullException exception) {
            Log.error(TAG, "insert single event fail, memory full.");
            return INSERT_RET_MEMORY_FULL;
        } catch (IllegalArgumentException | SQLException exception) {
            Log.error(TAG, "insert single event fail, has some exceptions.");
            return INSERT_RET_FAIL;
        }
        if (newEventUri == null) {
            Log.error(TAG, "insert single event fail, no uri returned.");
            return INSERT_RET_FAIL;
        }
        // The last URI segment is the new event's row id, which is returned to the caller and used
        // as the reminders' event id.
        String eventID = newEventUri.getLastPathSegment();
        if (eventInfo.isEqualsAlarm("1") && eventID != null) {
            try {
                // A reminder failure reported as SQLiteException is only logged; the event stays
                // inserted and its id is still returned.
                insertReminders(cr, eventInfo.getReminderList(), eventID);
            } catch (SQLiteException exception) {
                Log.info(TAG, "insert reminder fail, but insert event success.");
            }
        }
        values.clear();
        return eventID;
    }

    private static void insertReminders(ContentResolver cr, List<String> alarmList, String eventId) {
        int alarmCount = alarmList.size();
        int i = 0;
        // The array is sized to the list, so bulkInsert receives one row per alarm string.
        ContentValues[] rmValues = new ContentValues[alarmCount];
        try {
            for (String alarmItem : alarmList) {
                if (i < alarmCount) {
                    rmValues[i] = new ContentValues();
                    // A non-numeric alarm, or an event id outside int range, throws
                    // NumberFormatException before bulkInsert runs, so no reminders at all are
                    // written for the event.
                    rmValues[i].put(CalendarContract.Reminders.MINUTES, Integer.parseInt(alarmItem));
                    rmValues[i].put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                    rmValues[i].put(CalendarContract.Reminders.EVENT_ID, Integer.parseInt(eventId));
                    i++;
                }
            }
            cr.bulkInsert(CalendarContract.Reminders.CONTENT_URI, rmValues);
        } catch (NumberFormatException exception) {
            Log.error(TAG, "insertRemainders : cannot transform Integer");
        }
    }
}
