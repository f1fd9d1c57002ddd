/*
 * Dialog button listener that dismisses the activity's alertDialog2 field rather than the
 * dialogInterface passed in, so that field must be set before the button can be pressed.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.content.DialogInterface;

public final class SmartScanDismissClickListener implements DialogInterface.OnClickListener {

    public final SmartScanActivity activity;

    public SmartScanDismissClickListener(SmartScanActivity smartScanActivity) {
        this.activity = smartScanActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.alertDialog2.dismiss();
    }
}
