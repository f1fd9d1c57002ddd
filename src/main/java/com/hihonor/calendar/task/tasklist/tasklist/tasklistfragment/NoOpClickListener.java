/*
 * Click handler that does nothing, passed as the delete confirmation dialog's second listener, so
 * that button changes no data.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import android.content.DialogInterface;

/**
 * 空事件
 * */
public final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // No operation
    }
}
