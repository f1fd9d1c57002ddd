/*
 * Links a popup-menu choice back to the fragment. Each chosen PopupMenuItem is applied together
 * with the MenuItem captured at construction, and the choice is then reported.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import android.view.MenuItem;

import app.calendar.popmenu.MenuActionListener;
import app.calendar.popmenu.PopupMenuItem;

final class TaskListMenuItemListener implements MenuActionListener {
    final TaskListFragment fragment;

    final MenuItem menuItem;

    TaskListMenuItemListener(TaskListFragment fragment, MenuItem menuItem) {
        this.fragment = fragment;
        this.menuItem = menuItem;
    }

    @Override // app.calendar.popmenu.MenuActionListener
    public final void onMenuAction(PopupMenuItem item) {
        onAction(item);
    }

    /**
     * The filter is applied before the choice is reported.
     */
    public final void onAction(PopupMenuItem item) {
        TaskListFragment.onFilterSelected(fragment, menuItem, item);
        TaskListFragment.reportFilterSelected(fragment, item);
    }
}
