/*
 * On a click, asks the activity to hide its bottom sheet and then finishes the activity; while the
 * activity has no bottom sheet, the click does nothing.
 */
package com.hihonor.calendar.widget.task;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final EditPadgeActivity activity;

    ConfirmClickListener(EditPadgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (EditPadgeActivity.getBottomSheet(activity) != null) {
            EditPadgeActivity.requestHideBottomSheet(activity);
            activity.finish();
        }
    }
}
