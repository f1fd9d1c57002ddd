/*
 * Listens to an HwBottomSheet for a TimeConflictActivity. Sliding is ignored, and once the sheet
 * reaches the hidden state the activity's static hideBottomSheet helper runs and then the activity
 * finishes.
 */
package com.hihonor.calendar.editevent;

import android.view.View;

import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

class BottomSheetCallback implements HwBottomSheet.SheetSlideListener {
    final TimeConflictActivity activity;

    public final void onSheetSlide(View view, float offset) {
    }

    BottomSheetCallback(TimeConflictActivity timeConflictActivity) {
        this.activity = timeConflictActivity;
    }

    public final void onSheetStateChanged(View view, HwBottomSheet.SheetState oldState, HwBottomSheet.SheetState newState) {
        // Only HIDDEN ends the screen; every other state leaves the activity open.
        if (newState == HwBottomSheet.SheetState.HIDDEN) {
            TimeConflictActivity.hideBottomSheet(this.activity);
            this.activity.finish();
        }
    }
}
