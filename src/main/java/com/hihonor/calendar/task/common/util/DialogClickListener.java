/*
 * Routes a dialog button click by type. Type 0 treats target as a DeleteTaskDialogManager and
 * forwards the click to its secondary listener; any other type treats target as a TaskListAdapter
 * and calls fullSwipeItem on it, ignoring the dialog and the button index.
 */
package com.hihonor.calendar.task.common.util;

import android.content.DialogInterface;

import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.TaskListAdapter;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 类型
     */
    public final int type;

    /**
     * Its real class must match type, because onClick casts it without checking.
     */
    public final Object target;

    public DialogClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                DeleteTaskDialogManager.notifySecondaryListener((DeleteTaskDialogManager) target,
                        dialog, which);
                return;
            default:
                TaskListAdapter.fullSwipeItem((TaskListAdapter) target);
                return;
        }
    }
}
