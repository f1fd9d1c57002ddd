package com.android.calendar;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

import com.hihonor.calendar.common.utils.NotchUtils;

/**
 * Keeps a screen's content view clear of the notch and the rounded corners whenever the window
 * insets change. The insets are passed on unchanged.
 */
final class ViewInsetsListener implements View.OnApplyWindowInsetsListener {
    private final Activity activity;

    private final View view;

    ViewInsetsListener(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        NotchUtils.applyPadding(activity, view);
        return insets;
    }
}
