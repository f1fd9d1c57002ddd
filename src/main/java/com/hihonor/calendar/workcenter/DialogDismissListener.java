package com.hihonor.calendar.workcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorbebex.updater.upsdk.UpdateSDKImpl;

import callback.UpdateCallback;

/**
 * One listener class for two targets; type picks the branch, 0 for ServiceModeActivity and 1 for
 * UpdateCallback.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener
{
    public final int type;
    public final Object target;

    public DialogDismissListener(UpdateCallback calendarHelper, AlertDialog alertDialog)
    {
        type = 1;
        target = calendarHelper;
    }

    public DialogDismissListener(ServiceModeActivity serviceModeActivity)
    {
        type = 0;
        target = serviceModeActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface)
    {
        switch (type)
        {
        case 0:
            ServiceModeActivity.onServiceDialogDismissed((ServiceModeActivity)target, dialogInterface);
            return;
        // Every type other than 0 treats target as an UpdateCallback; a null callback does nothing.
        default:
            UpdateCallback calendarHelper = (UpdateCallback)target;
            if (calendarHelper != null)
            {
                calendarHelper.onUpdateDialogDismiss();
                UpdateSDKImpl.onInteractionEnd(calendarHelper, 3011);
            }
            return;
        }
    }
}
