package com.hihonor.calendar.widget.task;

import android.view.View;
import android.view.WindowInsets;

/**
 * Keeps the to-do card editor's content above the navigation bar: the bottom system inset becomes
 * the view's bottom padding. The insets are passed on unchanged.
 */
final class InsetsListener implements View.OnApplyWindowInsetsListener {
    private final View view;

    InsetsListener(View view) {
        this.view = view;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
            insets.getSystemWindowInsetBottom());
        return insets;
    }
}
