/*
 * When its dialog is cancelled, for example with the back key, the owning folder-create activity
 * is finished.
 */
package com.hihonor.calendar.task.taskfolderedit;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
   final FolderCreateActivity activity;

   CancelDialogListener(FolderCreateActivity owner) {
      this.activity = owner;
   }

   @Override
   public void onCancel(DialogInterface dialogInterface) {
      this.activity.finish();
   }
}
