/*
 * Groups the snooze steps for an event reminder as default methods that an implementing service
 * calls, along with the provider column names, selections and sort orders they share.
 * getSnoozeInfo reads the event's ids and times from the intent and takes the snooze delay from
 * the first reminder row's frequency field, falling back to an intent extra. insertSnoozeAlert
 * then deletes the event's calendar-alert rows with state 0, inserts a new row due at now plus
 * that delay and schedules an alarm for that time. addSnoozeReminders and refreshNotification
 * record the snooze in shared preferences and ask this app's receiver to redraw the notification,
 * while the two getNext methods search the alerts and reminders tables for the next alarm after a
 * given time.
 */
package com.android.calendar.alerts;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;

public interface Snooze {
    /**
     * Extra key under which refreshNotification passes the event id.
     */
    public static final String REFRESH_EVENTID_KEY = "refresh_event_id";

    public static final String EVENT_ID = "event_id";

    public static final String REMINDERS_FREQUENCY = "frequency";

    public static final String STATE = "state";

    /* Projections for Reminders queries. */
    String[] REMINDER_PROJECTIONS = new String[] {
                CalendarContract.Reminders.MINUTES, CalendarContract.Reminders.METHOD,
                REMINDERS_FREQUENCY
            };

    /* Reminders projections indices */
    int REMINDERS_MINUTES_INDEX = 0;

    /**
     * Together with the minutes index above, these positions must match the column order in
     * REMINDER_PROJECTIONS; getSnoozeInfo reads the frequency column at position 2.
     */
    int REMINDERS_METHOD_INDEX = 1;

    int REMINDERS_FREQUENCY_INDEX = 2;

    /**
     * Two placeholders, bound to the event id and the alert state in that order.
     */
    String CALENDAR_ALERTS_WHERE = EVENT_ID + "=? AND " + STATE + "=?";

    String TAG = "SnoozeService";

    /**
     * Sorting minutes in descending order makes the times computed in getNextReminderTable, the
     * minutes parameter minus row minutes, come out in ascending order, so the first match there
     * is the earliest.
     */
    String SORT_ORDER_MINUTES_DESC = CalendarContract.Reminders.MINUTES + " DESC";

    String SORT_ORDER_ASC = CalendarContract.CalendarAlerts.ALARM_TIME + " ASC";

    /**
     * Milliseconds in one minute, 60,000.
     */
    long TIME_FOR_MINUTES = 60 * 1000;

    int INVALID_VALUE = -1;

    int SNOOZE_MESSAGE_LENGTH = 128;

    /**
     * Column 0 of whichever projection a query uses; each getNext query requests a single column.
     */
    int COLUMN_INDEX_MINUTES = 0;

    /**
     * Snooze values read from the launching intent: event id, notification id, event start, end
     * and alarm time, plus the delay in milliseconds set by getSnoozeInfo. When getSnoozeInfo gets
     * a null intent, every field stays 0, so eventId is 0 rather than INVALID_VALUE.
     */
    class SnoozeInfo {
        private long eventId;

        private int notificationId;

        private long eventAlarmTime;

        private long eventStart;

        private long eventEnd;

        private long snoozeDelay;

        public long getEventAlarmTime() {
            return eventAlarmTime;
        }

        public long getEventEnd() {
            return eventEnd;
        }

        public long getEventId() {
            return eventId;
        }

        public long getEventStart() {
            return eventStart;
        }

        public int getNotificationId() {
            return notificationId;
        }

        public long getSnoozeDelay() {
            return snoozeDelay;
        }

        public void setEventAlarmTime(long j) {
            eventAlarmTime = j;
        }

        public void setEventEnd(long j) {
            eventEnd = j;
        }

        public void setEventId(long j) {
            eventId = j;
        }

        public void setEventStart(long j) {
            eventStart = j;
        }

        public void setNotificationId(int i) {
            notificationId = i;
        }

        public void setSnoozeDelay(long j) {
            snoozeDelay = j;
        }
    }

    /**
     * Stores the snooze in shared preferences with the current time as a floor on minAlarmTime:
     * with now at 10,000, a minAlarmTime of 8,000 is stored as 10,000, while 12,000 is kept.
     */
    default void addSnoozeReminders(Context context, long eventId, long notificationId,
                                            long alarmTime, long minAlarmTime) {
        long currentTime = CalendarTime.currentTimeMillis();
        if (currentTime > minAlarmTime) {
            minAlarmTime = currentTime;
        }
        AlertUtils.setSnoozeNewInSharedPrefs(context, eventId, alarmTime, minAlarmTime);
    }

