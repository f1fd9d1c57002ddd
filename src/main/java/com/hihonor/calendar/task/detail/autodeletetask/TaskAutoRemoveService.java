/*
 * Purges tasks whose deletion time lies more than 30 days in the past. The static entry point
 * queues one job on the single-thread pool. That job fetches the expired deleted tasks, gathers
 * their uuids and passes both lists to a batch delete. A volatile flag stops a second purge from
 * being queued while one is pending or running.
 */
package com.hihonor.calendar.task.detail.autodeletetask;

import android.content.Context;

import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;
import com.hihonor.calendar.task.detail.service.TaskDetailService;

import java.util.ArrayList;
import java.util.List;

/**
 * TaskAutoRemoveService
 **/
public class TaskAutoRemoveService {
    private static final String TAG = TaskAutoRemoveService.class.getSimpleName();

    /**
     * The L suffix makes the arithmetic long. 30 * 24 * 60 * 60 * 1000 = 2,592,000,000, which is
     * above Integer.MAX_VALUE (2,147,483,647) and would overflow as an int.
     */
    private static final long DELETE_OVER_TIME = 30 * 24 * 60 * 60 * 1000L;

    /**
     * Written on the caller's thread and cleared on the pool thread, so it is volatile to make the
     * reset visible across threads.
     */
    private static volatile boolean isRunning = false;

    /**
     * startDeleteOverTimeTodo
     */
    public static synchronized void startDeleteOverTimeTodo() {
        // A repeat call while a purge is queued or running returns at once instead of queuing a
        // duplicate.
        if (isRunning) {
            return;
        }
        isRunning = true;

        SingleThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cutoff is now minus 30 days, so only tasks deleted before that moment
                    // are returned.
                    List<EntityTask> allTodo =
                            TaskDetailService.getExpiredDeletedTasks(System.currentTimeMillis() - DELETE_OVER_TIME);
                    ArrayList<String> selectedToDoIds = new ArrayList<>();
                    for (EntityTask todo : allTodo) {
                        selectedToDoIds.add(todo.uuid);
                    }
                    TaskAutoRemoveService.deleteRelatedRecordsAndTodo(selectedToDoIds, allTodo);
                } catch (Exception ex) {
                    Log.e(TAG, "startDeleteOverTimeTodo error:" + ex.getMessage());
                } finally {
                    // The flag is reset in finally, so a failed purge does not block every later
                    // call.
                    isRunning = false;
                }
            }
        });
    }

    private static void deleteRelatedRecordsAndTodo(
            ArrayList<String> selectedToDoIds,
            List<EntityTask> allTodo) {
        // With no expired tasks there is nothing to delete, so the method returns before touching
        // the context or the database.
        if (selectedToDoIds == null || selectedToDoIds.size() == 0) {
            Log.e(TAG, "deleteRelatedRecords selectedToDoIds is null.");
            return;
        }

        Context context = Utils.getAppContext();
        if (context == null) {
            return;
        }

        TaskDataHelper.batchDeleteTaskByUUID(selectedToDoIds, true, allTodo);
    }
}
