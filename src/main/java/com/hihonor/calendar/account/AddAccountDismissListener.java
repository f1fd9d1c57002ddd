/*
 * Dialog click handler that dismisses the clicked dialog, then passes the held AddAccountActivity
 * to AddAccountActivity.clearOverseasDialog.
 */
package com.hihonor.calendar.account;

import android.content.DialogInterface;

class AddAccountDismissListener implements DialogInterface.OnClickListener {
    final AddAccountActivity activity;

    AddAccountDismissListener(AddAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AddAccountActivity.clearOverseasDialog(activity);
    }
}
