/*
 * Positive-button handler for the delete confirmation dialog built in
 * BatchEditController.showDeleteDialog. It stores the controller and the mode chosen there, and on
 * click passes both to applyAdapterMode.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import android.content.DialogInterface;

/**
 * 删除确认监听
 * */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final BatchEditController owner;

    public DeleteConfirmListener(BatchEditController controller, int recentlyDelete) {
        owner = controller;
        mode = recentlyDelete;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        BatchEditController.applyAdapterMode(owner, mode);
    }
}
