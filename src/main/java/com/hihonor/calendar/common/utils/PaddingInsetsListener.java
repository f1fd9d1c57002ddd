/*
 * Window-insets listener that, on every insets dispatch, sets a fixed padding on one horizontal
 * side of the view and zeroes the other three sides.
 */
package com.hihonor.calendar.common.utils;

import android.view.View;
import android.view.WindowInsets;

final class PaddingInsetsListener implements View.OnApplyWindowInsetsListener {
    final int paddingValue;

    PaddingInsetsListener(int paddingValue) {
        this.paddingValue = paddingValue;
    }

    /**
     * Pads the start side of the view, depending on the layout direction.
     */
    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        if (v == null) {
            return insets;
        }
        int padding = this.paddingValue;
        // For example, a value of 24 gives (24, 0, 0, 0) when CalendarPrefs reports a
        // right-to-left language and (0, 0, 24, 0) otherwise; top and bottom are zeroed too,
        // unlike the NotchUtils helpers.
        if (CalendarPrefs.isRtlLanguage()) {
            v.setPadding(padding, 0, 0, 0);
        } else {
            v.setPadding(0, 0, padding, 0);
        }
        // After setting padding, the view's default insets handling still runs and its result is
        // returned.
        return v.onApplyWindowInsets(insets);
    }
}
