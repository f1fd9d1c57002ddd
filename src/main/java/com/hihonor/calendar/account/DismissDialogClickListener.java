/*
 * Dialog button listener that only dismisses its dialog, whichever button was pressed.
 */
package com.hihonor.calendar.account;

import android.content.DialogInterface;

/**
 * DismissDialogClickListener
 */
public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
