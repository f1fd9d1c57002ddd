/*
 * Click handler for a group header row. It keeps the adapter position and holder given when it was
 * built and passes them to the adapter's static onHeaderClick. If rows later shift, the stored
 * position is still the one from binding.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

import android.view.View;

public final class HeaderClickListener implements View.OnClickListener {
    public final TaskListAdapter adapter;

    public final HeaderViewHolder header;

    public final int position;

    public HeaderClickListener(TaskListAdapter taskListAdapter, int i, HeaderViewHolder headerViewHolder) {
        this.adapter = taskListAdapter;
        this.position = i;
        this.header = headerViewHolder;
    }

    @Override
    public final void onClick(View view) {
        TaskListAdapter.onHeaderClick(this.adapter, this.position, this.header);
    }
}