    /**
     * Removes the event's rows at uri whose state is 0. Both kinds of exception are logged and
     * swallowed, so insertSnoozeAlert goes on to insert and schedule regardless.
     */
    default void deleteOldSheduledAlarm(Context context, SnoozeInfo snoozeInfo, Uri uri) {
        CalendarLog.logInfoDetail(TAG, "deleteOldSheduledAlarm");
        try {
            context.getContentResolver().delete(uri, CALENDAR_ALERTS_WHERE,
                    new String[]
                    {String.valueOf(snoozeInfo.getEventId()),
                        String.valueOf(0)});
        } catch (SecurityException e1) {
            CalendarLog.logErrorDetail(TAG,
                    "SecurityException error in delete alerts");
        } catch (Exception e2) {
            CalendarLog.logErrorDetail(TAG,"Error in delete alerts");
        }
    }

    /**
     * Rows come in ascending alarm order, so the first time strictly between afterTime and
     * alarmTime is the earliest one. Example: afterTime=1000, alarmTime=5000, rows 800, 2000, 3000
     * give 2000. Returns alarmTime if no row fits, and 0 for a null context.
     */
    default long getNextCalendarAlertsTable(Context context, long eventId,
            long afterTime, long alarmTime) {
        Cursor cursor = null;
        if (context == null) {
            return 0L;
        }
        // This default is also the result when the cursor is null or a SecurityException is
        // caught.
        long nextTime = alarmTime;

        String[] strArr = {String.valueOf(eventId), String.valueOf(0)};
        ContentResolver contentResolver = context.getContentResolver();

        try {
            cursor = contentResolver.query(CalendarContract
                                           .CalendarAlerts.CONTENT_URI,
                                           new String[] {CalendarContract.CalendarAlerts.ALARM_TIME},
                                           EVENT_ID + "=?  AND " + STATE + "=?", strArr, SORT_ORDER_ASC);
            while (cursor != null && cursor.moveToNext()) {
                long rowAlarmTime = cursor.getLong(COLUMN_INDEX_MINUTES);
                if (rowAlarmTime > afterTime && rowAlarmTime < nextTime) {
                    nextTime = rowAlarmTime;
                    break;
                }
            }
        } catch (SecurityException e2) {
            CalendarLog.logErrorDetail("SnoozeService",
                    "Some permission error may happened!");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return nextTime;
    }

    /**
     * Writes nextAlarmTime and alarmTime to shared preferences before querying. It then turns each
     * reminder row into a time, the minutes parameter minus row minutes times 60,000, and returns
     * the first one strictly between alarmTime and nextAlarmTime. Example: minutes=10,000,000 with
     * rows 30 and 10 gives 8,200,000 and 9,400,000; with alarmTime 8,000,000 and nextAlarmTime
     * 9,000,000 the result is 8,200,000. Without a match the result is nextAlarmTime, and a null
     * context gives 0 and skips the preference write.
     */
    default long getNextReminderTable(Context context, long eventId, long minutes,
            long alarmTime, long nextAlarmTime) {
        Cursor cursor = null;
        long alarm_minute = nextAlarmTime;
        if (context == null) {
            return 0L;
        }
        String[] strArr = {"minutes"};
        ContentResolver contentResolver = context.getContentResolver();
        String[] strArr2 = {String.valueOf(eventId)};
        AlertUtils.setLastAlarmInSharedPrefs(context, eventId, nextAlarmTime, alarmTime);

        try {
            cursor = contentResolver.query(CalendarContract
                                           .Reminders.CONTENT_URI, strArr, "event_id=?", strArr2,
                                           SORT_ORDER_MINUTES_DESC);
            while (cursor != null && cursor.moveToNext()) {
                // The row value is widened to long before the multiply, so the product cannot
                // overflow int range.
                long reminderTime = minutes - ((long)cursor.getInt(COLUMN_INDEX_MINUTES) * TIME_FOR_MINUTES);
                if (reminderTime > alarmTime && reminderTime < nextAlarmTime) {
                    alarm_minute = reminderTime;
                    break;
                }
            }
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("SnoozeService","Some permission error may happened!");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return alarm_minute;
    }

    /**
     * Gets the snooze info from the intent and the reminders table.
     *
     * @param intent intent
     * @param context context
     * @return the snooze info, never null
     */
    default SnoozeInfo getSnoozeInfo(final Intent intent, Context context) {
        // An empty frequency selects the snoozekey extra further down.
        String frequency = "";
        SnoozeInfo snoozeInfo = new SnoozeInfo();
        if (intent == null) {
            CalendarLog.logErrorDetail(TAG, "getSnoozeInfo intent is null");
            return snoozeInfo;
        }

        // Missing id and time extras default to -1, which onHandleIntent compares with
        // INVALID_VALUE; the notification id defaults to 0.
        long l = -1L;
        long eventId = IntentUtils.getLongExtra(intent, "eventid", l);
        snoozeInfo.setEventId(eventId);
        snoozeInfo.setEventStart(IntentUtils.getLongExtra(intent,
                                 "eventstart", l));
        snoozeInfo.setEventEnd(IntentUtils.getLongExtra(intent,
                               "eventend", l));
        snoozeInfo.setEventAlarmTime(IntentUtils.getLongExtra(intent,
                                     "alarmtime", l));
        snoozeInfo.setNotificationId(IntentUtils.getIntExtra(intent,
                                     "notificationid", 0));

        Uri.Builder builder = CalendarContract.Reminders.CONTENT_URI.buildUpon();
        Cursor cursor = null;
        try {
            // Only the first reminder row for the event is read; any further rows are ignored.
            cursor = context.getContentResolver().query(builder.build(),
                     REMINDER_PROJECTIONS, "event_id = ? ", new String[]{String.valueOf(eventId)}, null);
            if (cursor != null && cursor.moveToNext()) {
                frequency = cursor.getString(REMINDERS_FREQUENCY_INDEX);
            }
        } catch (SQLException | IllegalArgumentException o) {
            CalendarLog.logInfoDetail(TAG, "Some Error in SQL");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        CalendarLog.logInfoDetail(TAG,"reminders frequency" + frequency);
        long snoozeDelay;
        // Example: frequency "15;3" gives a delay of 15 minutes, or 900,000 ms, and the row is
        // rewritten to "15;0". Only the first field sets the delay.
        if (!TextUtils.isEmpty(frequency)) {
            String[] frequencys = frequency.split(";");
            int totalNumber = Integer.parseInt(frequencys[0]);
            snoozeDelay = totalNumber * 60 * 1000L;
            String newFrequency = totalNumber + ";0";
            // The update runs on a pool thread without being awaited, and its selection matches
            // every reminder row of the event, not only the first one read above.
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ContentValues values = new ContentValues();
                    values.put(REMINDERS_FREQUENCY, newFrequency);
                    context.getContentResolver().update(CalendarContract.Reminders.CONTENT_URI,
                                                        values, "event_id=?", new String[]{String.valueOf(eventId)});
                }
            });
        } else {
            // Without a frequency, the delay comes from the snoozekey extra and defaults to
            // 300,000 ms, which is 5 minutes.
            snoozeDelay = IntentUtils.getLongExtra(intent, "snoozekey", 5 * 60 * 1000L);
        }

        snoozeInfo.setSnoozeDelay(snoozeDelay);
        return snoozeInfo;
    }

