package com.android.calendar.alerts;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.provider.CalendarContract.CalendarAlerts;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.calendar.ActivityLaunchChecker;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.clock.ClockAlertHelper;
import com.hihonor.calendar.clock.NotificationHelper;
import com.hihonor.calendar.clock.NotificationInfo;
import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * Posts the event reminders that are due. AlertReceiver starts it for each EVENT_REMINDER alarm
 * (set by the calendar provider, or by a snooze): every alert whose alarm time has come and whose
 * occurrence has not ended is marked fired and shown as a notification, unless it is snoozed.
 */
public class AlertService extends IntentService {
    private static final String TAG = "AlertService";

    /**
     * The columns of ClockAlertHelper.CLOCK_ALERT_PROJECTIONS up to index 15, read by position.
     */
    public static final String[] ALERT_PROJECTIONS = new String[] {
            CalendarAlerts._ID, // 0
            CalendarAlerts.EVENT_ID, // 1
            CalendarAlerts.STATE, // 2
            CalendarAlerts.TITLE, // 3
            CalendarAlerts.EVENT_LOCATION, // 4
            CalendarAlerts.SELF_ATTENDEE_STATUS, // 5
            CalendarAlerts.ALL_DAY, // 6
            CalendarAlerts.ALARM_TIME, // 7
            CalendarAlerts.MINUTES, // 8
            CalendarAlerts.BEGIN, // 9
            CalendarAlerts.END, // 10
            CalendarAlerts.DESCRIPTION, // 11
            CalendarAlerts.CALENDAR_ID, // 12
            "event_calendar_type", // 13
            CalendarAlerts.SYNC_DATA2, // 14
            CalendarAlerts.DISPLAY_COLOR, // 15
    };

    private static final int ALERT_INDEX_ID = 0;
    private static final int ALERT_INDEX_EVENT_ID = 1;
    private static final int ALERT_INDEX_STATE = 2;
    private static final int ALERT_INDEX_TITLE = 3;
    private static final int ALERT_INDEX_EVENT_LOCATION = 4;
    private static final int ALERT_INDEX_ALL_DAY = 6;
    private static final int ALERT_INDEX_ALARM_TIME = 7;
    private static final int ALERT_INDEX_BEGIN = 9;
    private static final int ALERT_INDEX_END = 10;
    private static final int ALERT_INDEX_DESCRIPTION = 11;

    private static final String MAIN_CHANNEL_ID = "calendar_notification_main_channel_id";
    private static final String CLOCK_CHANNEL_ID = "calendar_notification_clock_channel_id";
    private static final String CLOSE_ACTION = "com.android.calendar.CLOSE";

    /** Event notifications take ids above this, clear of the to-do notifications' alert ids. */
    private static final int EVENT_NOTIFICATION_ID_BASE = 0x40000000;

    public AlertService() {
        super(TAG);
    }

    /**
     * Sets the alarm for alarmTime: the EVENT_REMINDER broadcast to AlertReceiver.
     */
    public static void scheduleAlarm(Context context, AlarmManager manager, long alarmTime) {
        scheduleAlarm(context, manager, alarmTime, false, false);
    }

