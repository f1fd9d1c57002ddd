/*
 * Shows a BubblePopupWindow at fixed window offsets anchored on any View. It does nothing unless
 * the activity found for the pair exists and is neither destroyed nor finishing, the offsets hold
 * both x and y, and the popup is not already showing.
 */
package com.android.calendar.day;

import android.app.Activity;
import android.view.View;

final class ViewPopupRunnable implements Runnable {
    final BubblePopupWindow popupWindow;
    final View anchorView;
    final int[] offsets;

    ViewPopupRunnable(BubblePopupWindow popupWindow, View anchorView, int[] offsets) {
        this.popupWindow = popupWindow;
        this.anchorView = anchorView;
        this.offsets = offsets;
    }

    @Override
    public final void run() {
        BubblePopupWindow popupWindow = this.popupWindow;
        View anchorView = this.anchorView;
        Activity activity = BubblePopupWindow.findActivity(popupWindow, anchorView);
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (this.offsets.length > 1 && !popupWindow.isShowing()) {
                // Gravity 0 places the popup at offsets[0], offsets[1] without alignment.
                popupWindow.showAtLocation(anchorView, 0, this.offsets[0], this.offsets[1]);
            }
        }
    }
}
