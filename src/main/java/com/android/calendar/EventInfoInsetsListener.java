/*
 * Pads the holiday info view of an EventInfoActivity whenever window insets are applied, unless
 * that activity is shown as a float view. It then returns the received insets object unchanged.
 */
package com.android.calendar;

import android.view.View;
import android.view.WindowInsets;

import com.hihonor.calendar.common.utils.NotchUtils;

final class EventInfoInsetsListener implements View.OnApplyWindowInsetsListener {
    final EventInfoActivity activity;

    EventInfoInsetsListener(EventInfoActivity eventInfoActivity) {
        this.activity = eventInfoActivity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        EventInfoActivity eventInfoActivity = this.activity;
        // Float views are skipped entirely. Otherwise applyPadding runs before applyNotchPadding,
        // and both act on the same holiday info view.
        if (!eventInfoActivity.isFloatView()) {
            NotchUtils.applyPadding(eventInfoActivity, EventInfoActivity.getHolidayInfoView(eventInfoActivity));
            NotchUtils.applyNotchPadding(eventInfoActivity, EventInfoActivity.getHolidayInfoView(eventInfoActivity));
        }
        return windowInsets;
    }
}
