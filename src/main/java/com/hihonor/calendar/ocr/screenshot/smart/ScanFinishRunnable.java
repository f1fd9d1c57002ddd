/*
 * Closes the scan screen after a result is handled: it hides the progress dialog if one is
 * showing, then dismisses dialogs and finishes the activity unless the template type is 4.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

public final class ScanFinishRunnable implements Runnable {
    public final SmartScanActivity.ScanCallbackAdapter owner;

    public ScanFinishRunnable(SmartScanActivity.ScanCallbackAdapter scanCallbackAdapter) {
        this.owner = scanCallbackAdapter;
    }

    @Override
    public final void run() {
        SmartScanActivity activity = this.owner.activity;
        // The null check comes first because the progress dialog may not exist when this runs.
        if (SmartScanActivity.getProgressDialog(activity) != null && SmartScanActivity.getProgressDialog(activity).isShowing()) {
            SmartScanActivity.getProgressDialog(activity).dismiss();
        }
        if (SmartScanActivity.getTemplateTypeOf(activity) != 4) {
            activity.dismissDialogs();
            activity.finish();
        }
    }
}
