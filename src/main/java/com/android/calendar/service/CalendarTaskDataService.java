/*
 * Static queries over task data for calendar views, backed by TaskDataHelper and
 * TaskTodayDataService. Single tasks and day ranges come back as EntityTask. Today's and
 * tomorrow's uncompleted tasks are converted into TaskEvent objects. One shared CustTime is reset
 * to the current time in the app's time zone at the start of each of those two calls.
 */
package com.android.calendar.service;

import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.event.TaskEvent;
import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;
import com.hihonor.calendar.task.tasklist.services.TaskTodayDataService;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class CalendarTaskDataService {

    /**
     * 任务Id    查询    Selection
     */
    private static final String TASK_ID_SELECTION = "_id is ?";

    /**
     * 待办查询    Selection
     */
    public static final String TODAY_SELECTION =
            "due_date >= ?  AND due_date < ?  AND complete = 0 AND delete_flag is ? ";

    /**
     * 周视图天视图查询    Selection
     */
    private static final String WEEK_AND_DAY_VIEW_SELECTION =
            "startDay >= ?  AND startDay < ?  AND delete_flag is ? ";

    /**
     * 月视图全天查询    SortOrder.
     */
    public static final String SORT_RULE_MONTH_ALL_DAY =
            "isAllDay DESC  , begin ASC  , title DESC ";

    /**
     * Shared by both uncompleted-task methods and overwritten on each call, so it holds only the
     * time of the most recent call.
     */
    private static CustTime mToday = new CustTime();

    private CalendarTaskDataService() {

    }

    /**
     * 通过任务ID获取Task
     *
     * @param taskId 任务Id
     * @return 任务实体
     */
    public static Optional<EntityTask> getTodoEntityTask(String taskId) {
        // Returns an empty Optional when no row matches; if several rows match, only the first is
        // kept.
        List<EntityTask> entityTaskList =
                TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI, EntityTask.PROJECTION,
                        TASK_ID_SELECTION, new String[] {taskId}, null);
        return entityTaskList.stream().findFirst();
    }

    /**
     * 获取指定时间范围数据
     *
     * @param startDay 开始天
     * @param endDay 结束天
     * @param deleteTask 删除标记
     * @return EntityTask
     */
    public static List<EntityTask> getDays(
            int startDay, int endDay, int deleteTask) {
        // Selects instances whose startDay lies in the half-open range startDay to endDay, with
        // endDay excluded; the int days are bound as strings. Rows come back all-day first, then
        // by begin time ascending.
        return TaskDataHelper.getInstance(TaskContract.Instances.CONTENT_URI, EntityTask.INSTANCE_PROJECTION,
                WEEK_AND_DAY_VIEW_SELECTION,
                new String[] {Long.toString(startDay), Long.toString(endDay),
                        Integer.toString(deleteTask)}, SORT_RULE_MONTH_ALL_DAY);
    }

    /**
     * 获取今日待办
     *
     * @return 待办实体列表
     */
    public static List<TaskEvent> getTodayUncompleted() {
        // Refreshes the time zone before setToNow so the Julian day matches the app's current zone
        // setting.
        mToday.setTimeZone(Utils.getTimeZone(Utils.getAppContext(), null));
        mToday.setToNow();
        return convertTaskToTodoEvent(TaskTodayDataService
                .getTodayAll(0, mToday.getJulianDay())
                .stream().filter(entityTask -> entityTask.complete == 0)
                .collect(Collectors.toList()));
    }

    /**
     * 获取明日待办
     *
     * @return 待办实体列表
     */
    public static List<TaskEvent> getTomorrowUncompleted() {
        mToday.setTimeZone(Utils.getTimeZone(Utils.getAppContext(), null));
        mToday.setToNow();
        return convertTaskToTodoEvent(TaskTodayDataService
                .getTodayAll(0, mToday.getJulianDay() + 1)
                .stream().filter(entityTask -> entityTask.complete == 0)
                .collect(Collectors.toList()));
    }

    private static List<TaskEvent> convertTaskToTodoEvent(List<EntityTask> taskList) {
        // A task whose begin is 0 takes its due date as its time instead.
        return taskList.stream().map(taskDto -> new TaskEvent(taskDto.getId(), taskDto
                .getTitle(), taskDto.getBegin() == 0 ? taskDto.getDueDate() : taskDto
                .getBegin(), taskDto.getIsComplete(), taskDto.getImportance(), taskDto.getUuid(),
                taskDto.isAllDay(), taskDto.getStartDay(), taskDto.getReminderType()))
                .collect(Collectors.toList());
    }
}
