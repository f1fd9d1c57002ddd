/*
 * Writes EventInfo records as events into the calendar provider, under a given CalendarItem.
 * insertEvents queues each event insert followed by its reminder inserts, which back-reference the
 * event's position. It applies the queue in batches through executeBatch, which reduces each
 * outcome to "SUCCESS", "FAIL" or "MEMORY_FAIL". insertEvent inserts one event directly and then
 * bulk-inserts its reminders, using the id taken from the returned URI. Both paths build event
 * rows with buildEventValues.
 */
package app.calendar.event;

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
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.vcalendar.EventInfo;
import com.hihonor.calendar.calendars.CalendarItem;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.ArrayList;
import java.util.List;

public final class EventDatabaseWriter {
    /**
     * Applies the whole list in one applyBatch call on the com.android.calendar authority;
     * insertEvents checks the returned string against FAIL and MEMORY_FAIL.
     */
    private static String executeBatch(Context context, ArrayList<ContentProviderOperation> operations) {
        // An empty list counts as FAIL, e.g. an empty event list or one whose every entry was
        // skipped.
        if (operations.isEmpty()) {
            CalendarLog.logWarnMessage("EventsDatabaseHelper", "bno data to be added or updated.");
            return "FAIL";
        }
        ContentProviderResult[] results;
        // SQLiteFullException and IllegalArgumentException are both reported as MEMORY_FAIL;
        // RemoteException, OperationApplicationException and any other exception give FAIL.
        try {
            results = context.getContentResolver().applyBatch("com.android.calendar", operations);
        } catch (SQLiteFullException | IllegalArgumentException operationEx) {
            CalendarLog.logErrorDetail("EventsDatabaseHelper", "batch update exception, memory full.");
            return "MEMORY_FAIL";
        } catch (RemoteException | OperationApplicationException operationEx) {
            CalendarLog.logErrorDetail("EventsDatabaseHelper", "batch update exception.");
            CalendarLog.logInfoDetail(
                    "EventsDatabaseHelper",
                    operationEx instanceof RemoteException
                            ? "RemoteException"
                            : "OperationApplicationException"
            );
            return "FAIL";
        } catch (Exception operationEx) {
            CalendarLog.logErrorDetail("EventsDatabaseHelper", "batch update exception.");
            return "FAIL";
        }
        // Only an empty result array counts as failure; the individual results are not inspected.
        if (results.length == 0) {
            CalendarLog.logErrorDetail("EventsDatabaseHelper", "the result of batch update operation is empty.");
            return "FAIL";
        }
        return "SUCCESS";
    }

    /**
     * The fixed fields go in first, so any of the same keys written by putInfoToValues replaces
     * them.
     */
    private static ContentValues buildEventValues(EventInfo eventInfo, CalendarItem calendarItem) {
        ContentValues values = new ContentValues();
        values.put(Events.CALENDAR_ID, calendarItem.getId());
        values.put(Events.ACCESS_LEVEL, 0);
        values.put(Events.HAS_EXTENDED_PROPERTIES, 0);
        eventInfo.putInfoToValues(values);
        return values;
    }

