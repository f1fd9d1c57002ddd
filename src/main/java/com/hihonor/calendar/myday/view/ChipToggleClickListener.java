package com.hihonor.calendar.myday.view;

import android.view.View;

import com.hihonor.calendar.myday.presenter.OutdatedTaskPresenter;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

/**
 * View.OnClickListener for the date picking chip in outdated task card
 */
final class ChipToggleClickListener implements View.OnClickListener {
    /**
     * Chip clicked by user
     */
    final Chip chip;

    /**
     * Task from outdated task card
     */
    final EntityTask task;

    /**
     * Task adapter for the chip view
     */
    final OutdatedTaskAdapter adapter;

    /**
     * Position of the chip view
     */
    final int position;

    ChipToggleClickListener(int chipPosition, Chip chip, OutdatedTaskAdapter adapterTask, EntityTask taskItem) {
        adapter = adapterTask;
        task = taskItem;
        this.chip = chip;
        position = chipPosition;
    }

    /**
     * onClick method for the chip view
     * @param view view clicked by user
     */
    @Override
    public void onClick(View view) {
        EntityTask task = this.task;

        // Clicks on completed tasks do nothing.
        if (!task.getIsComplete()) {
            Chip chip = this.chip;
            boolean isChecked = chip.isChecked();
            int position = this.position;
            OutdatedTaskAdapter adapter = this.adapter;

            // A checked chip opens the date picker, and DateTimePickerCallback unchecks it again
            // on cancel. An unchecked chip sends the task to updateTask instead.
            if (isChecked) {
                OutdatedTaskAdapter.showDatePicker(position, chip, adapter, task);
            } else {
                OutdatedTaskPresenter presenter = OutdatedTaskAdapter.getPresenter(adapter);
                presenter.updateTask(position, task);
            }
        }
    }
}
