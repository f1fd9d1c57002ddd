/*
 * Builds a task list out of five date-based groups and tags each task with a header type for its
 * group. loadTasks either queries the task provider directly for one folder (sortType 100) or uses
 * the CalendarUtils range helpers. Both paths append the groups in this order: due within today's
 * range, tomorrow's range, later, no due date, overdue. Empty groups add nothing, so header types
 * appear only for groups that have tasks. applyHeaderType writes the code straight onto each
 * EntityTask, while loadAllTasks gathers the same groups without touching header codes.
 */
package com.hihonor.calendar.task.tasklist.services;

import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.ArrayList;
import java.util.Iterator;

import util.CalendarUtils;

import app.report2.NetworkUtils;

import taskcontract.TasksContract;

import reminder2.TaskRepository;

public final class TaskListLoader extends GroupedTaskListLoader {
    /**
     * loads tasks from db
     */
    public static ArrayList loadTasks(final int sortType, final String folderUuid, boolean useCurrentTime) {
        ArrayList allTask = new ArrayList();
        // Only sortType 100 takes the folder branch; useCurrentTime is read only in the other
        // branch.
        if (sortType == 100) {
            // Query the tasks of the given folder
            allTask = new ArrayList<>();
            ArrayList todayTasks = new ArrayList<>();
            long stare = NetworkUtils.getStartOfDayMillis();
            long end = NetworkUtils.getEndOfDayMillis();
            // Each folder query keeps unfinished, non-deleted tasks in folderUuid and binds its
            // values through ? placeholders. Today's range is [start of day, end of day), sorted
            // all-day tasks first, then by due time, then most recently modified.
            todayTasks = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                    "due_date >= ?  AND due_date < ?  AND complete = 0 AND delete_flag is ?  AND folder_uuid is ? ", new String[]{Long.toString(stare), Long.toString(end),
                            Integer.toString(0), folderUuid}, "isAllDay DESC  , due_date ASC  , modify_time DESC "
            );
            if (todayTasks.size() > 0) {
                applyHeaderType(101, todayTasks);
                allTask.addAll(todayTasks);
            }
            ArrayList tomorrowTasks = new ArrayList<>();
            // Tomorrow starts exactly at today's end, so the ranges are half-open and a task due
            // at that instant lands only in the tomorrow group.
            stare = NetworkUtils.getEndOfDayMillis();
            end = NetworkUtils.getNextDayMillis();
            tomorrowTasks = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                    "due_date >= ?  AND due_date < ?  AND complete = 0 AND delete_flag is ?  AND folder_uuid is ? ", new String[]{Long.toString(stare), Long.toString(end),
                            Integer.toString(0), folderUuid}, "isAllDay DESC  , due_date ASC  , modify_time DESC "
            );
            if (tomorrowTasks.size() > 0) {
                applyHeaderType(102, tomorrowTasks);
                allTask.addAll(tomorrowTasks);
            }
            ArrayList futureTasks = new ArrayList<>();
            stare = NetworkUtils.getNextDayMillis();
            // Later tasks have no upper bound and are sorted by due time only.
            futureTasks = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                    "due_date >= ?  AND complete = 0 AND delete_flag is ?  AND folder_uuid is ? ", new String[]{Long.toString(stare), Integer.toString(0), folderUuid}, "due_date ASC "
            );
            if (futureTasks.size() > 0) {
                applyHeaderType(103, futureTasks);
                allTask.addAll(futureTasks);
            }
            ArrayList untimeTasks = new ArrayList<>();
            // Tasks with due_date 0 form their own group, newest created first.
            untimeTasks = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                    "( due_date = 0)  AND complete = 0 AND delete_flag is ?  AND folder_uuid is ? ", new String[]{Integer.toString(0), folderUuid}, "create_time DESC "
            );
            if (untimeTasks.size() > 0) {
                applyHeaderType(104, untimeTasks);
                allTask.addAll(untimeTasks);
            }
            ArrayList overdueTasks = new ArrayList<>();
            String startOfDay = Long.toString(NetworkUtils.getStartOfDayMillis());
            // Overdue requires a nonzero due_date before the start of today, so due_date 0 tasks
            // are not counted twice.
            overdueTasks = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                    "due_date != 0  AND due_date < ?  AND complete = 0 AND delete_flag is ?  AND folder_uuid is ? ", new String[]{startOfDay , Integer.toString(0), folderUuid}, "due_date ASC "
            );
            if (overdueTasks.size() > 0) {
                applyHeaderType(100, overdueTasks);
                allTask.addAll(overdueTasks);
            }

        } else {
            allTask = new ArrayList<>();
            ArrayList todayTasks = new ArrayList<>();
            // With useCurrentTime the first group starts at System.currentTimeMillis() instead of
            // the start of the day, so tasks due earlier today are not in this group.
            if (useCurrentTime) {
                todayTasks.addAll(CalendarUtils.queryTasksInRange(System.currentTimeMillis(),
                        NetworkUtils.getEndOfDayMillis()));
            } else {
                todayTasks.addAll(CalendarUtils.queryTasksInRange(NetworkUtils.getStartOfDayMillis(),
                        NetworkUtils.getEndOfDayMillis()));
            }
            if (todayTasks.size() > 0) {
                applyHeaderType(101, todayTasks);
                allTask.addAll(todayTasks);
            }
            ArrayList tomorrowTasks = new ArrayList<>();
            tomorrowTasks.addAll(CalendarUtils.queryTasksBetweenDates(NetworkUtils.getEndOfDayMillis(),
                    NetworkUtils.getNextDayMillis()));
            if (tomorrowTasks.size() > 0) {
                applyHeaderType(102, tomorrowTasks);
                allTask.addAll(tomorrowTasks);
            }
            ArrayList futureTasks = new ArrayList<>();
            futureTasks.addAll(CalendarUtils.queryTasksDueAfter(NetworkUtils.getNextDayMillis()));
            if (futureTasks.size() > 0) {
                applyHeaderType(103, futureTasks);
                allTask.addAll(futureTasks);
            }
            ArrayList untimeTasks = new ArrayList<>();
            untimeTasks.addAll(CalendarUtils.queryTasksWithoutDueDate());
            if (untimeTasks.size() > 0) {
                applyHeaderType(104, untimeTasks);
                allTask.addAll(untimeTasks);
            }
            ArrayList overdueTasks = new ArrayList<>();
            overdueTasks.addAll(CalendarUtils.queryOverdueTasks(NetworkUtils.getStartOfDayMillis()));
            if (overdueTasks.size() > 0) {
                applyHeaderType(100, overdueTasks);
                allTask.addAll(overdueTasks);
            }
        }
        return allTask;
    }

    /**
     * Loads the tasks of all sections without header types.
     */
    public static ArrayList loadAllTasks() {
        // Runs the same five queries in the same order as the non-folder branch of loadTasks, but
        // leaves headerType as each entity already has it.
        ArrayList allTask = new ArrayList();
        ArrayList todayTasks = new ArrayList<>();
        todayTasks.addAll(CalendarUtils.queryTasksInRange(NetworkUtils.getStartOfDayMillis(),
                NetworkUtils.getEndOfDayMillis()));
        allTask.addAll(todayTasks);
        ArrayList tomorrowTasks = new ArrayList<>();
        tomorrowTasks.addAll(CalendarUtils.queryTasksBetweenDates(NetworkUtils.getEndOfDayMillis(),
                NetworkUtils.getNextDayMillis()));
        allTask.addAll(tomorrowTasks);
        ArrayList futureTasks = new ArrayList<>();
        futureTasks.addAll(CalendarUtils.queryTasksDueAfter(NetworkUtils.getNextDayMillis()));
        allTask.addAll(futureTasks);
        ArrayList untimeTasks = new ArrayList<>();
        untimeTasks.addAll(CalendarUtils.queryTasksWithoutDueDate());
        allTask.addAll(untimeTasks);
        ArrayList overdueTasks = new ArrayList<>();
        overdueTasks.addAll(CalendarUtils.queryOverdueTasks(NetworkUtils.getStartOfDayMillis()));
        allTask.addAll(overdueTasks);
        return allTask;
    }

    private static void applyHeaderType(int headerType, ArrayList tasks) {
        // An empty list returns early; otherwise every element must be an EntityTask, or the cast
        // throws ClassCastException.
        if (tasks.size() <= 0) {
            return;
        }
        Iterator iterator = tasks.iterator();
        while (iterator.hasNext()) {
            EntityTask entityTask   = (EntityTask) iterator.next();
            // The entity is changed in place, so the header type is seen through every list that
            // holds it.
            entityTask.headerType = headerType;
        }
    }
}
