/*
 * A shared click listener whose target type depends on kind: kind 0 expects a SmartScanActivity
 * and opens its subject dialog, and any other kind expects a ConflictDialogHelper.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.view.View;

public final class ScanDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ScanDialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SmartScanActivity.showSubjectDialog((SmartScanActivity) this.target);
                return;
            default:
                // A target of the wrong type for its kind fails here with ClassCastException at
                // click time, not at construction.
                ConflictDialogHelper.dismissCoverAndCancel((ConflictDialogHelper) this.target);
                return;
        }
    }
}
