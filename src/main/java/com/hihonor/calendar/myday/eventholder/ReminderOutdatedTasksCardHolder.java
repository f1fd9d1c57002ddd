/*
 * Shows the overdue tasks card for a TaskGroupItem: a count message pluralized by the number of
 * tasks, and the title of the first task after sorting with TaskDueDateComparator. Tapping that
 * title opens task details through TaskTitleClickListener, which reads the context and the chosen
 * task through the static accessors. Tapping the card passes the whole task list to the presenter.
 * tasks, taskGroupItem and earliestTask are set by bindData and read by later clicks.
 */
package com.hihonor.calendar.myday.eventholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.myday.model.DayItem;
import com.hihonor.calendar.myday.model.TaskGroupItem;
import com.hihonor.calendar.myday.presenter.MyDayPresenter;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

import com.hihonor.calendar.myday.utils.TaskUtils;

/**
 * 任务过期卡片
 */
public final class ReminderOutdatedTasksCardHolder extends MyDayEventHolder {
    private static final String TAG = "v";

    private final Context context;
    private final View cardView;
    private Drawable iconDrawable;
    private Drawable bgDrawable;
    private final MyDayPresenter presenter;
    /**
     * Set and sorted by bindData, then handed to the presenter by handleClick. It is null until a
     * valid item has been bound.
     */
    private List<EntityTask> tasks;
    private TaskGroupItem taskGroupItem;
    /**
     * Element 0 of tasks after sorting; TaskTitleClickListener reads it to build the details
     * intent.
     */
    private EntityTask earliestTask;

    /**
     * 构造方法
     */
    public ReminderOutdatedTasksCardHolder(Context context, View cardView, MyDayPresenter presenter) {
        super(cardView, 5);
        this.context = context;
        this.presenter = presenter;
        this.cardView = cardView;
        bgDrawable = ContextCompat.getDrawable(context,
                R.drawable.bg_my_day_reminder_card_outdated_tasks);

        iconDrawable = ContextCompat.getDrawable(context,
                R.drawable.icon_my_day_reminder_card_outdated_tasks);
        iconDrawable.setAutoMirrored(true);
    }

    /**
     * Static accessors give TaskTitleClickListener the private context and the chosen task.
     */
    static Context getContext(ReminderOutdatedTasksCardHolder holder) {
        return holder.context;
    }

    static EntityTask getEarliestTask(ReminderOutdatedTasksCardHolder holder) {
        return holder.earliestTask;
    }

    /**
     * 绑定数据
     */
    @Override
    public final void bindData(DayItem dayItem, String timezoneId, boolean showBackground) {
        // Null or non-TaskGroupItem input is logged and leaves the earlier fields and views
        // unchanged.
        if (dayItem == null) {
            CalendarLog.logError(TAG, "No reminder card to show.");
            return;
        }

        if (!(dayItem instanceof TaskGroupItem)) {
            CalendarLog.logError(TAG, "Reminder card is not instance of TaskReminderCard.");
            return;
        }

        CalendarLog.logInfoDetail(TAG, "bind outdated task card holder.");

        taskGroupItem = (TaskGroupItem) dayItem;
        tasks = taskGroupItem.getTasks();

        ConstraintLayout bg = (ConstraintLayout) cardView.findViewById(R.id.my_day_reminder_card_task_bg);
        bg.setBackground(bgDrawable);

        HwImageView icon = (HwImageView) cardView.findViewById(R.id.my_day_reminder_card_task_icon);
        icon.setImageDrawable(iconDrawable);

        TextView tips = (HighlightTextView) cardView.findViewById(R.id.text_view_my_day_reminder_card_outdated_tasks_tips);
        // tasks.size() is passed twice: once to pick the plural form and once as the format
        // argument.
        tips.setText(context.getResources().getQuantityString(
                R.plurals.my_day_tips_reminder_card_task, tasks.size(), tasks.size()));

        // The comparator puts larger due dates first, so element 0 is the task with the largest
        // due date. bindData expects at least one task, since get(0) on an empty list throws.
        tasks.sort(new TaskDueDateComparator(this));
        earliestTask = tasks.get(0);
        TextView taskTitle = (HwTextView) cardView.findViewById(R.id.text_view_my_day_reminder_card_task_title);
        String untitled = context.getString(R.string.no_title_label);
        String title = TaskUtils.getTaskTitle(earliestTask);
        // An empty or null title falls back to the untitled label.
        title = TextUtils.isEmpty(title) ? untitled : title;
        taskTitle.setText(title);
        taskTitle.setOnClickListener(new TaskTitleClickListener(this));

        setItemViewClickListener(new EventItemClickListener(taskGroupItem));
    }

    /**
     * 处理点击事件，跳转逾期任务页面
     */
    @Override
    public final void handleClick(DayItem dayItem) {
        // Passes the list as it was sorted during bindData.
        presenter.startOutdatedTaskActivity(tasks);
    }
}
