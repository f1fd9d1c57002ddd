/*
 * Schedules task alerts as alarm-clock broadcasts to TaskNotificationReceiver and removes location
 * reminders by cancelling their notifications and unregistering their geofences.
 * postNextUnNotiAlert reads the un-notified alerts from AlertDataHelper and hands each one it
 * keeps to addAlertToAlarmManager. That method builds its PendingIntent through getPendingIntent.
 * A PendingIntent is told apart only by its data URI, which is built from the alert's notifyId.
 * deleteLocationReminder and batchDeleteLocationReminder both end in clearGeoAlarmContract, and
 * registerLocationReminder is the counterpart that adds a geofence.
 */
package com.hihonor.calendar.task.alert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.map.GeoAlarmContract;
import app.alert.schedule.TaskNotificationManager;
import com.hihonor.calendar.task.alert.notification.TaskNotificationReceiver;
import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.EntityAlerts;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.helper.AlertDataHelper;
import com.hihonor.calendar.task.common.util.TaskUtils;

import java.util.List;

/**
 * 提醒管理
 *
 */
public class ObbeVexManager {
    private static final String TAG = "ObbeVexManager";

    /**
     * 闹钟提醒请求code
     */
    public static final int ALARM_REQUEST_CODE = 0;

    /**
     * 提醒数据传递KEY
     */
    public static final String ALERT_EXTRA_KEY_ID = "ALERT_EXTRA_ID";

    /**
     * 提醒数据传递-默认值
     */
    public static final int ALERT_EXTRA_DEFAULT_VALUE = -1;

    /**
     * 向系统pending列表添加闹钟提醒
     *
     * @param context      上下文
     * @param entityAlerts 提醒实体类
     * @param am           闹钟系统管理器
     */
    public static void addAlertToAlarmManager(Context context, EntityAlerts entityAlerts, AlarmManager am) {
        // A null context or alert is ignored quietly. am is not checked, so callers must pass a
        // non-null AlarmManager.
        if (context == null || entityAlerts == null) {
            return;
        }
        Log.i(TAG, " addAlertToAlarmManager taskUuid:" + entityAlerts.taskUuid + ", alarmTime:" + entityAlerts.alarmTime);
        PendingIntent pendingIntent = getPendingIntent(context, entityAlerts);
        // Cancelling first drops any alarm already held under an equal PendingIntent, so adding
        // the same notifyId again leaves only one alarm.
        am.cancel(pendingIntent);
        // alarmTime is absolute wall-clock millis. The same PendingIntent serves as both the
        // alarm-clock show intent and the operation that fires.
        am.setAlarmClock(new AlarmManager.AlarmClockInfo(entityAlerts.alarmTime, pendingIntent), pendingIntent);
        TaskUtils.setToBeAlertCountToSettings(context, 1);
    }

    /**
     * 获取闹钟提醒pendingIntent
     *
     * @param context      上下文
     * @param entityAlerts 提醒数据
     * @return pendingIntent
     */
    private static PendingIntent getPendingIntent(Context context, EntityAlerts entityAlerts) {
        // Every alert uses request code 0 and the same action and class. Because PendingIntent
        // equality ignores extras, the data URI set below is the only thing that keeps one alert's
        // intent apart from another's.
        Intent intent = new Intent("com.hihonor.calendar.tasks_alert_action");
        intent.setClass(context, TaskNotificationReceiver.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra(ALERT_EXTRA_KEY_ID, entityAlerts.notifyId);
        // 以提醒ID区分不同提醒的pendingIntent
        Uri data = Uri.withAppendedPath(TaskContract.Alerts.CONTENT_URI,
            String.valueOf(entityAlerts.notifyId + 20000L));
        intent.setData(data);
        // Android requires a mutability flag for apps targeting API 31 or later, and
        // FLAG_IMMUTABLE meets that.
        return PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent,
            PendingIntent.FLAG_IMMUTABLE);

    }

    /**
     * 删除当前taskUUID关联的所有位置提醒数据
     *
     * @param taskUUID uuid
     */
    public static void deleteLocationReminder(String taskUUID) {
        if (TextUtils.isEmpty(taskUUID)) {
            return;
        }
        Log.info(TAG, "deleteLocationReminder taskUuid:" + taskUUID);
        // Looks up a single alert row with type 2. That is one of the reminderType values that
        // registerLocationReminder treats as needing a geofence.
        EntityAlerts entityAlerts = AlertDataHelper.getWithTaskUuid(taskUUID, 2);
        if (entityAlerts != null) {
            // The notification id is taskId plus 10000, so taskId 42 cancels id 10042. The batch
            // path uses the same offset.
            TaskNotificationManager.cancelNotification(entityAlerts.taskId + 10000L,
                Utils.getAppContext());
        }
        // Runs even when no alert row was found, so the geofence is still cleared.
        clearGeoAlarmContract(taskUUID);
    }

