/*
 * Reacts to the activity's bottom sheet changing state and ignores slide progress. Each change
 * first takes the bubble layout, card info and column bubble container out of accessibility. The
 * activity then finishes when the sheet collapses, and the three views become accessible again
 * when the sheet is hidden.
 */
package com.hihonor.calendar.widget.task;

import android.view.View;

import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

class BottomSheetCallback implements HwBottomSheet.SheetSlideListener {
    final EditPadgeActivity activity;

    BottomSheetCallback(EditPadgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSheetSlide(View bottomSheet, float slideOffset) {
    }

    @Override
    public final void onSheetStateChanged(View bottomSheet, HwBottomSheet.SheetState oldState, HwBottomSheet.SheetState newState) {
        // Value 2 is View.IMPORTANT_FOR_ACCESSIBILITY_NO and is applied on every transition,
        // before the new state is checked.
        EditPadgeActivity.getBubbleLayout(activity).setImportantForAccessibility(2);
        EditPadgeActivity.getCardInfo(activity).setImportantForAccessibility(2);
        EditPadgeActivity.getColumnBubbleContainer(activity).setImportantForAccessibility(2);
        if (newState == HwBottomSheet.SheetState.COLLAPSED) {
            activity.finish();
        }
        if (newState == HwBottomSheet.SheetState.HIDDEN) {
            // Value 1 is View.IMPORTANT_FOR_ACCESSIBILITY_YES and is restored only for HIDDEN, so
            // any other state leaves the three views excluded.
            EditPadgeActivity.getCardInfo(activity).setImportantForAccessibility(1);
            EditPadgeActivity.getBubbleLayout(activity).setImportantForAccessibility(1);
            EditPadgeActivity.getColumnBubbleContainer(activity).setImportantForAccessibility(1);
        }
    }
}
