/*
 * Dialog click handler whose action is fixed by the kind given at construction; the clicked button
 * index is ignored. Both branches first dismiss the dialog through DialogUtils.safeDialogDismiss
 * with the held activity.
 */
package com.hihonor.calendar.account;

import android.app.Activity;
import android.content.DialogInterface;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.DialogUtils;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity activity;

    public DialogActionListener(Activity activity, int which) {
        this.kind = which;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Kind 0 also finishes the activity, but only when it is an EmptyAuthActivity.
            case 0:
                Activity activity = this.activity;
                DialogUtils.safeDialogDismiss(activity, dialog);
                if (activity instanceof EmptyAuthActivity) {
                    activity.finish();
                }
                return;
            // Any other kind records the location pact status as true.
            default:
                activity = this.activity;
                DialogUtils.safeDialogDismiss(activity, dialog);
                CalendarHelper2.setLocationPactStatus(activity, true);
                return;
        }
    }
}
