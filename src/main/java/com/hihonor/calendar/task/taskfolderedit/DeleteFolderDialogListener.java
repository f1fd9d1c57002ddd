/*
 * Dialog button listener that moves folder deletion off the main thread. Any button click posts a
 * DeleteFolderRunnable to the worker thread.
 */
package com.hihonor.calendar.task.taskfolderedit;

import android.content.DialogInterface;

import app.threads.ThreadManager;

public final class DeleteFolderDialogListener implements DialogInterface.OnClickListener {
   public final FolderCreateActivity activity;

   public DeleteFolderDialogListener(FolderCreateActivity owner) {
      this.activity = owner;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int whichButton) {
      // The dialog is passed along so the runnable can dismiss it once the deletion is done.
      ThreadManager.getInstance().postToWorker(new DeleteFolderRunnable(this.activity, dialogInterface));
   }
}
