/*
 * Cancels reminders for the tasks at indexes start (inclusive) to end (exclusive) of two parallel
 * lists. First it batch-queries alerts whose task_uuid falls in that slice with type 2 and state
 * 1, and cancels a notification for each one. It then walks the slice and, based on each task's
 * reminderType, cancels per-task notifications and deletes geo reminders. A query error is logged
 * and leaves the alert list empty, and the per-task pass still runs.
 */
package reminder2;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.alert.schedule.TaskNotificationManager;
import app.common.CommonUtils;
import app.obbevex.ObbeVexManager;
import taskcontract.AlertsContract;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.db.entity.EntityAlert;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;

import java.util.ArrayList;
import java.util.List;

final class ReminderCancelTask implements Runnable {
    /**
     * The uuid at index i belongs to the EntityTask at index i, and both lists must hold entries
     * for every index in [start, end).
     */
    final ArrayList taskUuids;
    final ArrayList tasks;
    final int start;
    final int end;

    ReminderCancelTask(ArrayList taskUuids, ArrayList tasks, int start, int end) {
        this.taskUuids = taskUuids;
        this.tasks = tasks;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void run() {
        List<EntityAlert> list;
        Context appContext = CommonUtils.getAppContext();
        ArrayList uuids = this.taskUuids;
        int index = this.start;
        int end = this.end;
        // With no context or no uuids, the list stays null and the alert pass is skipped. An empty
        // slice (start == end) gives an empty list and runs no query.
        if (appContext == null || uuids.size() == 0) {
            list = null;
        } else {
            if (index == end) {
                list = new ArrayList<>();
            } else {
                list = new ArrayList<>(uuids.size());
                // This builds an IN clause on task_uuid for the slice, and an empty clause skips
                // the query. The two bound arguments fill the appended type and state placeholders
                // in that order.
                StringBuilder selection = CalendarClipUtils.buildInClause(index, "task_uuid", uuids, end);
                if (!TextUtils.isEmpty(selection)) {
                    StringBuilder append = selection.append(" AND type = ? ");
                    append.append(" AND state = ? ");
                    try (Cursor query = CommonUtils.getAppContext().getContentResolver().query(AlertsContract.ALERTS_URI, null, append.toString(), new String[]{String.valueOf(2), String.valueOf(1)}, null)) {
                        if (query != null && query.getCount() >= 1) {
                            while (query.moveToNext()) {
                                EntityAlert entityAlertsFromCursor = EntityAlert.getEntityAlertsFromCursor(query);
                                // Only type 2 alerts are kept, even though the selection already
                                // filters on type 2.
                                if (entityAlertsFromCursor.type == 2) {
                                    list.add(entityAlertsFromCursor);
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        CalendarLog.logErrorDetail("AlertDataHelper", "batchFetchAlertList long num occur NumberFormatException");
                    } catch (SecurityException e) {
                        CalendarLog.logErrorDetail("AlertDataHelper", "batchFetchAlertList Some permission error may happened!");
                    } catch (Exception e) {
                        CalendarLog.logErrorDetail("AlertDataHelper", "batchFetchAlertList cursor query occur Exception ");
                    }
                }
            }
        }
        if (list != null && list.size() > 0) {
            for (EntityAlert entityAlert : list) {
                if (entityAlert != null) {
                    Context alertContext = CommonUtils.getAppContext();
                    // Each alert's notification id is its taskId plus 10000, so taskId 42 cancels
                    // notification 10042.
                    TaskNotificationManager.cancelNotification(entityAlert.taskId + 10000L, alertContext);
                }
            }
        }
        while (index < end) {
            String taskUuid = (String) uuids.get(index);
            EntityTask entityTask = (EntityTask) this.tasks.get(index);
            int reminderType = entityTask.reminderType;
            // A task with reminderType 3 takes both branches: with id 42, it cancels notification
            // 20042 and deletes the geo reminder for its uuid. Type 1 takes only the first branch,
            // type 2 only the second, and any other value neither.
            if (reminderType == 1 || reminderType == 3) {
                Context taskContext = CommonUtils.getAppContext();
                TaskNotificationManager.cancelNotification(entityTask.getId() + 20000L, taskContext);
            }
            if (reminderType == 2 || reminderType == 3) {
                ObbeVexManager.deleteGeoReminder(taskUuid);
            }
            index++;
        }
    }
}
