package com.hihonor.calendar.myday.view;

import android.view.View;

import com.hihonor.calendar.myday.presenter.OutdatedTaskPresenter;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

/**
 * View.OnClickListener for a reschedule chip in outdated task cards
 */
final class ChipCompleteClickListener implements View.OnClickListener {
    /**
     * Chip clicked by user from outdated task card
     */
    final Chip chip;

    /**
     * Task adapter for chip view
     */
    final OutdatedTaskAdapter adapter;

    /**
     * Click position of the chip view
     */
    final int position;

    /**
     * Selected task by user from of the outdated task
     */
    final EntityTask task;

    ChipCompleteClickListener(int chipPosition,
                              Chip chip,
                              OutdatedTaskAdapter adapterTask,
                              EntityTask taskItem) {
        adapter = adapterTask;
        task = taskItem;
        this.chip = chip;
        position = chipPosition;
    }

    @Override
    public void onClick(View view) {
        // Completed tasks are ignored, and the chip's checked state is not reverted.
        if (!task.getIsComplete()) {
            OutdatedTaskPresenter presenter = OutdatedTaskAdapter.getPresenter(adapter);
            // The final argument 1 is the counterpart of the 0 passed by ChipCheckClickListener.
            presenter.rescheduleTask(chip.isChecked(), position, OutdatedTaskAdapter.getCalendar(adapter), 1);
        }
    }
}
