package com.hihonor.calendar.task.taskfolderedit;

import android.content.DialogInterface;

import app.threads.ThreadManager;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.widget.task.CardUtils;

import app.obbevex.ObbeVexManager;

import reminder2.TaskRepository;

import taskcontract.FoldersContract;
import taskcontract.TasksContract;

import java.util.ArrayList;
import java.util.Iterator;

final class DeleteFolderRunnable implements Runnable {
   final FolderCreateActivity activity;
   final DialogInterface dialog;

   DeleteFolderRunnable(FolderCreateActivity owner, DialogInterface dialog) {
      this.activity = owner;
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      // The single selection argument is the folder uuid, read again below for the folder row
      // delete.
      ArrayList tasks = TaskRepository.queryTasks(
         TasksContract.TASKS_URI,
         EntityTask.PROJECTION,
         "folder_uuid is ? ",
         new String[]{FolderCreateActivity.getFolderUuid(this.activity)},
         "due_date DESC "
      );
      ArrayList uuids = new ArrayList(tasks.size());
      Iterator iterator = tasks.iterator();

      while (iterator.hasNext()) {
         EntityTask task = (EntityTask)iterator.next();
         // For an empty folder the loop is skipped and an empty list is soft-deleted before the
         // folder row goes.
         ObbeVexManager.removeLocationAlert(task.uuid);
         uuids.add(task.uuid);
      }

      TaskRepository.softDeleteTasks(uuids, tasks);
      String[] selectionArgs = new String[]{FolderCreateActivity.getFolderUuid(this.activity)};
      CalendarHelper2.deleteSafely(
         this.activity.getContentResolver(),
         FoldersContract.FOLDERS_URI,
         "uuid = ? ",
         selectionArgs
      );
      // Notifying the widget provider, dismissing the dialog and finishing the activity are UI
      // work, so they are posted back to the main thread.
      ThreadManager.getInstance().postToMain(new Runnable() {
         @Override
         public final void run() {
            CardUtils.notifyTodosProvider(FolderCreateActivity.getHostActivity(DeleteFolderRunnable.this.activity));
            DeleteFolderRunnable outer = DeleteFolderRunnable.this;
            DialogUtils.safeDialogDismiss(outer.activity, outer.dialog);
            CalendarHelper2.finishActivitySafely(outer.activity, "FolderCreateActivity");
         }
      });
   }
}
