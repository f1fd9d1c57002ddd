/*
 * Helpers for to-do tasks stored as EntityTask, used for display and navigation. They filter a
 * task list to one day, build a title with fallbacks when the stored title is empty, and format
 * either the due time or the reminder data as one line of text. Formatting reads the app context
 * and time zone from Utils. The last helper builds the Intent that opens the main calendar
 * activity on a given task folder.
 */
package com.hihonor.calendar.myday.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.Utils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.List;
import java.util.stream.Collectors;

public class TaskUtils {

    public static final int DEFAULT_TASK_DUE_DATE = 0;

    /**
     * Only a due date above zero counts as having a time; zero and negative values do not.
     */
    public static boolean hasTime(EntityTask entityTask) {
        return entityTask.getDueDate() > 0;
    }

    /**
     * 获取任务列表中当天任务
     *
     * @param currentDay 当前日期
     * @param tasks      初始任务列表
     * @return 当前日期任务列表
     */
    public static List<EntityTask> getCurrentDayTasks(int currentDay, List<EntityTask> tasks) {
        // Returns a new list and leaves the input unchanged; a null list throws
        // NullPointerException when stream() is called.
        return tasks.stream()
                .filter(entityTask -> entityTask.getStartDay() == currentDay)
                .collect(Collectors.toList());
    }

    /**
     * 获取待办标题
     */
    public static String getTaskTitle(EntityTask entityTask) {
        // Returns null when no app context is available or the task is null.
        Context context = Utils.getAppContext();
        if (context == null || entityTask == null) {
            return null;
        }
        String title = entityTask.getTitle();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        // Reminder types 1 and 3 use the same string; any other value gives an empty title and
        // falls through to the checks below.
        switch (entityTask.reminderType) {
            case 1:
                title = context.getString(R.string.title_time_remidner);
                break;
            case 2:
                title = context.getString(R.string.task_postion_remind_title);
                break;
            case 3:
                title = context.getString(R.string.title_time_remidner);
                break;
            default:
                title = "";
                break;
        }
        if (TextUtils.isEmpty(title)) {
            // A task with an attachment and an audio file name is labelled as a voice task;
            // otherwise the no-title label is used.
            if (entityTask.hasAttach == 1 && !TextUtils.isEmpty(entityTask.mAudioFileName)) {
                title = context.getString(R.string.list_task_voice);
            } else {
                title = context.getString(R.string.no_title_label);
            }
        }
        return title;
    }

    /**
     * 获取时间或者位置字符串
     */
    public static String getTimeOrLocationString(EntityTask entityTask) {
        if (!hasTimeOrLocation(entityTask)) {
            return "";
        }
        // A nonzero due date is formatted as a date; otherwise the reminder data is returned, or
        // "" if it is null.
        if (entityTask.dueDate != DEFAULT_TASK_DUE_DATE) {
            return getFormattedTimeString(entityTask);
        }
        return entityTask.getReminderData() != null ? entityTask.getReminderData() : "";
    }

    private static String getFormattedTimeString(EntityTask entityTask) {
        String timezone = Utils.getTimeZone(Utils.getAppContext(), null);
        // Sets the task's begin time to its due date as a side effect, which changes what getBegin
        // returns afterwards.
        entityTask.setBegin(entityTask.getDueDate());
        // All-day tasks show only the abbreviated date; other tasks also show the time.
        int flags = entityTask.isAllDay ? DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE
                : DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        // Start and end are both the due date, so the range is formatted as a single moment.
        return Utils.formatDateRange(Utils.getAppContext(), entityTask.dueDate, entityTask.dueDate, flags, timezone);
    }

    private static boolean hasTimeOrLocation(EntityTask entityTask) {
        return entityTask != null && (entityTask.getDueDate() > DEFAULT_TASK_DUE_DATE
                || !TextUtils.isEmpty(entityTask.getLocation()));
    }

    /**
     * 启动任务主页面的intent
     *
     * @param context    上下文
     * @param folderUuid 文件夹uuid
     * @return 任务主页面的intent
     */
    public static Intent getIntentToCalendarTaskTab(Context context, String folderUuid) {
        // 生成跳转intent
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.setClass(context, AllInOneActivity.class);
        intent.putExtra("isCard", true);
        intent.putExtra("task_folder_uuid", folderUuid);
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing AllInOneActivity in the
        // task, so that activity receives this intent instead of a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
