/*
 * Turns due task alerts into system notifications, and schedules the exact alarms and snoozed
 * alerts that lead to them. resetUnnotifiedAlerts checks user agreement and calendar permissions,
 * then isGenerateAlerts queries every due, unnotified alert and hands each id to postNotification.
 * postNotification reloads the alert and its task, clears stale snooze entries, suppresses
 * re-posts whose data has not changed, builds the notification through createNotificationBuilder
 * plus the complete, snooze and full-screen PendingIntents, attaches a byte payload, posts it and
 * writes the alert back as notified. sendNotificationFromBundle follows a similar path for alerts
 * delivered in a Bundle. Both paths share the lazily created helper and the fallback title, so
 * getNotificationHelper must run before that title is read. scheduleNextAlarm sets exact wake-up
 * broadcasts, and reScheduleSnoozeAlarms re-inserts snoozed alerts as new pending rows and
 * schedules each one.
 */
package app.alert.schedule;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.constraintlayout.motion.widget.q_2;

import com.android.calendar.CalendarUtils;
import com.android.calendar.RingtoneLauncher;
import com.android.calendar.alerts.AlertReceiver;
import com.hihonor.calendar.task.alert.notification.TaskNotificationMgrWrapper;
import com.hihonor.calendar.task.common.util.NotePadDateUtils;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.map.GeoAlarmContract;
import com.hihonor.calendar.task.alert.CompleteAlarmsService;
import com.hihonor.calendar.task.alert.Reminder;
import com.hihonor.calendar.task.alert.SnoozeAlarmsService;
import com.hihonor.calendar.task.alert.screenreminder.TaskLockFullScreenActivity;
import com.hihonor.calendar.task.common.db.entity.EntityAlert;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.detail.TaskDetailActivity;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.widget.task.WidgetRefreshRunnable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.Optional;

import taskcontract.AlertsContract;
import app.eventdata.AppUtils;
import app.threads.ThreadManager;
import app.obbevex.TaskReminderUtils;
import app.util.CommonUtils;
import reminder2.AlertDataHelper;
import reminder2.TaskRepository;

/**
 * 任务通知管理类
 *
 */
public final class TaskNotificationManager {
    private static final String TAG = "TaskNotificationManager";

    /**
     * Used when the system already has a channel under this id; otherwise createMainChannel
     * registers under MAIN_CHANNEL_TMP_ID. The builders still set this id, and isGenerateAlerts
     * treats either channel being blocked as alerts switched off.
     */
    private static final String MAIN_CHANNEL_ID = "calendar_notification_main_channel_id";

    private static final String MAIN_CHANNEL_TMP_ID = "calendar_notification_main_channel_id_tmp";

    /**
     * Fallback text for untitled tasks. It is assigned only inside getNotificationHelper, so it
     * stays null until that method has run once in the process.
     */
    private static String title;

    /**
     * The one shared helper. It is created lazily under the class lock in getNotificationHelper
     * and reused by every post and cancel.
     */
    private static TaskNotificationMgrWrapper notificationHelper;

    /**
     * Column order matters because reScheduleSnoozeAlarms reads by index: 1 is task_id, 4 is
     * alarm_time and 6 is begin.
     */
    private static final String[] ALERT_PROJECTION = new String[] {
            "_id",
            "task_id",
            "state",
            "type",
            "alarm_time",
            "minutes",
            "begin"
    };

    /**
     * 重置提醒
     *
     * @param context 上下文
     */
    public static void resetUnnotifiedAlerts(Context context) {
        // Delegates to resetAllUnNotiAlerts, which posts nothing unless the privacy agreement and
        // both calendar permissions are in place.
        resetAllUnNotiAlerts(context);
    }

    /**
     * Adds one action labelled with the plural resource btn_noti_reminder_minutes at quantity 5.
     * The PendingIntent from createSnoozeIntent carries NotificationId, so the service it starts
     * can tell which posted notification the tap came from. A null context adds no button.
     */
    private static void addSnoozeAction(long NotificationId, Notification.Builder p, Context context, EntityAlert entityAlert) {
        if (context != null) {
            p.addAction(R.drawable.ic_launcher_icon, context.getResources().getQuantityString(
                                R.plurals.btn_noti_reminder_minutes, 5,
                                Integer.valueOf(5)),
                        createSnoozeIntent(context, entityAlert, NotificationId, false));
        }
    }

    /**
     * 清除提醒的旧通知
     *
     * @param notificationId 通知id
     * @param context        上下文
     */
    public static void cancelNotification(long notificationId, Context context) {
        // The id is cast to int, so callers must pass the same value that was given to notify. For
        // example, a task with row id 7 posted by postNotification is cancelled with 20007.
        if (context == null) {
            CalendarLog.logWarnMessage(TAG, " cancelNotification context is null," +
                    "alertId = " + notificationId);
            return;
        }
        CalendarLog.logInfo(TAG, " cancelNotification alertId：" + notificationId);

        // Fetching the helper may create it and register the main channel as a side effect of this
        // call.
        TaskNotificationMgrWrapper helper = getNotificationHelper(context);
        if (helper != null) {
            helper.cancel((int) notificationId);
        }
    }

