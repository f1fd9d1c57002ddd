/*
 * A dialog click listener that passes the clicked index to the controller's static list-item
 * handler. The choice list and view list captured at construction go with it.
 */
package com.hihonor.calendar.reminder;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class ReminderChoiceListener implements DialogInterface.OnClickListener {
    public final EventReminderHelper.ReminderDialogController owner;
    public final ArrayList choices;
    public final ArrayList views;

    public ReminderChoiceListener(EventReminderHelper.ReminderDialogController reminderDialogController, ArrayList arrayList, ArrayList arrayList2) {
        this.owner = reminderDialogController;
        this.choices = arrayList;
        this.views = arrayList2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ArrayList arrayList = this.choices;
        // which is the clicked position that the dialog passes to onClick.
        EventReminderHelper.ReminderDialogController.handleListItemClick(this.owner, arrayList, this.views, which);
    }
}