    /**
     * Sets the alarm for alarmTime. With smallLockWidget or keyguardWidget set it is instead the
     * scheduled update of that lock-screen widget, the same intent the widget cancels.
     */
    public static void scheduleAlarm(Context context, AlarmManager manager, long alarmTime,
            boolean smallLockWidget, boolean keyguardWidget) {
        Intent intent;
        if (smallLockWidget || keyguardWidget) {
            intent = new Intent(CalendarUtils.getWidgetScheduledUpdateAction(context));
            intent.setClassName(context, smallLockWidget
                    ? "com.hihonor.calendar.widget.lock.SmallLockScreenWidgetProvider"
                    : "com.hihonor.calendar.widget.lock.KeyguardWidgetProvider");
            intent.setDataAndType(CalendarContract.CONTENT_URI, "vnd.android.data/update");
        } else {
            intent = new Intent(CalendarContract.ACTION_EVENT_REMINDER,
                    ContentUris.withAppendedId(CalendarContract.CONTENT_URI, alarmTime));
            intent.putExtra(CalendarAlerts.ALARM_TIME, alarmTime);
            intent.setClass(context, AlertReceiver.class);
        }
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, operation);
    }

    /**
     * Removes the reminder notifications of events that are being deleted.
     */
    public static void deleteChangeNotification(Activity activity, Long[] eventIds) {
        SharedPreferences ids = ActivityLaunchChecker.getPreferences(activity.getApplicationContext(),
                "saveNotificationID");
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        for (Long eventId : eventIds) {
            int notificationId = ids.getInt("EVENT_KEY_" + eventId, -1);
            if (notificationId != -1) {
                manager.cancel(notificationId);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!PrivacyUtil.isUserAgreed()) {
            CalendarLog.logInfoDetail(TAG, "onHandleIntent user not agree");
            return;
        }
        SharedPreferences ids = ActivityLaunchChecker.getPreferences(getApplicationContext(),
                "saveNotificationID");
        NotificationManager manager = getSystemService(NotificationManager.class);
        // After a snooze the event's notification goes; it comes back when the snooze alert fires.
        if (intent != null && "refreshNotification".equals(intent.getStringExtra("event_reminder_method"))) {
            int notificationId = ids.getInt("EVENT_KEY_"
                    + intent.getLongExtra(Snooze.REFRESH_EVENTID_KEY, -1L), -1);
            if (notificationId != -1) {
                manager.cancel(notificationId);
            }
        }
        long now = System.currentTimeMillis();
        try (Cursor cursor = ClockAlertHelper.getAlertCursor(getContentResolver(), now)) {
            while (cursor != null && cursor.moveToNext()) {
                postAlert(cursor, ids, manager, now);
            }
        }
    }

    private void postAlert(Cursor cursor, SharedPreferences ids, NotificationManager manager, long now) {
        long eventId = cursor.getLong(ALERT_INDEX_EVENT_ID);
        long alarmTime = cursor.getLong(ALERT_INDEX_ALARM_TIME);
        if (AlertUtils.isSnoozeNewInSharedPrefs(this, eventId, alarmTime)) {
            return;
        }
        if (cursor.getInt(ALERT_INDEX_STATE) == CalendarAlerts.STATE_SCHEDULED) {
            ContentValues values = new ContentValues();
            values.put(CalendarAlerts.STATE, CalendarAlerts.STATE_FIRED);
            values.put(CalendarAlerts.RECEIVED_TIME, now);
            values.put(CalendarAlerts.NOTIFY_TIME, now);
            getContentResolver().update(ContentUris.withAppendedId(CalendarAlerts.CONTENT_URI,
                    cursor.getLong(ALERT_INDEX_ID)), values, null, null);
        }
        String title = cursor.getString(ALERT_INDEX_TITLE);
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.no_title_label);
        }
        boolean allDay = cursor.getInt(ALERT_INDEX_ALL_DAY) != 0;
        NotificationInfo info = new NotificationInfo(eventId, title,
                cursor.getString(ALERT_INDEX_EVENT_LOCATION), cursor.getString(ALERT_INDEX_DESCRIPTION),
                cursor.getLong(ALERT_INDEX_BEGIN), cursor.getLong(ALERT_INDEX_END), allDay, alarmTime);
        ClockAlertHelper.setClockInfo(cursor, info);
        int notificationId = ids.getInt("EVENT_KEY_" + eventId, -1);
        if (notificationId == -1) {
            notificationId = EVENT_NOTIFICATION_ID_BASE + (int) (eventId % EVENT_NOTIFICATION_ID_BASE);
            ids.edit().putInt("EVENT_KEY_" + eventId, notificationId).apply();
        }
        manager.notify(notificationId, buildNotification(info, notificationId).build());
    }

    private Notification.Builder buildNotification(NotificationInfo info, int notificationId) {
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL
                | (info.getAllDay() ? DateUtils.FORMAT_UTC : DateUtils.FORMAT_SHOW_TIME);
        String when = DateUtils.formatDateRange(this, info.getStartMillis(), info.getEndMillis(), flags);
        Notification.Builder builder = new Notification.Builder(this,
                info.isClockAlarm() ? CLOCK_CHANNEL_ID : MAIN_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_icon)
                .setContentTitle(info.getEventName())
                .setContentText(TextUtils.isEmpty(info.getLocation()) ? when : when + ", " + info.getLocation())
                .setWhen(info.getStartMillis())
                .setCategory(Notification.CATEGORY_EVENT)
                .setContentIntent(dismissIntent(info, notificationId, true))
                .setDeleteIntent(dismissIntent(info, notificationId, false))
                .addAction(R.drawable.ic_launcher_icon, getResources().getQuantityString(
                        R.plurals.btn_noti_reminder_minutes, 5, 5),
                        AlertReceiver.createSnoozeIntent(this, info, notificationId, false));
        if (info.isClockAlarm()) {
            KeyguardManager keyguard = getSystemService(KeyguardManager.class);
            if (keyguard != null && keyguard.isKeyguardLocked()) {
                Intent fullScreen = new Intent().setClassName(this,
                        "com.hihonor.calendar.clock.LockFullScreenActivity");
                fullScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                fullScreen.putExtra("NotificationInfo", info);
                fullScreen.putExtra("NotificationHelper", new NotificationHelper(notificationId));
                builder.setFullScreenIntent(PendingIntent.getActivity(this, notificationId, fullScreen,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), true);
            } else {
                builder.setFullScreenIntent(AlertReceiver.createHeadUpService(this, info, notificationId), true);
            }
        }
        return builder;
    }

    /**
     * Tapping (showEvent) dismisses the reminder and opens the event; swiping it away dismisses it.
     */
    private PendingIntent dismissIntent(NotificationInfo info, int notificationId, boolean showEvent) {
        Intent intent = new Intent(this, DismissAlarmsService.class);
        if (!showEvent) {
            intent.setAction(CLOSE_ACTION);
        }
        intent.putExtra("eventid", info.getEventId());
        intent.putExtra("eventstart", info.getStartMillis());
        intent.putExtra("eventend", info.getEndMillis());
        intent.putExtra("alarmtime", info.mAlarmTime);
        intent.putExtra("notificationid", notificationId);
        intent.putExtra("showevent", showEvent);
        return PendingIntent.getService(this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
