/*
 * Reads and writes task rows through the app's ContentResolver, against the task provider's Tasks,
 * Instances, Reminders and Attachments URIs. Bulk soft delete, permanent removal and restore take
 * a uuid list and cut it into slices of at most 200. Each slice becomes a uuid clause from
 * TaskUtils.buildDBSelection plus a delete_flag condition, and is sent as a single update or
 * delete. Soft delete sets delete_flag to 1. Permanent removal only hits rows already flagged 1
 * and also clears their cached attachment files. Restore sets the flag back to 0 and re-registers
 * location geofences on a worker thread. Multi-table inserts use applyBatch with back references
 * so that child rows receive the new task's id. Query helpers log their failures and return empty
 * lists, empty Optionals or zeroed counters.
 */
package com.hihonor.calendar.task.common.db.helper;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.attachment.util.AttachmentUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.attachment.util.FileUtil;
import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.GsonUtil;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.map.GeoAlarmContract;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.alert.RemindUtils;
import com.hihonor.calendar.task.alert.Reminder;
import com.hihonor.calendar.task.alert.ObbeVexManager;
import app.alert.schedule.TaskNotificationManager;
import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.EntityAlerts;
import com.hihonor.calendar.task.common.db.entity.EntityAttach;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.entity.EntityTaskReminder;
import com.hihonor.calendar.task.common.db.entity.ProgressCounter;
import com.hihonor.calendar.task.common.util.ExchangeUtils;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.task.detail.service.TaskDetailService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Static-only helper with no instance state; every member is static and the constructor is
 * private.
 */
public class TaskDataHelper {
    /**
     * Slice size for the batch delete and restore paths. For example, 450 uuids are processed as
     * 200, 200 and 50.
     */
    private static final int BATCH_DELETE_MAX_COUNT = 200;

    public static final String TASK_WRITE_PERMISSION = "com.hihonor.notepad.provider.writePermission";

    public static final String TASK_READ_PERMISSION = "com.hihonor.notepad.provider.readPermission";

    /**
     * Bound with a folder uuid; "is 0" keeps only rows whose delete_flag is 0, meaning tasks that
     * are not soft-deleted.
     */
    private static final String COUNTS_FOLDER_UUID_SELECTION = "folder_uuid = ?  AND delete_flag is 0";

    private static final String SELECTION_TASK_ID = "_id = ?";

    /**
     * Binds two arguments in order: the uuid, then the delete flag value.
     */
    private static final String UUID_SELECTION = "uuid = ?  AND delete_flag = ? ";

    private static final String COMPLETED_COUNT = "complete = 1 AND delete_flag is ? ";

    /**
     * Starts with " AND " so it can be appended to another selection, as getFolderCompleted does.
     * The folder uuid becomes the last bound argument.
     */
    protected static final String FOLDER_UUID_SELECTION = " AND folder_uuid is ? ";

    /**
     * Matches by uuid alone, so updates and lookups that use it also reach soft-deleted rows.
     */
    private static final String UUID_SELECTION_NO_DELETE_FLAG = "uuid = ? ";

    /**
     * Ends in "AND " so that a uuid clause can be appended directly. Reminder types 2 and 3 are
     * the same values that getLocationReminderByTaskUUID treats as location reminders, and only
     * incomplete tasks match.
     */
    private static final String GEO_REMINDER_SELECTION_NO_DELETE_FLAG =
            "reminder_data != \"\" AND  ( reminder_type = 2 OR reminder_type = 3 ) " +
                    " AND complete = 0 AND ";

    /**
     * Sort order: all-day tasks first, then earliest due date, then most recently modified.
     */
    public static final String SORT_RULE_ALL_DAY = "isAllDay DESC  , due_date ASC  , modify_time DESC ";

    private static final String COMPLETED_SELECTION = "complete = 1 AND delete_flag is ? ";

    public static final String COMPLETE_0_SQL = "complete = 0";

    public static final String COMPLETE_1_SQL = "complete = 1";

    /**
     * The bound value is 0 for live rows or 1 for soft-deleted rows.
     */
    private static final String DELETE_SELECTION = "delete_flag is ? ";

    /**
     * Selects soft-deleted rows whose delete_time is strictly earlier than the bound cutoff;
     * getAllOverTimeTodo binds flag 1 and the cutoff.
     */
    private static final String RECENT_DELETE_TASK_LIST_SELECTION =
            "delete_flag = ?  AND delete_time < ? ";

    public static final String SORT_RULE_OF_MY_DAY =
            "isAllDay DESC  , due_date ASC  , title DESC ";

    private static final String TAG = TaskDataHelper.class.getSimpleName();

    /**
     * Single-column projection for getTaskUuid, where the uuid is read at index 0.
     */
    private static final String[] PROJECTION_UUID = {
            "uuid"
    };

    private TaskDataHelper() {
    }

    /**
     * 获取计数，通过清单uuid
     *
     * @param itemUuid 清单id
     * @return 总计数
     */
    public static ProgressCounter getCountByFolder(String itemUuid) {
        // String.valueOf turns a null uuid into the text "null", so a null id runs the query
        // instead of failing.
        return getCounts(TaskContract.Tasks.CONTENT_URI,
                COUNTS_FOLDER_UUID_SELECTION,
                new String[] {String.valueOf(itemUuid)});
    }

    /**
     * Permanently deletes the rows for list positions [startIdx, enIdx) that are already
     * soft-deleted, then removes each deleted task's cached attachment files.
     */
    private static void removedTaskFromDBByUUID(List<String> taskUuIdList, int startIdx, int enIdx) {
        Context context = Utils.getAppContext();
        if (context == null || taskUuIdList == null || taskUuIdList.size() == 0) {
            return;
        }
        // An empty slice does nothing and reaches neither the query nor the delete.
        if (startIdx == enIdx) {
            return;
        }
        StringBuilder selection = TaskUtils.buildDBSelection(
                "uuid", taskUuIdList, startIdx, enIdx);
        // Together with the bound "1", only rows already in the recycle state are removed; live
        // tasks whose uuids appear in the slice are left alone.
        selection.append(" AND delete_flag is ? ");

        try {
            // The query runs before the delete and uses the same selection and argument. This way
            // cache cleanup covers the rows the delete targets, which can no longer be read once
            // they are gone.
            List<EntityTask> removedTasks = getTasks(TaskContract.Tasks.CONTENT_URI, EntityTask.PROJECTION,
                    selection.toString(), new String[] {Integer.toString(1)}, null);
            context.getContentResolver().delete(TaskContract.Tasks.CONTENT_URI, selection.toString(),
                    new String[] {Integer.toString(1)});

            for (EntityTask removedTask : removedTasks) {
                deleteTaskCacheFile(removedTask.uuid);
            }
        } catch (Exception ex) {
            // Any failure is only logged. If the query succeeded but the delete threw, no cache
            // files are removed.
            Log.e(TAG, ex.getMessage());
        }
    }

