/*
 * Dialog button handler that only dismisses the dialog; the activity passed to the constructor is
 * not stored.
 */
package com.android.calendar.mapsdk;

import android.content.DialogInterface;

class PactDismissClickListener implements DialogInterface.OnClickListener {
    PactDismissClickListener(LocationPactActivity locationPactActivity) {
        // Do nothing here.
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
