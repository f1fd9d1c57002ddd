/*
 * Forces the activity's bottom sheet to collapse and then finishes the activity, so the sheet is
 * collapsed before the screen closes.
 */
package com.hihonor.calendar.myday.view;

import android.view.View;

class CollapseAndFinishClickListener implements View.OnClickListener {
    final OutdatedTaskBottomSheetActivity activity;

    CollapseAndFinishClickListener(OutdatedTaskBottomSheetActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The sheet is fetched through the activity class's static accessor on each click.
        OutdatedTaskBottomSheetActivity.getBottomSheet(this.activity).collapseByForce();
        this.activity.finish();
    }
}
