/*
 * Queries task instances from the instances provider by Julian day number and delete flag. It can
 * cover a single day, today plus tomorrow, or an inclusive span of days. Each result goes through
 * TaskDataHelper.getInstance and is sorted all-day first, then by due date, then by title
 * descending.
 */
package com.hihonor.calendar.task.tasklist.services;

import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;

import java.util.List;

/**
 * 今日任务相关数据获取
 */
public class TaskTodayDataService {
    private TaskTodayDataService() {
    }

    /**
     * 根据儒略日获取今日所有数据
     *
     * @param deleteFlag   任务删除状态
     * @param julianDayNum 今日的儒略日
     * @return List<EntityTask>
     */
    public static List<EntityTask> getTodayAll(int deleteFlag, int julianDayNum) {
        // Matches only instances whose startDay equals the given day.
        return TaskDataHelper.getInstance(TaskContract.Instances.CONTENT_URI, EntityTask.INSTANCE_PROJECTION,
                "delete_flag is ?  AND startDay = ? ", new String[] {
                        Integer.toString(deleteFlag), Integer.toString(julianDayNum)
                }, "isAllDay DESC  , due_date ASC  , title DESC ");
    }

    /**
     * 根据儒略日获取今日和明日所有数据
     *
     * @param deleteFlag   任务删除状态
     * @param julianDayNum 今日的儒略日
     * @return List<EntityTask>
     */
    public static List<EntityTask> getTodayAndTomTasks(int deleteFlag, int julianDayNum) {
        // Tomorrow is julianDayNum + 1, so day 100 also matches 101.
        return TaskDataHelper.getInstance(TaskContract.Instances.CONTENT_URI, EntityTask.INSTANCE_PROJECTION,
                "delete_flag is ?  AND  ( startDay = ? OR startDay = ? ) ", new String[] {
                        Integer.toString(deleteFlag), Integer.toString(julianDayNum), Integer.toString(julianDayNum + 1)
                }, "isAllDay DESC  , due_date ASC  , title DESC ");
    }

    /**
     * 按日期跨度查询
     *
     * @param deleteFlag   任务删除状态
     * @param startDay     查询起始日期
     * @param dayNumber    日期之间的跨度
     * @return List<EntityTask>
     */
    public static List<EntityTask> getTasksByDays(int deleteFlag, int startDay, int dayNumber) {
        // BETWEEN is inclusive, so the last day is startDay + dayNumber - 1. For example, startDay
        // 100 with dayNumber 7 covers days 100 to 106, and a dayNumber of 0 or less makes the
        // range empty.
        return TaskDataHelper.getInstance(TaskContract.Instances.CONTENT_URI, EntityTask.INSTANCE_PROJECTION,
                "delete_flag is ?  AND startDay BETWEEN ? AND ?", new String[] {
                        Integer.toString(deleteFlag), Integer.toString(startDay),
                        Integer.toString(startDay + dayNumber - 1)
                }, "isAllDay DESC  , due_date ASC  , title DESC ");
    }
}
