/*
 * Runs once a task row has been chosen. If the fragment can show event info, it shows the given
 * task there. Otherwise it opens the task detail activity with a card transition starting from the
 * row. The event-info path uses the task field, while the activity path uses the fragment's
 * current task and needs a non-null holder.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import android.view.View;

import com.hihonor.calendar.R;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.ActivityCardAnimationHelper;
import com.hihonor.calendar.animation.CardTransitionAnimHelper;
import com.hihonor.calendar.animation.TransitionViews;
import com.hihonor.calendar.drawer.DrawerManager;
import com.hihonor.calendar.drawer.SlideDrawerLayout;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.TaskItemViewHolder;

final class TaskItemRevealRunnable implements Runnable {
    final TaskListFragment fragment;

    final EntityTask task;

    final TaskItemViewHolder holder;

    TaskItemRevealRunnable(TaskListFragment fragment, EntityTask task, TaskItemViewHolder viewHolder) {
        this.fragment = fragment;
        this.task = task;
        holder = viewHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A detached fragment has no activity, so nothing runs.
        if (fragment.getActivity() == null) {
            return;
        }
        if (TaskListFragment.canShowEventInfo(fragment)) {
            TaskListFragment.showEventInfoOf(fragment, task);
            // While the slide drawer is expanded, its layout visibility is refreshed after the
            // info is shown.
            if (DrawerManager.getInstance().isExpanded()) {
                View drawer = fragment.activity.findViewById(R.id.app_slide_layout);
                if (drawer instanceof SlideDrawerLayout) {
                    SlideDrawerLayout.updateLayoutVisibility((SlideDrawerLayout) drawer);
                }
                return;
            }
            return;
        }
        if (TaskListFragment.getCurrentTask(fragment) == null || holder == null) {
            return;
        }
        // The title animates as the content view, and the whole row serves as both the switcher
        // view and the label view.
        TransitionViews transitionViews = new TransitionViews();
        transitionViews.setContentView(holder.titleView);
        transitionViews.setSwitcherView(holder.itemView);
        transitionViews.setLabelView(holder.itemView);
        // Only an AllInOneActivity host supplies an animation controller; any other host passes
        // null.
        CardTransitionAnimHelper cardTransitionAnimHelper =
                fragment.activity instanceof AllInOneActivity
                        ? ((AllInOneActivity) fragment.activity).getAnimationController()
                        : null;
        ActivityCardAnimationHelper.getInstance(fragment.activity)
                .startTaskDetailActivity(fragment.activity,
                        TaskListFragment.getCurrentTask(fragment).getUuid(),
                        TaskListFragment.getCurrentTask(fragment).getDueDate(),
                        holder.contentView,
                        holder.bounds,
                        2, () -> {
                            // When the transition calls back, the row's content view is returned
                            // to full scale.
                            holder.contentView.setScaleX(1.0f);
                            holder.contentView.setScaleY(1.0f);
                        },
                        transitionViews,
                        cardTransitionAnimHelper);
    }
}
