/*
 * Builds the fixed HeadData rows of the task navigation list: All tasks, Important and Recently
 * deleted. Each row gets a title, an icon, an item type, counts from TaskDataHelper and the shared
 * to-do group. It also checks whether a title clashes with a built-in list name. Every member is
 * static, and the private constructor prevents instances.
 */
package com.hihonor.calendar.task.folderdatacontroller;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.ProgressCounter;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;
import com.hihonor.calendar.task.tasklist.taskpop.HeadData;

/**
 * TaskCategoryDataService
 *
 */
public class TaskCategoryDataService {
    private TaskCategoryDataService() {
    }

    /**
     * Obtains the important to-do data.
     *
     * @return headData
     */
    public static HeadData buildImportantTodoHeadData(Context context) {
        HeadData headData = new HeadData();
        // Counts tasks with importance 2 that are not deleted; delete_flag is bound to 0 through
        // the selection argument.
        ProgressCounter noExchangeCountBean = TaskDataHelper.getCounts(TaskContract.Tasks.CONTENT_URI,
                "importance = 2 AND delete_flag is ? ", new String[]{Integer.toString(0)});
        headData.itemTitle = context.getResources().getString(R.string.list_drawer_importance);
        headData.itemIcon = R.drawable.slide_selector_task_important;
        // taskSize takes the counter's total and noCompleteTaskSize its getDone value, the same
        // mapping the other builders use.
        headData.taskSize = noExchangeCountBean.getTotal();
        headData.noCompleteTaskSize = noExchangeCountBean.getDone();
        // itemType tells the rows apart: 2 for All tasks, 4 for Important and 5 for Recently
        // deleted.
        headData.itemType = 4;
        headData.viewType = 1;
        headData.group = "default_todo_group_uuid";
        return headData;
    }

    /**
     * Obtains the head data of all to-do tasks that are not deleted.
     *
     * @return headData 数据
     */
    public static HeadData buildAllTodoHeadData(Context context) {
        // Adds counts of tasks with delete flag 0 to the shell; buildSimpleTodoHeadData alone
        // gives the same row without a database query.
        HeadData headData = buildSimpleTodoHeadData(context);
        ProgressCounter noExchangeCountBean = TaskDataHelper.getAllCountByDeleteFlag(0);
        headData.taskSize = noExchangeCountBean.getTotal();
        headData.noCompleteTaskSize = noExchangeCountBean.getDone();
        return headData;
    }

    public static HeadData buildSimpleTodoHeadData(Context context) {
        HeadData headData = new HeadData();
        headData.itemTitle = context.getResources().getString(R.string.list_drawer_all_tasks);
        headData.itemIcon = R.drawable.hwbottomtab_selector_todo;
        headData.itemType = 2;
        headData.viewType = 1;
        headData.group = "default_todo_group_uuid";
        return headData;
    }

    /**
     * Obtain the headData that can be recently deleted.
     *
     * @return headData
     */
    public static HeadData buildRecentDeleteHeadData(Context context) {
        HeadData headData = new HeadData();
        headData.itemTitle = context.getResources().getString(R.string.task_recently_deleted);
        headData.itemIcon = R.drawable.ic_folder_type_task_recent_delete;
        ProgressCounter taskCountBean = TaskDataHelper.getRecentDeleteCountByDeleteFlag();
        headData.taskSize = taskCountBean.getTotal();
        headData.noCompleteTaskSize = taskCountBean.getDone();
        headData.itemType = 5;
        headData.viewType = 1;
        headData.group = "default_todo_group_uuid";
        return headData;
    }

    /**
     * Checks whether the title equals one of the built-in list names.
     *
     * @param title title
     * @return 结果
     */
    public static boolean isRepeatLocal(Context context, String title) {
        // A null context or empty title never counts as a clash. Otherwise the title is compared
        // with the current locale's strings for Today, Important and All tasks.
        if (context == null || TextUtils.isEmpty(title)) {
            return false;
        }
        if (TextUtils.equals(context.getResources().getString(R.string.today), title)) {
            return true;
        }
        if (TextUtils.equals(context.getResources().getString(R.string.list_drawer_importance), title)) {
            return true;
        }
        if (TextUtils.equals(context.getResources().getString(R.string.list_drawer_all_tasks), title)) {
            return true;
        }
        return false;
    }
}
