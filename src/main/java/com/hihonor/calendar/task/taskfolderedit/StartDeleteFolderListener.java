package com.hihonor.calendar.task.taskfolderedit;

import android.content.DialogInterface;

/**
 * Each click starts a fresh DeleteFolderTask, since a task instance is not reused here.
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
