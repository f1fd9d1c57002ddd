/*
 * Handles the confirm button of a reminder dialog. It acts only when the outer helper has a
 * callback: it stores the chosen reminder, refreshes the reminder views, then notifies that
 * callback.
 */
package com.hihonor.calendar.task.detail.helper;

import android.content.DialogInterface;

 public final class ConfirmClickListener implements DialogInterface.OnClickListener {

     public final TaskReminderHelper.ReminderEditor owner;


     public ConfirmClickListener(TaskReminderHelper.ReminderEditor owner) {
         this.owner = owner;
     }

     @Override
     public final void onClick(DialogInterface dialog, int button) {
         TaskReminderHelper helper = owner.getOuter();

         if (TaskReminderHelper.getCallback(helper) != null) {
             // The callback is fetched before saving, and it is invoked last, after the selection
             // and views are updated.
             TaskReminderHelper.ReminderCallback callback = TaskReminderHelper.getCallback(helper);
             TaskReminderHelper.saveReminderSelection(helper);
             TaskReminderHelper.updateReminderViews(helper);
             callback.onReminderTimeChanged();

         }
     }
}
