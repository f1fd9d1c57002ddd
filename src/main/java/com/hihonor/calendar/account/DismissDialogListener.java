/*
 * Dialog click handler that dismisses whichever dialog was clicked, whatever button was pressed.
 */
package com.hihonor.calendar.account;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int i = AddAccountActivity.DEFAULT_VALUE;
        dialog.dismiss();
    }
}
