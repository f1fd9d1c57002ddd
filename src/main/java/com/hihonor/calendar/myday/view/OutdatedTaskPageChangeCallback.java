package com.hihonor.calendar.myday.view;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Page change callback
 */
class OutdatedTaskPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    final OutdatedTaskBottomSheetActivity activity;

    OutdatedTaskPageChangeCallback(OutdatedTaskBottomSheetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        // Positions outside 0..itemCount-1 are ignored, so updateTaskIndex only gets an index
        // the adapter holds.
        if (position < 0 || position >= OutdatedTaskBottomSheetActivity.getAdapter(activity).getItemCount()) {
            return;
        }
        activity.updateTaskIndex(position);
    }
}
