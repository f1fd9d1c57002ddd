package com.hihonor.calendar.wps.view;

import android.view.View;
import android.view.WindowInsets;

/**
 * Keeps the authorization page clear of the status and navigation bars, which it draws under.
 */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final WpsAuthActivity activity;

    public InsetsListener(WpsAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        android.graphics.Insets bars = windowInsets.getInsets(WindowInsets.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return windowInsets;
    }
}
