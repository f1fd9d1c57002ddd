/*
 * Dismisses the toolbar popup from BlurPopupManager's multi-window path when AllInOneActivity
 * reports a window change; it is installed only after the popup has been shown.
 */
package com.android.calendar.month;

import com.android.calendar.AllInOneActivity;
import com.hihonor.android.widget.HwPopupWindow;

final class WindowDismissCallback implements AllInOneActivity.WindowChangeListener {
    final HwPopupWindow window;

    WindowDismissCallback(HwPopupWindow window) {
        this.window = window;
    }

    @Override
    public final void onWindowChanged() {
        this.window.dismiss();
    }
}