    /**
     * 创建任务默认的通知渠道
     *
     * @param context 上下文
     * @return 返回默认渠道
     */
    private static NotificationChannel createMainChannel(Context context) {
        // Builds the channel but does not register it; getNotificationHelper does that. An
        // existing channel under the main id is rebuilt with the same id; otherwise the tmp id is
        // used. Both get high importance.
        final String channelName = context.getResources()
                .getString(R.string.notification_channel_default_name);
        NotificationChannel channel;
        if (RingtoneLauncher.hasNotificationChannel(context, MAIN_CHANNEL_ID)) {
            channel = new NotificationChannel(MAIN_CHANNEL_ID, channelName,
                    NotificationManager.IMPORTANCE_HIGH);
        } else {
            channel = new NotificationChannel(MAIN_CHANNEL_TMP_ID, channelName,
                    NotificationManager.IMPORTANCE_HIGH);
        }
        // When the channel's sound does not resolve to existing audio, a replacement is pushed for
        // MAIN_CHANNEL_ID through a fallback chain: the system notification sound, then the URI
        // looked up from the calendar ringtone title, then the URI looked up by display name. If
        // all three are empty or missing, nothing is pushed.
        if (channel.getSound() != null && !RingtoneLauncher.isAudioExist(context,
                channel.getSound())) {
            CalendarLog.logErrorDetail(TAG, "correct Main Channel Sound");
            Uri systemSoundUri = Uri.parse("content://settings/system/notification_sound");
            if (RingtoneLauncher.isAudioExist(context, systemSoundUri)) {
                CalendarLog.logInfoDetail(TAG, "At last follow system ringTone");
                RingtoneLauncher.sendChannelSoundToSystemManager(
                        MAIN_CHANNEL_ID,
                        systemSoundUri,
                        context);
            } else {
                CalendarLog.logInfoDetail(TAG, "At last use default ringTone");
                String historyValue = RingtoneLauncher.getRingtoneUriFromTitle(context,
                        RingtoneLauncher.getCalendarRingtone(context));
                if (!TextUtils.isEmpty(historyValue)) {
                    CalendarLog.logInfoDetail(TAG, "historyValue is not null");
                    RingtoneLauncher.sendChannelSoundToSystemManager(
                            MAIN_CHANNEL_ID,
                            Uri.parse(historyValue),
                            context);
                } else {
                    final String uri = RingtoneLauncher.getRingtoneUriByDisplayName(context);
                    if (!TextUtils.isEmpty(uri)) {
                        CalendarLog.logInfoDetail(TAG, "use calendar default value");
                        RingtoneLauncher.sendChannelSoundToSystemManager(
                                MAIN_CHANNEL_ID,
                                Uri.parse(uri),
                                context);
                    }
                }
            }
        }
        // Public lock-screen visibility shows the full content on the lock screen, and bypassing
        // DND lets these reminders through Do Not Disturb where the system allows it.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setBypassDnd(true);
        return channel;
    }

