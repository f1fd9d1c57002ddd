/*
 * Dialog button listener that calls dismissDialogAndRefresh on the activity for any button index,
 * without touching the dialog passed in.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.content.DialogInterface;

public final class SmartScanOkClickListener implements DialogInterface.OnClickListener {

    public final SmartScanActivity activity;

    public SmartScanOkClickListener(SmartScanActivity smartScanActivity) {
        this.activity = smartScanActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SmartScanActivity.dismissDialogAndRefresh(this.activity);
    }
}
