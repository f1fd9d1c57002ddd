package com.hihonor.calendar.myday.view;

import android.content.Intent;
import android.view.View;

import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.detail.TaskDetailActivity;

/**
 * View.OnClickListener for opening task details in Outdated Task Card View
 */
final class TaskOpenClickListener implements View.OnClickListener {
    /**
     * task adapter of outdated task card view
     */
    final OutdatedTaskAdapter adapter;

    /**
     * task clicked by user
     */
    final EntityTask task;

    /**
     * position of the task clicked by user
     */
    final int position;

    TaskOpenClickListener(OutdatedTaskAdapter adapter, EntityTask task, int taskPosition) {
        this.adapter = adapter;
        this.task = task;
        position = taskPosition;
    }

    @Override
    public void onClick(View view) {
        // createEditIntent may return null, in which case the click does nothing.
        Intent intent = TaskDetailActivity.createEditIntent(OutdatedTaskAdapter.getActivity(adapter), task.getUuid(), false);
        if (intent != null) {
            // Uses the same extra key and request code 147 as the menu's view item in
            // OutdatedTaskMenuClickListener, so keep both in step.
            intent.putExtra("task_position", position);
            OutdatedTaskAdapter.getActivity(adapter).startActivityForResult(intent, 147);
        }
    }
}
