/*
 * Holds and binds a section header row of the task list: a title with a task count and an
 * expand/collapse arrow, or for show type 5 a single tip line in their place. createHeaderView
 * inflates the row and applies UI-kit paddings, and the constructor caches the child views.
 * bindHeaderView picks the title from the entity, looks up counts through TaskHeaderDataService,
 * sets the arrow angle from the stored expand state and switches which sections are visible. The
 * fragment passed to the constructor is read on every bind, so it must be non-null.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.Utils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.tasklist.services.TaskHeaderBean;
import com.hihonor.calendar.task.tasklist.services.TaskHeaderDataService;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.Optional;

public class TaskListHeaderHolder extends RecyclerView.ViewHolder {
    public String mCurTitle;
    public HwTextView mHeaderTitle;
    public HwTextView mTaskRecentDeleteTips;
    public LinearLayout mTaskRecentDeleteTipsLayout;
    public LinearLayout mTitleLeftLayout;
    public LinearLayout mShowActionView;
    public HwImageButton mShowHeaderImageButton;
    public TaskListFragment mFragment;

    /**
     * Returns null when context is null. The parent supplies only layout params, because
     * attachToRoot is false and the RecyclerView adds the view itself.
     */
    public static View createHeaderView(Context context, ViewGroup parent) {
        if (context == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.task_header_title_action, parent, false);
        // Start and end paddings come from the system UI kit dimension resources
        int leftMargin = CommonUtils.getHnDimenValue(context, 33620168);
        int rightMargin = CommonUtils.getHnDimenValue(context, 33620170);
        // Only the start and end paddings are replaced; top and bottom keep the layout's values,
        // and relative padding follows the RTL direction.
        view.setPaddingRelative(leftMargin, view.getPaddingTop(), rightMargin, view.getPaddingBottom());
        return view;
    }


    public TaskListHeaderHolder(int color, TaskListFragment fragment, View v) {
        super(v);
        v.setBackgroundColor(color);
        mFragment = fragment;
        mHeaderTitle = v.findViewById(R.id.hwsubheader_title_left);
        // Accessibility reads the row's content description, which bind sets to the title without
        // the count, instead of this view.
        mHeaderTitle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mTaskRecentDeleteTips = v.findViewById(R.id.task_recent_delete_tips);
        mTitleLeftLayout = v.findViewById(R.id.task_header_title_left_section);
        mShowActionView = v.findViewById(R.id.to_do_header_action_right_container);
        mTaskRecentDeleteTipsLayout = v.findViewById(R.id.task_recent_delete_tips_layout);
        mShowHeaderImageButton = v.findViewById(R.id.todo_show_header_list_button);
    }

    public void bindHeaderView(EntityTask entity, int showType) {
        if (entity == null) {
            return;
        }
        // viewType 1 equals TaskItemType.HEADER_TYPE; header entities carry their label in title,
        // and others carry it in subtitle.
        if (entity.viewType == 1) {
            mCurTitle = entity.title;
        } else {
            mCurTitle = entity.subtitle;
        }
        // An empty title returns before any view is touched, so a recycled holder keeps the
        // previous row's text, arrow and visibility.
        if (mCurTitle == null || mCurTitle.length() == 0) {
            return;
        }
        Optional<TaskHeaderBean> headerBean = TaskHeaderDataService.getHeaderInfo(mCurTitle, showType);
        if (headerBean.isPresent()) {
            // Show type 5 is the recently deleted list, which only shows a tip
            if (showType == 5) {
                mTaskRecentDeleteTips.setText(mCurTitle);
            } else {
                // Example: a header with 5 tasks, 3 of them not completed, shows 3 when completed
                // tasks are hidden and 5 otherwise. The count is passed both as the plural
                // selector and as the format argument.
                int showCount;
                if (TaskHeaderDataService.getIsHideCompletedTasks()) {
                    showCount = headerBean.get().getNoCompleteCount();
                } else {
                    showCount = headerBean.get().getTotalCount();
                }
                String mCurName = Utils.getAppContext().getResources().
                        getQuantityString(R.plurals.subtitle_task_strip, showCount, showCount);
                mHeaderTitle.setText(mCurTitle + " " + mCurName);
            }
        } else {
            // Without header info, no count is appended.
            mHeaderTitle.setText(mCurTitle);
        }
        headerShowAnimator(mCurTitle, mShowHeaderImageButton);
        itemView.setContentDescription(mCurTitle);
        showView(showType);
    }

    private void showView(int showType) {
        if (showType == 5) {
            mTitleLeftLayout.setVisibility(View.GONE);
            mShowActionView.setVisibility(View.GONE);
            mTaskRecentDeleteTipsLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleLeftLayout.setVisibility(View.VISIBLE);
            mShowActionView.setVisibility(View.VISIBLE);
            mTaskRecentDeleteTipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the arrow angle without animation: 180 degrees when collapsed and 0 when expanded.
     * These are the end angles that TaskListHeaderAnimatorHelper animates to.
     */
    private void headerShowAnimator(String title, HwImageButton taskHeaderFlipButton) {
        boolean isExpand = TaskHeaderDataService.isHeaderExpand(title, mFragment.getFolderGroupType());
        if (!isExpand) {
            taskHeaderFlipButton.setRotation(180f);
        } else {
            taskHeaderFlipButton.setRotation(0f);
        }
    }
}
