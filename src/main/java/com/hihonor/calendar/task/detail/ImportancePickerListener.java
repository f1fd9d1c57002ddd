package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.event.ImportantType;
import widget.list.SelectionCallbacks;

/**
 * Selection callback for the importance picker. It always reports ready and never scrolling.
 */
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
        // If the chosen position already matches the task's importance, nothing changes, but the
        // dialog is still dismissed.
        if (fragment.task != null && mode != ImportantType.toSpinnerPosition(
                fragment.task.getImportance())) {
            // Position 0 sets importance 2 and any other position sets 0. Each choice is reported
            // with its own code.
            if (mode == 0) {
                fragment.task.setImportance(2);
                CalendarReporter.reportEmptyContent(386);
            } else {
                fragment.task.setImportance(0);
                CalendarReporter.reportEmptyContent(387);
            }
            if (fragment.task != null) {
                int importance = fragment.task.getImportance();
                // Importance 1 gets the same label as 0.
                String label = ImportantType.getPriorityLabel(importance != 1 ? importance : 0);
                fragment.importanceText.setText(label);
            }
            fragment.refreshTaskView();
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
