/*
 * Integer codes for the kinds of task list section headers, grouped by hundreds: 100s name date
 * sections, 200s today sections, 300s search sections, 400 a folder and 500 the recently deleted
 * tip.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

public class TaskListHeaderType {

    public static final int DEFAULT = -1;
    public static final int OUT_OF_DATE = 100;
    public static final int TODAY = 101;
    public static final int TOMORROW = 102;
    public static final int LATER = 103;
    public static final int NO_DATE = 104;
    public static final int COMPLETED = 105;
    public static final int DELETED = 106;

    /**
     * TaskListItemHolder colors the date red for OUT_OF_DATE and TODAY_OUT_OF_DATE.
     */
    public static final int TODAY_FINISH = 200;
    public static final int TODAY_OUT_OF_DATE = 201;
    public static final int TODAY_DOING_WITH_NO_DATE = 202;
    public static final int TODAY_FINISH_PERCENT = 203;
    public static final int SEARCH_FINISH = 300;
    public static final int SEARCH_HAS_REMINDER_TIME = 301;
    public static final int SEARCH_NO_REMINDER_TIME = 302;
    public static final int FOLDER = 400;
    public static final int RECENT_DELETE_LIST_TIPS = 500;
}
