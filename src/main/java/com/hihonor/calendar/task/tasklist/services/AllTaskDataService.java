/*
 * Builds SQL selections, arguments and sort orders for task queries and passes them to
 * TaskDataHelper.getTasks over the tasks content URI with the entity projection. Open tasks fall
 * into buckets by due date: overdue, a today or tomorrow range, later, and undated, where a
 * due_date of 0 means no date. Completed tasks form one more list. Each folder variant appends a
 * folder_uuid clause to the same selection and passes the folder id as the last argument, matching
 * the order of the placeholders. The remaining methods serve title searches, exact-time lookups
 * and a list of tasks due by the end of today.
 */
package com.hihonor.calendar.task.tasklist.services;

import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;

import java.util.List;

/**
 * Queries task lists from the task provider.
 */
public class AllTaskDataService {
    private static final String TAG = "AllTaskDataService";
    private static final String SELECTION_DEFAULT_DELETE_FLAG = "delete_flag = 0";

    /**
     * The range is half-open: with arguments 1000 and 2000, a task due at 1000 is included and one
     * due at 2000 is not. Open and not-deleted are fixed in the text here rather than bound.
     */
    private static final String TIME_PERIOD_SELECTION =
            "due_date >= ?  AND due_date < ?  AND complete = 0 AND delete_flag = 0";

    private static final String TIME_POINT_SELECTION = "due_date = ? AND complete = 0 AND delete_flag = 0";

    /**
     * Today and tomorrow share this shape. The delete flag is bound as the third argument, so the
     * caller chooses which delete_flag value to match.
     */
    private static final String TODAY_SELECTION =
            "due_date >= ?  AND due_date < ?  AND complete = 0 AND delete_flag is ? ";
    private static final String TOMORROW_SELECTION =
            "due_date >= ?  AND due_date < ?  AND complete = 0 AND delete_flag is ? ";
    /**
     * From timeMillis on, so a task due exactly at the end of tomorrow's range is listed here.
     */
    private static final String LATER_SELECTION = "due_date >= ?  AND complete = 0 AND delete_flag is ? ";
    /**
     * A due_date of 0 marks an undated task, the same test that SELECTION_TASKS_WITH_NO_TIME
     * spells out.
     */
    private static final String NO_DATE_SELECTION = "( due_date = 0)  AND complete = 0 AND delete_flag is ? ";
    private static final String COMPLETED_SELECTION = "complete = 1 AND delete_flag is ? ";
    /**
     * Excludes undated tasks, whose 0 would otherwise fall before any cutoff, and keeps only tasks
     * due strictly before the given time.
     */
    private static final String OUTDATED_TIME_TASKS_SELECTION =
            "due_date != 0  AND due_date < ?  AND complete = 0 AND delete_flag is ? ";
    /**
     * Starts with AND, so it can only be appended to a complete selection, and its placeholder
     * comes after all the others.
     */
    private static final String FOLDER_UUID_SELECTION = " AND folder_uuid is ? ";

    public static final String SELECTION_TASKS_WITH_NO_TIME = "due_date = 0";

    private AllTaskDataService() {
    }

