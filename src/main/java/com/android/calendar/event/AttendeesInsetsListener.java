/*
 * Window-insets listener for AttendeesActivity. On each insets pass it records the curved-screen
 * side widths. Unless the activity was started as a float view, it also pads the footer, toolbar,
 * content, scrollbar and root layout for the notch and curved edges. It returns the insets
 * unchanged.
 */
package com.android.calendar.event;

import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.NotchUtils;

final class AttendeesInsetsListener implements View.OnApplyWindowInsetsListener {
    final AttendeesActivity activity;
    final FrameLayout footer;

    AttendeesInsetsListener(AttendeesActivity activity, FrameLayout footer) {
        this.activity = activity;
        this.footer = footer;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        CurvedScreenUtils.updateSideWidths(insets);
        int i = AttendeesActivity.DEFAULT_POSITION;
        // The isFloatView extra defaults to false, so the padding is applied unless the intent
        // explicitly sets it to true.
        if (!IntentUtils.getBooleanExtra(activity.getIntent(), "isFloatView", false)) {
            NotchUtils.applyNotchPadding(activity, footer);
            NotchUtils.applyNotchPadding(activity, AttendeesActivity.getToolbarView(activity));
            NotchUtils.applyPadding(activity, AttendeesActivity.getToolbarView(activity));
            NotchUtils.applyPadding(activity, activity.getContentView());
            NotchUtils.applyPadding(activity, AttendeesActivity.getScrollbarView(activity));
            CurvedScreenUtils.applySinglePadding(activity, AttendeesActivity.getRootLayout(activity));
        }
        return insets;
    }
}