    /**
     * Soft-deletes the live rows for positions [startIdx, enIdx). taskList must be non-null and
     * hold an entry at every index in that range, aligned index by index with taskUuIdList,
     * because the account check reads taskList.get(num).
     */
    public static void softDeleteTaskByUUID(List<String> taskUuIdList, int startIdx, int enIdx,
            boolean isNotificationDelete, List<EntityTask> taskList) {
        Context context = Utils.getAppContext();
        if (context == null || taskUuIdList == null || taskUuIdList.size() == 0) {
            return;
        }
        if (startIdx == enIdx) {
            return;
        }
        Log.info(TAG, "batch delete startIndex :" + startIdx + " enIndex:" + enIdx);
        boolean isSendExchangeSync = false;
        // Once any task in the slice has an account other than "default_account_uuid" (see
        // isExchangeFolder), the flag stays true and an Exchange sync is requested after the
        // update.
        for (int num = startIdx; num < enIdx; num++) {
            if (!isSendExchangeSync && isExchangeFolder(taskList.get(num).accountUuid)) {
                isSendExchangeSync = true;
            }
        }
        StringBuilder selection = TaskUtils.buildDBSelection(
                "uuid", taskUuIdList, startIdx, enIdx);
        // Bound to "0" below, so rows that are already soft-deleted keep their original
        // delete_time.
        selection.append(" AND delete_flag is ? ");
        ContentValues values = new ContentValues();
        values.put("delete_flag", 1);
        values.put("delete_time", System.currentTimeMillis());
        values.put("modify_time", System.currentTimeMillis());
        if (isNotificationDelete) {
            // A delete triggered from a notification also moves the rows into this fixed folder
            // uuid.
            values.put("folder_uuid", "5546611e$451b$4836$9100$171972052567");
        }
        try {
            // Update failures are logged only, and the method goes on to the sync and location
            // cleanup steps either way.
            Utils.getAppContext().getContentResolver()
                    .update(TaskContract.Tasks.CONTENT_URI,
                            values,
                            selection.toString(),
                            new String[] {Integer.toString(0)});
        } catch (Exception ex) {
            Log.e(TAG, "updateTaskFolderByUuid error!");
        }

        if (isSendExchangeSync) {
            // The whole taskUuIdList is passed to the sync request, not only the current slice.
            ExchangeUtils.sendExchangeSyncByUuids(taskUuIdList);
        }

        // Location reminder cleanup runs later on CalendarThreadPool. The caller must not modify
        // taskUuIdList or taskList afterwards, because the runnable reads them with the captured
        // indices.
        CalendarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ObbeVexManager.batchDeleteLocationReminder(taskUuIdList, taskList, startIdx, enIdx);
            }
        });
    }

    /**
     * 删除清单下所有子任务
     *
     * @param taskUuIdList 清单下所有子任务uuid
     * @param isPermanent  true，永久删除
     * @param taskList  有效事项
     */
    public static void batchDeleteTaskByUUID(List<String> taskUuIdList, boolean isPermanent,
            List<EntityTask> taskList) {
        // Same as the four-argument overload with isNotificationDelete set to false.
        if (taskUuIdList == null || taskUuIdList.size() == 0) {
            return;
        }
        if (isPermanent) {
            // Permanent removal does not use taskList; only the uuids matter.
            batchRemovedTaskByUUID(taskUuIdList);
        } else {
            batchSoftDeleteTaskByUUID(taskUuIdList, false, taskList);
        }
    }

    /**
     * 删除清单下所有子任务
     *
     * @param taskUuIdList      清单下所有子任务uuid
     * @param isPermanent       true，永久删除
     * @param isNotificationDelete  true，提醒删除
     * @param taskList  有效事项
     */
    public static void batchDeleteTaskByUUID(List<String> taskUuIdList, boolean isPermanent,
            boolean isNotificationDelete, List<EntityTask> taskList) {
        if (taskUuIdList == null || taskUuIdList.size() == 0) {
            return;
        }
        if (isPermanent) {
            batchRemovedTaskByUUID(taskUuIdList);
        } else {
            batchSoftDeleteTaskByUUID(taskUuIdList, isNotificationDelete, taskList);
        }
    }

    /**
     * Splits the list into slices of BATCH_DELETE_MAX_COUNT and soft-deletes each slice in order
     * through softDeleteTaskByUUID.
     */
    @SuppressWarnings("PMD.SimplifyBooleanReturns")
    private static void batchSoftDeleteTaskByUUID(List<String> taskUuIdList,
            boolean isNotificationDelete, List<EntityTask> taskList) {
        if (taskUuIdList == null || taskUuIdList.size() == 0) {
            return;
        }

        // 当个数不超过200 step：1
        if (taskUuIdList.size() <= BATCH_DELETE_MAX_COUNT) {
            // Lists of up to 200 uuids go through as a single slice [0, size).
            Log.info(TAG, "batch delete startIndex :" + 0 + " enIndex:" + taskUuIdList.size());
            softDeleteTaskByUUID(taskUuIdList, 0, taskUuIdList.size(),
                    isNotificationDelete, taskList);
            return;
        }

        // Example: 450 uuids gives stepTimes 2 and lastStepNum 50, so the slices are [0,200),
        // [200,400) and [400,450).
        int stepTimes = taskUuIdList.size() / BATCH_DELETE_MAX_COUNT;
        int lastStepNum = taskUuIdList.size() % BATCH_DELETE_MAX_COUNT;

        for (int num = 0; num < stepTimes; num++) {
            softDeleteTaskByUUID(taskUuIdList,
                    num * BATCH_DELETE_MAX_COUNT,
                    num * BATCH_DELETE_MAX_COUNT + BATCH_DELETE_MAX_COUNT,
                    isNotificationDelete, taskList);
        }

        // For an exact multiple such as 400 the remainder is 0, so no tail slice is needed.
        if (lastStepNum != 0) {
            softDeleteTaskByUUID(taskUuIdList, stepTimes * BATCH_DELETE_MAX_COUNT,
                    taskUuIdList.size(), isNotificationDelete, taskList);
        }
    }

    /**
     * Same slicing as batchSoftDeleteTaskByUUID, but each slice is permanently removed through
     * removedTaskFromDBByUUID.
     */
    @SuppressWarnings("PMD.SimplifyBooleanReturns")
    private static void batchRemovedTaskByUUID(List<String> taskUuIdList) {
        if (taskUuIdList == null || taskUuIdList.size() == 0) {
            return;
        }

        // 当个数不超过200 step：1
        if (taskUuIdList.size() <= BATCH_DELETE_MAX_COUNT) {
            Log.info(TAG, "batch delete startIndex :" + 0 + " enIndex:" + taskUuIdList.size());
            removedTaskFromDBByUUID(taskUuIdList, 0, taskUuIdList.size());
            return;
        }

        // Example: 201 uuids gives one full slice [0,200) and a tail slice [200,201).
        int stepTimes = taskUuIdList.size() / BATCH_DELETE_MAX_COUNT;
        int lastStepNum = taskUuIdList.size() % BATCH_DELETE_MAX_COUNT;

        for (int num = 0; num < stepTimes; num++) {
            removedTaskFromDBByUUID(taskUuIdList,
                    num * BATCH_DELETE_MAX_COUNT,
                    num * BATCH_DELETE_MAX_COUNT + BATCH_DELETE_MAX_COUNT);
        }

        if (lastStepNum != 0) {
            removedTaskFromDBByUUID(taskUuIdList, stepTimes * BATCH_DELETE_MAX_COUNT,
                    taskUuIdList.size());
        }
    }

    /**
     * 批量恢复
     *
     * @param taskUuidList 清单下所有子任务uuid
     * @param taskList 有效事项
     */
    public static void batchRestoreTaskList(List<String> taskUuidList, List<EntityTask> taskList) {
        // Restores soft-deleted tasks in slices of at most 200; each slice goes to the private
        // ranged overload.
        if (taskUuidList == null || taskUuidList.size() == 0) {
            return;
        }
        // 当个数不超过200 step：1
        if (taskUuidList.size() <= BATCH_DELETE_MAX_COUNT) {
            Log.info(TAG, "batch delete startIndex :" + 0 + " enIndex:" + taskUuidList.size());
            batchRestoreTaskList(taskUuidList, 0, taskUuidList.size(), taskList);
            return;
        }

        int stepTimes = taskUuidList.size() / BATCH_DELETE_MAX_COUNT;
        int lastStepNum = taskUuidList.size() % BATCH_DELETE_MAX_COUNT;

        // Example: 600 uuids gives three full slices and no tail, because 600 % 200 is 0.
        for (int num = 0; num < stepTimes; num++) {
            batchRestoreTaskList(taskUuidList,
                    num * BATCH_DELETE_MAX_COUNT,
                    num * BATCH_DELETE_MAX_COUNT + BATCH_DELETE_MAX_COUNT, taskList);
        }

        if (lastStepNum != 0) {
            batchRestoreTaskList(taskUuidList, stepTimes * BATCH_DELETE_MAX_COUNT,
                    taskUuidList.size(), taskList);
        }
    }

    /**
     * 恢复清单下指定区间的子任务
     *
     * @param taskUuidList 清单下所有子任务uuid
     * @param startIdx 开始位置
     * @param enIdx 结束位置
     * @param taskList 有效事项
     */
    private static void batchRestoreTaskList(List<String> taskUuidList, int startIdx, int enIdx,
            List<EntityTask> taskList) {
        // Restores the slice's soft-deleted rows, then re-registers geofences for the restored
        // tasks that carry a location reminder. taskList must be non-null because every entry is
        // scanned.
        Context context = Utils.getAppContext();
        if (context == null || taskUuidList == null || taskUuidList.size() == 0) {
            return;
        }
        if (startIdx == enIdx) {
            return;
        }
        boolean isSendExchangeSync = false;
        // Scans every entry of taskList, not just the slice, and stops at the first one whose
        // account is not the default.
        for (int index = 0; index < taskList.size(); index++) {
            if (isExchangeFolder(taskList.get(index).accountUuid)) {
                isSendExchangeSync = true;
                break;
            }
        }
        StringBuilder selection = TaskUtils.buildDBSelection(
                "uuid", taskUuidList, startIdx, enIdx);
        // Bound to "1" below, so only rows that are currently soft-deleted are restored.
        selection.append(" AND delete_flag is ? ");
        ContentValues values = new ContentValues();
        values.put("delete_flag", 0);
        values.put("delete_time", 0);
        values.put("modify_time", System.currentTimeMillis());
        // Besides clearing the delete fields, the update sets dirty to 1 and refreshes
        // modify_time.
        values.put("dirty", 1);

        try {
            Utils.getAppContext().getContentResolver()
                    .update(TaskContract.Tasks.CONTENT_URI,
                            values,
                            selection.toString(),
                            new String[] {Integer.toString(1)});
            // The sync is requested only when the update returned without throwing.
            if (isSendExchangeSync) {
                ExchangeUtils.sendExchangeSyncByUuids(taskUuidList);
            }
        } catch (Exception ex) {
            Log.e(TAG, "updateTaskFolderByUuid error!");
            // On failure the method returns before geofence registration, so no fences are
            // registered for rows that may not have been restored.
            return;
        }

        // State 0 is passed as the delete flag. Because this runs after the update, it matches the
        // rows that were just restored.
        batchRestoreAwarenessFence(taskUuidList, startIdx, enIdx, 0);
    }

    /**
     * 单条任务恢复
     *
     * @param entityTask 有效任务实体
     */
    public static void restoreSingleTask(EntityTask entityTask) {
        // Restores one task by writing the whole entity back under its uuid, whatever the row's
        // current delete flag. Then it registers the task's geofence if it has one and requests a
        // delayed Exchange sync.
        if (entityTask == null || entityTask.getUuid() == null ||
                entityTask.getUuid().length() == 0) {
            return;
        }
        // These fields are changed on the caller's object, so the caller's object also shows the
        // restored state afterwards.
        entityTask.deleteFlag = 0;
        entityTask.deletedTime = 0L;
        entityTask.dirty = 1;
        entityTask.modifyTime = System.currentTimeMillis();
        ContentValues values = EntityTask.getValuesFromEntity(entityTask);
        try {
            Utils.getAppContext().getContentResolver().update(TaskContract.Tasks.CONTENT_URI,
                    values, UUID_SELECTION_NO_DELETE_FLAG, new String[] {entityTask.getUuid()});
        } catch (Exception ex) {
            Log.e(TAG, "update ex");
            return;
        }
        // Runs on the calling thread and only after the update succeeded; an exception above
        // returns before both the fence and the sync.
        registerLocationFence(Utils.getAppContext(), entityTask);
        // 发送exchange同步
        ExchangeUtils.sendTaskRequestSyncDelay(entityTask.accountUuid);
    }

    /**
     * 位置提醒，注册感知栅栏
     *
     * @param taskItem 任务
     */
    public static void restoreAwarenessFence(EntityTask taskItem) {
        // Registers a geofence only for a task that is still soft-deleted; this method does not
        // change the database row.
        Context context = Utils.getAppContext();
        if (taskItem == null || context == null
                || TextUtils.isEmpty(taskItem.uuid)) {
            return;
        }
        // 未被软删除直接跳过
        if (!taskItem.isSoftDelete()) {
            return;
        }
        registerLocationFence(context, taskItem);
    }

    /**
     * Registers a geofence for a task whose reminder type is 2 or 3 with non-empty reminder data,
     * but only when an alert row exists for it with state 0.
     */
    private static void registerLocationFence(Context context, EntityTask taskItem) {
        int type = taskItem.reminderType;
        // 不是地点提醒，跳过
        if (!(type == 2 || type == 3)
                || TextUtils.isEmpty(taskItem.reminderData)) {
            return;
        }
        // 先判断alert表是否已经存在此地点记录
        EntityAlerts locationItem = AlertDataHelper.getWithTaskId(taskItem.uuid);
        // If there is no alert row or its state is not 0, no geofence is registered.
        if (locationItem != null && locationItem.state == 0) {
            Reminder reminder = getLocationReminderByTaskUUID(taskItem);
            if (reminder != null) {
                // 恢复事项的地点提醒
                GeoAlarmContract.registerGeoFence(context, reminder);
            }
        }
    }

    /**
     * 恢复事件的地点提醒
     *
     * @param taskUuidList 有效任务
     * @param startIndex 开始
     * @param endIndex 结束
     * @param state 状态
     * */
    public static void batchRestoreAwarenessFence(List<String> taskUuidList, int startIndex,
            int endIndex, int state) {
        // 获得有地点提醒的事项
        List<EntityTask> taskItems = getTasksWithGeoReminderType(taskUuidList, startIndex,
                endIndex, state);
        // The task query runs on the calling thread; only the geofence registration is handed to
        // CalendarThreadPool.
        CalendarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                batchRestoreAwarenessFenceWithTaskList(taskItems);
            }
        });
    }

    /**
     * 恢复事件的地点提醒
     *
     * @param taskWithGeoReminderList 有效任务
     * */
    private static void batchRestoreAwarenessFenceWithTaskList(List<EntityTask>
            taskWithGeoReminderList) {
        // Joins the tasks with their state-0 alert rows and registers a geofence for each match. A
        // null or empty list does nothing.
        if (taskWithGeoReminderList != null && taskWithGeoReminderList.size() > 0) {
            List<String> taskWithGeoReminderIdList = new ArrayList<>(taskWithGeoReminderList.size());
            // Maps uuid to task so that each alert row, which carries only a task uuid, can be
            // resolved back to its task. With duplicate uuids, the later task replaces the earlier
            // one in the map.
            Map<String, EntityTask> taskWithGeoReminderMap = new HashMap<>(
                    taskWithGeoReminderList.size());
            for (EntityTask entityTask : taskWithGeoReminderList) {
                // Tasks without a uuid cannot be matched to an alert, so they are skipped.
                if (TextUtils.isEmpty(entityTask.uuid)) {
                    continue;
                }
                taskWithGeoReminderMap.put(entityTask.uuid, entityTask);
                taskWithGeoReminderIdList.add(entityTask.uuid);
            }
            List<EntityAlerts> alertList = AlertDataHelper.getWithAlertState(
                    taskWithGeoReminderIdList, 0);
            if (alertList != null && alertList.size() > 0) {
                Context context = Utils.getAppContext();
                for (EntityAlerts locationItem: alertList) {
                    // An alert whose taskUuid is not in the map yields null here;
                    // getLocationReminderByTaskUUID returns null for it and it is skipped.
                    EntityTask task = taskWithGeoReminderMap.get(locationItem.taskUuid);
                    Reminder reminder = getLocationReminderByTaskUUID(task);
                    if (reminder != null) {
                        // 恢复事项的地点提醒
                        GeoAlarmContract.registerGeoFence(context, reminder);
                    }
                }
            }
        }
    }

    /**
     * Builds a type-2 Reminder from a task with reminder type 2 or 3 and non-empty reminderData,
     * and returns null otherwise. The address comes from reminderData; latitude, longitude, radius
     * and validate date come from the task's location JSON.
     */
    private static Reminder getLocationReminderByTaskUUID(EntityTask task) {
        if (task == null) {
            return null;
        }
        // 只有单一地点提醒和复合提醒，才走地点提醒
        Reminder reminder = null;
        int reminderType = task.reminderType;
        if ((reminderType == 2 || reminderType == 3)
                && !TextUtils.isEmpty(task.reminderData)) {
            reminder = new Reminder();
            reminder.setTaskUuid(task.uuid);
            reminder.setType(2);
            reminder.setFormattedAddress(task.reminderData);
            Reminder taskReminder =
                    (Reminder) GsonUtil.gsonToBean(Reminder.class, task.location);
            // When gsonToBean yields null, the reminder is still returned, carrying only the uuid,
            // type and address.
            if (taskReminder != null) {
                reminder.setLatitude(taskReminder.getLatitude());
                reminder.setLongitude(taskReminder.getLongitude());
                reminder.setRadius(taskReminder.getRadius());
                reminder.setValidateDate(taskReminder.getValidateDate());
            }
        }
        return reminder;
    }


    /**
     * 更新任务数据库内容
     *
     * @param values   数据
     * @param instanceId 事项uuid
     */
    public static void updateTask(ContentValues values, String instanceId) {
        // Writes the given columns to the row with this uuid, whatever its delete flag. Only
        // SecurityException and SQLException are caught here; other runtime exceptions reach the
        // caller.
        if (values == null) {
            return;
        }
        try {
            Utils.getAppContext().getContentResolver().update(TaskContract.Tasks.CONTENT_URI,
                    values, UUID_SELECTION_NO_DELETE_FLAG, new String[] {instanceId});
        } catch (SecurityException ex) {
            Log.e(TAG, "updateTask securityException ex");
        } catch (SQLException ex) {
            Log.e(TAG, "updateTask sqliteException ex");
        }
    }

    /**
     * 通过uuid更新EntityTask
     * @param entityTask entityTask对象
     */
    public static void updateTask(EntityTask entityTask) {
        if (entityTask == null || entityTask.getUuid() == null ||
                entityTask.getUuid().length() == 0) {
            return;
        }
        // Writes every column the entity maps to. Unlike the ContentValues overload, this one
        // catches all exceptions.
        ContentValues values = EntityTask.getValuesFromEntity(entityTask);
        if (values == null) {
            return;
        }
        try {
            Utils.getAppContext().getContentResolver().update(TaskContract.Tasks.CONTENT_URI,
                    values,
                    UUID_SELECTION_NO_DELETE_FLAG,
                    new String[] {entityTask.getUuid()});
        } catch (Exception ex) {
            Log.e(TAG, "update ex");
        }
    }

    public static void updateTask(Context context, EntityTask newTask, String modifiedField) {
        // The work runs on a background thread, so null arguments are only logged there and the
        // caller has already returned.
        BackgroundTaskUtils.postBackground(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    Log.error(TAG,
                            "null context in updateTaskTime(Context context, EntityTask newTask," +
                                    " String modifiedField)");
                    return;
                }
                if (newTask == null) {
                    Log.error(TAG,
                            "null EntityTask object in updateTaskTime(Context context, " +
                                    "EntityTask newTask, String modifiedField)");
                    return;
                }
                // Only the exact field name "complete" takes the completion path. Any other value,
                // null included, updates the due date and all-day flag.
                if (TextUtils.equals(modifiedField, "complete")) {
                    updateTaskComplete(context, newTask);
                } else {
                    updateTaskTime(newTask);
                }
            }
        });
    }

    /**
     * 通过uuid更新EntityTask dueDate
     * @param entityTask entityTask对象
     */
    public static void updateTaskTime(EntityTask entityTask) {
        if (entityTask == null || entityTask.getUuid() == null ||
                entityTask.getUuid().length() == 0) {
            return;
        }
        // Only due_date and isAllDay are written; the boolean is stored as 1 or 0.
        ContentValues values = new ContentValues();
        values.put("due_date", entityTask.dueDate);
        values.put("isAllDay", entityTask.isAllDay ? 1 : 0);
        try {
            Utils.getAppContext().getContentResolver().update(TaskContract.Tasks.CONTENT_URI,
                    values,
                    UUID_SELECTION_NO_DELETE_FLAG,
                    new String[] {entityTask.getUuid()});
        } catch (Exception ex) {
            Log.e(TAG, "update ex");
        }
    }


    /**
     * 插入task到数据库
     * @param entityTask entityTask对象
     * @return 插入行id，失败返回-1
     */
    public static long insertTask(EntityTask entityTask) {
        // Returns the row id parsed from the URI the insert returns. An invalid entity or any
        // exception returns -1.
        if (entityTask == null || entityTask.getUuid() == null ||
                entityTask.getUuid().length() == 0) {
            return -1;
        }
        ContentValues values = EntityTask.getValuesFromEntity(entityTask);
        try {
            Uri result = Utils.getAppContext().getContentResolver()
                    .insert(TaskContract.Tasks.CONTENT_URI, values);
            return com.android.calendar.Utils.parseId(result);
        } catch (Exception ex) {
            Log.e(TAG, "insert ex");
        }
        return -1;
    }

    /**
     * 重复事务插入提醒和地点提醒
     *
     * @param context           上下文
     * @param taskItem          新生成的事务信息
     * @param rawTaskWithDetail 原件
     * @return ret - 批量完成结果条数
     */
    public static int insertRuleTask(Context context, EntityTask taskItem,
            EntityTask rawTaskWithDetail) {
        // Inserts a new task generated from a recurring task as one batch, in this order: the task
        // row, its description attachment, reminders and the location alert copied from the raw
        // task, and optionally a copied audio attachment.
        ArrayList<ContentProviderOperation> operationWrite = new ArrayList<>();
        ContentProviderOperation.Builder builderWrite =
                ContentProviderOperation.newInsert(TaskContract.Tasks.CONTENT_URI)
                        .withValues(EntityTask.getValuesFromEntity(taskItem));
        // Captured while the list is still empty, so taskIndex is 0. The reminder and location
        // operations use it as a back reference, so they receive the id produced by the task
        // insert.
        int taskIndex = operationWrite.size();
        operationWrite.add(builderWrite.build());

        EntityAttach attach = EntityAttach.getTaskDesEntityAttach(taskItem);
        if (attach != null) {
            operationWrite.add(ContentProviderOperation.newInsert(
                    TaskContract.Attachments.CONTENT_URI)
                    .withValues(EntityAttach.getValuesFromEntity(attach)).build());
        }

        AlertDataHelper.saveRemindersWithBackRef(operationWrite, taskIndex, rawTaskWithDetail);
        AlertDataHelper.saveLocationAlertWithBackRef(operationWrite, taskIndex,
                rawTaskWithDetail, taskItem.uuid);

        // The audio attachment is copied only when the raw task reports hasAttach 1 and its audio
        // attachment record can be found.
        if (rawTaskWithDetail.hasAttach == 1) {
            EntityAttach attachInfo = AttachmentDataHelper.getAudioFileNameByTaskUuid(
                    rawTaskWithDetail.uuid);
            if (attachInfo != null) {
                // 复制音频附件
                AttachmentDataHelper
                        .copyAudioAttachAndFile(operationWrite, taskItem.uuid, attachInfo);
            }
        }
        try {
            ContentProviderResult[] resultsWrite =
                    context.getContentResolver().applyBatch("com.android.calendar.task", operationWrite);
            // Returns the number of operation results. The two listed failures return -1; other
            // exceptions, such as SecurityException, are not caught here.
            return resultsWrite.length;
        } catch (OperationApplicationException e) {
            Log.error(TAG, "applyBatch OperationApplicationException");
        } catch (RemoteException e) {
            Log.error(TAG, "applyBatch RemoteException");
        }
        return -1;
    }

    /**
     * 扫描插入提醒和地点提醒
     *
     * @param context  上下文
     * @param task     插入的任务task
     * @param reminder 插入的任务提醒
     * @return ret - 插入提醒地点提醒task 结果
     */
    public static int insertScanTask(Context context, EntityTask task, EntityTaskReminder reminder) {
        // Inserts a task created by scanning, with an optional reminder and attachment, in a
        // single batch. Returns the result count, or -1 on a batch failure.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(TaskContract.Tasks.CONTENT_URI)
                .withValues(EntityTask.getValuesFromEntity(task)).build());
        // 当前对象不为空时
        if (reminder != null) {
            ContentProviderOperation.Builder backRefBuilder =
                    ContentProviderOperation.newInsert(TaskContract.Reminders.CONTENT_URI)
                            .withValues(EntityTaskReminder.getValuesFromEntityTaskReminder(
                                    reminder));
            // Index 0 is the task insert added above. Its resulting id is written into the
            // reminder's task_id, so the reminder is linked without a separate lookup.
            backRefBuilder.withValueBackReference("task_id", 0);
            operations.add(backRefBuilder.build());
        }
        // 文件的uri不为空时
        if (task.attachProviderUri != null) {
            EntityAttach attach = EntityAttach.getTaskDesEntityAttach(task);
            if (attach != null) {
                operations.add(ContentProviderOperation.newInsert(
                                TaskContract.Attachments.CONTENT_URI)
                        .withValues(EntityAttach.getValuesFromEntity(attach)).build());
            }
        }
        try {
            ContentProviderResult[] result =
                    context.getContentResolver().applyBatch("com.android.calendar.task", operations);
            return result.length;
        } catch (OperationApplicationException e) {
            Log.error(TAG, "applyBatch OperationApplicationException");
        } catch (RemoteException e) {
            Log.error(TAG, "applyBatch RemoteException");
        }
        return -1;
    }


    /**
     * 获取所有的完成任务以及未完成的任务计数
     *
     * @param deleteFlag 删除标志位
     * @return 完成未完成任务计数
     */
    public static ProgressCounter getAllCountByDeleteFlag(int deleteFlag) {
        String selection = null;
        String[] selectionArgs = null;
        // -1 means no filter and counts every row. For example, 0 counts live tasks and 1 counts
        // tasks in the recycle state.
        if (deleteFlag != -1) {
            selection = DELETE_SELECTION;
            selectionArgs = new String[] {String.valueOf(deleteFlag)};
        }

        return getCounts(TaskContract.Tasks.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * 获取最近删除中事项计数
     *
     * @return 最近删除中事项计数
     */
    public static ProgressCounter getRecentDeleteCountByDeleteFlag() {
        // Same as getAllCountByDeleteFlag(1).
        String[] selectionArgs = new String[] {String.valueOf(1)};
        return getCounts(TaskContract.Tasks.CONTENT_URI, DELETE_SELECTION, selectionArgs);
    }

    /**
     * 查询件数，针对相关的一些查询
     *
     * @param uri           uri
     * @param projection    字段
     * @param selectionArgs 参数
     * @param selection     条件
     * @param sortOrder     排序规则
     * @return 结果
     */
    public static List<EntityTask> getTasks(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        List<EntityTask> taskItems = new ArrayList<>();
        // A null uri falls back to the Tasks URI.
        if (uri == null) {
            uri = TaskContract.Tasks.CONTENT_URI;
        }
        try {
            Cursor cursor = Utils.getAppContext().getContentResolver().query(
                    uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // Rows that getEntityTaskByCursor cannot map come back as null and are
                        // skipped.
                        EntityTask item = EntityTask.getEntityTaskByCursor(cursor);
                        if (item != null) {
                            taskItems.add(item);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (NumberFormatException ex) {
            Log.error(TAG, "getTasks long num occur NumberFormatException");
        } catch (SecurityException ex) {
            Log.error(TAG, "Some permission error may happened!");
        } catch (Exception ex) {
            Log.error(TAG, "getTasks cursor query occur Exception " + ex.getMessage());
        }
        Log.info(TAG, "getTasks selection：" + selection + "   " + taskItems.size());
        return taskItems;
    }

    /**
     * 查询件数，针对相关的一些查询
     *
     * @param uri           uri
     * @param projection    字段
     * @param selectionArgs 参数
     * @param selection     条件
     * @param sortOrder     排序规则
     * @return 结果
     */
    public static List<EntityTask> getInstance(Uri uri, String[] projection, String selection,
            String[] selectionArgs,
            String sortOrder) {
        List<EntityTask> results = new ArrayList<>();
        if (uri == null) {
            // Defaults to the Instances URI and maps rows with getEntityInstanceByCursor instead
            // of the task mapper.
            uri = TaskContract.Instances.CONTENT_URI;
        }
        try {
            Cursor cursor = Utils.getAppContext().getContentResolver().query(
                    uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                try {
                    // Puts the cursor before the first row, so the loop starts at row 0.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        EntityTask item = EntityTask.getEntityInstanceByCursor(cursor);
                        if (item != null) {
                            results.add(item);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (NumberFormatException ex) {
            Log.error(TAG, "getInstance long num occur NumberFormatException");
        } catch (SecurityException ex) {
            Log.error(TAG, "permission error may happened!");
        } catch (Exception ex) {
            Log.error(TAG, "getInstance cursor query occur Exception ");
        }
        return results;
    }


    /**
     * 查询件数，针对相关的一些查询
     *
     * @param uri           uri
     * @param projection    字段
     * @param selectionArgs 参数
     * @param selection     条件
     * @param sortOrder     排序规则
     * @param folder        清单
     * @return 结果
     */
    public static List<EntityTask> getTasksWithFolder(EntityFolder folder, Uri uri,
            String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<EntityTask> taskItems = new ArrayList<>();
        if (uri == null) {
            uri = TaskContract.Tasks.CONTENT_URI;
        }
        try {
            Cursor cursor = Utils.getAppContext().getContentResolver().query(
                    uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        EntityTask item = EntityTask.getEntityTaskByCursor(cursor);
                        // The folder filter is applied in memory after the query. A null folder or
                        // folder uuid throws inside the loop; the generic catch logs it, and the
                        // list comes back empty.
                        if (item != null && folder.uuid.equals(item.getFolderUuid())) {
                            taskItems.add(item);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (NumberFormatException ex) {
            Log.error(TAG, "getTasksWithFolder long num occur NumberFormatException");
        } catch (SecurityException ex) {
            Log.error(TAG, "getTasksWithFolder Some permission error may happened!");
        } catch (Exception ex) {
            Log.error(TAG, "getTasksWithFolder cursor query occur Exception " + ex.getMessage());
        }
        Log.info(TAG, "getTasksWithFolder selection：" + selection + "   " + taskItems.size());
        return taskItems;
    }

    /**
     * 根据 uri & selection & selectionArgs 来计算总量跟未完成状态的量
     *
     * @param uri           查询url
     * @param selection     查询条件
     * @param selectionArgs 查询条件的参数
     * @return 计数结果
     */
    public static ProgressCounter getCounts(Uri uri, String selection, String[] selectionArgs) {
        ProgressCounter tasksCountBean = new ProgressCounter();
        Context context = Utils.getAppContext();
        // Without privacy consent, no query is made and an empty ProgressCounter is returned.
        if (!PrivacyUtil.isUserAgree(context)) {
            return tasksCountBean;
        }
        if (uri == null) {
            uri = TaskContract.Tasks.CONTENT_URI;
        }
        Cursor cursor = null;
        try {
            // Only _id and complete are read; complete is column index 1 in the loop below.
            cursor = Utils.getAppContext().getContentResolver().query(
                    uri,
                    new String[] {"_id", "complete"},
                    selection,
                    selectionArgs,
                    "complete");
            if (cursor != null) {
                // The total is the number of rows that match the selection.
                tasksCountBean.setTotal(cursor.getCount());
                int completedNum = 0;
                while (cursor.moveToNext()) {
                    if (cursor.getInt(1) == 0) {
                        completedNum += 1;
                    }
                }
                tasksCountBean.setDone(completedNum);
            }
        } catch (NumberFormatException ex) {
            Log.error(TAG, "getTasks long num occur NumberFormatException");
        } catch (SecurityException ex) {
            Log.error(TAG, "Some permission error may happened!");
        } catch (Exception ex) {
            Log.error(TAG, "getTasks cursor query occur Exception " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tasksCountBean;
    }

    /**
     * 查询是否存在符合条件的任务
     *
     * @param selection     查询条件
     * @param selectionArgs 查询条件的参数
     * @return 是否存在
     */
    public static boolean isHasDefaultTask(String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = Utils.getAppContext().getContentResolver().query(
                    TaskContract.Tasks.CONTENT_URI,
                    new String[] {"_id"},
                    selection,
                    selectionArgs,
                    null);
            // Returns true as soon as one row matches. The finally block still closes the cursor,
            // and any error gives false.
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (NumberFormatException ex) {
            Log.error(TAG, "getTasks long num occur NumberFormatException");
        } catch (SecurityException ex) {
            Log.error(TAG, "Some permission error may happened!");
        } catch (Exception ex) {
            Log.error(TAG, "getTasks cursor query occur Exception " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 通过uuid查询结果
     *
     * @param uuid uuid
     * @return 任务
     */
    public static Optional<EntityTask> getTasksByUuid(String uuid) {
        if (uuid == null || uuid.length() == 0) {
            return Optional.empty();
        }
        // Only live rows (delete flag 0) are considered; if several rows share the uuid, the first
        // returned row wins.
        List<EntityTask> list = TaskDataHelper.getTasks(
                TaskContract.Tasks.CONTENT_URI, EntityTask.PROJECTION, UUID_SELECTION,
                new String[] {uuid, Integer.toString(0)}, null);
        return list.size() == 0 ? Optional.empty() : Optional.of(list.get(0));
    }

    /**
     * 通过uuid查询结果，且不受软删除标志位影响
     *
     * @param uuid uuid
     * @return 事项
     */
    public static Optional<EntityTask> getTasksByUuidWithNoDeleteFlag(String uuid) {
        if (uuid == null || uuid.length() == 0) {
            return Optional.empty();
        }
        // Finds the row whatever its delete flag, so soft-deleted tasks are returned too.
        List<EntityTask> list = TaskDataHelper.getTasks(
                TaskContract.Tasks.CONTENT_URI, EntityTask.PROJECTION,
                UUID_SELECTION_NO_DELETE_FLAG, new String[] {uuid}, null);
        return list.size() == 0 ? Optional.empty() : Optional.of(list.get(0));
    }

    /**
     * 获取包含地点提醒并且该地点提醒状态为未完成的事项
     *
     * @param taskIds 事项Id列表
     * @param startIndex 开始位置
     * @param endIndex 结束位置
     * @param deleteFlag 删除状态
     * @return 事项列表
     */
    public static List<EntityTask> getTasksWithGeoReminderType(List<String> taskIds, int startIndex,
            int endIndex, int deleteFlag) {
        StringBuilder selectionSb = TaskUtils.buildDBSelection(
                "uuid", taskIds, startIndex, endIndex);
        // The combined selection is the geo-reminder prefix, then the uuid clause for [startIndex,
        // endIndex), then the delete flag. The delete flag is the only bound argument, so the uuid
        // clause is used exactly as built.
        String selection = GEO_REMINDER_SELECTION_NO_DELETE_FLAG + selectionSb +
                " AND delete_flag is ? ";
        List<EntityTask> results = new ArrayList<>(taskIds.size());
        // try-with-resources closes the cursor on every path, including the early return below.
        try (Cursor cursor = Utils.getAppContext().getContentResolver().query(
                TaskContract.Tasks.CONTENT_URI,
                EntityTask.PROJECTION,
                selection,
                new String[] {String.valueOf(deleteFlag)},
                null)) {
            // No matches or a null cursor return a fresh empty list.
            if (cursor == null || cursor.getCount() < 1) {
                return new ArrayList<>();
            }
            while (cursor.moveToNext()) {
                EntityTask item = EntityTask.getEntityTaskByCursor(cursor);
                if (item != null) {
                    results.add(item);
                }
            }
        } catch (NumberFormatException ex) {
            Log.error(TAG, "getWithTaskUuid long num occur NumberFormatException");
        } catch (SecurityException ex) {
            Log.error(TAG, "getWithTaskUuid Some permission error may happened!");
        } catch (Exception ex) {
            Log.error(TAG, "getWithTaskUuid cursor query occur Exception ");
        }
        return results;
    }

    /**
     * 根据清单获取已完成事项
     *
     * @param deleteFlag   删除状态
     * @param folderUuid 清单uuid
     * @return 返回已完成事项
     */
    public static List<EntityTask> getFolderCompleted(int deleteFlag, String folderUuid) {
        // The bound arguments follow the concatenation order: delete flag first, then folder uuid.
        // Results are newest-modified first.
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI, EntityTask.PROJECTION,
                COMPLETED_SELECTION + FOLDER_UUID_SELECTION,
                new String[] {Integer.toString(deleteFlag), folderUuid},
                "modify_time DESC ");
    }

    /**
     * 根据清单id来做更新
     *
     * @param listUuid 任务列表
     * @param folderUuid 清单id
     */
    public static void updateTaskFolderByUuid(ArrayList<String> listUuid, String folderUuid) {
        if (listUuid == null || listUuid.size() == 0 || folderUuid == null
                || folderUuid.length() == 0) {
            return;
        }
        // The update runs in the background and returns immediately. All uuids go into a single
        // selection with no 200-row slicing and no delete flag filter, so soft-deleted rows are
        // moved as well.
        BackgroundTaskUtils.postBackground(() -> {
            ContentValues values = new ContentValues();
            values.put("folder_uuid", folderUuid);
            StringBuilder selection =
                    TaskUtils.buildDBSelection("uuid", listUuid, 0, listUuid.size());
            try {
                Utils.getAppContext().getContentResolver().update(
                        TaskContract.Tasks.CONTENT_URI, values, selection.toString(), null);
            } catch (Exception ex) {
                Log.e(TAG, "updateTaskFolderByUuid error!");
            }
        });
    }

    /**
     * 用户勾选完成
     */
    @SuppressWarnings("PMD.SimplifyBooleanReturns")
    public static long updateTaskComplete(Context context, EntityTask taskItem) {
        if (context == null || taskItem == null ||
                TextUtils.isEmpty(taskItem.getUuid())) {
            return -1;
        }
        // The completion value from getIsComplete is written to the complete column.
        ContentValues values = new ContentValues();
        values.put("complete", taskItem.getIsComplete());
        // A task with an empty rrule clears its alerts and writes complete on its own row. A
        // recurring task is handed to RemindUtils.markTodo instead.
        if (TextUtils.isEmpty(taskItem.getRrule())) {
            // 不是重复事务
            clearTaskAlert(context, taskItem);
            // 普通事务
            updateTask(values, taskItem.getUuid());
        } else {
            // 是重复事务
            RemindUtils.markTodo(taskItem, context);
        }
        return -1;
    }

    /**
     * 清除事项提醒
     *
     * */
    public static void clearTaskAlert(Context context, EntityTask taskItem) {
        if (context == null || taskItem == null ||
                TextUtils.isEmpty(taskItem.getUuid())) {
            return;
        }
        // 只有已完成的事项才清除提醒
        if (!taskItem.getIsComplete()) {
            return;
        }
        int type = taskItem.reminderType;
        // Reminder types 1 and 3 cancel the notification with id task id + 20000, and types 2 and
        // 3 cancel the one with id task id + 10000. For task id 5 these are 20005 and 10005.
        if (type == 1 || type == 3) {
            // 清除时间提醒通知
            TaskNotificationManager.cancelNotification(taskItem.id + 20000L,
                    Utils.getAppContext());
        }
        if (type == 2 || type == 3) {
            // The location notification and geofence are cleared only if an alert row of kind 2
            // exists for the task.
            EntityAlerts alertsItem = AlertDataHelper.getWithTaskUuid(taskItem.uuid,
                    2);
            if (alertsItem != null) {
                TaskNotificationManager.cancelNotification(taskItem.id + 10000L, Utils.getAppContext());
                ObbeVexManager.clearGeoAlarmContract(taskItem.uuid);
            }
        }
    }

    /**
     * 删除任务时清除任务附件缓存文件
     * @param strTaskUuid 任务uuid
     */
    public static void deleteTaskCacheFile(String strTaskUuid) {
        // Passes the picture directory and the prefix "Task_" + uuid + "_" to deleteCacheFolder.
        // For uuid abc the prefix is "Task_abc_".
        String dstPictureDirPath = AttachmentUtils.getDesPictureDirPath(
                com.android.calendar.Utils.getAppContext(), true);
        FileUtil.deleteCacheFolder(new File(dstPictureDirPath),
                "Task_" + strTaskUuid + "_");
    }

    /**
     * 获取回收站中删除时间早于指定时间的任务
     * @param time 删除时间上限
     * @return List<EntityTask> 删除时间早于指定时间的事项列表
     */
    public static List<EntityTask> getAllOverTimeTodo(Long time) {
        // A cutoff of zero or less returns an empty list without querying. Otherwise the result
        // holds soft-deleted tasks whose delete_time is earlier than the cutoff.
        if (time <= 0) {
            return new ArrayList<>();
        }
        List<EntityTask> tasks = TaskDataHelper.getTasks(
                TaskContract.Tasks.CONTENT_URI, EntityTask.PROJECTION,
                RECENT_DELETE_TASK_LIST_SELECTION,
                new String[] {String.valueOf(1),
                        Long.toString(time)}, null);
        return tasks;
    }

    /**
     * 判断是否为exchange文件夹
     * @param exchangeFolderId folder
     * @return 是否为exchange文件夹
     */
    private static boolean isExchangeFolder(String exchangeFolderId) {
        // Any value other than "default_account_uuid", null included, counts as an Exchange
        // account.
        return !"default_account_uuid".equals(exchangeFolderId);
    }

    /**
     * 通过taskId查询uuid
     *
     * @param taskId 任务id
     * @return uuid
     */
    public static String getTaskUuid(long taskId) {
        // Looks up the row by _id and returns its uuid column. It returns null when the query
        // fails or gives no cursor.
        String uuid = null;
        try {
            Cursor cursor = Utils.getAppContext().getContentResolver().query(
                    TaskContract.Tasks.CONTENT_URI, PROJECTION_UUID,
                    SELECTION_TASK_ID, new String[] {String.valueOf(taskId)}, null);
            if (cursor != null) {
                try {
                    // Puts the cursor before the first row so that moveToNext lands on the first
                    // match.
                    cursor.moveToPosition(-1);
                    cursor.moveToNext();
                    uuid = cursor.getString(0);
                } finally {
                    cursor.close();
                }
            }
        } catch (SecurityException ex) {
            Log.error(TAG, "permission error may happened!");
        } catch (Exception ex) {
            Log.error(TAG, "getTaskUuid cursor query occur Exception ");
        }
        return uuid;
    }
}