    /**
     * 批量关闭位置提醒闹钟
     *
     * @param taskUUIDs   uuid
     * @param entityTasks 任务列表
     * @param from        开始位置
     * @param end         结束位置
     */
    public static void batchDeleteLocationReminder(List<String> taskUUIDs, List<EntityTask> entityTasks, int from, int end) {
        // from is inclusive and end is exclusive, both here and in the loop below.
        List<EntityAlerts> entityAlerts = AlertDataHelper.batchFetchAlertList(taskUUIDs, from, end,
            2, 1);
        if (entityAlerts != null && entityAlerts.size() > 0) {
            for (EntityAlerts alertsTem : entityAlerts) {
                if (alertsTem != null) {
                    TaskNotificationManager.cancelNotification(alertsTem.taskId + 10000L, Utils.getAppContext());
                }
            }
        }
        // i indexes taskUUIDs and entityTasks alike, so the two lists must be parallel and hold at
        // least end items, or get throws IndexOutOfBoundsException.
        for (int i = from; i < end; i++) {
            String taskUuid = taskUUIDs.get(i);
            int reminderType = entityTasks.get(i).reminderType;
            // Type 3 matches both branches, so both its time notification and its geofence are
            // removed.
            if (reminderType == 1 || reminderType == 3) {
                // Time notifications use the task id plus 20000, unlike the 10000 offset applied
                // to alert taskIds above.
                TaskNotificationManager.cancelNotification(entityTasks.get(i).getId() + 20000L, Utils.getAppContext());
            }
            if (reminderType == 2 || reminderType == 3) {
                clearGeoAlarmContract(taskUuid);
            }
        }

    }

    /**
     * 清空geoAlarm
     *
     * @param taskUUID uuid
     */
    public static void clearGeoAlarmContract(String taskUUID) {
        if (TextUtils.isEmpty(taskUUID)) {
            return;
        }
        // Any exception is logged and swallowed, so one failing uuid does not stop a batch loop.
        try {
            GeoAlarmContract.unregisterGeoFence(Utils.getAppContext(), taskUUID);
        } catch (Exception e) {
            Log.warning(TAG, "Fail to delete reminder with uuid: " + taskUUID);
        }
    }

    /**
     * 注册位置提醒到系统中
     *
     * @param context    上下文
     * @param entityTask 任务数据
     */
    public static void registerLocationReminder(Context context, EntityTask entityTask) {
        if (context == null || entityTask == null) {
            Log.e(TAG, "register location return");
            return;
        }
        // Any other reminderType returns without registering anything and without logging.
        if (entityTask.reminderType == 2
            || entityTask.reminderType == 3) {
            GeoAlarmContract.registerGeoFence(context, RemindUtils.getReminder(entityTask));
        }
    }

    /**
     * 查询所有处于非通知状态并且没有通知的提醒
     *
     * @param context 上下文
     */
    public static void postNextUnNotiAlert(Context context) {
        if (context == null) {
            return;
        }

        // Holds the offset from nowTime of the first alert scheduled. A value of 0 means nothing
        // has been scheduled yet.
        long alarmTime = 0L;
        // The try-with-resources closes the cursor. It also accepts a null resource, which the
        // check below then handles.
        try (Cursor cursor = AlertDataHelper.getSortAllUnNotiAlerts(context)) {
            if (cursor == null || cursor.getCount() < 1) {
                return;
            }
            Log.i(TAG, "postNextUnNotiAlert count : " + cursor.getCount());
            long nowTime = System.currentTimeMillis();
            AlarmManager am = context.getSystemService(AlarmManager.class);
            EntityAlerts entityAlerts;
            while (cursor.moveToNext()) {
                entityAlerts = EntityAlerts.getEntityAlertsFromCursor(cursor);
                // 只添加与首个待提醒时间相同的提醒
                if (alarmTime != 0L && alarmTime != (entityAlerts.alarmTime - nowTime)) {
                    break;
                }
                if (entityAlerts.alarmTime >= nowTime) {
                    addAlertToAlarmManager(context, entityAlerts, am);
                    alarmTime = entityAlerts.alarmTime - nowTime;
                }
            }
        } catch (SQLiteException sqlError) {
            Log.e(TAG, " sqlite exception");
        }
    }
}
