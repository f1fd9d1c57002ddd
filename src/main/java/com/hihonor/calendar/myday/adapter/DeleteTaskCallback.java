/*
 * Callback for a task delete: when TaskDetailService reports completion, it marks the same task
 * object held here as soft-deleted.
 */
package com.hihonor.calendar.myday.adapter;

import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.detail.service.TaskDetailService;

final class DeleteTaskCallback implements TaskDetailService.TaskDeleteCallback {
    final EntityTask task;

    DeleteTaskCallback(EntityTask task) {
        this.task = task;
    }

    @Override
    public final void onComplete() {
        this.task.setSoftDelete();
    }
}
