/*
 * Click listener that makes the folder-create activity show its delete dialog, whichever view was
 * clicked.
 */
package com.hihonor.calendar.task.taskfolderedit;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
   final FolderCreateActivity activity;

   ActionClickListener(FolderCreateActivity owner) {
      this.activity = owner;
   }

   @Override
   public void onClick(View view) {
      FolderCreateActivity.showDeleteDialog(this.activity);
   }
}
