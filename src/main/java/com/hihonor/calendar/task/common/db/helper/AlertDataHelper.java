/*
 * Queries, inserts, updates and deletes task alert rows at TaskContract.Alerts.CONTENT_URI and
 * task reminder rows at TaskContract.Reminders.CONTENT_URI through a ContentResolver, converting
 * cursor rows with the EntityAlerts and EntityTaskReminder helpers. Lookups that open their own
 * cursor close it with try-with-resources, log failures and return null or an empty list. The two
 * methods that return a Cursor hand it open to the caller. The two WithBackRef methods do not
 * write directly: they copy an existing alert or reminder into an insert operation appended to a
 * caller-owned batch, so that write happens only when the caller applies the batch.
 */
package com.hihonor.calendar.task.common.db.helper;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.EntityAlerts;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.entity.EntityTaskReminder;
import com.hihonor.calendar.task.common.util.TaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AlertDataHelper {
    /**
     * Orders by alarm time first, then begin, then end, so alerts that share an alarm time are
     * tie-broken by their begin and end values.
     */
    public static final String ACTIVE_ALERTS_SORT = "alarm_time ASC , "
            + "begin ASC , " + "end ASC ";
    private static final String TAG = "AlertDataHelper";
    private static final String STATE_SELECTION = "state = ? ";
    private static final String TASK_STATE_TYPE_SELECTION = "state = ? ";
    /**
     * Matches alerts with state 0 and type 1 whose alarm_time is not later than the bound
     * argument; with the argument 1000, an alarm at 900 or 1000 qualifies and one at 1100 does
     * not.
     */
    private static final String WHERE_RESCHEDULE_FEATURE_ALARMS =
            "state = 0 AND type = 1" + " "
                    + "AND alarm_time <= ? ";
    private static final String UUID_SELECTION = "uuid = ? ";
    /**
     * Matches the row's primary key _id, not its uuid column.
     */
    private static final String NOTIFY_ID_SELECTION = "_id = ? ";
    // 根据任务id从而查提醒信息
    private static final String TASK_ID_SELECTION = "task_id = ? ";
    // 根据任务uuid和提醒类型从而查提醒信息
    private static final String TASK_UUID_AND_TYPE_SELECTION =
            "task_uuid = ?  " + "AND type = ? ";
    private static final String TASK_UUID_SELECTION = "task_uuid = ? ";
    private static final String SORT_ORDER_ALARM_TIME = "alarm_time ASC ";


    private AlertDataHelper() {

    }

    /**
     * 根据id查询提醒信息
     *
     * @param id 提醒id
     * @return 提醒信息
     */
    public static EntityAlerts getById(long id) {
        Uri uri = TaskContract.Alerts.CONTENT_URI;
        try (Cursor cursor =
                     Utils.getAppContext().getContentResolver().query(uri, null, NOTIFY_ID_SELECTION, new String[]{String.valueOf(id)}, null)) {
            // Only the first matching row is converted; with no row, a null cursor or any caught
            // exception the method returns null.
            if (null != cursor && cursor.moveToFirst()) {
                return EntityAlerts.getEntityAlertsFromCursor(cursor);
            }
        } catch (NumberFormatException occur) {
            Log.error(TAG, "getById long num occur NumberFormatException");
        } catch (SecurityException occur) {
            Log.error(TAG, "getById Some permission error may happened!");
        } catch (Exception occur) {
            Log.error(TAG, "getById cursor query occur Exception");
        }
        return null;
    }

    /**
     * 获取特性日期范围内未提醒的任务提醒列表
     *
     * @param context 上下文
     * @return 任务提醒列表
     */
    public static Cursor getFeatureRangeUnNotiAlerts(Context context) {
        if (context == null) {
            return null;
        }
        // The current time is read once and bound as the upper limit for alarm_time, so alerts of
        // this kind that are already due are returned.
        long now = CustTime.getCurrentMillis();
        // The cursor is returned open and is not closed here, so the caller owns it and must close
        // it; a null context returns null instead.
        return context.getContentResolver().query(TaskContract.Alerts.CONTENT_URI, null,
                WHERE_RESCHEDULE_FEATURE_ALARMS,
                new String[]{Long.toString(now)},
                ACTIVE_ALERTS_SORT);
    }

    /**
     * 获取所有未提醒的任务提醒列表
     *
     * @param context 上下文
     * @return 任务提醒列表
     */
    public static Cursor getSortAllUnNotiAlerts(Context context) {
        if (context == null) {
            return null;
        }
        Uri uri = TaskContract.Alerts.CONTENT_URI;
        // State is bound as "0", so only alerts in state 0 are returned, earliest alarm_time
        // first; the caller must close this cursor too.
        return context.getContentResolver().query(uri, null, STATE_SELECTION,
                new String[]{String.valueOf(0)},
                SORT_ORDER_ALARM_TIME);
    }

    /**
     * 根据任务uuid查询提醒
     *
     * @param taskId 任务uuid
     * @return 提醒信息
     */
    public static EntityAlerts getWithTaskId(String taskId) {
        Uri uri = TaskContract.Alerts.CONTENT_URI;
        // The argument is matched against the task_uuid column, and only the first row is
        // converted.
        try (Cursor cursor = Utils.getAppContext().getContentResolver().query(uri, null, TASK_UUID_SELECTION, new String[]{taskId}, null)) {
            if (null != cursor && cursor.moveToFirst()) {
                return EntityAlerts.getEntityAlertsFromCursor(cursor);
            }
        } catch (NumberFormatException occur) {
            Log.error(TAG, "getByTask long num occur NumberFormatException");
        } catch (SecurityException occur) {
            Log.error(TAG, "getByTask Some permission error may happened!");
        } catch (Exception occur) {
            Log.error(TAG, "getByTask cursor query occur Exception ");
        }
        return null;
    }

    /**
     * 根据任务uuid和提醒类型查询提醒
     *
     * @param taskUuid  任务uuid
     * @param alertType 提醒类型
     * @return 提醒信息
     */
    public static EntityAlerts getWithTaskUuid(String taskUuid, int alertType) {
        Uri uri = TaskContract.Alerts.CONTENT_URI;
        try (Cursor cursor = Utils.getAppContext().getContentResolver().query(uri, null,
                TASK_UUID_AND_TYPE_SELECTION, new String[]{taskUuid, String.valueOf(alertType)},
                null)) {
            // A cursor with no rows skips the loop; otherwise rows are scanned in provider order
            // and the first whose converted type equals alertType is returned, repeating in code
            // the type filter already in the selection.
            if (null != cursor && cursor.getCount() >= 1) {
                while (cursor.moveToNext()) {
                    EntityAlerts entityAlerts = EntityAlerts.getEntityAlertsFromCursor(cursor);
                    if (entityAlerts.type == alertType) {
                        return entityAlerts;
                    }
                }
            }
        } catch (NumberFormatException occur) {
            Log.error(TAG, "getWithTaskUuid long num occur NumberFormatException");
        } catch (SecurityException occur) {
            Log.error(TAG, "getWithTaskUuid Some permission error may happened!");
        } catch (Exception occur) {
            Log.error(TAG, "getWithTaskUuid cursor query occur Exception ");
        }
        return null;
    }

    /**
     * 通过不同的提醒通知状态，返回这里面的提醒列表。
     *
     * @param taskIds    任务uuid
     * @param alertState 提醒状态
     * @return 提醒列表
     */
    public static List<EntityAlerts> getWithAlertState(List<String> taskIds, int alertState) {
        // The selection is built over the whole list, from index 0 to taskIds.size(); an empty
        // result leaves nothing to filter on, so an empty list is returned without querying.
        StringBuilder builder = TaskUtils.buildDBSelection("task_uuid",
                taskIds,
                0, taskIds.size());
        if (TextUtils.isEmpty(builder)) {
            return new ArrayList<>();
        }
        builder.append(" AND state = ? ");
        List<EntityAlerts> entityAlertsList = new ArrayList<>();
        Uri uri = TaskContract.Alerts.CONTENT_URI;

        // Only one selection argument is passed, and it binds the state placeholder appended
        // above.
        try (Cursor cursor = Utils.getAppContext().getContentResolver().query(uri, null, builder.toString(),
                new String[]{String.valueOf(alertState)},
                null)) {
            if (null != cursor && cursor.getCount() >= 1) {
                while (cursor.moveToNext()) {
                    EntityAlerts entityAlerts = EntityAlerts.getEntityAlertsFromCursor(cursor);
                    if (entityAlerts != null) {
                        entityAlertsList.add(entityAlerts);
                    }
                }
            }
        } catch (NumberFormatException occur) {
            Log.error(TAG, "getWithTaskUuid long num occur NumberFormatException");
        } catch (SecurityException occur) {
            Log.error(TAG, "getWithTaskUuid Some permission error may happened!");
        } catch (Exception occur) {
            Log.error(TAG, "getWithTaskUuid cursor query occur Exception ");
        }
        return entityAlertsList;
    }

    /**
     * 批量根据提醒类型，提醒状态检索提醒列表
     *
     * @param taskIds    任务uuid
     * @param start      起始位置
     * @param end        结束位置
     * @param alertType  提醒类型
     * @param alertState 提醒状态
     * @return 提醒列表
     */
    public static List<EntityAlerts> batchFetchAlertList(List<String> taskIds, int start, int end,
            int alertType, int alertState) {
        // A missing context, a null or empty id list, or an empty range where start equals end
        // each return a new empty list without querying.
        if (Utils.getAppContext() == null || taskIds == null || taskIds.size() == 0) {
            return new ArrayList<>();
        }

        if (start == end) {
            return new ArrayList<>();
        }

        List<EntityAlerts> entityAlertsList = new ArrayList<>(taskIds.size());
        // start and end are passed through to TaskUtils.buildDBSelection to choose the slice of
        // taskIds that this query covers.
        StringBuilder builder = TaskUtils.buildDBSelection("task_uuid", taskIds,
                start, end);
        if (TextUtils.isEmpty(builder)) {
            return new ArrayList<>();
        }
        // The clauses are appended type first, then state, matching the order of the two selection
        // arguments below; changing one order without the other would bind each value to the wrong
        // column.
        builder.append(" AND type = ? ")
                .append(" AND state = ? ");

        try (Cursor cursor = Utils.getAppContext().getContentResolver().query(TaskContract.Alerts.CONTENT_URI,
                null, builder.toString(),
                new String[]{String.valueOf(alertType), String.valueOf(alertState)},
                null)) {
            if (null != cursor && cursor.getCount() >= 1) {
                while (cursor.moveToNext()) {
                    EntityAlerts entityAlerts = EntityAlerts.getEntityAlertsFromCursor(cursor);
                    if (entityAlerts.type == alertType) {
                        entityAlertsList.add(entityAlerts);
                    }
                }
            }
        } catch (NumberFormatException occur) {
            Log.error(TAG, "batchFetchAlertList long num occur NumberFormatException");
        } catch (SecurityException occur) {
            Log.error(TAG, "batchFetchAlertList Some permission error may happened!");
        } catch (Exception occur) {
            Log.error(TAG, "batchFetchAlertList cursor query occur Exception ");
        }
        return entityAlertsList;
    }

    /**
     * 保存提醒
     *
     * @param alerts 提醒对象
     * @return ID
     */
    public static long insert(EntityAlerts alerts) {
        // A null alert returns -1 and nothing is inserted; otherwise the row id is parsed from the
        // URI returned by the insert.
        if (alerts == null) {
            return -1L;
        }

        ContentValues values = EntityAlerts.getValuesFromEntityAlerts(alerts);
        long id = com.android.calendar.Utils.parseId(Utils.getAppContext().getContentResolver()
                .insert(TaskContract.Alerts.CONTENT_URI, values));
        return id;
    }

    /**
     * 保存提醒任务id
     *
     * @param resolver 操作
     * @param taskId   任务Id
     * @param task     任务
     * @param taskUuid 任务uuid
     */
    public static void saveLocationAlertWithBackRef(ArrayList<ContentProviderOperation> resolver,
            int taskId,
            EntityTask task, String taskUuid) {
        // 提醒类型：2 地点，3 时间和地点
        if (task.reminderType == 2
                || task.reminderType == 3) {
            // Looks up the task's existing location alert (type 2) by the task's own uuid; when
            // none is found, or resolver is null, no operation is added.
            EntityAlerts entityAlerts =
                    getWithTaskUuid(task.uuid, 2);
            if (resolver != null && entityAlerts != null) {
                // The copy gets a fresh random uuid and the new task's id and uuid, so it is
                // inserted as a separate row rather than replacing the original.
                entityAlerts.uuid = UUID.randomUUID().toString();
                entityAlerts.taskId = taskId;
                entityAlerts.taskUuid = taskUuid;
                ContentValues contentValues = EntityAlerts.getValuesFromEntityAlerts(entityAlerts);
                ContentProviderOperation.Builder operation =
                        ContentProviderOperation.newInsert(TaskContract.Alerts.CONTENT_URI)
                                .withValues(contentValues);
                // When the batch is applied, task_id is replaced by the id from the result of the
                // operation at index taskId in the same list, so taskId must be the position of
                // the task insert in that batch, not a row id.
                operation.withValueBackReference("task_id", taskId);
                resolver.add(operation.build());
            }
        }
    }

    /**
     * 更新通知状态
     *
     * @param context 上下文
     * @param alerts  任务提醒对象
     */
    public static void updateAlert(Context context, EntityAlerts alerts) {
        // A null context or alert is logged and the update is skipped.
        if (context == null || alerts == null) {
            Log.warning(TAG, "updateAlert context or alert is null ,context =" + context);
            return;
        }
        ContentValues value = EntityAlerts.getValuesFromEntityAlerts(alerts);
        try {
            // Every column from getValuesFromEntityAlerts is written to the rows whose uuid equals
            // alerts.uuid; provider errors are logged, not thrown.
            context.getContentResolver()
                    .update(TaskContract.Alerts.CONTENT_URI, value, UUID_SELECTION,
                            new String[]{alerts.uuid});
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 根据id删除提醒
     *
     * @param id 提醒id
     */
    public static void deleteAlertById(long id) {
        try {
            Uri uri = TaskContract.Alerts.CONTENT_URI;
            // Deletes by primary key _id; failures are caught and only logged, so callers get no
            // signal that the delete failed.
            Utils.getAppContext().getContentResolver()
                    .delete(uri, NOTIFY_ID_SELECTION, new String[]{String.valueOf(id)});
        } catch (Exception exception) {
            Log.e(TAG, exception.getMessage());
        }
    }

    /***
     * 根据uuid删除提醒
     *
     * @param uuid 提醒uuid
     */
    public static void deleteAlertById(String uuid) {
        try {
            Uri uri = TaskContract.Alerts.CONTENT_URI;
            // This overload matches the uuid column instead of _id.
            Utils.getAppContext().getContentResolver()
                    .delete(uri, UUID_SELECTION, new String[]{uuid});
        } catch (Exception except) {
            Log.e(TAG, except.getMessage());
        }
    }

    /**
     * 根据任务id删除提醒
     *
     * @param taskId 任务id
     */
    public static void deleteAlertByTaskUuid(String taskId) {
        try {
            Uri uri = TaskContract.Alerts.CONTENT_URI;
            // The string argument is compared with the task_id column.
            Utils.getAppContext().getContentResolver().delete(uri, TASK_ID_SELECTION, new String[]{taskId});
        } catch (Exception except) {
            Log.e(TAG, except.getMessage());
        }
    }

    /**
     * 根据任务uuid和提醒类型删除提醒
     *
     * @param taskUuid  任务uuid
     * @param alertType 提醒类型
     */
    public static void deleteAlertByTaskUuidAndType(String taskUuid, int alertType) {
        try {
            Uri uri = TaskContract.Alerts.CONTENT_URI;
            // Removes only the alerts of the given type for that task uuid, leaving the task's
            // other alert types in place.
            Utils.getAppContext().getContentResolver()
                    .delete(uri, TASK_UUID_AND_TYPE_SELECTION,
                            new String[]{taskUuid, String.valueOf(alertType)});
        } catch (Exception e) {
            Log.e(TAG, "deleteAlert occur Exception ");
        }
    }

    /**
     * 根据任务ID查询任务提醒信息
     *
     * @param taskId 任务id
     * @return 提醒信息
     */
    public static EntityTaskReminder getReminderByTaskId(long taskId) {
        EntityTaskReminder taskReminder = null;
        Uri uri = TaskContract.Reminders.CONTENT_URI;
        // Reads the Reminders table, not Alerts, and converts only the first row whose task_id
        // matches; the result is null when no row is found or on error.
        try (Cursor cursor = Utils.getAppContext().getContentResolver().query(uri, null, TASK_ID_SELECTION, new String[]{String.valueOf(taskId)},
                null)) {
            if (null != cursor && cursor.moveToFirst()) {
                taskReminder = EntityTaskReminder.getEntityTaskReminderFromCursor(cursor);
            }
        } catch (NumberFormatException occur) {
            Log.error(TAG, "getByUuid long num occur NumberFormatException");
        } catch (SecurityException occur) {
            Log.error(TAG, "getByUuid Some permission error may happened!");
        } catch (Exception occur) {
            Log.error(TAG, "getByUuid cursor query occur Exception ");
        }
        return taskReminder;
    }

    /**
     * 新增任务提醒信息
     *
     * @param taskReminder 任务提醒信息
     * @return ID
     */
    public static long insertTaskReminder(EntityTaskReminder taskReminder) {
        // A null reminder returns -1; otherwise the id is parsed from the URI returned by the
        // insert.
        if (taskReminder == null) {
            return -1L;
        }

        ContentValues values = EntityTaskReminder.getValuesFromEntityTaskReminder(taskReminder);
        long id = com.android.calendar.Utils.parseId(Utils.getAppContext().getContentResolver()
                .insert(TaskContract.Reminders.CONTENT_URI, values));
        return id;
    }

    /**
     * 更新任务提醒附带任务ID
     *
     * @param resolver 操作列表
     * @param taskId 任务ID
     * @param task  任务对象
     */
    public static void saveRemindersWithBackRef(ArrayList<ContentProviderOperation> resolver,
            int taskId,
            EntityTask task) {
        // 提醒类型：1 时间，3 时间和地点
        if (task.reminderType == 1
                || task.reminderType == 3) {
            // The reminder is looked up by the existing task's row id, then re-pointed at taskId
            // before being queued as a new insert; nothing is queued when resolver is null or no
            // reminder exists.
            EntityTaskReminder taskReminder = AlertDataHelper.getReminderByTaskId(task.id);
            if (resolver != null && taskReminder != null) {
                taskReminder.setTaskId(taskId);
                ContentValues contentValues =
                        EntityTaskReminder.getValuesFromEntityTaskReminder(taskReminder);
                ContentProviderOperation.Builder operation =
                        ContentProviderOperation.newInsert(TaskContract.Reminders.CONTENT_URI)
                                .withValues(contentValues);
                // As with location alerts, task_id is filled at apply time from the result at
                // batch index taskId.
                operation.withValueBackReference("task_id", taskId);
                resolver.add(operation.build());
            }
        }
    }
}
