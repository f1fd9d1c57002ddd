/*
 * Holds the fragment for TaskDatePickerHelper as its DatePickerHost; no interface methods are
 * overridden here, so only the interface's own defaults apply.
 */
package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.task.detail.helper.TaskDatePickerHelper;

public final class TaskDetailHelperCallback implements TaskDatePickerHelper.DatePickerHost {

    public final TaskDetailFragmentBase fragment;

    public TaskDetailHelperCallback(TaskDetailFragmentBase fragment) {
        this.fragment = fragment;
    }
}
