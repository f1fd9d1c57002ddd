/*
 * After the delete service finishes, a task not yet soft-deleted is marked soft-deleted, and one
 * already marked is dropped by nulling taskData; a null task is left alone.
 */
package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.task.detail.service.TaskDetailService;

class TaskSoftDeleteCallback implements TaskDetailService.TaskDeleteCallback {
    final TaskDetailFragmentBase fragment;

    TaskSoftDeleteCallback(TaskDetailFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
        if (fragment.taskData != null) {
            if (fragment.taskData.isSoftDelete()) {
                fragment.taskData = null;
            } else {
                fragment.taskData.setSoftDelete();
            }
        }
    }
}
