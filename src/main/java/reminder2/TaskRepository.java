/*
 * Reads and writes task rows through the task content provider on the app context, and keeps
 * reminders, geofences, Exchange sync and cached attachment files in step with those writes. Bulk
 * delete and restore take a list of uuids plus a list of task entities, cut the uuids into slices
 * of at most 200 per IN clause, and call one range method per slice. Soft delete and restore
 * switch delete_flag between 0 and 1, and each only matches rows in the opposite state; hard
 * delete removes only rows already flagged 1. For the bulk paths, reminder follow-up work goes to
 * the shared thread pool, so it runs after the row update returns. Single-task helpers update,
 * complete, restore or look up one task by uuid, and the query helpers turn cursors into entities,
 * logging provider errors instead of throwing them.
 */
package reminder2;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import attachment.AttachmentUtils;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.GsonUtil;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.map.GeoAlarmContract;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.alert.Reminder;
import com.hihonor.calendar.task.common.db.entity.EntityAlert;
import com.hihonor.calendar.task.common.db.entity.EntityAttachment;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.entity.EntityTaskReminder;
import com.hihonor.calendar.task.common.db.entity.ProgressCounter;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.common.util.ExchangeSyncUtils;
import app.common.CommonUtils;
import taskcontract.AlertsContract;
import taskcontract.AttachmentsContract;
import taskcontract.InstancesContract;
import taskcontract.RemindersContract;
import taskcontract.TasksContract;
import attachment2.FileUtil;
import app.alert.schedule.TaskNotificationManager;
import app.obbevex.ObbeVexManager;
import app.obbevex.TaskReminderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

/**
 * Every member is static and the class holds no mutable state, so callers on different threads
 * share only the content provider behind it.
 */
public final class TaskRepository {
    /**
     * Single-column projection used by getTaskUuid, which reads column 0 of its result.
     */
    private static final String[] UUID_PROJECTION = {"uuid"};
    public static final int DEFAULT_STATE = 0;

    /**
     * Writes every column that EntityTask.getValuesFromEntity produces onto the row with the same
     * uuid. A null task, an empty uuid or null values make it do nothing, and a provider failure
     * is only logged, so callers cannot tell whether a row changed.
     */
    public static void updateTask(final EntityTask entityTask) {
        if (entityTask != null) {
            if (entityTask.getUuid() == null || entityTask.getUuid().length() == 0) {
                return;
            }
            final ContentValues contentValues = EntityTask.getValuesFromEntity(entityTask);
            if (contentValues == null) {
                return;
            }
            try {
                CommonUtils.getAppContext().getContentResolver().update(TasksContract.TASKS_URI, contentValues, "uuid = ? ", new String[]{entityTask.getUuid()});
            } catch (Exception e2) {
                CalendarLog.logError("e", "update ex");
            }
        }
    }

    /**
     * Soft-deletes with moveToBinFolder set to true, so the rows also move to the fixed bin
     * folder. The tasks list must line up index by index with uuids, because softDeleteTaskRange
     * reads both lists with the same indices.
     */
    public static void softDeleteTasks(final ArrayList<String> uuids, final ArrayList<EntityTask> tasks) {
        if (uuids.size() == 0) {
            return;
        }
        deleteTasksInBatches(uuids, true, tasks);
    }

    /**
     * With hardDelete true, rows are removed outright, but only rows already soft-deleted
     * (delete_flag 1). With false, rows are soft-deleted like softDeleteTasks but keep their
     * current folder_uuid.
     */
    public static void deleteTasks(final ArrayList<String> uuids, final boolean hardDelete, final ArrayList<EntityTask> tasks) {
        if (uuids.size() == 0) {
            return;
        }
        if (hardDelete) {
            if (uuids.size() == 0) {
                return;
            }
            // A list of up to 200 uuids goes through in a single range call; larger lists are
            // sliced below.
            if (uuids.size() <= 200) {
                CalendarLog.logInfoDetail("e", "batch delete startIndex :0 enIndex:" + uuids.size());
                hardDeleteTaskRange(uuids, 0, uuids.size());
                return;
            }
            // Hard deletes run in slices of at most 200 uuids per IN clause. With 450 uuids, sliceCount = 2
            // full slices cover [0,200) and [200,400), and remainder = 50 adds a last slice [400,450).
            final int sliceCount = uuids.size() / 200;
            final int remainder = uuids.size() % 200;
            for (int i = 0; i < sliceCount; ++i) {
                hardDeleteTaskRange(uuids, i * 200, i * 200 + 200);
            }
            if (remainder != 0) {
                hardDeleteTaskRange(uuids, sliceCount * 200, uuids.size());
            }
        } else {
            deleteTasksInBatches(uuids, false, tasks);
        }
    }

