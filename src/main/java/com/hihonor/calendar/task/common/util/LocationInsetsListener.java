/*
 * Sets the listened view's top padding either to the status bar height or to 0. The choice depends
 * on WindowInsetsUtils.shouldApplyTopInset and on whether the activity's content view already has
 * top padding. The padding runs once on each insets dispatch and again 50 ms later, and the insets
 * are returned unconsumed. Start and end padding are kept, and bottom padding is always reset to
 * 0.
 */
package com.hihonor.calendar.task.common.util;

import android.view.View;
import android.view.WindowInsets;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.map.LocationActivity;

/**
 * Adjusts the top padding of a view whenever window insets are applied.
 */
final class LocationInsetsListener implements View.OnApplyWindowInsetsListener {
    final LocationActivity activity;

    final View view;

    LocationInsetsListener(LocationActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    final void applyPadding() {
        boolean needStatusBarProcess = WindowInsetsUtils.shouldApplyTopInset(activity);
        if (!needStatusBarProcess) {
            view.setPaddingRelative(view.getPaddingStart(), 0, view.getPaddingEnd(), 0);
        } else {
            if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                View mTaskView = activity.getWindow().getDecorView()
                    .findViewById(android.R.id.content);
                // When the content view already has top padding this view gets 0. With no content
                // view, or with zero padding there, it gets the status bar height.
                if (mTaskView == null || mTaskView.getPaddingTop() == 0) {
                    view.setPaddingRelative(view.getPaddingStart(),
                        CalendarClipUtils.getStatusBarHeight(activity), view.getPaddingEnd(), 0);
                } else {
                    view.setPaddingRelative(view.getPaddingStart(), 0, view.getPaddingEnd(),
                        0);
                }
            } else {
                // Without a window or decor view, the status bar height is applied directly.
                view.setPaddingRelative(view.getPaddingStart(),
                    CalendarClipUtils.getStatusBarHeight(activity), view.getPaddingEnd(), 0);
            }
        }

        // A toolbar view also gets a transparent background, on every call.
        if (view instanceof HwToolbar) {
            view.setBackgroundColor(
                activity.getColor(com.hihonor.calendar.R.color.transparent));
        }
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        applyPadding();
        // applyPadding runs now and again 50 ms later through the view's message queue, and each
        // pass uses the state current at that time.
        v.postDelayed(new Runnable() {
            public final void run() {
                applyPadding();
            }
        }, 50);
        return insets;
    }
}
