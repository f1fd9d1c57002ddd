/*
 * Finishes the bound activity on click, without first collapsing its bottom sheet as the
 * collapsing listener does.
 */
package com.hihonor.calendar.myday.view;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final OutdatedTaskBottomSheetActivity activity;

    FinishClickListener(OutdatedTaskBottomSheetActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.finish();
    }
}