    /**
     * Uses the same 200-uuid slicing as the hard path. With 201 uuids it makes one full slice
     * [0,200) and one remainder slice [200,201).
     */
    private static void deleteTasksInBatches(final ArrayList<String> uuids, final boolean moveToBinFolder, final ArrayList<EntityTask> tasks) {
        if (uuids.size() == 0) {
            return;
        }
        if (uuids.size() <= 200) {
            CalendarLog.logInfoDetail("e", "batch delete startIndex :0 enIndex:" + uuids.size());
            softDeleteTaskRange(uuids, 0, uuids.size(), moveToBinFolder, tasks);
            return;
        }
        final int sliceCount = uuids.size() / 200;
        final int remainder = uuids.size() % 200;
        for (int i = 0; i < sliceCount; ++i) {
            softDeleteTaskRange(uuids, i * 200, i * 200 + 200, moveToBinFolder, tasks);
        }
        if (remainder != 0) {
            softDeleteTaskRange(uuids, sliceCount * 200, uuids.size(), moveToBinFolder, tasks);
        }
    }

    /**
     * Flags uuids[start, end) as deleted in a single update. The method is public, so callers can
     * pass a range directly, but end must not exceed the size of either list.
     */
    public static void softDeleteTaskRange(final ArrayList<String> uuids, final int start, final int end, final boolean moveToBinFolder, final ArrayList<EntityTask> tasks) {
        final Context appContext = CommonUtils.getAppContext();
        if (appContext == null || uuids.size() == 0 || start == end) {
            return;
        }
        CalendarLog.logInfoDetail("e", "batch delete startIndex :" + start + " enIndex:" + end);
        boolean syncsToExchange = false;
        for (int j = start; j < end; ++j) {
            // tasks is read with the same indices as uuids, so it must run parallel to the uuid
            // list and hold at least end entries. Any task in the range whose account is not
            // "default_account_uuid" makes the whole uuid list go to Exchange sync afterwards.
            if (!syncsToExchange && !"default_account_uuid".equals(tasks.get(j).accountUuid)) {
                syncsToExchange = true;
            }
        }
        final StringBuilder inClause = CalendarClipUtils.buildInClause(start, "uuid", uuids, end);
        // Restricting the update to delete_flag 0 keeps rows that are already deleted from getting
        // a new delete_time.
        inClause.append(" AND delete_flag is ? ");
        final ContentValues contentValues = new ContentValues();
        contentValues.put("delete_flag", 1);
        // delete_time and modify_time each call currentTimeMillis separately, so the two values
        // can differ by a millisecond.
        contentValues.put("delete_time", System.currentTimeMillis());
        contentValues.put("modify_time", System.currentTimeMillis());
        // Only the softDeleteTasks entry point passes true here. deleteTasks with hardDelete false
        // leaves folder_uuid unchanged.
        if (moveToBinFolder) {
            contentValues.put("folder_uuid", "5546611e$451b$4836$9100$171972052567");
        }
        try {
            // The single selection argument binds delete_flag 0 to the trailing placeholder. A
            // failure is only logged, and the method still goes on to sync and reminder
            // cancellation.
            CommonUtils.getAppContext().getContentResolver().update(TasksContract.TASKS_URI, contentValues, inClause.toString(), new String[]{Integer.toString(0)});
        }
        catch (Exception ex) {
            CalendarLog.logError("e", "updateTaskFolderByUuid error!");
        }
        // ExchangeSyncUtils receives the whole uuid list, not only [start, end). With 450 uuids in
        // three slices, each slice that sets the flag triggers a sync of all 450.
        if (syncsToExchange) {
            ExchangeSyncUtils.syncByUuidList(uuids);
        }
        // Reminder cancellation for this slice runs later on the shared pool, after the rows have
        // already been flagged.
        ThreadPoolManager.getInstance().execute(new ReminderCancelTask(uuids, tasks, start, end));
    }

