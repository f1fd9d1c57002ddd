package com.hihonor.calendar.event.priority;

import android.content.DialogInterface;

/**
 * IpriorityDialogCallBack
 *
 *
 */

public interface IpriorityDialogCallBack {
    /**
     * onPriorityDialogClick
     * @param dialog dialog
     * @param which which
     */
    void onPriorityDialogClick(DialogInterface dialog, int which);

    /**
     * isTask
     * @return boolean
     */
    boolean isTask();
}
