/*
 * Builds task queries for search and for id-restricted lists, split into three buckets: completed
 * tasks, open tasks without a due date, and open tasks with one. Keyword methods can prepend a
 * title LIKE clause and bind the keyword wrapped in percent signs. Id methods instead prepend an
 * _id IN clause built from a caller-supplied list. Every query filters on the delete flag and runs
 * through TaskDataHelper. Completed tasks are ordered oldest modification first, undated tasks
 * newest modification first, and dated tasks all-day first, then by due date.
 */
package com.hihonor.calendar.task.tasklist.services;

import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询和搜索任务筛选
 */
public class TaskSearchDataService {
    /**
     * Ends with AND so it can be put in front of any bucket selection. Its placeholder then comes
     * before the delete-flag placeholder, which fixes the argument order.
     */
    private static final String TITLE_SEARCH = "title like ?  AND ";
    /**
     * due_date = 0 marks a task with no due date, and complete = 0 keeps only open tasks.
     */
    private static final String SEARCH_NO_DUE_DATE_AND_UNCOMPLETED = "due_date = 0  AND "
            + "complete = 0 AND delete_flag is ? ";

    private static final String SEARCH_HAS_DUE_DATE_AND_UNCOMPLETED = "due_date > 0  AND "
            + "complete = 0 AND delete_flag is ? ";

    private static final String SEARCH_COMPLETED_SELECTION = "complete = 1 AND delete_flag is ? ";

    /**
     * Wraps the keyword for a substring match; any % or _ the user types also acts as a LIKE
     * wildcard.
     */
    private static final String PERCENT_SQL = "%";

    private TaskSearchDataService() {
    }

    /**
     * 获取搜索的已完成任务
     *
     * @param keyWord 输入的关键字
     * @param flag    任务删除状态
     * @return List<EntityTask>
     */
    public static List<EntityTask> getCompleteTasks(String keyWord, int flag) {
        String searchSelection = SEARCH_COMPLETED_SELECTION;
        String[] selectionArgs = null;
        // A null or empty keyword drops the title filter and binds only the flag. For example,
        // keyword "milk" with flag 0 gives the args ["%milk%", "0"].
        if (keyWord == null || keyWord.length() == 0) {
            selectionArgs = new String[] {Integer.toString(flag)};
        } else {
            searchSelection = TITLE_SEARCH + searchSelection;
            selectionArgs = new String[] {PERCENT_SQL + keyWord + PERCENT_SQL, Integer.toString(flag)};
        }
        // Completed results are ordered by modify_time ascending, unlike the open-task buckets.
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI, EntityTask.PROJECTION,
                searchSelection, selectionArgs, "modify_time ASC ");
    }

    /**
     * 获取搜索的无截止日期 未完成任务
     *
     * @param keyWord 输入的关键字
     * @param flag    任务删除状态
     * @return List<EntityTask>
     */
    public static List<EntityTask> getNoDueDateTasks(String keyWord, int flag) {
        String searchSelection = SEARCH_NO_DUE_DATE_AND_UNCOMPLETED;
        String[] selectionArgs = null;
        if (keyWord == null || keyWord.length() == 0) {
            selectionArgs = new String[] {Integer.toString(flag)};
        } else {
            searchSelection = TITLE_SEARCH + searchSelection;
            selectionArgs = new String[] {PERCENT_SQL + keyWord + PERCENT_SQL, Integer.toString(flag)};
        }
        // Same keyword handling as getCompleteTasks, ordered newest modification first.
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI, EntityTask.PROJECTION,
                searchSelection, selectionArgs, "modify_time DESC ");
    }

    /**
     * 获取搜索的有截止日期 未完成任务
     *
     * @param keyWord 输入的关键字
     * @param flag    任务删除状态
     * @return List<EntityTask>
     */
    public static List<EntityTask> getHasDueDateTasks(String keyWord, int flag) {
        String searchSelection = SEARCH_HAS_DUE_DATE_AND_UNCOMPLETED;
        String[] selectionArgs = null;
        if (keyWord == null || keyWord.length() == 0) {
            selectionArgs = new String[] {Integer.toString(flag)};
        } else {
            searchSelection = TITLE_SEARCH + searchSelection;
            selectionArgs = new String[] {PERCENT_SQL + keyWord + PERCENT_SQL, Integer.toString(flag)};
        }
        // All-day tasks first, then earliest due date, then most recently modified.
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI, EntityTask.PROJECTION,
                searchSelection, selectionArgs, "isAllDay DESC  , due_date ASC  , modify_time DESC ");
    }

    /**
     * 获取无截止日期 未完成任务
     *
     * @return List<EntityTask>
     */
    public static List<EntityTask> getNoDueDateTasksWithIds(String listString, int deleteFlag) {
        List<EntityTask> taskList = new ArrayList<>();
        // A null or empty id list returns an empty list without querying.
        if (listString == null || listString.length() == 0) {
            return taskList;
        }
        String[] selectionArgs = {Integer.toString(deleteFlag)};
        // listString is inserted as-is into the IN clause, so it must already be a comma-separated
        // list of ids, such as "3,7,12". Only the delete flag is bound as an argument.
        String selection = "_id in ( " + listString + " )"
                + " AND " + SEARCH_NO_DUE_DATE_AND_UNCOMPLETED;
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI, EntityTask.PROJECTION,
                selection, selectionArgs, "modify_time DESC ");
    }

    /**
     * 获取已完成任务
     *
     * @return List<EntityTask>
     */
    public static List<EntityTask> getCompleteTasksWithIDs(String listString, int deleteFlag) {
        List<EntityTask> taskList = new ArrayList<>();
        if (listString == null || listString.length() == 0) {
            return taskList;
        }
        String[] selectionArgs = {Integer.toString(deleteFlag)};
        // Same id handling as getNoDueDateTasksWithIds, limited to completed tasks and ordered by
        // modify_time ascending.
        String selection = "_id in ( " + listString + " ) " + " AND "
                + SEARCH_COMPLETED_SELECTION;
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI, EntityTask.PROJECTION,
                selection, selectionArgs, "modify_time ASC ");
    }

    /**
     * 获取有截止日期 未完成任务
     *
     * @return List<EntityTask>
     */
    public static List<EntityTask> getHasDueDateTasksWithIds(String listString, int deleteFlag) {
        List<EntityTask> taskList = new ArrayList<>();
        if (listString == null || listString.length() == 0) {
            return taskList;
        }
        String[] selectionArgs = {Integer.toString(deleteFlag)};
        // Same id handling, limited to open dated tasks and sorted like getHasDueDateTasks.
        String selection = "_id in ( " + listString + " ) " + " AND "
                + SEARCH_HAS_DUE_DATE_AND_UNCOMPLETED;
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI, EntityTask.PROJECTION,
                selection, selectionArgs, "isAllDay DESC  , due_date ASC  , modify_time DESC ");
    }
}
