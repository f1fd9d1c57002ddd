/*
 * Keeps the given view's top padding equal to the status bar height whenever window insets are
 * applied. updateInsetsPadding picks that height from the display rotation, the phone layout, the
 * fragment's toolbarPaddingApplied flag and TaskDetailActivity.isSharedDone. onApplyWindowInsets
 * runs it at once and again after a delay, and passes the insets on unchanged.
 */
package com.hihonor.calendar.task.detail;

import android.app.Activity;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.drawer.DrawerNotchUtils;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.common.util.WindowInsetsUtils;

final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    final TaskDetailFragmentBase fragment;

    final Activity activity;
    final View view;
    WindowInsetsListener(TaskDetailFragmentBase fragment, Activity activity, View view) {
        this.fragment = fragment;
        this.activity = activity;
        this.view = view;
    }

    /**
     * Reads fragment.activity for rotation and layout but the activity field for bar height and
     * window, so both must refer to a usable activity.
     */
    final void updateInsetsPadding() {
        boolean landscape = DrawerNotchUtils.getDisplayRotation(
                fragment.activity) == Surface.ROTATION_90
                || DrawerNotchUtils.getDisplayRotation(
                fragment.activity) == Surface.ROTATION_270;
        // The height is 0 when a phone layout is in landscape (rotation 90 or 270) or when toolbar
        // padding was already applied; otherwise it is the measured status bar height.
        int statusBarHeight = DeviceUtils.isPhoneLayout(fragment.activity)
                && landscape
                || fragment.toolbarPaddingApplied
                ? 0
                : CalendarClipUtils.getStatusBarHeight(activity);
        // Once the activity reports sharedDone, the status bar height applies even in full screen.
        if ((fragment.activity instanceof TaskDetailActivity)
                && TaskDetailActivity.isSharedDone()) {
            statusBarHeight = CalendarClipUtils.getStatusBarHeight(activity);
        }
        // Every branch below sets the same start, top and end padding with bottom 0, so the
        // applied top padding depends only on statusBarHeight.
        if (WindowInsetsUtils.shouldApplyTopInset(activity)) {
            if (activity != null && activity.getWindow() != null
                    && activity.getWindow().getDecorView() != null) {
                View viewContent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                if ((viewContent != null && viewContent.getParent() instanceof LinearLayout)
                        && ((LinearLayout) viewContent.getParent()).getPaddingTop() != 0) {
                    view.setPaddingRelative(view.getPaddingStart(), statusBarHeight, view.getPaddingEnd(), 0);
                } else if (fragment.toolbarPaddingApplied) {
                    view.setPaddingRelative(view.getPaddingStart(), statusBarHeight, view.getPaddingEnd(), 0);
                } else {
                    view.setPaddingRelative(view.getPaddingStart(), statusBarHeight, view.getPaddingEnd(), 0);
                }
            } else {
                view.setPaddingRelative(view.getPaddingStart(), statusBarHeight, view.getPaddingEnd(), 0);
            }
        } else {
            view.setPaddingRelative(view.getPaddingStart(), statusBarHeight, view.getPaddingEnd(), 0);
        }

        // 让toolbar显示在状态栏底部
        if (view instanceof HwToolbar) {
            // Only an HwToolbar gets a transparent background; other views keep theirs.
            view.setBackgroundColor(activity.getColor(R.color.transparent));
        }
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        updateInsetsPadding();
        // 50ms 后再更新一次
        v.postDelayed(new Runnable() {
            @Override
            public final void run() {
                updateInsetsPadding();
            }
        }, 50);
        // The insets are returned as received rather than consumed, so dispatch to child views
        // goes on.
        return insets;
    }
}
