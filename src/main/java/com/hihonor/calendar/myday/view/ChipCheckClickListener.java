package com.hihonor.calendar.myday.view;

import android.view.View;

import com.hihonor.calendar.myday.presenter.OutdatedTaskPresenter;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

/**
 * View.OnClickListener for a reschedule chip in outdated task card
 */
final class ChipCheckClickListener implements View.OnClickListener {
    /**
     * Chip clicked by user
     */
    final Chip chip;

    /**
     * Task adapter for the chip view
     */
    final OutdatedTaskAdapter adapter;

    /**
     * Position of the chip view
     */
    final int position;

    /**
     * taskItem is accepted but not stored.
     */
    ChipCheckClickListener(int chipPosition,
                           Chip chip,
                           OutdatedTaskAdapter adapterTask,
                           EntityTask taskItem) {
        adapter = adapterTask;
        this.chip = chip;
        position = chipPosition;
    }

    @Override
    public void onClick(View view) {
        OutdatedTaskPresenter presenter = OutdatedTaskAdapter.getPresenter(adapter);
        // No completion check is made here. The final argument 0 is the counterpart of the 1
        // passed by ChipCompleteClickListener.
        presenter.rescheduleTask(chip.isChecked(), position, OutdatedTaskAdapter.getCalendar(adapter), 0);
    }
}
