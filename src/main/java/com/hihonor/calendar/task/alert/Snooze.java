/*
 * Default-method mixin for snoozing task reminders. getSnoozeInfo reads the snooze details from an
 * intent into a SnoozeInfo. insertSnoozeAlert then writes an Alerts row due at now plus the delay
 * and asks TaskNotificationManager to schedule an alarm at that time. getNextReminderTable finds
 * the next configured reminder time from the Reminders table. addSnoozeReminders and
 * getNextReminderTable also record state in SharedPreferences through RemindUtils.
 * refreshNotification and isNeedRefreshNotification together decide and trigger a notification-bar
 * refresh by broadcast.
 */
package com.hihonor.calendar.task.alert;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.Log;
import app.alert.schedule.TaskNotificationManager;
import com.hihonor.calendar.task.common.db.TaskContract;

/**
 * 稍后提醒：可以根据设定的间隔时间，在某个时间再次提醒。
 */
public interface Snooze {

    /**
     * TAG
     */
    String TAG = "TaskSnoozeService";

    /**
     * 稍后提醒的默认间隔时长，单位分钟
     */
    int SNOOZE_DELAY_MIN = 5;

    /**
     * 稍后提醒的默认间隔时长，单位毫秒
     */
    long SNOOZE_DELAY = SNOOZE_DELAY_MIN * 60000;

    /**
     * 无效值
     */
    int INVALID_VALUE = -1;

    /**
     * 按提醒分钟数降序排列
     */
    String SORT_ORDER_MINUTES_DESC = "minutes DESC";

    /**
     * 投影列：分钟数
     */
    int COLUMN_INDEX_MINUTES = 0;

    /**
     * 添加稍后提醒
     *
     * @param context context
     * @param taskId  任务ID
     * @param dueDate 截止时间
     * @param now     当前时间
     */
    default void addSnoozeReminders(Context context, long taskId, long dueDate, long now) {
        long currentMillis = CustTime.getCurrentMillis();
        // Takes the later of the clock and the passed time. With now=1000 and a clock reading of
        // 1500, 1500 is stored, so a stale now is raised.
        now = currentMillis > now ? currentMillis : now;
        // 将稍后提醒的信息保存到sharedPrefs
        RemindUtils.setSnoozeNewInSharedPrefs(context, taskId, dueDate, now);
    }

    /**
     * 通过当前提醒时间，根据Reminders表中提醒时长，获取后一条提醒的提醒时间
     *
     * @param context    context
     * @param taskId     任务ID
     * @param duaDate    截止时间
     * @param currentAla 当前提醒时间
     * @param nowTime    当前时间
     * @return 稍后提醒时间
     */
    default long getNextReminderTable(Context context, long taskId, long duaDate, long currentAla, long nowTime) {
        if (context == null) {
            // A null context yields 0, not nowTime, so callers can tell this case apart from "no
            // reminder found".
            return 0L;
        }
        // 获取提醒时长
        String[] projection = new String[] {"minutes"};
        ContentResolver resolver = context.getContentResolver();
        String selection = "task_id=?";
        String[] selectionArgs = new String[] {String.valueOf(taskId)};
        // If no row qualifies, nowTime itself is returned.
        long nextAlarm = nowTime;

        // This is saved before the query, so it is recorded even when the query fails or finds
        // nothing.
        RemindUtils.setLastAlarmInSharedPrefs(context, taskId, nowTime, currentAla);
        try (Cursor cursor = resolver.query(TaskContract.Reminders.CONTENT_URI, projection, selection, selectionArgs,
            Snooze.SORT_ORDER_MINUTES_DESC)) {
            // A null cursor simply ends the loop and the default nextAlarm is returned.
            while (cursor != null && cursor.moveToNext()) {
                int taskOffset = cursor.getInt(Snooze.COLUMN_INDEX_MINUTES);
                // 通过截止时间和提醒时长，获取一个提醒时间
                long newNotificationTime = duaDate - ((long) taskOffset * 60000);
                // 第一个落在当前提醒时间与当前时间之间的提醒时间即为下次提醒
                if (newNotificationTime > currentAla && newNotificationTime < nowTime) {
                    nextAlarm = newNotificationTime;
                    break;
                }
            }
        } catch (SecurityException e) {
            Log.error(TAG, "Some permission error may happened!");
        }
        return nextAlarm;
    }

    /**
     * 如果该时间已经发过信息了，则需要刷新通知栏提示。
     *
     * @param context context
     */
    default void refreshNotification(Context context) {
        if (context == null) {
            Log.error(TAG, "refreshNotification context is null");
            return;
        }

        // 发送广播刷新通知栏
        Intent notificationIntent = new Intent("com.hihonor.calendar.intent.action.TASK_REMINDER");
        // setPackage limits delivery to receivers in this app.
        notificationIntent.setPackage(context.getPackageName());
        context.sendBroadcast(notificationIntent);
    }

