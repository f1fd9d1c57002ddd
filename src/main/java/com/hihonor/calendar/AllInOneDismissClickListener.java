/*
 * Dialog button listener that dismisses the clicked dialog through DialogUtils.safeDialogDismiss,
 * passing the AllInOneActivity it was built with; the button index is not used.
 */
package com.hihonor.calendar;

import android.content.DialogInterface;

import com.android.calendar.AllInOneActivity;
import com.hihonor.calendar.common.utils.DialogUtils;

final class AllInOneDismissClickListener implements DialogInterface.OnClickListener {
    final AllInOneActivity activity;

    AllInOneDismissClickListener(AllInOneActivity allInOneActivity) {
        this.activity = allInOneActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogUtils.safeDialogDismiss(activity, dialog);
    }
}
