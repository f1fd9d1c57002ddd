/*
 * Reacts to a tap in the reminder list dialog. The last row opens the time picker. Any other row
 * either just becomes the selected row or turns the reminder off; this happens for row 0 or for a
 * value another reminder already shows. Turning it off unchecks and disables the switch, removes
 * the target reminder row, saves or clears the alarm-clock state, dismisses the dialog and clears
 * the pending label. Every path that does not return ends by marking the tapped row selected in
 * the list adapter.
 */
package com.hihonor.calendar.reminder;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.calendar.util.CustomTextView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DialogUtils;

import java.util.ArrayList;

final class ReminderItemClickListener implements AdapterView.OnItemClickListener {
    final EventReminderHelper.ReminderDialogController owner;
    final ArrayList items;

    ReminderItemClickListener(EventReminderHelper.ReminderDialogController reminderDialogController, ArrayList arrayList) {
        this.owner = reminderDialogController;
        this.items = arrayList;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        EventReminderHelper.ReminderDialogController reminderDialogController = this.owner;
        // The switch is enabled on every tap; the removal path below disables it again.
        EventReminderHelper.getReminderSwitch(reminderDialogController.outer).setEnabled(true);
        // The last entry of items is the custom-time row; for example, with 6 items, position 5
        // opens the picker.
        if (position == this.items.size() - 1) {
            EventReminderHelper.ReminderDialogController.openReminderTimePicker(reminderDialogController);
        } else {
            EventReminderHelper eventReminderHelper = reminderDialogController.outer;
            if (position != 0) {
                // Check whether another reminder already uses the chosen value.
                ArrayList reminderItems = EventReminderHelper.getReminderItems(eventReminderHelper);
                CustomTextView targetView = EventReminderHelper.ReminderDialogController.getTargetView(reminderDialogController);
                boolean isDuplicate = false;
                if (reminderItems != null && !reminderItems.isEmpty() && targetView != null) {
                    int size = reminderItems.size();
                    for (int index = 0; index < size; index++) {
                        CustomTextView minutesView = (CustomTextView) ((LinearLayout) reminderItems.get(index))
                                .findViewById(R.id.reminder_minutes_value);
                        // The target reminder's own row is skipped, so it never counts as its own
                        // duplicate.
                        if (!minutesView.equals(targetView)) {
                            int minutes;
                            try {
                                minutes = Integer.parseInt(minutesView.getTextLabel());
                            } catch (NumberFormatException e) {
                                CalendarLog.logErrorDetail("EventViewUtils", "isDuplicateReminder numberFormatException");
                                // A label that is not a number counts as 0. Position is never 0 on
                                // this path, so such a row never matches.
                                minutes = 0;
                            }
                            // Example: tapping position 3 while another row's label reads "3"
                            // marks a duplicate, which falls through to the removal steps.
                            if (position == minutes) {
                                isDuplicate = true;
                            }
                        }
                    }
                }
                if (!isDuplicate) {
                    // A value no other row holds only moves the selection; the dialog stays open
                    // and nothing is removed.
                    EventReminderHelper.ReminderDialogController.getListAdapter(reminderDialogController).setSelectedIndex(position);
                    EventReminderHelper.ReminderDialogController.getListAdapter(reminderDialogController).notifyDataSetChanged();
                    return;
                }
            }
            // Reached for position 0 or for a duplicate value.
            EventReminderHelper.getReminderSwitch(eventReminderHelper).setChecked(false);
            EventReminderHelper.getReminderSwitch(eventReminderHelper).setEnabled(false);
            eventReminderHelper.removeReminderLayout(EventReminderHelper.ReminderDialogController.getTargetView(reminderDialogController));
            // A saved event (id other than -1) persists the cleared alarm through the helper. An
            // unsaved event only updates the in-memory model and any scan data.
            if (EventReminderHelper.getEventId(eventReminderHelper) != -1L) {
                EventReminderHelper.requestSaveClockAlarm(eventReminderHelper);
            } else if (EventReminderHelper.getEditEventPresenter(eventReminderHelper) != null) {
                if (EventReminderHelper.getEditEventPresenter(eventReminderHelper).getEventModel() != null) {
                    EventReminderHelper.getEditEventPresenter(eventReminderHelper).getEventModel().setAlarmClock(false);
                }
                if (EventReminderHelper.getScanData(eventReminderHelper) != null) {
                    EventReminderHelper.getScanData(eventReminderHelper).setIsAlarmClock(false);
                }
                EventReminderHelper.getEditEventPresenter(eventReminderHelper).refreshView();
            }
            DialogUtils.safeDialogDismiss((Activity) EventReminderHelper.ReminderDialogController.getActivityRef(reminderDialogController).get(),
                    EventReminderHelper.ReminderDialogController.getListDialog(reminderDialogController));
            if (EventReminderHelper.getEditEventPresenter(eventReminderHelper) != null) {
                EventReminderHelper.getEditEventPresenter(eventReminderHelper).refreshView();
            }
            EventReminderHelper.clearPendingLabel(eventReminderHelper);
        }
        EventReminderHelper.ReminderDialogController.getListAdapter(reminderDialogController).setSelectedIndex(position);
        EventReminderHelper.ReminderDialogController.getListAdapter(reminderDialogController).notifyDataSetChanged();
    }
}
