/*
 * Positive-button handler for the note turn-off dialog built in ReviewSettingActivity.showDialog;
 * on click it ignores both arguments and runs confirmNoteTurnOff on the held activity.
 */
package com.hihonor.calendar.myday.review;

import android.content.DialogInterface;

public final class NoteTurnOffDialogListener implements DialogInterface.OnClickListener {
    private final ReviewSettingActivity activity;

    public NoteTurnOffDialogListener(ReviewSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ReviewSettingActivity.confirmNoteTurnOff(this.activity);
    }
}
