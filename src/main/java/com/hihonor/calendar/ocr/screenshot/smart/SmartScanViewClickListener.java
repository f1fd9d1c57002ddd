/*
 * Click listener whose action is fixed by kind at construction: kind 0 calls openBoomActivity, and
 * every other kind refreshes the activity's toolbar. The clicked view is ignored, so one instance
 * can serve several views.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.view.View;

public final class SmartScanViewClickListener implements View.OnClickListener {

    public final int kind;

    public final SmartScanActivity activity;

    public SmartScanViewClickListener(SmartScanActivity smartScanActivity, int kind) {
        this.kind = kind;
        this.activity = smartScanActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        SmartScanActivity smartScanActivity = this.activity;
        switch (i) {
            case 0:
                SmartScanActivity.openBoomActivity(smartScanActivity);
                return;

            default:
                SmartScanActivity.refreshToolbar(smartScanActivity);
                return;

        }
    }
}