    /**
     * Returns completed tasks regardless of due date, most recently modified first.
     */
    public static List<EntityTask> getCompleted(int selectDelflag) {
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI,
                EntityTask.PROJECTION,
                COMPLETED_SELECTION,
                new String[]{Integer.toString(selectDelflag)},
                "modify_time" + " DESC ");
    }

    /**
     * Returns overdue open tasks, oldest due date first.
     */
    public static List<EntityTask> getOutOfDate(long timeMillis, int selectDelflag) {
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI,
                EntityTask.PROJECTION,
                OUTDATED_TIME_TASKS_SELECTION,
                new String[]{Long.toString(timeMillis), Integer.toString(selectDelflag)},
                "due_date" + " ASC ");
    }

    /**
     * Sorted all-day first, then by due time, and among equal times the most recently modified
     * first. Tomorrow's list uses the same order.
     */
    public static List<EntityTask> getToday(long startTime, long endTime, int selectDelflag) {
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI,
                EntityTask.PROJECTION,
                TODAY_SELECTION,
                new String[]{Long.toString(startTime), Long.toString(endTime),
                        Integer.toString(selectDelflag)},
                "isAllDay"
                + " DESC "
                + " , "
                + "due_date"
                + " ASC "
                + " , "
                + "modify_time"
                + " DESC ");
    }

    public static List<EntityTask> getTomorrow(long startTime, long endTime, int selectDelflag) {
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI,
                EntityTask.PROJECTION,
                TOMORROW_SELECTION,
                new String[]{Long.toString(startTime), Long.toString(endTime),
                        Integer.toString(selectDelflag)},
                "isAllDay"
                        + " DESC "
                        + " , "
                        + "due_date"
                        + " ASC "
                        + " , "
                        + "modify_time"
                        + " DESC ");
    }

    /**
     * There is no upper bound, so every open dated task from timeMillis on is returned, soonest
     * first.
     */
    public static List<EntityTask> getLater(long timeMillis, int selectDelflag) {
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI,
                EntityTask.PROJECTION,
                LATER_SELECTION,
                new String[]{Long.toString(timeMillis), Integer.toString(selectDelflag)},
                "due_date" + " ASC ");
    }

    /**
     * Returns undated open tasks, most recently modified first.
     */
    public static List<EntityTask> getNoDate(int selectDelflag) {
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI,
                EntityTask.PROJECTION,
                NO_DATE_SELECTION,
                new String[]{Integer.toString(selectDelflag)},
                "modify_time" + " DESC ");
    }

    /**
     * Same query as getOutOfDate, with the folder id bound to the third placeholder, which comes
     * from FOLDER_UUID_SELECTION.
     */
    public static List<EntityTask> getFolderOutOfDate(long timeMillis, int selectDelflag,
                                                      String folderTaskUuid) {
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI,
                EntityTask.PROJECTION,
                OUTDATED_TIME_TASKS_SELECTION + FOLDER_UUID_SELECTION,
                new String[]{Long.toString(timeMillis), Integer.toString(selectDelflag), folderTaskUuid},
                "due_date" + " ASC ");
    }

    public static List<EntityTask> getFolderToday(long startTime, long endTime, int selectDelflag,
                                                  String folderTaskUuid) {
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI,
                EntityTask.PROJECTION,
                TODAY_SELECTION + FOLDER_UUID_SELECTION,
                new String[]{Long.toString(startTime), Long.toString(endTime),
                        Integer.toString(selectDelflag), folderTaskUuid},
                "isAllDay"
                        + " DESC "
                        + " , "
                        + "due_date"
                        + " ASC "
                        + " , "
                        + "modify_time"
                        + " DESC ");
    }

    public static List<EntityTask> getFolderTomorrow(long startTime, long endTime,
                                                     int selectDelflag, String folderTaskUuid) {
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI,
                EntityTask.PROJECTION,
                TOMORROW_SELECTION + FOLDER_UUID_SELECTION,
                new String[]{Long.toString(startTime), Long.toString(endTime),
                        Integer.toString(selectDelflag), folderTaskUuid},
                "isAllDay"
                        + " DESC "
                        + " , "
                        + "due_date"
                        + " ASC "
                        + " , "
                        + "modify_time"
                        + " DESC ");
    }

    public static List<EntityTask> getFolderLater(long timeMillis, int selectDelflag,
                                                  String folderTaskUuid) {
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI,
                EntityTask.PROJECTION,
                LATER_SELECTION + FOLDER_UUID_SELECTION,
                new String[]{Long.toString(timeMillis), Integer.toString(selectDelflag), folderTaskUuid},
                "due_date" + " ASC ");
    }

    /**
     * Sorted by creation time, unlike getNoDate, which sorts by modification time.
     */
    public static List<EntityTask> getFolderNoDate(int selectDelflag, String folderTaskUuid) {
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI,
                EntityTask.PROJECTION,
                NO_DATE_SELECTION + FOLDER_UUID_SELECTION,
                new String[]{Integer.toString(selectDelflag), folderTaskUuid},
                "create_time" + " DESC ");
    }

    /**
     * Applies no complete or delete filter, so completed and deleted tasks of the folder are
     * returned too. With due_date descending, undated tasks (due_date 0) come last.
     */
    public static List<EntityTask> getFolderAllTask(String folderTaskUuid) {
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI,
                EntityTask.PROJECTION,
                "folder_uuid is ? ",
                new String[]{folderTaskUuid},
                "due_date" + " DESC " );
    }

    /**
     * get selected day task list
     *
     * @param startTime from time
     * @param endTime to time
     * @param title text the title must contain
     * @return task list
     */
    public static List<EntityTask> getTaskBetween(long startTime, long endTime, String title) {
        // Starts with only the time bounds. The title clause and its argument are added together,
        // so the placeholders and the arguments stay in step.
        String where = TIME_PERIOD_SELECTION;
        String[] selectionArgs = new String[]{String.valueOf(startTime), String.valueOf(endTime)};
        if (!TextUtils.isEmpty(title)) {
            where += " AND " + "title" + " LIKE ?";
            // Wrapping the text in % makes it a substring match, so "run" matches "Morning run".
            selectionArgs = new String[]{String.valueOf(startTime), String.valueOf(endTime), "%" + title + "%"};
        }
        final String ordering = "isAllDay"
                + " DESC "
                + " , "
                + "due_date"
                + " ASC "
                + " , "
                + "title"
                + " DESC ";
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI, EntityTask.PROJECTION,
                where, selectionArgs, ordering);
    }

    public static List<EntityTask> getTaskAt(long time, String selectingText) {
        // Matches tasks due exactly at time, not within a range; the delete flag is fixed at 0
        // here.
        String where = TIME_POINT_SELECTION;
        String[] selectionArgs = new String[]{String.valueOf(time)};
        if (!TextUtils.isEmpty(selectingText)) {
            where += " AND " + "title" + " LIKE ?";
            selectionArgs = new String[]{String.valueOf(time), "%" + selectingText + "%"};
        }
        Log.info("CalendarClip", "getTaskAt time: " + time + ", title: " + selectingText + ", selection: " + where);
        final String ordering = "isAllDay"
                + " DESC "
                + " , "
                + "due_date"
                + " ASC "
                + " , "
                + "title"
                + " DESC ";
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI, EntityTask.PROJECTION,
                where, selectionArgs, ordering);
    }


    /**
     * Gets open tasks whose title contains the given text and that are upcoming, undated
     * or all-day today
     *
     * @param title Query Condition
     * @param custTime Query Condition
     * @return task list
     */
    public static List<EntityTask> getTaskWithTitle(String title, CustTime custTime) {
        // Overwrites the caller's custTime, which ends up at 08:00:00.000 on the current day in
        // whatever zone custTime uses.
        custTime.set(System.currentTimeMillis());
        custTime.setHour(8);
        custTime.setMinute(0);
        custTime.setSecond(0);
        custTime.setMillsecond(0);
        long startTime = custTime.getTimeInMillis();
        // The current time and the 08:00 mark are inlined as literals; only the title is bound. An
        // all-day task matches only if its due_date is exactly that 08:00 value. For example, at
        // 14:30 a timed task due at 10:00 today is dropped, while an all-day task stored at today
        // 08:00 is kept.
        String selection = "title" + " LIKE ?" +
                " AND (" + "due_date" + " >= " + System.currentTimeMillis() + " OR " +
                "due_date" + " = 0 OR (" + "due_date" + " = " + startTime + " AND " + "isAllDay" + " = 1))" +
                " AND " + "complete" + " = " + 0 +
                " AND " + "delete_flag" + " = " + 0;
        String order = "isAllDay" + " DESC " + " , " + "due_date" + " ASC " + " , " + "title" + " DESC ";
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI, EntityTask.PROJECTION
                , selection, new String[]{"%" + title + "%"}, order);
    }

    public static List<EntityTask> getMyDayTasks(long todayEndTime) {
        // There is no lower bound, so open dated tasks due at or before todayEndTime are returned
        // and overdue tasks from earlier days appear alongside today's. The end time itself is
        // inclusive.
        String selection = "delete_flag" + " = " + 0 + " AND " + "due_date"
                + " <= ? " + " AND " + "due_date" + " != 0" + " AND "
                + "complete" + " = " + 0;
        String ordering = "isAllDay"
                + " DESC "
                + " , "
                + "due_date"
                + " ASC "
                + " , "
                + "title"
                + " DESC ";
        return TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI, EntityTask.PROJECTION, selection,
                new String[]{Long.toString(todayEndTime)}, ordering);
    }

}
