package com.android.calendar.alerts;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.calendar.clock.NotificationInfo;

/**
 * Receives the EVENT_REMINDER alarm (and boot, to pick up what fired meanwhile) and hands it to
 * AlertService, which posts the due reminders.
 */
public class AlertReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        Intent service = new Intent(intent);
        service.setClass(context, AlertService.class);
        context.startService(service);
    }

    /**
     * The full-screen intent of a reminder that rings as an alarm clock while the screen is
     * unlocked: the reminder list, with the given event's reminder checked.
     */
    public static PendingIntent createHeadUpService(Context context, NotificationInfo info,
            int notificationId) {
        Intent intent = new Intent(context, AlertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (info != null) {
            intent.putExtra("EVENT_ID", info.getEventId());
        }
        return PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Snoozes the reminder through SnoozeAlarmsService; fullScreen tells it the snooze came from
     * the full-screen alarm.
     */
    public static PendingIntent createSnoozeIntent(Context context, NotificationInfo info,
            int notificationId, boolean fullScreen) {
        Intent intent = new Intent(context, SnoozeAlarmsService.class);
        intent.putExtra("eventid", info.getEventId());
        intent.putExtra("eventstart", info.getStartMillis());
        intent.putExtra("eventend", info.getEndMillis());
        intent.putExtra("alarmtime", info.mAlarmTime);
        intent.putExtra("notificationid", notificationId);
        intent.putExtra(SnoozeAlarmsService.FULLSCREEN, fullScreen);
        return PendingIntent.getService(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
