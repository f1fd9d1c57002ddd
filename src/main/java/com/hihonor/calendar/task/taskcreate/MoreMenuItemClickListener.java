/*
 * Handles clicks in the popup menu of extra task fields. Each recognised item applies or opens its
 * option through TaskCreateActivity, reveals the matching chip where there is one, and hides its
 * own menu entry so it cannot be picked again. Unrecognised ids skip the switch. After any click
 * the activity recomputes the remaining more-menu entries, and the click is always reported as
 * handled.
 */
package com.hihonor.calendar.task.taskcreate;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.task.common.util.TaskPresenter;

class MoreMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final TaskCreateActivity activity;

    MoreMenuItemClickListener(TaskCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        TaskCreateActivity taskCreateActivity = this.activity;
        switch (itemId) {
            case R.id.priority_item:
                CalendarLog.logInfoDetail("TaskCreateActivity", "click priority item");
                // Maps the presenter's current priority to an index: priority 2 gives 0, and any
                // other value gives 1.
                int imIndex = ((TaskPresenter) TaskCreateActivity.getPresenter(taskCreateActivity)).getPriority() == 2 ? 0 : 1;
                TaskCreateActivity.onImportanceSelected(taskCreateActivity, imIndex);
                TaskCreateActivity.getPriorityChip(taskCreateActivity).setVisibility(View.VISIBLE);
                item.setVisible(false);
                break;
            case R.id.classify_item:
                CalendarLog.logInfoDetail("TaskCreateActivity", "click classify item");
                if (TaskCreateActivity.getPresenter(taskCreateActivity) != null) {
                    ((TaskPresenter) TaskCreateActivity.getPresenter(taskCreateActivity)).showCategoryDialog();
                }
                // The classify chip is shown even when no presenter exists and no dialog opens.
                TaskCreateActivity.getClassifyChip(taskCreateActivity).setVisibility(View.VISIBLE);
                item.setVisible(false);
                break;
            case R.id.voice_item:
                CalendarLog.logInfoDetail("TaskCreateActivity", "click voice item");
                if (TaskCreateActivity.getPrivacyHelper(taskCreateActivity) != null) {
                    TaskCreateActivity.getPrivacyHelper(taskCreateActivity).show();
                }
                // The voice chip is shown whether or not a privacy helper exists.
                TaskCreateActivity.getVoiceChip(taskCreateActivity).setVisibility(View.VISIBLE);
                item.setVisible(false);
                break;
            case R.id.location_item:
                CalendarLog.logInfoDetail("TaskCreateActivity", "click location item");
                // Location has no chip of its own; it requests the location service and reports
                // the click.
                taskCreateActivity.requestLocationService();
                CalendarReporter.reportLocationItemClick();
                item.setVisible(false);
                break;
        }
        // Runs for every item, recognised or not.
        TaskCreateActivity.refreshMoreItemVisibility(taskCreateActivity);
        return true;
    }
}
