/*
 * Handles a dialog dismissal in one of two ways, chosen by which constructor built the listener. A
 * service-mode activity target is handed to that activity's static handler. A CalendarHelper
 * target is notified and then reported to UpdateSDKImpl.
 */
package com.hihonor.calendar.workcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorbebex.updater.upsdk.UpdateSDKImpl;

import unnamed.CalendarHelper;

public final class DialogDismissListener implements DialogInterface.OnDismissListener
{
    /**
     * Set only by the constructors: 0 pairs with a ServiceModeActivity target, and 1 pairs with a
     * CalendarHelper target, so the casts in onDismiss match.
     */
    public final int type;
    public final Object target;

    public DialogDismissListener(CalendarHelper calendarHelper, AlertDialog alertDialog)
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
        // Any type other than 0 takes the default branch. A null CalendarHelper skips both calls.
        case 0:
            ServiceModeActivity.onServiceDialogDismissed((ServiceModeActivity)target, dialogInterface);
            return;
        default:
            CalendarHelper calendarHelper = (CalendarHelper)target;
            if (calendarHelper != null)
            {
                calendarHelper.onUpdateDialogDismiss();
                UpdateSDKImpl.onInteractionEnd(calendarHelper, 3011);
            }
            return;
        }
    }
}