    /**
     * Null arguments are logged and the call does nothing.
     */
    default void insertSnoozeAlert(Context context, SnoozeInfo snoozeInfo) {
        if (context == null || snoozeInfo == null) {
            CalendarLog.logErrorDetail(TAG,"insertSnoozeAlert context or snoozeInfo is null");
            return;
        }

        Uri uri = CalendarContract.CalendarAlerts.CONTENT_URI;
        // The event's old state-0 rows are deleted before the new row is inserted.
        deleteOldSheduledAlarm(context, snoozeInfo, uri);

        long currentTime = CalendarTime.currentTimeMillis();
        // Example: a 300,000 ms delay with now at 1,000,000 puts both the new alert and the alarm
        // at 1,300,000.
        long timesOfEvent = snoozeInfo.getSnoozeDelay() + currentTime;

        ContentValues alertValues = AlertUtils.makeContentValues(snoozeInfo
                                    .getEventId(), snoozeInfo.getEventStart(),
                                    snoozeInfo.getEventEnd(), timesOfEvent, 0);
        ContentResolver contentResolver = context.getContentResolver();
        try {
            contentResolver.insert(uri, alertValues);
        } catch (SecurityException | IllegalArgumentException ignored) {
            CalendarLog.logErrorDetail(TAG,"calendar provider,CalendarAlerts.CONTENT_URI is not exist");
        }

        // The alarm is scheduled even when the insert above failed, since that failure is only
        // logged.
        if (context.getSystemService(Context.ALARM_SERVICE) instanceof AlarmManager) {
            AlertService.scheduleAlarm(context, (AlarmManager)
                    context.getSystemService(Context.ALARM_SERVICE), timesOfEvent);
        }
    }

    /**
     * A notification id of 0, which getSnoozeInfo uses when the extra is missing, means there is
     * no notification to refresh.
     */
    default boolean isNeedRefreshNotification(int notificationId) {
        return notificationId != 0;
    }

    default void refreshNotification(Context context, long alarmTime, long eventId) {
        if (context == null) {
            CalendarLog.logErrorDetail(TAG,"refreshNotification context is null");
            return;
        }

        // setPackage limits the broadcast to receivers in this app, and the alarm time becomes the
        // last path segment of the data URI.
        Intent intent = new Intent("android.intent.action.EVENT_REMINDER");
        intent.putExtra("event_reminder_method", "refreshNotification");
        intent.putExtra(REFRESH_EVENTID_KEY, eventId);
        intent.setPackage(context.getPackageName());
        Uri parse = Uri.parse("content://com.android.calendar/" + alarmTime);
        if (parse != null) {
            intent.setData(parse);
            context.sendBroadcast(intent);
        }
    }
}
