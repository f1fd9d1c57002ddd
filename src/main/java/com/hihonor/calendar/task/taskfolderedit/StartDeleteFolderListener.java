package com.hihonor.calendar.task.taskfolderedit;

import android.content.DialogInterface;

/**
 * The dialog's Save button: each click starts a fresh SaveFolderTask, since a task instance is
 * not reused here.
 */
class StartDeleteFolderListener implements DialogInterface.OnClickListener {
   final FolderCreateActivity activity;

   StartDeleteFolderListener(FolderCreateActivity owner) {
      this.activity = owner;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int whichButton) {
      this.activity.new SaveFolderTask().execute(new Void[0]);
   }
}