    /**
     * Physically deletes the rows in uuids[start, end) that are already flagged as deleted, then
     * removes each deleted row's cached files.
     */
    private static void hardDeleteTaskRange(final ArrayList<String> uuids, final int start, final int end) {
        final Context appContext = CommonUtils.getAppContext();
        // Returns early when there is no context, the list is empty or the range is empty (start ==
        // end).
        if (appContext == null || uuids.size() == 0 || start == end) {
            return;
        }
        final StringBuilder inClause = CalendarClipUtils.buildInClause(start, "uuid", uuids, end);
        inClause.append(" AND delete_flag is ? ");
        try {
            // The rows are read before the delete, using the same selection, because once deleted
            // their uuids can no longer be queried for file cleanup. A uuid whose row is not
            // flagged 1 keeps both its row and its files.
            final ArrayList<EntityTask> deletedTasks = queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION, inClause.toString(), new String[]{Integer.toString(1)}, null);
            appContext.getContentResolver().delete(TasksContract.TASKS_URI, inClause.toString(), new String[]{Integer.toString(1)});
            for (final EntityTask deletedTask : deletedTasks) {
                deleteTaskFiles(deletedTask.uuid);
            }
        }
        catch (Exception ex) {
            // If the query or the delete throws, the file loop is skipped and no files are removed
            // for this slice.
            CalendarLog.logError("e", ex.getMessage());
        }
    }

    /**
     * Undoes soft deletion using the same 200-uuid slicing. The whole tasks list is passed to
     * every slice, because restoreTasksRange scans all of it.
     */
    public static void restoreTasks(final ArrayList<String> uuids, final ArrayList<EntityTask> tasks) {
        if (uuids.size() == 0) {
            return;
        }
        if (uuids.size() <= 200) {
            CalendarLog.logInfoDetail("e", "batch delete startIndex :0 enIndex:" + uuids.size());
            restoreTasksRange(uuids, tasks, 0, uuids.size());
            return;
        }
        final int sliceCount = uuids.size() / 200;
        final int remainder = uuids.size() % 200;
        for (int i = 0; i < sliceCount; ++i) {
            restoreTasksRange(uuids, tasks, i * 200, i * 200 + 200);
        }
        if (remainder != 0) {
            restoreTasksRange(uuids, tasks, sliceCount * 200, uuids.size());
        }
    }

    private static void restoreTasksRange(final ArrayList<String> uuids, final ArrayList<EntityTask> tasks, final int start, final int end) {
        final Context appContext = CommonUtils.getAppContext();
        // Returns early when there is no context, the list is empty or the range is empty (start ==
        // end).
        if (appContext == null || uuids.size() == 0 || start == end) {
            return;
        }
        // Unlike softDeleteTaskRange, this scan covers the whole tasks list rather than [start,
        // end), and it stops at the first task whose account is not the default one.
        boolean syncsToExchange = false;
        int j = 0;
        while (j < tasks.size()) {
            if (!"default_account_uuid".equals(tasks.get(j).accountUuid)) {
                syncsToExchange = true;
                break;
            }
            ++j;
        }
        final StringBuilder inClause = CalendarClipUtils.buildInClause(start, "uuid", uuids, end);
        inClause.append(" AND delete_flag is ? ");
        // Clears both delete marks and sets dirty to 1. Only rows currently flagged 1 match, so
        // rows that were never deleted keep their times.
        final ContentValues contentValues = new ContentValues();
        contentValues.put("delete_flag", 0);
        contentValues.put("delete_time", 0);
        contentValues.put("modify_time", System.currentTimeMillis());
        contentValues.put("dirty", 1);
        try {
            CommonUtils.getAppContext().getContentResolver().update(TasksContract.TASKS_URI, contentValues, inClause.toString(), new String[]{Integer.toString(1)});
            if (syncsToExchange) {
                ExchangeSyncUtils.syncByUuidList(uuids);
            }
        }
        catch (Exception ex) {
            CalendarLog.logError("e", "updateTaskFolderByUuid error!");
            // A failed restore returns here, so no location reminder work is scheduled for this
            // slice.
            return;
        }
        // Restored, incomplete tasks that carry a location reminder
        final String selection = "reminder_data != \"\" AND  ( reminder_type = 2 OR reminder_type = 3 )  AND complete = 0 AND "
                + CalendarClipUtils.buildInClause(start, "uuid", uuids, end).append(" AND delete_flag is ? ");
        final ArrayList<EntityTask> locationReminderTasks = new ArrayList<EntityTask>(uuids.size());
        // This query runs after the update and binds delete_flag 0. It therefore picks up the rows
        // just restored, along with any rows in the range that were never deleted.
        try (final Cursor query = CommonUtils.getAppContext().getContentResolver().query(TasksContract.TASKS_URI, EntityTask.PROJECTION, selection, new String[]{String.valueOf(0)}, null)) {
            if (query != null && query.getCount() >= 1) {
                while (query.moveToNext()) {
                    final EntityTask entityTaskByCursor = EntityTask.getEntityTaskByCursor(query);
                    if (entityTaskByCursor != null) {
                        locationReminderTasks.add(entityTaskByCursor);
                    }
                }
            }
        }
        catch (NumberFormatException ex) {
            CalendarLog.logErrorDetail("e", "getWithTaskUuid long num occur NumberFormatException");
        }
        catch (SecurityException ex2) {
            CalendarLog.logErrorDetail("e", "getWithTaskUuid Some permission error may happened!");
        }
        catch (Exception ex3) {
            CalendarLog.logErrorDetail("e", "getWithTaskUuid cursor query occur Exception ");
        }
        // The list is handed to ReminderCleanupTask even when it is empty. After a query error it
        // holds only the rows read before the error.
        ThreadPoolManager.getInstance().execute(new ReminderCleanupTask(locationReminderTasks));
    }

    /**
     * Collects the tasks that have non-empty uuids and reads their alerts in state 0. For each
     * alert whose task builds a reminder, it registers a geofence.
     */
    static void cancelRemindersForTasks(final ArrayList<EntityTask> tasks) {
        if (tasks.size() <= 0) {
            return;
        }
        final ArrayList uuids = new ArrayList(tasks.size());
        // Maps each uuid to its task so that alert rows can be matched back to entities. With
        // duplicate uuids, the later task wins in the map while the uuid still appears twice in
        // the IN list.
        final HashMap hashMap = new HashMap(tasks.size());
        for (final EntityTask entityTask : tasks) {
            if (TextUtils.isEmpty(entityTask.uuid)) {
                continue;
            }
            hashMap.put(entityTask.uuid, entityTask);
            uuids.add(entityTask.uuid);
        }
        final StringBuilder buildInClause = CalendarClipUtils.buildInClause(0, "task_uuid", uuids, uuids.size());
        List<EntityAlert> alerts;
        // An empty clause skips the query and yields no alerts.
        if (TextUtils.isEmpty(buildInClause)) {
            alerts = new ArrayList<EntityAlert>();
        }
        else {
            buildInClause.append(" AND state = ? ");
            final ArrayList<EntityAlert> readAlerts = new ArrayList<EntityAlert>();
            final Uri alerts_URI = AlertsContract.ALERTS_URI;
            // Reads all alert columns for these task uuids, limited to state 0.
            try (final Cursor query = CommonUtils.getAppContext().getContentResolver().query(alerts_URI, null, buildInClause.toString(), new String[] { String.valueOf(0) }, null)) {
                if (query != null && query.getCount() >= 1) {
                    while (query.moveToNext()) {
                        final EntityAlert entityAlertsFromCursor = EntityAlert.getEntityAlertsFromCursor(query);
                        if (entityAlertsFromCursor == null) {
                            continue;
                        }
                        readAlerts.add(entityAlertsFromCursor);
                    }
                    alerts = readAlerts;
                }
                else {
                    alerts = new ArrayList<EntityAlert>();
                }
            }
            catch (NumberFormatException ex) {
                CalendarLog.logErrorDetail("AlertDataHelper", "getWithTaskUuid long num occur NumberFormatException");
                // On any error, alerts keeps whatever rows were read before the error.
                alerts = readAlerts;
            }
            catch (SecurityException ex2) {
                CalendarLog.logErrorDetail("AlertDataHelper", "getWithTaskUuid Some permission error may happened!");
                alerts = readAlerts;
            }
            catch (Exception ex3) {
                CalendarLog.logErrorDetail("AlertDataHelper", "getWithTaskUuid cursor query occur Exception ");
                alerts = readAlerts;
            }
        }
        if (alerts.size() > 0) {
            final Context appContext = CommonUtils.getAppContext();
            for (final EntityAlert entityAlert : alerts) {
                // An alert whose task_uuid is not in the map passes null to buildReminder, which
                // returns null, so that alert is skipped. Two pending alerts for one task register
                // its fence twice.
                final Reminder buildReminder = buildReminder((EntityTask)hashMap.get(entityAlert.taskUuid));
                if (buildReminder != null) {
                    GeoAlarmContract.registerGeoFence(appContext, buildReminder);
                }
            }
        }
    }

    /**
     * Clears the delete marks on the caller's entity in place, then writes the whole entity back,
     * so the object passed in reflects the restored state. Re-registering the geofence and the
     * delayed account sync happen only if the update did not throw.
     */
    public static void restoreSingleTask(final EntityTask entityTask) {
        if (entityTask == null || entityTask.getUuid() == null || entityTask.getUuid().length() == 0) {
            return;
        }
        entityTask.deleteFlag = 0;
        entityTask.deletedTime = 0L;
        entityTask.dirty = 1;
        entityTask.modifyTime = System.currentTimeMillis();
        final ContentValues valuesFromEntity = EntityTask.getValuesFromEntity(entityTask);
        try {
            CommonUtils.getAppContext().getContentResolver().update(TasksContract.TASKS_URI, valuesFromEntity, "uuid = ? ", new String[] { entityTask.getUuid() });
        }
        catch (Exception ex) {
            CalendarLog.logError("e", "update ex");
            return;
        }
        restoreAwarenessFence(entityTask);
        ExchangeSyncUtils.scheduleDelayedSync(entityTask.accountUuid);
    }

    /**
     * Registers the geofence again for a task of reminder type 2 or 3 that has reminder data. This
     * happens only when the task's alert exists and is in state 0; a missing context, a missing
     * alert or any other state leaves the fence unchanged.
     */
    public static void restoreAwarenessFence(final EntityTask entityTask) {
        final Context appContext = CommonUtils.getAppContext();
        if (entityTask == null || appContext == null) {
            return;
        }
        if (TextUtils.isEmpty(entityTask.uuid)) {
            return;
        }
        final int reminderType = entityTask.reminderType;
        if (reminderType != 2 && reminderType != 3) {
            return;
        }
        if (!TextUtils.isEmpty(entityTask.reminderData)) {
            final EntityAlert alertByTaskUuid = AlertDataHelper.getAlertByTaskUuid(entityTask.uuid);
            if (alertByTaskUuid == null) {
                return;
            }
            final int state = alertByTaskUuid.state;
            final int n = 0;
            if (state == n) {
                final Reminder buildReminder = buildReminder(entityTask);
                if (buildReminder != null) {
                    GeoAlarmContract.registerGeoFence(appContext, buildReminder);
                }
            }
        }
    }

    /**
     * Builds a reminder of type 2 whose address comes from reminderData. Latitude, longitude,
     * radius and validate date are copied from the task's location JSON as parsed by GsonUtil.
     * Returns null for a null task, a reminder type other than 2 or 3, or empty reminderData. If
     * gsonToBean returns null, the reminder is still returned without those four values.
     */
    private static Reminder buildReminder(final EntityTask entityTask) {
        if (entityTask == null) {
            return null;
        }
        final int reminderType = entityTask.reminderType;
        if (reminderType != 2 && reminderType != 3) {
            return null;
        }
        if (TextUtils.isEmpty(entityTask.reminderData)) {
            return null;
        }
        final Reminder reminder = new Reminder();
        reminder.setTaskUuid(entityTask.uuid);
        reminder.setType(2);
        reminder.setFormattedAddress(entityTask.reminderData);
        final Reminder reminder2 = (Reminder)GsonUtil.gsonToBean(Reminder.class, entityTask.location);
        if (reminder2 != null) {
            reminder.setLatitude(reminder2.getLatitude());
            reminder.setLongitude(reminder2.getLongitude());
            reminder.setRadius(reminder2.getRadius());
            reminder.setValidateDate(reminder2.getValidateDate());
        }
        return reminder;
    }

    /**
     * Defers the whole write to a background thread, so the null checks run there and a null
     * argument is only logged. A modifiedField of "complete" routes to updateTaskComplete; any
     * other value writes only due_date and isAllDay.
     */
    public static void updateTaskAsync(final Context context, final EntityTask entityTask, final String modifiedField) {
        BackgroundTaskUtils.postBackground(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    CalendarLog.logErrorDetail("e", "null context in updateTaskTime(Context context, EntityTask newTask, String modifiedField)");
                    return;
                }
                final EntityTask task = entityTask;
                if (task == null) {
                    CalendarLog.logErrorDetail("e", "null EntityTask object in updateTaskTime(Context context, EntityTask newTask, String modifiedField)");
                    return;
                }
                if (TextUtils.equals(modifiedField, "complete")) {
                    updateTaskComplete(task, context);
                    return;
                }
                updateTaskTime(task);
            }
        });
    }

    /**
     * Writes only due_date and isAllDay (stored as 1 or 0) for the uuid and leaves every other
     * column as it is.
     */
    public static void updateTaskTime(final EntityTask entityTask) {
        if (entityTask == null) {
            return;
        }
        if (entityTask.getUuid() == null || entityTask.getUuid().length() == 0) {
            return;
        }
        final ContentValues contentValues = new ContentValues();
        contentValues.put("due_date", entityTask.dueDate);
        contentValues.put("isAllDay", entityTask.isAllDay ? 1 : 0);
        try {
            CommonUtils.getAppContext().getContentResolver().update(TasksContract.TASKS_URI, contentValues, "uuid = ? ", new String[] { entityTask.getUuid() });
        }
        catch (Exception ex) {
            CalendarLog.logError("e", "update ex");
        }
    }

    /**
     * A task without an rrule cancels its reminders right away and writes the complete column
     * through a posted background action. A task with an rrule goes to
     * TaskReminderUtils.markTodoComplete instead, and contentValues is used only on the first
     * path.
     */
    public static void updateTaskComplete(final EntityTask entityTask, final Context context) {
        if (context == null || entityTask == null || TextUtils.isEmpty(entityTask.getUuid())) {
            return;
        }
        final ContentValues contentValues = new ContentValues();
        contentValues.put("complete", entityTask.getIsComplete());
        if (TextUtils.isEmpty(entityTask.getRrule())) {
            // cancelTaskReminders does nothing unless the task is marked complete, so marking a
            // task incomplete goes straight to the posted update.
            cancelTaskReminders(entityTask, context);
            final String uuid = entityTask.getUuid();
            BackgroundTaskUtils.postBackground(new androidx.work.impl.PostedActionRunnable(8, contentValues, uuid));
        }
        else {
            TaskReminderUtils.markTodoComplete(entityTask, context);
        }
    }

    /**
     * For reminder types 1 and 3, cancels the notification whose id is the task id plus 20000. For
     * types 2 and 3, cancels the task id plus 10000 and deletes the geo reminder. For task id 7
     * with type 3, that cancels notifications 20007 and 10007.
     */
    public static void cancelTaskReminders(final EntityTask entityTask, final Context context) {
        if (context == null || entityTask == null || TextUtils.isEmpty(entityTask.getUuid()) || !entityTask.getIsComplete()) {
            return;
        }
        final int reminderType = entityTask.reminderType;
        if (reminderType == 1 || reminderType == 3) {
            final Context appContext = CommonUtils.getAppContext();
            TaskNotificationManager.cancelNotification(entityTask.id + 20000L, appContext);
        }
        if (reminderType == 2 || reminderType == 3) {
            // If no alert of type 2 exists, the method returns before touching the 10000-offset
            // notification and the geo reminder. For type 3, the 20000-offset cancel has already
            // run by then.
            final EntityAlert alertByTaskUuidAndType = AlertDataHelper.getAlertByTaskUuidAndType(2, entityTask.uuid);
            if (alertByTaskUuidAndType == null) {
                return;
            }
            final Context appContext2 = CommonUtils.getAppContext();
            TaskNotificationManager.cancelNotification(entityTask.id + 10000L, appContext2);
            ObbeVexManager.deleteGeoReminder(entityTask.uuid);
        }
    }

    /**
     * Only rows with delete_flag 0 match. If several rows share the uuid, the first in provider
     * order is returned, and a failed query also yields empty.
     */
    public static Optional<EntityTask> getTaskByUuid(final String uuid) {
        if (uuid == null || uuid.length() == 0) {
            return Optional.empty();
        }
        final ArrayList<EntityTask> tasks = queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION, "uuid = ?  AND delete_flag = ? ", new String[] { uuid, Integer.toString(0) }, null);
        if (tasks.size() == 0) {
            return Optional.empty();
        }
        return Optional.of(tasks.get(0));
    }

    /**
     * A null uri falls back to the tasks table. Rows that fail to map are skipped, and a provider
     * error stops the read and returns the rows gathered so far, so an empty list does not tell a
     * missing row from an error.
     */
    public static ArrayList<EntityTask> queryTasks(Uri tasks_URI, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final ArrayList<EntityTask> list = new ArrayList<EntityTask>();
        if (tasks_URI == null) {
            tasks_URI = TasksContract.TASKS_URI;
        }
        try (final Cursor query = CommonUtils.getAppContext().getContentResolver().query(tasks_URI, projection, selection, selectionArgs, sortOrder)) {
            if (query != null) {
                while (query.moveToNext()) {
                    final EntityTask entityTaskByCursor = EntityTask.getEntityTaskByCursor(query);
                    if (entityTaskByCursor == null) {
                        continue;
                    }
                    list.add(entityTaskByCursor);
                }
            }
        }
        catch (NumberFormatException ex) {
            CalendarLog.logErrorDetail("e", "getTasks long num occur NumberFormatException");
        }
        catch (SecurityException ex2) {
            CalendarLog.logErrorDetail("e", "Some permission error may happened!");
        }
        catch (Exception ex3) {
            CalendarLog.logErrorDetail("e", "getTasks cursor query occur Exception " + ex3.getMessage());
        }
        // Logs the selection text and the result count on every call, including after an error.
        CalendarLog.logInfoDetail("e", "getTasks selection：" + selection + "   " + list.size());
        return list;
    }

    /**
     * Inserts the task, plus its reminder and attachment when present, in one batch on the
     * "com.android.calendar.task" authority. Returns the number of results (1 to 3), or -1 when
     * the batch throws either of the two caught exceptions.
     */
    public static int insertTask(final Context context, final EntityTask entityTask, final EntityTaskReminder entityTaskReminder) {
        final ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
        list.add(ContentProviderOperation.newInsert(TasksContract.TASKS_URI).withValues(EntityTask.getValuesFromEntity(entityTask)).build());
        if (entityTaskReminder != null) {
            final ContentProviderOperation.Builder withValues = ContentProviderOperation.newInsert(RemindersContract.REMINDERS_URI).withValues(EntityTaskReminder.getValuesFromEntityTaskReminder(entityTaskReminder));
            // Back-reference 0 fills task_id with the id returned by the first operation, so the
            // task insert must stay first in the list.
            withValues.withValueBackReference("task_id", 0);
            list.add(withValues.build());
        }
        // entityTask is dereferenced here, so it must be non-null.
        if (entityTask.attachProviderUri != null) {
            final EntityAttachment fromTask = EntityAttachment.fromTask(entityTask);
            if (fromTask != null) {
                list.add(ContentProviderOperation.newInsert(AttachmentsContract.ATTACHMENTS_URI).withValues(EntityAttachment.getValuesFromEntityAttachment(fromTask)).build());
            }
        }
        try {
            return context.getContentResolver().applyBatch("com.android.calendar.task", list).length;
        }
        catch (OperationApplicationException ex) {
            CalendarLog.logErrorDetail("e", "applyBatch OperationApplicationException");
        }
        catch (RemoteException ex2) {
            CalendarLog.logErrorDetail("e", "applyBatch RemoteException");
        }
        return -1;
    }

    /**
     * Counts only tasks whose delete_flag is 0.
     */
    public static ProgressCounter queryUndeletedTaskCounts() {
        return queryTaskCounts(TasksContract.TASKS_URI, "delete_flag is ? ", new String[] { String.valueOf(0) });
    }

    /**
     * Without user privacy consent, returns an empty counter and runs no query. Otherwise total is
     * the number of matching rows and done is the number whose complete column reads 0: for
     * example, 5 rows with 2 of them at complete 0 give total 5 and done 2.
     */
    public static ProgressCounter queryTaskCounts(Uri tasks_URI, final String selection, final String[] selectionArgs) {
        final ProgressCounter progressCounter = new ProgressCounter();
        final int defaultFlag = CommonUtils.DEFAULT_FLAG;
        if (!PrivacyUtil.isUserAgreed()) {
            return progressCounter;
        }
        if (tasks_URI == null) {
            tasks_URI = TasksContract.TASKS_URI;
        }
        Cursor query = null;
        try {
            query = CommonUtils.getAppContext().getContentResolver().query(tasks_URI, new String[] { "_id", "complete" }, selection, selectionArgs, "complete");
            if (query != null) {
                progressCounter.setTotal(query.getCount());
                int i = 0;
                while (query.moveToNext()) {
                    // Column 1 is complete, following the projection order above.
                    if (query.getInt(1) == 0) {
                        ++i;
                    }
                }
                progressCounter.setDone(i);
            }
        }
        catch (NumberFormatException ex) {
            CalendarLog.logErrorDetail("e", "getTasks long num occur NumberFormatException");
        }
        catch (SecurityException ex2) {
            CalendarLog.logErrorDetail("e", "Some permission error may happened!");
            // The finally block still closes the cursor on this early return.
            return progressCounter;
        }
        catch (Exception ex3) {
            CalendarLog.logErrorDetail("e", "getTasks cursor query occur Exception " + ex3.getMessage());
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
        return progressCounter;
    }

    /**
     * Works like queryTasks, but defaults to the instances uri and maps each row with
     * getEntityInstanceByCursor.
     */
    public static ArrayList<EntityTask> queryTaskInstances(Uri instances_URI, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final ArrayList<EntityTask> list = new ArrayList<EntityTask>();
        if (instances_URI == null) {
            instances_URI = InstancesContract.INSTANCES_URI;
        }
        try (final Cursor query = CommonUtils.getAppContext().getContentResolver().query(instances_URI, projection, selection, selectionArgs, sortOrder)) {
            if (query != null) {
                // Rewinds to before the first row so that the loop starts at row 0.
                query.moveToPosition(-1);
                while (query.moveToNext()) {
                    final EntityTask entityInstanceByCursor = EntityTask.getEntityInstanceByCursor(query);
                    if (entityInstanceByCursor == null) {
                        continue;
                    }
                    list.add(entityInstanceByCursor);
                }
            }
        }
        catch (NumberFormatException ex) {
            CalendarLog.logErrorDetail("e", "getInstance long num occur NumberFormatException");
        }
        catch (SecurityException ex2) {
            CalendarLog.logErrorDetail("e", "permission error may happened!");
        }
        catch (Exception ex3) {
            CalendarLog.logErrorDetail("e", "getInstance cursor query occur Exception ");
        }
        return list;
    }

    /**
     * Looks up the uuid of the row whose _id is l. When no row matches, moveToNext leaves the
     * cursor past the end and getString throws; the exception is caught, so the result is null, as
     * it also is after a permission error.
     */
    public static String getTaskUuid(final long l) {
        String string = null;
        try (final Cursor query = CommonUtils.getAppContext().getContentResolver().query(TasksContract.TASKS_URI, TaskRepository.UUID_PROJECTION, "_id = ?", new String[] { String.valueOf(l) }, null)) {
            if (query != null) {
                query.moveToPosition(-1);
                query.moveToNext();
                string = query.getString(0);
            }
        }
        catch (SecurityException ex) {
            CalendarLog.logErrorDetail("e", "permission error may happened!");
        }
        catch (Exception ex2) {
            CalendarLog.logErrorDetail("e", "getTaskUuid cursor query occur Exception ");
        }
        return string;
    }

    /**
     * hardDeleteTaskRange calls this for each removed row, after the row delete has succeeded.
     */
    public static void deleteTaskFiles(final String uuid) {
        // Passes the prefix "Task_" + uuid + "_" to the cache folder cleanup, so only entries for
        // this task'uuid uuid are targeted.
        FileUtil.deleteCacheFolder(new File(AttachmentUtils.getDesPictureDirPath(CalendarUtils.getAppContext(), true)), "Task_" + uuid + "_");
    }
}