    /**
     * 创建任务完成按钮intent
     *
     * @param context      上下文
     * @param alert        提醒信息对象
     * @param notificationId 通知id
     * @param fullScreen   是否全屏
     * @return intent
     */
    public static PendingIntent createCompleteIntent(Context context, EntityAlert alert,
                                                     long notificationId, boolean fullScreen) {
        // Returns null on null input. The request code is Long.hashCode of notifyId, which equals
        // the id itself for values from 0 to 2^31-1 (42 gives 42). Extras are not part of a
        // PendingIntent's identity, so FLAG_UPDATE_CURRENT overwrites the extras of an earlier
        // intent with the same code. The snooze intent with the same code stays distinct because
        // it targets another service.
        if (context == null || alert == null) {
            return null;
        }
        Intent intent = new Intent(context, CompleteAlarmsService.class);
        intent.putExtra("taskId", alert.taskUuid);
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("reminderType", alert.type);
        intent.putExtra("fullScreen", fullScreen);
        return PendingIntent.getService(context, Long.valueOf(alert.notifyId).hashCode(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 构建notification
     *
     * @param context          上下文
     * @param alert            提醒信息对象
     * @param isInGameDndOn    是否为设置游戏模式-免打扰开启状态
     * @return Notification.Builder 对象
     */
    public static Notification.Builder createNotificationBuilder(Context context, EntityAlert alert,
                                                                 boolean isInGameDndOn) {
        // The channel is chosen in this order: an alarm-clock task uses the clock channel, game
        // DND on uses the refresh channel, and everything else uses the main channel. For example,
        // hasAlarmClock 0 with game DND on gives the refresh channel.
        Notification.Builder builder = new Notification.Builder(context);
        if (alert.hasAlarmClock == 1) {
            builder.setChannelId("calendar_notification_clock_channel_id");
        } else {
            builder.setChannelId(isInGameDndOn ? "calendar_notification_refresh_channel_id" : MAIN_CHANNEL_ID);
        }
        builder.setSmallIcon(R.drawable.ic_launcher_icon);
        // Falls back to the static title, which is only loaded by getNotificationHelper; both
        // callers invoke it before building. Leading and trailing spaces are trimmed before
        // display.
        String body = TextUtils.isEmpty(alert.body) ? title : alert.body;
        body = body.trim();
        builder.setContentTitle(body);
        // Importance 2 switches to the custom layout showing the title and an importance icon.
        // content_layout is hidden, so only the title row remains.
        if (alert.importance == 2) {
            RemoteViews contentView = new RemoteViews(context.getPackageName(),
                    R.layout.notification_layout);
            contentView.setTextViewText(androidx.fragment.R.id.title, body);
            ImportantType.setViewVisible(contentView, R.id.img_notify_importance, true);
            builder.setCustomContentView(contentView);
            contentView.setViewVisibility(R.id.content_layout, View.GONE);
        }
        builder.setStyle(new Notification.DecoratedCustomViewStyle());
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        return builder;
    }

    /**
     * 获取通知辅助对象
     *
     * @param context 上下文
     * @return 通知辅助对象
     */
    public synchronized static TaskNotificationMgrWrapper getNotificationHelper(Context context) {
        // Synchronized lazy initialisation. The first call loads the fallback title, registers the
        // main channel and wraps the manager. Later calls return the cached helper whatever
        // context is passed; a null context returns null without touching the cache.
        if (context == null) {
            return null;
        }
        if (notificationHelper == null) {
            title = context.getString(R.string.no_title_label);
            NotificationManager notificationManager = context
                    .getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(createMainChannel(context));
            notificationHelper = new TaskNotificationMgrWrapper(context, notificationManager);
        }
        return notificationHelper;
    }

    /**
     * 创建之前提醒的延迟提醒按钮
     * @param context
     *            上下文
     * @param notifyId
     *            通知id
     * @return Pending intent
     */
    public static PendingIntent createSnoozeIntent(Context context, EntityAlert entityAlert,
                                                   long notifyId, boolean isFullScreen) {
        // Carries the task id, begin (under the key duaDate), alert id, notification id, alarm
        // time and full-screen flag. The request-code and FLAG_UPDATE_CURRENT rules are the same
        // as in createCompleteIntent.
        if (context == null || entityAlert == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClass(context, SnoozeAlarmsService.class);
        intent.putExtra("taskId", entityAlert.taskId);
        intent.putExtra("duaDate", entityAlert.begin);
        intent.putExtra("alertId", entityAlert.notifyId);
        intent.putExtra("notificationId", notifyId);
        intent.putExtra("alarmTime", entityAlert.alarmTime);
        intent.putExtra("fullScreen", isFullScreen);
        return PendingIntent.getService(context, Long.valueOf(entityAlert.notifyId).hashCode(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Posts one alert by id. A missing alert or task, a deleted or completed task, a recurring
     * alert from another day, or unchanged data each stop the method before notify. Only the
     * recurring-day and posting paths save the alert back.
     */
    protected static void postNotification(long notificationId, Context context) {
        CalendarLog.logInfo(TAG, "postNotification alertId: " + notificationId);
        // The alert is read fresh from storage, so a missing row or an empty task uuid stops the
        // method before any state changes.
        EntityAlert entityAlert = AlertDataHelper.getAlertById(notificationId);
        if (entityAlert == null
                || TextUtils.isEmpty(entityAlert.taskUuid)) {
            CalendarLog.logError(TAG, "postNotification: alerts.taskUuid is null");
            return;
        }

        StringBuilder sb = new StringBuilder("alter state ").append(entityAlert.state)
                .append(" alarmTime ").append(entityAlert.alarmTime).append(" createTime ");
        q_2.e(entityAlert.createTime, TAG, sb);
        // 获取相应的task数据
        Optional<EntityTask> t = TaskRepository.getTaskByUuid(entityAlert.taskUuid);
        // A deleted or completed task returns without saving, so the alert stays at state 0 and
        // isGenerateAlerts will select it again on its next run.
        if (!t.isPresent() || t.get().deleteFlag == 1) {
            CalendarLog.logError(TAG, "postNotification task is null or deleted");
            return;
        }
        if (t.get().complete == 1) {
            CalendarLog.logInfo(TAG, "task is done");
            return;
        }
        //当闹钟提醒发出了，删除之前的稍后提醒
        long taskId = entityAlert.taskId;
        long alarmTime = entityAlert.alarmTime;
        SharedPreferences prefs = TaskReminderUtils.getSnoozePreferences(context);
        // Cleanup runs only when the last-alarm key exists for (taskId, alarmTime). The long
        // stored there becomes the time for all four removals, so the entries removed are those
        // keyed by the last recorded alarm time. If the read falls back to -1, keys built with -1
        // are the ones targeted.
        boolean keyExist = prefs != null && prefs.contains(TaskReminderUtils.buildSnoozeKey(
                "task_preference_last_alarm", taskId, alarmTime));
        if (keyExist) {
            // 获取最新的闹钟时间
            SharedPreferences lastAlarmPrefs = TaskReminderUtils.getSnoozePreferences(context);
            long lastAlarmTime = -1L;
            if (lastAlarmPrefs != null) {
                lastAlarmTime = lastAlarmPrefs.getLong(TaskReminderUtils.buildSnoozeKey(
                        "task_preference_last_alarm", taskId, alarmTime), -1L);
            }
            CalendarLog.logError(TAG, "postNotification removeSnoozeInSharedPrefs : " + notificationId);
            // 将配置项删除
            SharedPreferences removePrefs = TaskReminderUtils.getSnoozePreferences(context);
            if (removePrefs != null) {
                SharedPreferences.Editor editor = removePrefs.edit();
                if (editor != null) {
                    String oldKey = TaskReminderUtils.buildSnoozeKey("task_preference_alert_old", taskId,
                            lastAlarmTime);
                    if (removePrefs.contains(oldKey)) {
                        editor.remove(oldKey);
                    }
                    String newKey = TaskReminderUtils.buildSnoozeKey("task_preference_alert_new", taskId,
                            lastAlarmTime);
                    if (removePrefs.contains(newKey)) {
                        editor.remove(newKey);
                    }
                    String lastAlarmKey = TaskReminderUtils.buildSnoozeKey("task_preference_last_alarm", taskId,
                            lastAlarmTime);
                    if (removePrefs.contains(lastAlarmKey)) {
                        editor.remove(lastAlarmKey);
                    }
                    String infoKey = TaskReminderUtils.buildSnoozeKey("task_preference_info", taskId,
                            lastAlarmTime);
                    if (removePrefs.contains(infoKey)) {
                        editor.remove(infoKey);
                    }
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // the reads further down already see these removals.
                    editor.apply();
                }
            }
        }
        // One timestamp is used for the notify and received times and for the overdue check, so
        // all three agree.
        long firedTime = System.currentTimeMillis();
        //更新提醒数据
        entityAlert.state = 1;
        // Called for its side effect of loading the static fallback title. The local title shadows
        // that field, which is why the field is named through the class.
        getNotificationHelper(context);
        String title = TextUtils.isEmpty(t.get().title) ? TaskNotificationManager.title
                : t.get().title;
        entityAlert.body = title;
        entityAlert.importance = t.get().importance;
        entityAlert.notifyTime = firedTime;
        entityAlert.receivedTime = firedTime;
        entityAlert.hasAlarmClock = t.get().hasAlarmClock;
        // For a one-off task, an alarm more than a minute late is only logged and still posted.
        // For example, an alarm at 10:00:00 handled at 10:01:30 is logged, then shown.
        if (TextUtils.isEmpty(t.get().rrule)) {
            if (entityAlert.alarmTime < firedTime - DateUtils.MINUTE_IN_MILLIS) {
                CalendarLog.logWarn(TAG, "alert is overtime alarmTime " + entityAlert.alarmTime);
            }
        } else {
            //如果是周期重复事件就先根据厂下次提醒是否和现在在一天
            CalendarTime nextAlertTime = new CalendarTime();
            CalendarTime nowTime = new CalendarTime();
            nextAlertTime.setTimeInMillis(entityAlert.alarmTime);
            nowTime.setTimeInMillis(firedTime);
            boolean isNowDay = nextAlertTime.getYear() == nowTime.getYear()
                    && nextAlertTime.getMonth() == nowTime.getMonth()
                    && nextAlertTime.getMonthDay() == nowTime.getMonthDay();
            // For a recurring task, the year, month and day are compared. If the day differs, the
            // alert is saved as notified and nothing is shown. For example, an alarm for yesterday
            // at 23:59 handled at 00:05 today is saved without a notification.
            if (!isNowDay) {
                CalendarLog.logWarnMessage(TAG, "alert alarmTime " + entityAlert.alarmTime
                        + " is out date now " + firedTime + " rrule " + t.get().rrule);
                AlertDataHelper.updateAlert(context, entityAlert);
                return;
            }
        }

        // The notification id is the task row id plus 20000, truncated to int. It depends only on
        // the task, so a later alert for the same task replaces the earlier notification. For
        // example, row id 15 gives 20015.
        final int alertId = (int) (t.get().id + 20000L);
        long id = alertId;
        // The fingerprint is the alert's toString plus the notification id. It is compared with
        // the string saved for (taskId, alarmTime) to detect a repeat of the same data.
        StringBuilder sbStringBuilder = new StringBuilder();
        sbStringBuilder.append(entityAlert.toString()).append(id);
        //判断更新的数据是否都一样了
        SharedPreferences infoPrefs = TaskReminderUtils.getSnoozePreferences(context);
        String oldData = infoPrefs != null ? infoPrefs.getString(TaskReminderUtils.buildSnoozeKey(
                "task_preference_info", entityAlert.taskId, entityAlert.alarmTime), "") : "";
        boolean eqData = oldData.equals(sbStringBuilder.toString());
        // A matching fingerprint alone is not enough: a pending alert_new entry for this alarm
        // forces a re-post.
        if (eqData) {
            SharedPreferences newPrefs = TaskReminderUtils.getSnoozePreferences(context);
            eqData = newPrefs == null || !newPrefs.contains(TaskReminderUtils.buildSnoozeKey(
                    "task_preference_alert_new", entityAlert.taskId, entityAlert.alarmTime));
        }
        // The fingerprint is stored only on the posting path, so a second call with identical data
        // is suppressed.
        if (!eqData) {
            //将字符串加入到sp中
            SharedPreferences savePrefs = TaskReminderUtils.getSnoozePreferences(context);
            if (savePrefs != null) {
                SharedPreferences.Editor editor = savePrefs.edit();
                if (editor != null) {
                    editor.putString(TaskReminderUtils.buildSnoozeKey("task_preference_info",
                            entityAlert.taskId, entityAlert.alarmTime), sbStringBuilder.toString());
                    editor.apply();
                }
            }
        }
        // This return also skips updateAlert, so the state 1 set above is not saved on this path.
        if (eqData) {
            CalendarLog.logWarnDetail(TAG, "not postNotification data not change");
            return;
        }

        if (context != null) {
            boolean isInGameDndOn = CalendarClipUtils.isInGameDndMode(context);
            CalendarLog.logInfo(TAG, "isInGameDndOn: " + isInGameDndOn + " entityAlert.body:" + entityAlert.body + " notifyId:" + alertId);
            String taskUuid = entityAlert.taskUuid;
            Intent detailIntent;
            // Tapping the body opens the task detail for this uuid. Its request code comes from
            // notifyId, as the button intents' codes do.
            detailIntent = new Intent("com.hihonor.calendar.task.edit");
            detailIntent.setClass(context, TaskDetailActivity.class);
            detailIntent.putExtra("from", "notification");
            // 跳转任务详情
            detailIntent.putExtra("task_data_uuid", taskUuid);
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    Long.valueOf(entityAlert.notifyId).hashCode(),
                    detailIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder builder = createNotificationBuilder(context, entityAlert, isInGameDndOn);
            builder.setContentIntent(contentIntent);
            CalendarLog.logInfo(TAG, "taskAlert.notifyId: " + entityAlert.notifyId);
            // The complete button receives the 20000-offset notification id, so the service it
            // starts gets the same id that is passed to notify.
            builder.addAction(R.drawable.ic_launcher_icon, context
                    .getString(R.string.btn_noti_reminder_complete),
                    createCompleteIntent(context, entityAlert, id, false));

            addSnoozeAction(id, builder, context, entityAlert);
            CalendarLog.logInfo(TAG,"send params isKeyGuard:" + AppUtils.isKeyguardLocked(context) + ";hasAlarmClock=" + entityAlert.hasAlarmClock);
            // Only alarm-clock tasks get a full-screen intent. When the device is locked it opens
            // the lock-screen activity and switches to the clock channel; when unlocked it uses
            // the head-up service intent keyed by the alert's notifyId.
            if (AppUtils.isKeyguardLocked(context) && entityAlert.hasAlarmClock == 1) {
                setLockScreenFullScreenIntent(id, builder, context, entityAlert);
            } else if (entityAlert.hasAlarmClock == 1) {
                builder.setFullScreenIntent(
                        AlertReceiver.createHeadUpService(context, null, (int) entityAlert.notifyId),
                        true);
            }
            // These extras are written on the built Notification, not on the builder, so they are
            // present when notify is called.
            Notification notification = builder.build();
            notification.extras.putInt("synergy.version", 1);
            notification.extras.putInt("synergy.cardID", (int) entityAlert.notifyId);
            notification.extras.putString("synergy.type", "conference");
            CalendarLog.logInfo(TAG, "buildMessageBytes start");
            int importance = entityAlert.importance;
            // The payload is a sequence of records, each a tag byte, a length byte and the value.
            // Records 1 and 2 hold big-endian 4-byte ints (ByteBuffer's default order), 3 the
            // localised task label, 4 the title and 5 the alarm time as decimal digits. With a
            // 4-byte label, a 10-byte title and a 13-digit time the size is 6+6+6+12+15 = 45
            // bytes.
            ByteBuffer buf = ByteBuffer.allocate(4000);
            buf.put((byte) 0x01);
            buf.put((byte) 4);
            buf.putInt((int) entityAlert.taskId + 20000);
            buf.put((byte) 0x02);
            buf.put((byte) 4);
            buf.putInt(importance);
            buf.put((byte) 0x03);
            String type = context.getResources().getString(
                    R.string.drawer_items_task);
            byte[] typeBytes = type.getBytes(StandardCharsets.UTF_8);
            buf.put((byte) typeBytes.length);
            buf.put(typeBytes);
            buf.put((byte) 0x04);
            String taskTitle = entityAlert.body;
            if (TextUtils.isEmpty(taskTitle)) {
                taskTitle = TaskNotificationManager.title;
            }
            byte[] titleBytes = taskTitle.getBytes(StandardCharsets.UTF_8);
            // 标题长度用一个字节表示，超过255字节时截断并加省略号
            if (titleBytes.length < 128) {
                buf.put((byte) titleBytes.length);
                buf.put(titleBytes);
            } else if (titleBytes.length < 255) {
                buf.put((byte) (titleBytes.length - 256));
                buf.put(titleBytes);
            } else {
                buf.put((byte) 0xFF);
                final byte[] OMIT = "...".getBytes(StandardCharsets.UTF_8);
                byte[] trimmedTitle = new byte[255];
                System.arraycopy(titleBytes, 0, trimmedTitle, 0, 252);
                System.arraycopy(OMIT, 0, trimmedTitle, 252, OMIT.length);
                buf.put(trimmedTitle);
            }
            buf.put((byte) 0x05);
            String alarmTimeText = String.valueOf(entityAlert.alarmTime);
            // The default charset is used here, but the text is only digits, so it encodes to one
            // byte per digit. For example, 1700000000000 gives 13 bytes.
            byte[] alarmTimeBytes = alarmTimeText.getBytes();
            buf.put((byte) alarmTimeBytes.length);
            buf.put(alarmTimeBytes);
            int nLen = buf.position();
            CalendarLog.logInfo(TAG, "the byte array size is " + nLen);
            ((Buffer) buf).flip();
            byte[] buffer = new byte[nLen];
            buf.get(buffer);
            notification.extras.putByteArray("synergy.message", buffer);
            int[] action = {1, 0};
            notification.extras.putIntArray("synergy.action", action);
            // A SecurityException from notify is only logged, and the alert is still saved as
            // notified below.
            try {
                getNotificationHelper(context).notify(alertId, notification);
            } catch (SecurityException ex) {
                CalendarLog.logErrorDetail(TAG, "An SecurityException occurred when sending event change notification");
            }
        } else {
            CalendarLog.logError(TAG, "sendNotification: context or alert is null");
        }

        // 将当前状态设置为已提醒
        AlertDataHelper.updateAlert(context, entityAlert);
    }

    /**
     * 生成new alerts
     *
     * @param context 上下文 Context
     */
    private static void isGenerateAlerts(Context context) {
        // If the user has set either the main or the tmp channel to IMPORTANCE_NONE, nothing is
        // posted and the due alerts stay pending.
        if (context == null) {
            return;
        }
        CalendarLog.logInfo(TAG, "isGenerateAlerts.");
        final TaskNotificationMgrWrapper notificationHelper =
                TaskNotificationManager.getNotificationHelper(context);
        if ((notificationHelper.getNotificationChannel(MAIN_CHANNEL_ID) != null
                && notificationHelper.getNotificationChannel(MAIN_CHANNEL_ID).getImportance()
                == NotificationManager.IMPORTANCE_NONE)
                || (notificationHelper.getNotificationChannel(MAIN_CHANNEL_TMP_ID) != null
                && notificationHelper.getNotificationChannel(MAIN_CHANNEL_TMP_ID).getImportance()
                == NotificationManager.IMPORTANCE_NONE)) {
            CalendarLog.logInfo(TAG, "alert preference is OFF");
            return;
        }
        Cursor cursor = null;
        try {
            long now = CalendarTime.nowMillis();
            // Selects only unnotified (state 0) type-1 alerts whose alarm time has passed, oldest
            // first. Each row's notifyId goes to postNotification, which reloads the alert itself;
            // alerts left at state 0 by its early returns come back on the next run.
            String query = "state = 0 AND type = 1 AND alarm_time <= ? ";
            cursor = context.getContentResolver().query(AlertsContract.ALERTS_URI, null, query,
                    new String[]{Long.toString(now)}, "alarm_time ASC , begin ASC , end ASC ");
            if (cursor == null) {
                return;
            }
            if (cursor.getCount() < 1) {
                return;
            }
            CalendarLog.logInfo(TAG, "isGenerateAlerts cursor count : " + cursor.getCount());
            while (cursor.moveToNext()) {
                EntityAlert entityAlert = EntityAlert.getEntityAlertsFromCursor(cursor);
                postNotification(entityAlert.notifyId, context);
            }
        } catch (SQLiteException e) {
            CalendarLog.logError(TAG, "isGenerateAlerts sqlite exception：" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 设置下一个提醒
     *
     * @param context     上下文
     * @param alarmManager 通知管理者AlarmManager
     * @param nextAlarmTime 闹钟提醒时间
     */
    public static void scheduleNextAlarm(Context context, AlarmManager alarmManager, long nextAlarmTime) {
        // Returns on a null context or manager. The passed manager is then replaced by the system
        // AlarmManager whenever the context provides one.
        if (context == null || alarmManager == null) {
            return;
        }
        final Object alarmService = context.getSystemService(Context.ALARM_SERVICE);
        if (alarmService instanceof AlarmManager) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        Intent intent = new Intent("com.hihonor.calendar.intent.action.TASK_REMINDER");
        intent.addFlags(IntentExEx.getFlagReceiverIncludeBackground());
        intent.setPackage(context.getPackageName());

        // The alarm time becomes the id in the data URI, so broadcasts for different times are
        // distinct PendingIntents despite request code 0. For example, 1000 and 2000 give two
        // alarms. Scheduling the same time again matches the existing PendingIntent, and the new
        // set call replaces that alarm.
        final Uri uri = ContentUris.withAppendedId(CalendarContract.CONTENT_URI, nextAlarmTime);
        intent.setData(uri);
        intent.putExtra("alarm_time", nextAlarmTime);

        CalendarLog.logInfoDetail(TAG, "nextAlarmTime: " + nextAlarmTime);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // RTC_WAKEUP uses wall-clock time and wakes the device. The exact-while-idle variant still
        // fires during Doze.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarmTime, pendingIntent);
    }

    /**
     * 调用发送通知
     *
     * @param context 上下文
     * @param bundle  数据
     */
    public static void sendNotificationFromBundle(Context context, Bundle bundle) {
        // Posts an alert delivered in a Bundle. A missing uuid, alert, task or Reminder parcel, an
        // alert already at state 1, or a deleted or completed task each return before anything is
        // shown.
        if (context == null) {
            return;
        }
        // 是否为设置游戏模式-免打扰开启状态
        boolean isInGameDndOn = CalendarClipUtils.isInGameDndMode(context);
        // The value under task_content is a task uuid. It is used both to find the type-2 alert
        // and to load the task.
        String taskId = CommonUtils.getString(bundle, "task_content");
        CalendarLog.logInfo(TAG, "sendNotification isInGameDndOn: " + isInGameDndOn +
                ", alertId:" + taskId);

        if (TextUtils.isEmpty(taskId)) {
            CalendarLog.logError(TAG, "sendNotification alertId is null,so return");
            return;
        }
        EntityAlert entityAlert = AlertDataHelper.getAlertByTaskUuidAndType(2,
                taskId);
        // An alert already at state 1 is skipped, so a repeated delivery of the same bundle does
        // not post twice.
        if (entityAlert == null || TextUtils.isEmpty(entityAlert.taskUuid)
                || entityAlert.state == 1) {
            CalendarLog.logError(TAG, "sendNotification: alerts is null or state is alerted,so return");
            return;
        }

        // 获取相应的task数据
        Optional<EntityTask> t = TaskRepository.getTaskByUuid(taskId);
        if (!t.isPresent()) {
            CalendarLog.logError(TAG, "sendNotification task is null,so return");
            return;
        }
        if (t.get().deleteFlag == 1 || t.get().complete == 1) {
            CalendarLog.logInfo(TAG, "not notify also");
            return;
        }
        entityAlert.hasAlarmClock = t.get().hasAlarmClock;
        //更新提醒数据
        entityAlert.state = 1;
        // Ensures the static fallback title is loaded before it is read on the next line.
        getNotificationHelper(context);
        String title = TextUtils.isEmpty(t.get().title) ? TaskNotificationManager.title : t.get().title;
        entityAlert.body = title;
        entityAlert.importance = t.get().importance;
        entityAlert.notifyTime = System.currentTimeMillis();
        entityAlert.receivedTime = System.currentTimeMillis();

        Reminder reminder = (Reminder) CommonUtils.getParcelable(bundle, "alarmid");
        // Without a Reminder parcel nothing is shown and the alert is not saved, so the state and
        // times set above are dropped.
        if (reminder != null) {
            Notification.Builder builder = createNotificationBuilder(context, entityAlert, isInGameDndOn);

            Intent detailIntent;
            detailIntent = new Intent("com.hihonor.calendar.task.edit");
            detailIntent.setClass(context, TaskDetailActivity.class);
            detailIntent.putExtra("from", "notification");
            // 跳转任务详情
            detailIntent.putExtra("task_data_uuid", taskId);
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    Long.valueOf(entityAlert.notifyId).hashCode(),
                    detailIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(contentIntent);
            // This path uses the alert's taskId plus 10000, a different offset from the 20000 used
            // by postNotification. For example, taskId 15 gives 10015.
            int notifyId = (int) entityAlert.taskId + 10000;
            long id = notifyId;
            builder.addAction(R.drawable.ic_launcher_icon, context
                            .getString(R.string.btn_noti_reminder_complete),
                    createCompleteIntent(context, entityAlert, id, false));

            // Only type, createTime, notifyId, taskUuid and uuid are copied into tempAlert. The
            // snooze intent's taskId, begin and alarmTime therefore come from a fresh EntityAlert,
            // not from entityAlert; its request code still comes from notifyId.
            EntityAlert tempAlert = new EntityAlert();
            tempAlert.type = reminder.getType();
            tempAlert.createTime = System.currentTimeMillis();
            tempAlert.notifyId = entityAlert.notifyId;
            tempAlert.taskUuid = t.get().uuid;
            tempAlert.uuid = entityAlert.uuid;
            addSnoozeAction(id, builder, context, tempAlert);
            CalendarLog.logInfo(TAG,"isKeyGuard:" + AppUtils.isKeyguardLocked(context) + ";hasAlarmClock=" + t.get().hasAlarmClock);
            // Same locked and unlocked split as postNotification, but the head-up intent here is
            // keyed by the 10000-offset id rather than the alert's notifyId.
            if (AppUtils.isKeyguardLocked(context) && t.get().hasAlarmClock == 1) {
                setLockScreenFullScreenIntent(id, builder, context, entityAlert);
            } else if (t.get().hasAlarmClock == 1) {
                builder.setFullScreenIntent((AlertReceiver.createHeadUpService(context, null, notifyId)), true);
            }
            Notification notification = builder.build();
            notification.extras.putInt("synergy.version", 1);
            // The card id here is the task row id, whereas postNotification uses the alert's
            // notifyId.
            notification.extras.putInt("synergy.cardID", (int) t.get().getId());
            CalendarLog.logInfo(TAG, String.valueOf(notifyId));
            notification.extras.putString("synergy.type", "conference");
            EntityTask task = t.get();
            CalendarLog.logInfo(TAG, "buildMessageBytes start");
            int importance = task.getImportance();
            // Same record layout as in postNotification, but the first record holds taskId + 10000
            // and the title comes from the task, falling back to the static title.
            ByteBuffer buf = ByteBuffer.allocate(4000);
            buf.put((byte) 0x01);
            buf.put((byte) 4);
            buf.putInt((int) entityAlert.taskId + 10000);
            buf.put((byte) 0x02);
            buf.put((byte) 4);
            buf.putInt(importance);
            buf.put((byte) 0x03);
            String type = context.getResources().getString(
                    R.string.drawer_items_task);
            byte[] typeBytes = type.getBytes(StandardCharsets.UTF_8);
            buf.put((byte) typeBytes.length);
            buf.put(typeBytes);
            buf.put((byte) 0x04);
            String taskTitle = task.title;
            if (TextUtils.isEmpty(taskTitle)) {
                taskTitle = TaskNotificationManager.title;
            }
            byte[] titleBytes = taskTitle.getBytes(StandardCharsets.UTF_8);
            // 标题长度用一个字节表示，超过255字节时截断并加省略号
            if (titleBytes.length < 128) {
                buf.put((byte) titleBytes.length);
                buf.put(titleBytes);
            } else if (titleBytes.length < 255) {
                buf.put((byte) (titleBytes.length - 256));
                buf.put(titleBytes);
            } else {
                buf.put((byte) 0xFF);
                final byte[] OMIT = "...".getBytes(StandardCharsets.UTF_8);
                byte[] trimmedTitle = new byte[255];
                System.arraycopy(titleBytes, 0, trimmedTitle, 0, 252);
                System.arraycopy(OMIT, 0, trimmedTitle, 252, OMIT.length);
                buf.put(trimmedTitle);
            }
            buf.put((byte) 0x05);
            String alarmTime = String.valueOf(entityAlert.alarmTime);
            byte[] alarmTimeBytes = alarmTime.getBytes();
            buf.put((byte) alarmTimeBytes.length);
            buf.put(alarmTimeBytes);
            int nLen = buf.position();
            CalendarLog.logInfo(TAG, "the byte array size is " + nLen);
            ((Buffer) buf).flip();
            byte[] buffer = new byte[nLen];
            buf.get(buffer);
            notification.extras.putByteArray("synergy.message", buffer);
            int[] action = {1, 0};
            notification.extras.putIntArray("synergy.action", action);
            // 此处获取的id需要加10000，避免与其他通知重复
            getNotificationHelper(context).notify(notifyId, notification);
            // 将当前状态设置为已提醒
            entityAlert.state = 1;
            // After posting, the geofence for this task uuid is unregistered and the alert is
            // saved. notify is not wrapped in a try here, so a SecurityException skips both steps.
            GeoAlarmContract.unregisterGeoFence(context, taskId);
            AlertDataHelper.updateAlert(context, entityAlert);
        }
    }

    /**
     * Builds the full-screen activity intent with the reminder type, body, formatted time,
     * notification id and both uuids. The builder's channel is switched to the clock channel,
     * overriding whatever createNotificationBuilder chose.
     */
    private static void setLockScreenFullScreenIntent(long notifyId, Notification.Builder builder,
                                                      Context context, EntityAlert alert) {
        Intent localIntent = new Intent(context, TaskLockFullScreenActivity.class);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        localIntent.putExtra("type", alert.type);
        localIntent.putExtra("body", alert.body);

        //日期显示
        long mStartMillis = alert.alarmTime;
        int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT
                | DateUtils.FORMAT_ABBREV_MONTH;
        // Today shows only the time. Tomorrow, meaning the same year with day-of-year one ahead,
        // also shows only the time. Any other day adds the date, and adds the year as well when
        // NotePadDateUtils.isCurrentYear returns false. December 31 to January 1 counts as another day because the years
        // differ.
        if (!DateUtils.isToday(mStartMillis)) {
            // A non-positive alarm time falls back to the current date, so the tomorrow check then
            // compares today with today.
            Date date = mStartMillis > 0 ? new Date(mStartMillis) : new Date();
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(date);
            Date nowDate = new Date();
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(nowDate);
            if (startCalendar.get(Calendar.YEAR) != nowCalendar.get(Calendar.YEAR)
                    || startCalendar.get(Calendar.DAY_OF_YEAR) - nowCalendar.get(Calendar.DAY_OF_YEAR) != 1) {
                if (NotePadDateUtils.isCurrentYear(mStartMillis)) {
                    flags |= DateUtils.FORMAT_SHOW_DATE;
                } else {
                    flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
                }
            }
        }
        if (DateFormat.is24HourFormat(context)) {
            flags |= DateUtils.FORMAT_24HOUR;
        }
        // Only an exact 0 is replaced by the current time for formatting; negative values are
        // formatted as they are.
        mStartMillis = mStartMillis == 0 ? System.currentTimeMillis() : mStartMillis;
        // The range is a single instant formatted in the calendar's time zone with the flags
        // chosen above. For example, an alarm today at 14:30 with 24-hour format shows only
        // "14:30".
        String aTime = CalendarUtils.formatDateRange(context, mStartMillis,
                mStartMillis, flags, CalendarUtils.getTimeZoneId(context, null));
        localIntent.putExtra("content", aTime);
        localIntent.putExtra("notificationId", notifyId);
        localIntent.putExtra("alertUUID", alert.uuid);
        localIntent.putExtra("task_uuid", alert.taskUuid);
        // This is the same request code as the content intent's, but getActivity with a different
        // target component keeps the two PendingIntents distinct. The mutable flag lets the system
        // fill in extras.
        int requestCode = Long.valueOf(alert.notifyId).hashCode();
        PendingIntent p = PendingIntent.getActivity(context, requestCode,
                localIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        builder.setFullScreenIntent(p, true);
        builder.setChannelId("calendar_notification_clock_channel_id");
        CalendarLog.logInfo( TAG, "setFullScreenIntent: " + alert.notifyId);
    }

    /**
     * 生成所有未提醒的提醒
     * @param context
     *            上下文
     */
    private static void resetAllUnNotiAlerts(Context context) {
        // All three conditions are required. Otherwise only a warning is logged and no alert is
        // posted.
        if (PrivacyUtil.isUserAgreed()
                && CalendarHelper2.hasPermission(context, Manifest.permission.READ_CALENDAR)
                && CalendarHelper2.hasPermission(context, Manifest.permission.WRITE_CALENDAR)) {
            isGenerateAlerts(context);
            return;
        }
        CalendarLog.logWarnMessage(TAG, "resetAllUnNotiAlerts has not read calendar permission");
    }

    /**
    * 重新调度延时提醒
    */
    public static void reScheduleSnoozeAlarms(Context context) {
        // Re-inserts every snoozed alert whose begin is now or later as a new pending row and
        // schedules an exact alarm for it. The context is used without a null check.
        Cursor cursor = null;
        ContentResolver cr = context.getContentResolver();
        final long currentTimeMillis = CalendarTime.nowMillis();
        try {
            cursor = cr.query(AlertsContract.ALERTS_URI, ALERT_PROJECTION,
                    "begin>= ? ", new String[] { String.valueOf(currentTimeMillis) },
                    "alarm_time ASC , begin ASC , end ASC ");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final long taskId = cursor.getLong(1);
                    final long begin = cursor.getLong(6);
                    final long alarmTime = cursor.getLong(4);
                    SharedPreferences prefs = TaskReminderUtils.getSnoozePreferences(context);
                    // Presence is checked in the preferences from TaskReminderUtils, while the
                    // snooze time is read from the task_snooze_alerts file and defaults to -1 when
                    // absent there.
                    boolean isSnoozeAlertNew = prefs != null && prefs.contains(
                            TaskReminderUtils.buildSnoozeKey("task_preference_alert_new", taskId, alarmTime));
                    if (isSnoozeAlertNew) {
                        SharedPreferences snoozePrefs = context.getSharedPreferences("task_snooze_alerts",
                                Context.MODE_PRIVATE);
                        long snoozeTime = -1L;
                        if (snoozePrefs != null) {
                            snoozeTime = snoozePrefs.getLong(TaskReminderUtils.buildSnoozeKey(
                                    "task_preference_alert_new", taskId, alarmTime), -1L);
                        }
                        // The new row is an unnotified type-1 alert at the snooze time, with the
                        // original begin and zero receive and notify times, so isGenerateAlerts
                        // can pick it up once it is due.
                        ContentValues values = new ContentValues();
                        values.put("task_id", taskId);
                        values.put("begin", begin);
                        values.put("alarm_time", snoozeTime);
                        values.put("create_time", currentTimeMillis);
                        values.put("received_time", 0);
                        values.put("notify_time", 0);
                        values.put("type", 1);
                        values.put("state", 0);
                        values.put("minutes", 0);
                        cr.insert(AlertsContract.ALERTS_URI, values);
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        // Each inserted row gets its own exact alarm. Rows with equal snooze times
                        // share one PendingIntent, as scheduleNextAlarm keys them by time.
                        scheduleNextAlarm(context, alarmManager, snoozeTime);
                    }
                }
            }
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail(TAG, "Some permission error may happened!");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 更新提醒通知
     *
     * @param context context
     */
    public static void updateAlertNotification(Context context) {
        // Hands a WidgetRefreshRunnable built with argument 1 to ThreadManager's worker and
        // returns without waiting for it to run.
        ThreadManager manager = ThreadManager.getInstance();
        manager.postToWorker(new WidgetRefreshRunnable(context, 1));
    }

}
