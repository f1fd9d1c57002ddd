package com.hihonor.calendar.ocr.screenshot.smart;

import android.view.View;

/**
 * One listener for two kinds of click targets. kind picks both the action and the cast applied to
 * target.
 */
public final class ScanDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ScanDialogClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                SmartScanActivity.showSubjectDialog((SmartScanActivity) obj);
                return;
            // Any kind other than 0 expects a ConflictDialogHelper; any other target throws
            // ClassCastException on click.
            default:
                ConflictDialogHelper.dismissCoverAndCancel((ConflictDialogHelper) obj);
                return;
        }
    }
}
