/*
 * Sets the dialog window's width again each time a watched view's layout changes. It reads the
 * orientation and display metrics from the dialog's context and picks a width rule through
 * CustomHwDateAndTimePickerDialog's static helpers. The rule is tablet, then multi-window, then
 * phone by orientation. The changed layout params are then written back to the window.
 */
package com.hihonor.calendar.widget.event;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.uikit.hwdateandtimepicker.utils.HwUtils;

final class DialogLayoutListener implements View.OnLayoutChangeListener {

    /**
     * DialogLayoutListener
     *
     * @param agreePactListener CustomHwDateAndTimePickerDialog
     * @param window            Window
     */
    DialogLayoutListener(CustomHwDateAndTimePickerDialog agreePactListener, Window window) {
        helper = agreePactListener;
        this.window = window;
    }

    final CustomHwDateAndTimePickerDialog helper;

    final Window window;

    /**
     * onLayoutChange
     *
     * @param view       View
     * @param left       int
     * @param top        int
     * @param right      int
     * @param bottom     int
     * @param oldLeft    int
     * @param oldTop     int
     * @param oldRight   int
     * @param oldBottom  int
     */
    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                     int oldRight, int oldBottom) {
        int orientation = CustomHwDateAndTimePickerDialog.getDialogContext(this.helper).getResources().
                getConfiguration().orientation;
        DisplayMetrics dm = CustomHwDateAndTimePickerDialog.getDialogContext(this.helper).getResources().getDisplayMetrics();
        Window now = this.window;
        WindowManager.LayoutParams lp = now.getAttributes();
        // The tablet check comes first, so a tablet in multi-window mode still gets the tablet
        // width.
        if (HwUtils.isTablet(CustomHwDateAndTimePickerDialog.getActivity(this.helper))) {
            CustomHwDateAndTimePickerDialog.applyTabletWidth(this.helper, lp);
        } else if (HwUtils.isMultiWindowActivity(CustomHwDateAndTimePickerDialog.getActivity(this.helper))) {
            // In multi-window mode the dialog spans the full display width in pixels. If either
            // the params or the metrics are null, the width is not touched.
            if ((!(lp == null)) && (!(dm == null))) {
                lp.width = dm.widthPixels;
            }
        } else {
            // 2 is Configuration.ORIENTATION_LANDSCAPE, so applyWidth gets true in landscape and
            // false in any other orientation.
            if (orientation == 2) {
                CustomHwDateAndTimePickerDialog.applyWidth(this.helper, true, lp, dm);
            } else {
                CustomHwDateAndTimePickerDialog.applyWidth(this.helper, false, lp, dm);
            }
        }
        // The attributes must be set back on the window, otherwise the edited width never reaches
        // the window.
        now.setAttributes(lp);
    }
}
