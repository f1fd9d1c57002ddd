/*
 * Wraps a system NotificationManager so task notifications are posted, cancelled and looked up in
 * one place. notify first cancels any active notification with the same id whose channel differs
 * or which uses the clock channel. It then sets the extra "hn_sound_siscolor" when
 * CalendarDiscolorManager allows it and the channel has a sound, and finally posts the
 * notification, logging instead of propagating a SecurityException. getNotificationChannel returns
 * a new high-importance default channel when no id or manager is available.
 */
package com.hihonor.calendar.task.alert.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.android.calendar.CalendarDiscolorManager;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;

/**
 * the wrapper of systemNotificationManager
 *
 */
public class TaskNotificationMgrWrapper {
    private NotificationManager mNotificationManager;
    private String TAG = TaskNotificationMgrWrapper.class.getSimpleName();
    private Context mContext;

    public TaskNotificationMgrWrapper(Context context, NotificationManager notificationManager) {
        mNotificationManager = notificationManager;
        if(context != null){
            // Keeps the application context rather than the caller's; stays null when the
            // constructor gets a null context.
            mContext = context.getApplicationContext();
        }
    }

    public NotificationChannel getNotificationChannel(String channelId){
        if(TextUtils.isEmpty(channelId) || mNotificationManager == null){
            // This fallback channel is only constructed and returned; it is not registered with
            // the manager, and its display name comes from string resources.
            return new NotificationChannel("calendar_notification_main_channel_id",
                    mContext.getResources().getString(R.string.notification_channel_default_name),
                    NotificationManager.IMPORTANCE_HIGH);
        }
        return mNotificationManager.getNotificationChannel(channelId);
    }

    public void notify(int id, Notification notification) {
        if(notification == null){
            return;
        }
        String newChannelId = notification.getChannelId();
        // Runs before posting so an active notification with the same id that must be replaced is
        // cancelled first.
        isExit(id , newChannelId);

        // hasSoundChannel asks the system manager for the channel, so a channel id the system does
        // not know yields no extra.
        if (CalendarDiscolorManager.getInstance().canDiscolor(mContext) && hasSoundChannel(newChannelId)){
            notification.extras.putBoolean("hn_sound_siscolor", true);
        }

        Log.info(TAG, "notify id:" + id);
        try{
            mNotificationManager.notify(id, notification);
        }catch (SecurityException e){
            Log.error(TAG , "notify: An SecurityException exception occurred when sending the notification");
        }

    }

    private boolean hasSoundChannel(String channelId) {
        NotificationChannel channel = mNotificationManager.getNotificationChannel(channelId);
        return channel != null && channel.getSound() != null;
    }

    public void cancel(int id) {
        mNotificationManager.cancel(id);
    }

    private void isExit(int notificationId, String newChannelId) {
        StatusBarNotification[] activeNotifications = mNotificationManager.getActiveNotifications();
        for (StatusBarNotification activeNotification : activeNotifications) {
            // Cancels when the id matches and either the channel changed or the new channel is the
            // clock channel, so a clock-channel notification with this id is never left active
            // when the new one is posted.
            if(notificationId == activeNotification.getId()
                    && (!newChannelId.equals(activeNotification.getNotification().getChannelId())
                    || newChannelId.equals("calendar_notification_clock_channel_id"))){
                mNotificationManager.cancel(notificationId);
                Log.i(TAG, " calendar channel id changed");
            }
        }

    }

}
