/*
 * Closes the edit activity once its bottom sheet settles in the collapsed or hidden state, so
 * dismissing the sheet finishes the whole screen; slide progress is ignored.
 */
package com.hihonor.calendar.editevent;

import android.view.View;

import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

/**
 * 监听底控件滑动
 */
class BottomSheetCloseListener implements HwBottomSheet.SheetSlideListener {
    final EditEventActivity activity;

    BottomSheetCloseListener(EditEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSheetSlide(View bottomSheet, float slideOffset) {
        //滑动过程不需要处理，此处是接口必须要实现的方法。
    }

    @Override
    public void onSheetStateChanged(View bottomSheet, HwBottomSheet.SheetState oldState,
            HwBottomSheet.SheetState newState) {
        // Collapsed and hidden both count as dismissed; any other new state leaves the activity
        // open.
        if (newState == HwBottomSheet.SheetState.COLLAPSED || newState == HwBottomSheet.SheetState.HIDDEN) {
            activity.finish();
        }
    }
}
