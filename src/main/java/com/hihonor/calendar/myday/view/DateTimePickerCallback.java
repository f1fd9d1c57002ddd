/*
 * Handles the buttons of the date-and-time picker opened from an outdated task's chip. Cancel
 * unchecks the chip again. Confirm writes the picked value into the adapter's shared calendar and
 * sends the task's new time to the presenter.
 */
package com.hihonor.calendar.myday.view;

import com.hihonor.calendar.myday.presenter.OutdatedTaskPresenter;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;

/**
 * Button listener of the date and time picker for an outdated task
 */
final class DateTimePickerCallback implements CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener {

    final int position;

    final OutdatedTaskAdapter adapter;

    final EntityTask task;

    final Chip chip;

    DateTimePickerCallback(int position, Chip chip, OutdatedTaskAdapter adapterTask, EntityTask taskItem) {
        adapter = adapterTask;
        task = taskItem;
        this.position = position;
        this.chip = chip;
    }

    @Override
    public void onNegativeButtonClick(CustomHwDateAndTimePicker dateTimePicker) {
        // Unchecks the chip so it does not stay selected when no date was picked.
        chip.setChecked(false);
    }

    @Override
    public void onPositiveButtonClick(CustomHwDateAndTimePicker dateTimePicker) {
        // applyNewTime must run first, because the millis and Julian day are both read back from
        // the same adapter calendar it updates; the task becomes all-day when the picker's time
        // part is disabled.
        OutdatedTaskAdapter.applyNewTime(adapter, dateTimePicker);
        final long timeInMillis = OutdatedTaskAdapter.getCalendar(adapter).getTimeInMillis();
        final int dayOffset = OutdatedTaskAdapter.getCalendar(adapter).getJulianDay();
        final boolean isAllDay = !dateTimePicker.isTimeEnabled();
        OutdatedTaskPresenter presenter = OutdatedTaskAdapter.getPresenter(adapter);
        presenter.updateTaskDate(task, position, dayOffset, timeInMillis, isAllDay);

    }
}
