/*
 * Closes the dialog and then finishes the activity that hosts it, whichever button was clicked.
 */
package com.hihonor.calendar.workcenter;

import android.content.DialogInterface;

class PermissionDialogClickListener implements DialogInterface.OnClickListener
{
    final WorkCenterPermissionDialogActivity activity;

    PermissionDialogClickListener(WorkCenterPermissionDialogActivity workCenterPermissionDialogActivity)
    {
        activity = workCenterPermissionDialogActivity;
    }

    /**
     * The button index is ignored. The dialog is dismissed first, then the stored activity is
     * finished, so one click ends both.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        dialogInterface.dismiss();
        activity.finish();
    }
}
