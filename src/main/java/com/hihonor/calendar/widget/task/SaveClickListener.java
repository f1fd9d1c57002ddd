/*
 * On a click, asks the activity to show its bottom sheet; ConfirmClickListener is the one that
 * hides the sheet and finishes.
 */
package com.hihonor.calendar.widget.task;

import android.view.View;

class SaveClickListener implements View.OnClickListener{
    final EditPadgeActivity activity;

    SaveClickListener(EditPadgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditPadgeActivity.showBottomSheet(activity);
    }
}
