/*
 * Handles a pick in the importance dialog. A position that differs from the task's current one
 * stores a new importance, updates the label and saves the task. The dialog is dismissed in every
 * case, including when nothing changed or no task is loaded.
 */
package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.event.ImportantType;
import widget.list.SelectionCallbacks;

class ImportancePickerListener implements SelectionCallbacks{

    final TaskDetailFragmentBase fragment;

    ImportancePickerListener(TaskDetailFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final void setMode(int mode) {
        if (fragment.taskData != null && mode != ImportantType.toSpinnerPosition(
                fragment.taskData.getImportance())) {
            // Position 0 stores importance 2, and any other position stores 0. For example,
            // picking 1 on a task whose importance maps to another position sets 0 and reports
            // 387.
            if (mode == 0) {
                fragment.taskData.setImportance(2);
                CalendarReporter.reportEmptyContent(386);
            } else {
                fragment.taskData.setImportance(0);
                CalendarReporter.reportEmptyContent(387);
            }
            if (fragment.taskData != null) {
                int importance = fragment.taskData.getImportance();
                // Importance 1 is shown with the label for 0; every other value uses its own
                // label.
                String label = ImportantType.getPriorityLabel(importance != 1 ? importance : 0);
                fragment.importanceView.setText(label);
            }
            fragment.saveTaskData(false, false);
        }
        if (fragment.priorityDialog != null && fragment.priorityDialog.isShowing()) {
            fragment.priorityDialog.dismiss();
        }
    }

    @Override
    public final boolean isScrolling() {
        return false;
    }
}
