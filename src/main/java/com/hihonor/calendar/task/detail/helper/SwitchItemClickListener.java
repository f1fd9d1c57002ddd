/*
 * Passes a list item tap to the reminder editor's static onListItemSwitch, along with the switch
 * captured at construction and the tapped position. The parent view, row view and row id are not
 * used.
 */
package com.hihonor.calendar.task.detail.helper;

import android.view.View;
import android.widget.AdapterView;

import com.hihonor.uikit.hwswitch.widget.HwSwitch;

public final class SwitchItemClickListener implements AdapterView.OnItemClickListener {

    public final HwSwitch hwSwitch;

    public final TaskReminderHelper.ReminderEditor owner;

    public SwitchItemClickListener(TaskReminderHelper.ReminderEditor owner, HwSwitch hwSwitch) {
        this.owner = owner;
        this.hwSwitch = hwSwitch;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        TaskReminderHelper.ReminderEditor.onListItemSwitch(owner, hwSwitch, position);
    }
}
