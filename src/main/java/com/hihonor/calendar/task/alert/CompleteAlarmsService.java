/*
 * Marks a task complete from a reminder notification action, one queued intent at a time. It finds
 * the task and its alert in one of two ways: from a task uuid extra, or, when that is empty, from
 * a notification id extra. It stops with a logged error whenever a lookup comes up empty. It then
 * cancels the notification and updates the task: one-off tasks are flagged complete in the tasks
 * provider, and repeating ones go through TaskReminderUtils. Finally it requests an Exchange sync
 * for the task's account and sends a local broadcast carrying the task uuid.
 */
package com.hihonor.calendar.task.alert;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.task.common.db.entity.EntityAlert;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.ExchangeSyncUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import taskcontract.TasksContract;
import reminder2.AlertDataHelper;
import reminder2.TaskRepository;
import app.alert.schedule.TaskNotificationManager;
import app.obbevex.ObbeVexManager;
import app.obbevex.TaskReminderUtils;

import java.util.Optional;

public class CompleteAlarmsService extends IntentService {
    private static final String TAG = "CompleteAlarmsService";

    public CompleteAlarmsService() {
        super("SnoozeAlarmsService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            CalendarLog.logErrorDetail(TAG, "Snooze service onHandleIntent intent is null");
            return;
        }

        CalendarLog.logInfoDetail(TAG, " onHandleIntent");

        final Context context = getApplicationContext();
        if (intent.hasExtra("fullScreen")) {
            intent.getBooleanExtra("fullScreen", false);
        }

        String taskUuid = IntentUtils.getStringExtra(intent, "taskId");
        // reminderType defaults to 1. On the uuid path only types 1 and 2 are looked up, so any
        // other value leaves alert null and the handler stops at the null check below.
        int alarmType = IntentUtils.getIntExtra(intent, "reminderType", 1);
        long notifyId = IntentUtils.getLongExtra(intent, "notificationId", -1L);
        CalendarLog.logInfo(TAG, "complete task uuid: " + taskUuid + ", notifyId: " + notifyId);

        Optional<EntityTask> taskOptional = Optional.empty();
        EntityAlert alert = null;
        // On the uuid path the task must exist and the alert is matched by type. On the id path
        // the notification id must be positive, its alert must carry a taskUuid, and that task
        // must exist.
        if (!TextUtils.isEmpty(taskUuid)) {
            taskOptional = TaskRepository.getTaskByUuid(taskUuid);
            if (!taskOptional.isPresent()) {
                CalendarLog.logError(TAG, "complete getTask is null.");
                return;
            }
            if (alarmType == 2) {
                alert = AlertDataHelper.getAlertByTaskUuidAndType(2, taskOptional.get().uuid);
            } else if (alarmType == 1) {
                alert = AlertDataHelper.getAlertByTaskUuidAndType(1, taskOptional.get().uuid);
            }
        } else {
            CalendarLog.logInfo(TAG, "complete notifyId: " + notifyId);
            if (notifyId <= 0) {
                CalendarLog.logError(TAG, "complete notifyId is invalid.");
                return;
            }
            alert = AlertDataHelper.getAlertById(notifyId);
            if (alert == null || TextUtils.isEmpty(alert.taskUuid)) {
                CalendarLog.logError(TAG, "complete getAlert is null.");
                return;
            }
            taskOptional = TaskRepository.getTaskByUuid(alert.taskUuid);
            if (!taskOptional.isPresent()) {
                CalendarLog.logError(TAG, "complete getTask is null.");
                return;
            }
        }

        // Only the uuid path can reach this with a null alert; the id path has already returned if
        // the alert was missing.
        if (alert == null) {
            CalendarLog.logError(TAG, "complete alert is null.");
            return;
        }
        EntityTask task = taskOptional.get();
        // On the uuid path notifyId is -1 when the intent carried no notificationId extra.
        TaskNotificationManager.cancelNotification(notifyId, this);

        // A task with no recurrence rule is finished outright. A repeating one has begin moved to
        // its due date first, so markTodoComplete works from that occurrence.
        if (TextUtils.isEmpty(task.rrule)) {
            ObbeVexManager.removeLocationAlert(task.uuid);
            task.setComplete(1);
            final ContentValues values = EntityTask.getValuesFromEntity(task);
            getContentResolver().update(TasksContract.TASKS_URI, values, "uuid = ?", new String[]{
                task.uuid});
        } else {
            task.setBegin(task.dueDate);
            TaskReminderUtils.markTodoComplete(task, context);
        }
        // The sync and the broadcast run after either branch.
        ExchangeSyncUtils.syncExchangeAccount(task.accountUuid);
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("TASK_COMPLETE_ACTION_FULL").putExtra("task_complete.xml",
                        task.uuid));
        // IntentService stops itself once every queued intent has been handled.
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
