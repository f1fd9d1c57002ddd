/*
 * Collapses the holder's content view by the source container's top margin plus its height. Both
 * are read when the runnable runs, so the laid-out height is used. bindItem posts it for a task
 * that is already complete.
 */
package com.hihonor.calendar.myday.scheduleItem.holder;

import android.widget.LinearLayout;

class ExpandRunnable implements Runnable {
    final TaskItemHolder holder;

    ExpandRunnable(TaskItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) TaskItemHolder.getSourceContainer(holder).getLayoutParams();
        int cutOffHeightPx = params.topMargin + TaskItemHolder.getSourceContainer(holder).getHeight();
        ScheduleItemHolder
                .animateCollapse(TaskItemHolder.getContentView(holder), cutOffHeightPx, TaskItemHolder.getAdapterCallback(holder));
    }
}
