/*
 * Opens the task detail editor for the task the outdated tasks card chose in bindData, reading the
 * context and the task through the holder's static accessors at click time.
 */
package com.hihonor.calendar.myday.eventholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hihonor.calendar.task.detail.TaskDetailActivity;

class TaskTitleClickListener implements View.OnClickListener {

    final ReminderOutdatedTasksCardHolder holder;

    TaskTitleClickListener(ReminderOutdatedTasksCardHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        // The task is read when the click happens, so it reflects the most recent bind.
        Context context = ReminderOutdatedTasksCardHolder.getContext(holder);
        Intent intent = TaskDetailActivity.createEditIntent(context,
            ReminderOutdatedTasksCardHolder.getEarliestTask(holder).getUuid(), false);
        // Nothing starts when createEditIntent returns null.
        if (intent != null) {
            context.startActivity(intent, null);
        }
    }
}