    /**
     * 获取稍后提醒Intent里的信息
     *
     * @param intent intent
     * @return 稍后提醒信息
     */
    default SnoozeInfo getSnoozeInfo(Intent intent) {
        SnoozeInfo snoozeInfo = new SnoozeInfo();

        // For a null intent, every field keeps the Java default of 0, including snoozeDelay. The
        // extras path instead falls back to −1 and 300000.
        if (intent == null) {
            Log.error(TAG, "getSnoozeInfo intent is null");
            return snoozeInfo;
        }

        snoozeInfo.setTaskId(IntentUtils.getLongExtra(intent, "taskId", -1L));
        // The extra key is spelled "duaDate" and must match the sender's key exactly.
        snoozeInfo.setDueDate(IntentUtils.getLongExtra(intent, "duaDate", -1L));
        snoozeInfo.setAlarmTime(IntentUtils.getLongExtra(intent, "alarmTime", -1L));
        // Defaults to 0, which isNeedRefreshNotification reads as "no notification to refresh".
        snoozeInfo.setNotificationId(IntentUtils.getLongExtra(intent, "notificationId", 0L));
        snoozeInfo.setSnoozeDelay(IntentUtils.getLongExtra(intent, "snoozeDelay",
            Snooze.SNOOZE_DELAY));
        return snoozeInfo;
    }

    /**
     * 插入稍后提醒
     *
     * @param context    context
     * @param snoozeInfo 稍后提醒信息
     */
    default void insertSnoozeAlert(Context context, SnoozeInfo snoozeInfo) {
        if (context == null || snoozeInfo == null) {
            Log.error(TAG, "insertSnoozeAlert context or snoozeInfo is null");
            return;
        }
        long invokeTime = CustTime.getCurrentMillis();

        // Now plus the delay gives an absolute time: 1,000,000 + 300,000 = 1,300,000 with the
        // default delay.
        invokeTime += snoozeInfo.getSnoozeDelay();

        ContentValues alertValues = new ContentValues();
        alertValues.put("task_id", snoozeInfo.getTaskId());
        alertValues.put("begin", snoozeInfo.getDueDate());
        alertValues.put("alarm_time", invokeTime);
        alertValues.put("received_time", 0);
        alertValues.put("notify_time", 0);
        alertValues.put("type", 1);
        alertValues.put("state", 0);
        alertValues.put("minutes", 0);

        ContentResolver cr = context.getContentResolver();

        // A failed insert is only logged. The alarm below is still scheduled for invokeTime.
        try {
            cr.insert(TaskContract.Alerts.CONTENT_URI, alertValues);
        } catch (SecurityException | IllegalArgumentException e) {
            Log.error(TAG, "task provider,Alerts.CONTENT_URI is not exist");
        }

        Object service = context.getSystemService(Context.ALARM_SERVICE);
        // The instanceof check also screens out a null service before the cast.
        if (service instanceof AlarmManager) {
            AlarmManager alarmManager = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
            TaskNotificationManager.scheduleNextAlarm(context, alarmManager, invokeTime);
        }

    }

    /**
     * 检测该任务是否已有通知栏信息
     *
     * @param notificationId 通知ID
     * @return boolean
     */
    default boolean isNeedRefreshNotification(long notificationId) {
        // Any non-zero id, including the −1 style values used elsewhere, counts as existing.
        return (0 != notificationId);
    }

    /**
     * 稍后提醒相关信息bean
     */
    class SnoozeInfo {
        /**
         * Plain mutable holder filled by getSnoozeInfo. Fields start at 0 until set.
         */
        private long taskId;

        private long dueDate;

        private long alarmTime;

        private long notificationId;

        private long snoozeDelay;

        public long getTaskId() {
            return taskId;
        }

        public void setTaskId(long taskId) {
            this.taskId = taskId;
        }

        public long getDueDate() {
            return dueDate;
        }

        public void setDueDate(long dueDate) {
            this.dueDate = dueDate;
        }

        public long getAlarmTime() {
            return alarmTime;
        }

        public void setAlarmTime(long alarmTime) {
            this.alarmTime = alarmTime;
        }

        public long getNotificationId() {
            return notificationId;
        }

        public void setNotificationId(long notificationId) {
            this.notificationId = notificationId;
        }

        public long getSnoozeDelay() {
            return snoozeDelay;
        }

        public void setSnoozeDelay(long snoozeDelay) {
            this.snoozeDelay = snoozeDelay;
        }
    }
}
