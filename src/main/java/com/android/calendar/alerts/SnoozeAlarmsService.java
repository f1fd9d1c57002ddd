/*
 * Handles each snooze request on the IntentService worker thread, calling the default methods of
 * Snooze in order. A request is dropped before any work when PrivacyUtil reports that the user has
 * not agreed, or when the intent is null. For a valid event id, it records the snooze and
 * refreshes the notification when a notification id is present, then inserts the snoozed alert and
 * schedules its alarm. A local completion broadcast follows in either case.
 */
package com.android.calendar.alerts;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Handles snooze requests for event reminders.
 */
public class SnoozeAlarmsService extends IntentService implements Snooze {

    private static final String TAG = "SnoozeAlarmService";

    public static final String FULLSCREEN = "FullScreen";

    public SnoozeAlarmsService() {
        super("SnoozeAlarmsService");
    }

    /**
     * Returns no binder, so the service only works when started with an intent.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        boolean snoozeAlarm = false;
        if (!PrivacyUtil.isUserAgreed()) {
            CalendarLog.logInfoDetail(TAG, "onHandleIntent user not agree");
            return;
        }
        if (intent == null) {
            CalendarLog.logErrorDetail(TAG, "Snooze service onHandleIntent intent is null");
            return;
        }

        CalendarLog.logInfoDetail(TAG, " onHandleIntent");
        SnoozeInfo snoozeInfo = getSnoozeInfo(intent, getApplicationContext());
        if (snoozeInfo == null) {
            CalendarLog.logErrorDetail(TAG, "notfication alarm times is end");
            return;
        }

        // The FullScreen flag marks a request from the full-screen reminder, and such requests
        // skip the usage report below.
        if (intent.hasExtra(FULLSCREEN)) {
            snoozeAlarm = intent.getBooleanExtra(FULLSCREEN, false);
        }
        long eventId = snoozeInfo.getEventId();

        // INVALID_VALUE (-1) is what getSnoozeInfo stores when the eventid extra is missing; in
        // that case nothing is written or scheduled, but the completion broadcast is still sent.
        if (eventId != INVALID_VALUE) {
            int notificationId = snoozeInfo.getNotificationId();
            long currentTime = CalendarTime.currentTimeMillis();
            long timesOfEvent = snoozeInfo.getSnoozeDelay() + currentTime;
            if (isNeedRefreshNotification(notificationId)) {
                addSnoozeReminders(this, eventId, snoozeInfo.getEventStart(),
                        snoozeInfo.getEventAlarmTime(), timesOfEvent);
                if (!snoozeAlarm) {
                    CalendarReporter.reportScheduleNotice(String.valueOf(eventId), 1, 1, 1);
                }
                refreshNotification(this, snoozeInfo.getEventAlarmTime(), eventId);
            }
            insertSnoozeAlert(this, snoozeInfo);
        }
        LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(new Intent("EVENT_DONE_ACTION_FULL"));
        // IntentService stops itself once every queued intent has been handled.
    }

}
