/*
 * Runs once after the bottom sheet's next layout: it unregisters itself, then gives the pager a
 * new OutdatedPageTransformer, which reaches the activity through this listener's field.
 */
package com.hihonor.calendar.myday.view;

import android.view.ViewTreeObserver;

class SheetLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final OutdatedTaskBottomSheetActivity activity;

    SheetLayoutListener(OutdatedTaskBottomSheetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        OutdatedTaskBottomSheetActivity.getBottomSheet(activity).getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        OutdatedTaskBottomSheetActivity.getViewPager(activity).setPageTransformer(new OutdatedPageTransformer(this));
    }
}
