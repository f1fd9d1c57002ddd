/*
 * Passes each window-insets dispatch to FeedBackActivity.applyInsets with the view stored at
 * construction, not the view the insets arrived on, and returns the insets unchanged.
 */
package com.android.calendar;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsApplyListener implements View.OnApplyWindowInsetsListener {
    public final View view;

    public final FeedBackActivity activity;

    public InsetsApplyListener(FeedBackActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        FeedBackActivity.applyInsets(activity, this.view, windowInsets);
        return windowInsets;
    }
}