    public static String insertEvents(Context context, CalendarItem calendarItem,
                                      ArrayList<EventInfo> eventTaskInfoList) {
        if (eventTaskInfoList == null || context == null) {
            CalendarLog.logErrorDetail("EventsDatabaseHelper", "list or context is null.");
            return "FAIL";
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        String state;
        int size = eventTaskInfoList.size();
        // The size check runs before an event's operations are added, so a batch can pass 400.
        // With 399 queued, an event with three reminders makes 403, which the next event flushes.
        // An event and its reminders therefore always share a batch.
        for (int index = 0; index < size; index++) {
            if (operations.size() < 400) {
                addEventOperations(eventTaskInfoList.get(index), calendarItem, operations);
            } else {
                state = executeBatch(context, operations);
                operations.clear();
                // The current event is queued into the cleared list before the flush result is
                // checked; on failure it is dropped, while earlier flushed batches stay written.
                addEventOperations(eventTaskInfoList.get(index), calendarItem, operations);

                if (state.equals("FAIL") || state.equals("MEMORY_FAIL")) {
                    return state;
                }
            }
        }
        // Flushes the remainder; for lists that never reach 400 operations, including an empty
        // list (which gives FAIL), this is the only batch.
        state = executeBatch(context, operations);
        return state;
    }

    /**
     * Builds one row per reminder string (parsed minutes, alert method, numeric event id) and
     * writes all rows in one bulkInsert. Parsing runs before the insert, so one bad value such as
     * "x" in ["10", "x"] means no reminders are written. An SQLiteException from bulkInsert is not
     * caught here and reaches insertEvent.
     */
    private static void insertReminders(ContentResolver contentResolver, List<String> reminders, String eventId) {
        int count = reminders.size();
        ContentValues[] remindersContentValue = new ContentValues[count];
        try {
            int index = 0;
            for (String reminder : reminders) {
                if (index < count) {
                    remindersContentValue[index] = new ContentValues();
                    remindersContentValue[index].put(Reminders.MINUTES, Integer.parseInt(reminder));
                    remindersContentValue[index].put(Reminders.METHOD, Reminders.METHOD_ALERT);
                    remindersContentValue[index].put(Reminders.EVENT_ID, Integer.parseInt(eventId));
                    index++;
                }
            }
            contentResolver.bulkInsert(Reminders.CONTENT_URI, remindersContentValue);
        } catch (NumberFormatException numberFormatEx) {
            CalendarLog.logErrorDetail("EventsDatabaseHelper", "insertRemainders : cannot transform Integer");
        }
    }

    /**
     * Returns the new event id string on success, or else FAIL or MEMORY_FAIL, so callers test for
     * those two values rather than for SUCCESS.
     */
    public static String insertEvent(Context context, EventInfo eventInfo, CalendarItem calendarItem) {
        if (context == null || eventInfo == null || calendarItem == null) {
            CalendarLog.logWarnMessage("EventsDatabaseHelper", "insert single event fail, data is null.");
            return "FAIL";
        }
        ContentValues values = buildEventValues(eventInfo, calendarItem);
        ContentResolver cr = context.getContentResolver();
        Uri uri;
        // The SQLiteFullException catch must precede the SQLException one, since
        // SQLiteFullException is a subclass of SQLException.
        try {
            uri = cr.insert(Events.CONTENT_URI, values);
        } catch (SQLiteFullException sqliteFullEx) {
            CalendarLog.logErrorDetail("EventsDatabaseHelper", "insert single event fail, memory full.");
            return "MEMORY_FAIL";
        } catch (IllegalArgumentException | SQLException operationEx) {
            CalendarLog.logErrorDetail("EventsDatabaseHelper", "insert single event fail, has some exceptions.");
            return "FAIL";
        }
        if (uri == null) {
            CalendarLog.logErrorDetail("EventsDatabaseHelper", "insert single event fail, uri is null.");
            return "FAIL";
        }
        // The insert returns the row URI, so for a URI ending in /events/42 the id is "42".
        String eventId = uri.getLastPathSegment();
        if (eventInfo.isEqualsAlarm("1") && eventId != null) {
            // A reminder failure does not undo the committed event, so the event id is still
            // returned.
            try {
                insertReminders(cr, eventInfo.getReminderList(), eventId);
            } catch (SQLiteException sqliteEx) {
                CalendarLog.logInfoDetail("EventsDatabaseHelper", "insert reminder fail, but insert event success.");
                return eventId;
            }
        }
        values.clear();
        return eventId;
    }

    /**
     * Appends one event insert and, when hasAlarm is "1", one reminder insert per reminder; null
     * input appends nothing.
     */
    private static void addEventOperations(EventInfo eventInfo, CalendarItem calendarItem,
                                           ArrayList<ContentProviderOperation> operations) {
        if (eventInfo == null || calendarItem == null) {
            CalendarLog.logErrorDetail("EventsDatabaseHelper", "event info or item is null.");
            return;
        }
        ContentProviderOperation.Builder eventBuilder = ContentProviderOperation.newInsert(Events.CONTENT_URI)
                .withValues(buildEventValues(eventInfo, calendarItem));
        // Position of the event operation in the whole list, read before adding it; with 5
        // operations queued the event sits at 5, and its reminders reference 5.
        int backIndex = operations.size();
        operations.add(eventBuilder.build());

        if ("1".equals(eventInfo.getHasAlarm())) {
            ContentValues values = new ContentValues();
            List<String> reminders = eventInfo.getReminderList();
            int size = reminders.size();
            for (int index = 0; index < size; index++) {
                String reminderMins = reminders.get(index);
                values.clear();
                values.put(Reminders.MINUTES, CalendarUtils.parseIntOrDefault(0, reminderMins));
                values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
                ContentProviderOperation.Builder reminderBuilder = ContentProviderOperation
                        .newInsert(Reminders.CONTENT_URI).withValues(values);
                // When the batch is applied, the provider fills EVENT_ID from the result of the
                // operation at backIndex, so the event must come earlier in the same batch.
                reminderBuilder.withValueBackReference(Reminders.EVENT_ID, backIndex);
                operations.add(reminderBuilder.build());
            }
        }
    }
}
