package com.android.calendar;

import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.OnHeaderClickListener;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;

/**
 * Shared callback; type names the handler. The to-do list's group header click (type 7) is the
 * one it serves, so fragment must be a TaskListFragment.
 */
public final class CalendarCallback implements OnHeaderClickListener {
    public final Object fragment;

    public CalendarCallback(Object fragment, int type) {
        this.fragment = fragment;
    }

    @Override
    public final void onHeaderClick(int position, String title, HwImageButton imageButton) {
        TaskListFragment.onHeaderClick((TaskListFragment) this.fragment, position, title, imageButton);
    }
}
