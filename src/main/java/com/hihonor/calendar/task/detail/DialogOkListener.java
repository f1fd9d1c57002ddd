/*
 * On any dialog button click, hands the fragment, the dismissAfter flag and the dialog to
 * TaskDetailFragmentBase.onDeleteConfirmed; which button was pressed is not checked.
 */
package com.hihonor.calendar.task.detail;

import android.content.DialogInterface;

public final class DialogOkListener implements DialogInterface.OnClickListener {

    public final TaskDetailFragmentBase fragment;

    public final boolean dismissAfter;

    public DialogOkListener(TaskDetailFragmentBase fragment, boolean dismissAfter) {
        this.fragment = fragment;
        this.dismissAfter = dismissAfter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TaskDetailFragmentBase.onDeleteConfirmed(fragment, dismissAfter, dialog);
    }
}
