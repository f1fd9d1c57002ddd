/*
 * Holds the views of one group header row in the task list. createHeaderView inflates the header
 * layout and sets its start and end padding from theme dimensions. The constructor takes that
 * view, paints its background with the given color and keeps the fragment. It also looks up the
 * title, recent-delete tip, left section, right action container and list toggle button by id.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * Header ViewHolder - 用于头部行的ViewHolder类
 */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public String key;

    public LinearLayout actionRightContainer;

    public TaskListFragment fragment;

    public HwImageButton showListButton;

    public HwTextView titleLeft;

    public HwTextView recentDeleteTips;

    public LinearLayout recentDeleteTipsLayout;

    public LinearLayout titleLeftSection;

    public HeaderViewHolder(int i, TaskListFragment taskListFragment, View view) {
        super(view);
        // The int argument is applied directly as a color value, not as a resource id.
        view.setBackgroundColor(i);
        this.fragment = taskListFragment;
        this.titleLeft = (HwTextView) view.findViewById(R.id.hwsubheader_title_left);
        // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip this title view.
        this.titleLeft.setImportantForAccessibility(2);
        this.recentDeleteTips = (HwTextView) view.findViewById(R.id.task_recent_delete_tips);
        this.titleLeftSection = (LinearLayout) view.findViewById(R.id.task_header_title_left_section);
        this.actionRightContainer = (LinearLayout) view.findViewById(R.id.to_do_header_action_right_container);
        this.recentDeleteTipsLayout = (LinearLayout) view.findViewById(R.id.task_recent_delete_tips_layout);
        this.showListButton = (HwImageButton) view.findViewById(R.id.todo_show_header_list_button);
    }

    public static View createHeaderView(ViewGroup viewGroup, Context context) {
        // Without a context there is nothing to inflate from, and the caller receives null.
        if (context == null) {
            return null;
        }

        // Passing false keeps the view detached; the parent only supplies layout params, and
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.task_header_title_action, viewGroup, false);
        // Top and bottom padding come from the layout unchanged; only start and end padding come
        // from the theme. Because the padding is relative, the two sides swap in right-to-left
        // layouts.
        view.setPaddingRelative(CalendarHelper2.getThemeDimensionPixelSize(33620168, context), view.getPaddingTop(),
            CalendarHelper2.getThemeDimensionPixelSize(33620170, context), view.getPaddingBottom());

        return view;
    }
}
