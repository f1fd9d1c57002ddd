/*
 * When its dialog is dismissed, whether by a button or by cancelling, hides the soft keyboard
 * through the host activity returned by the folder-create activity.
 */
package com.hihonor.calendar.task.taskfolderedit;

import android.content.DialogInterface;

import com.hihonor.calendar.task.common.util.CalendarClipUtils;

class DismissRefreshListener implements DialogInterface.OnDismissListener {
   final FolderCreateActivity activity;

   DismissRefreshListener(FolderCreateActivity owner) {
      this.activity = owner;
   }

   @Override
   public void onDismiss(DialogInterface dialogInterface) {
      CalendarClipUtils.hideKeyboard(FolderCreateActivity.getHostActivity(this.activity));
   }
}
