/*
 * Clears the checked state of the held chip whenever the dialog it is attached to is cancelled.
 */
package com.hihonor.calendar.myday.view;

import android.content.DialogInterface;

public final class ChipCancelListener implements DialogInterface.OnCancelListener {
    public final Chip chip;

    public ChipCancelListener(Chip chip) {
        this.chip = chip;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        chip.setChecked(false);
    }
}
