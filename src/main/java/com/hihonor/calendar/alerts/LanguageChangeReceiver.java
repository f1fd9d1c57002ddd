/*
 * Renames the app's notification channels in the new language after a locale change. onReceive
 * lets only LOCALE_CHANGED through to resetChannelName. resetChannelName gets the
 * NotificationManager and renames the main channel (or its _tmp id when the main one is absent),
 * then the refresh, snooze and clock channels. Each rename goes through updateChannelName, which
 * reloads the title string in the current locale and registers the channel again.
 */
package com.hihonor.calendar.alerts;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

public class LanguageChangeReceiver extends BroadcastReceiver {
    private static void updateChannelName(Context context, NotificationManager notificationManager,
            String channelId, int titleId) {
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
        // Channels that were never created are skipped, so this only updates existing channels and
        // never adds one.
        if (notificationChannel != null) {
            notificationChannel.setName(context.getString(titleId));
            // Calling createNotificationChannel with an existing id updates that channel's name
            // instead of adding a second channel.
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private void resetChannelName(Context context) {
        Object service = context.getSystemService("notification");
        // The instanceof test covers both a null service and an unexpected type; in either case
        // the receiver logs and stops.
        if (!(service instanceof NotificationManager)) {
            CalendarLog.logWarnMessage("LanChangeReceiver", "object is not NotificationManager.");
            return;
        }
        CalendarLog.logInfoDetail("LanChangeReceiver", "resetChannelName");
        NotificationManager notificationManager = (NotificationManager) service;
        // The main id is tried first, and the _tmp id is renamed only when the main channel is
        // absent. If neither exists, updateChannelName does nothing for either.
        if (notificationManager.getNotificationChannel("calendar_notification_main_channel_id") != null) {
            updateChannelName(context, notificationManager,
                    "calendar_notification_main_channel_id", R.string.notification_channel_default_name);
        } else {
            updateChannelName(context, notificationManager,
                    "calendar_notification_main_channel_id_tmp", R.string.notification_channel_default_name);
        }
        updateChannelName(context, notificationManager,
                "calendar_notification_refresh_channel_id", R.string.notification_miscellaneous);
        updateChannelName(context, notificationManager,
                "calendar_notification_later_channel_id", R.string.calendar_snooze_notification);
        updateChannelName(context, notificationManager,
                "calendar_notification_clock_channel_id", R.string.notification_channel_clock_name);
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // Null inputs are logged and ignored. Broadcasts with any other action are logged as a
        // language change but rename nothing.
        if (context == null || intent == null) {
            CalendarLog.logErrorDetail("LanChangeReceiver", "Language change receiver, context or intent is null.");
            return;
        }
        CalendarLog.logInfoDetail("LanChangeReceiver", "Language change");
        // The constant is on the left, so a null getAction() gives false instead of throwing.
        if ("android.intent.action.LOCALE_CHANGED".equals(intent.getAction())) {
            resetChannelName(context);
        }
    }
}
