/*
 * Shows a BubblePopupWindow at fixed window offsets anchored on a DayView. It does nothing unless
 * the activity found for the pair exists and is neither destroyed nor finishing, the offsets hold
 * x and y, and the popup is not already showing.
 */
package com.android.calendar.day;

import android.app.Activity;

import com.android.calendar.DayView;

final class DayViewPopupRunnable implements Runnable {
    final BubblePopupWindow popupWindow;
    final DayView dayView;
    final int[] offsets;

    DayViewPopupRunnable(BubblePopupWindow popupWindow, DayView dayView, int[] offsets) {
        this.popupWindow = popupWindow;
        this.dayView = dayView;
        this.offsets = offsets;
    }

    @Override
    public final void run() {
        DayView view = this.dayView;
        Activity activity = BubblePopupWindow.findActivity(this.popupWindow, view);
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (this.offsets.length > 1 && !this.popupWindow.isShowing()) {
                // Gravity 0 places the popup at offsets[0], offsets[1] without alignment.
                this.popupWindow.showAtLocation(view, 0, this.offsets[0], this.offsets[1]);
            }
        }
    }
}
