/*
 * Binds the reminder card that sums up overdue tasks. It shows a plural count of the tasks, sorts
 * the card's task list so the task with the latest due date comes first, and shows that task's
 * title. Tapping the title opens that task's detail page. Tapping the rest of the card passes the
 * sorted list to the presenter to open the overdue-task list.
 */
package com.hihonor.calendar.myday.eventholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.myday.model.ReminderCard;
import com.hihonor.calendar.myday.model.TaskReminderCard;
import com.hihonor.calendar.myday.presenter.MyDayPresenter;
import com.hihonor.calendar.myday.utils.TaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.detail.TaskDetailActivity;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Comparator;
import java.util.List;

public class MyDayReminderOutdatedTaskCardHolder extends BaseCardHolder {
    private static final String TAG = MyDayReminderOutdatedTaskCardHolder.class.getSimpleName();
    private final Context mContext;
    private final View mItemView;
    // present layer
    private final MyDayPresenter mPresenter;
    // 逾期任务整体背景
    private Drawable mOutdatedBg;
    private Drawable mOutdatedIcon;
    /**
     * Card from the most recent successful bind; the item click listener is built from it.
     */
    private TaskReminderCard mTaskReminderCard;
    // 最新的逾期任务
    private EntityTask mLatestTask;
    // 所有逾期任务
    private List<EntityTask> mOutdatedTaskList;

    public MyDayReminderOutdatedTaskCardHolder(Context context, View itemView, MyDayPresenter presenter) {
        super(context, itemView, 5);
        mContext = context;
        mPresenter = presenter;
        mItemView = itemView;

        // Both drawables are loaded once per holder and reused on every bind instead of being
        // looked up each time.
        mOutdatedBg = ContextCompat.getDrawable(context, R.drawable.bg_my_day_reminder_card_outdated_tasks);
        mOutdatedIcon = ContextCompat.getDrawable(context, R.drawable.icon_my_day_reminder_card_outdated_tasks);
        // Lets the icon flip horizontally under right-to-left layouts.
        mOutdatedIcon.setAutoMirrored(true);
    }

    @Override
    public void bindViewHolder(ReminderCard taskReminderCard, int position, String commuteStartTime,
                               boolean isHolidayRemind) {
        // A null or non-task card leaves the views as they were from any earlier bind.
        if (taskReminderCard == null) {
            Log.error(TAG, "No reminder card to show.");
            return;
        }

        if (!(taskReminderCard instanceof TaskReminderCard)) {
            Log.error(TAG, "Reminder card is not instance of TaskReminderCard.");
            return;
        }

        Log.info(TAG, "bind outdated task card holder.");
        mTaskReminderCard = (TaskReminderCard) taskReminderCard;
        mOutdatedTaskList = mTaskReminderCard.getTaskList();

        ((ConstraintLayout) mItemView.findViewById(R.id.my_day_reminder_card_task_bg)).setBackground(mOutdatedBg);
        ((HwImageView) mItemView.findViewById(R.id.my_day_reminder_card_task_icon)).setImageDrawable(mOutdatedIcon);
        HighlightTextView descriptionTv = mItemView.findViewById(R.id.text_view_my_day_reminder_card_outdated_tasks_tips);
        // The count is read before sorting, which is fine because sorting does not change the
        // size.
        String description = mContext.getResources().getQuantityString(R.plurals.my_day_tips_reminder_card_task,
                mOutdatedTaskList.size(), mOutdatedTaskList.size());
        descriptionTv.setText(description);

        // Sorts the card's list in place, by due date descending and then by uuid ascending. For
        // example, with due dates 100 and 200 the subtraction gives -100, which is neither
        // positive nor zero, so 1 is returned and the 200 task sorts first.
        mOutdatedTaskList.sort(new Comparator<EntityTask>() {
            @Override
            public int compare(EntityTask o1, EntityTask o2) {
                if (o1.getDueDate() - o2.getDueDate() > 0) {
                    return -1;
                } else if (o1.getDueDate() == o2.getDueDate()) {
                    return o1.getUuid().compareTo(o2.getUuid());
                } else {
                    return 1;
                }
            }
        });
        // Requires at least one task in the list, since index 0 is read directly.
        mLatestTask = mOutdatedTaskList.get(0);
        HwTextView titleTv = mItemView.findViewById(R.id.text_view_my_day_reminder_card_task_title);
        String defaultTitle = mContext.getString(R.string.no_title_label);
        String taskTitle = TaskUtils.getTaskTitle(mLatestTask);
        // Falls back to the generic no-title label when the task has an empty or null title.
        titleTv.setText(!TextUtils.isEmpty(taskTitle) ? taskTitle : defaultTitle);

        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mLatestTask when the click happens, so a rebind with another list opens
                // the newer top task.
                TaskDetailActivity.startMe(mContext, mLatestTask.getUuid(), false);
            }
        });

        setItemViewClickListener(new EventOnClickListener(mTaskReminderCard));
    }

    @Override
    public void processItemClick(View view, int itemType, ReminderCard reminderCard) {
        // Receives the list already sorted by bindViewHolder, newest due date first.
        mPresenter.startOutdatedTaskActivity(mOutdatedTaskList);
    }
}
