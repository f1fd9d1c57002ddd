/*
 * Returns every task whose delete flag is 1 from the tasks provider through TaskDataHelper, for
 * the recently deleted list.
 */
package com.hihonor.calendar.task.tasklist.services;

import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;

import java.util.List;

/**
 * 最近删除任务相关数据
 */
public class TaskRecentDeleteDataService {
    /**
     * 最近删除任务，查询
     */
    protected static final String RECENT_DELETE_SELECTION = "delete_flag is ? ";

    private TaskRecentDeleteDataService() {
    }

    /**
     * 获取所有最近删除的任务数据
     *
     * @return list
     */
    public static List<EntityTask> getRecentDeleteData() {
        // Sorting by delete_time DESC puts the most recently removed task first.
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI, EntityTask.PROJECTION, RECENT_DELETE_SELECTION,
                new String[] { Integer.toString(1) }, "delete_time DESC ");
    }
}
