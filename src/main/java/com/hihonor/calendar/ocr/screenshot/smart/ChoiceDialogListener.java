/*
 * Dialog click callback that hands the captured labels and values arrays back to
 * SmartScanActivity.onColorConfirmed; which button was pressed is not passed on.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.content.DialogInterface;

public final class ChoiceDialogListener implements DialogInterface.OnClickListener {
    public final SmartScanActivity activity;

    public final String[] labels;

    public final int[] values;

    public ChoiceDialogListener(SmartScanActivity activity, String[] labels, int[] values) {
        this.activity = activity;
        this.labels = labels;
        this.values = values;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SmartScanActivity.onColorConfirmed(activity, labels, values);
    }
}
