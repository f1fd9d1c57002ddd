/*
 * Dismisses the multi-window toolbar popup built by BlurPopupManager once the toolbar controller
 * reports that an action has finished.
 */
package com.android.calendar.month;

import com.hihonor.android.widget.HwPopupWindow;

final class PopupDismissCallback implements EventToolbarController.ActionCallback {
    final HwPopupWindow window;

    PopupDismissCallback(HwPopupWindow window) {
        this.window = window;
    }

    @Override
    public final void onActionDone() {
        this.window.dismiss();
    }
}
