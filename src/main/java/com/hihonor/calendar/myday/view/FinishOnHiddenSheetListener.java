/*
 * Bottom sheet listener that finishes the activity once the sheet enters the HIDDEN state; slide
 * progress is ignored.
 */
package com.hihonor.calendar.myday.view;

import android.view.View;

import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

class FinishOnHiddenSheetListener implements HwBottomSheet.SheetSlideListener {
    final OutdatedTaskBottomSheetActivity activity;

    @Override // com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet.SheetSlideListener
    public final void onSheetSlide(View view, float f) {
    }

    FinishOnHiddenSheetListener(OutdatedTaskBottomSheetActivity activity) {
        this.activity = activity;
    }

    @Override // com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet.SheetSlideListener
    public final void onSheetStateChanged(View view, HwBottomSheet.SheetState sheetState, HwBottomSheet.SheetState sheetState2) {
        // Only the new state is checked, so any transition into HIDDEN, whatever the previous
        // state, closes the activity.
        if (sheetState2 == HwBottomSheet.SheetState.HIDDEN) {
            this.activity.finish();
        }
    }
}
