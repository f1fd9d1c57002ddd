/*
 * Lays an activity's content out edge to edge behind the system bars, then pads a chosen view by
 * the insets the window reports. setupSystemBars does the one-time window setup and installs an
 * insets listener on the view. That listener runs on each inset change and writes the last
 * non-zero status-bar height into the shared static field. Separate helpers report whether the
 * taskbar is showing and toggle the fullscreen window flag from the current display state.
 */
package com.android.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.MultiWindowUtil;

public final class SystemBarUtils {
    /**
     * Last non-zero status-bar top inset seen by any installed listener. It stays 0 until one has
     * run with a visible status bar.
     */
    public static int statusBarHeight = 0;

    /**
     * Passes the view with hasMargin false and isContentView true. The target therefore gets the
     * card background, and under gesture navigation it gets bottom padding only in the taskbar
     * case.
     */
    public static void applyEdgeToEdge(Activity activity, View view) {
        setupSystemBars(activity, view, false, true);
    }

    public static void setupSystemBars(Activity activity, View gridView, boolean hasMargin, boolean isContentView) {
        if (activity == null) {
            CalendarLog.logError("SystemBarUtil", "null activity.");
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            CalendarLog.logError("SystemBarUtil", "null window.");
            return;
        }
        // A null view falls back to the content view and then to the decor view. Whether the
        // argument itself was null also decides the top padding inside the listener.
        View decorView = gridView == null ? activity.findViewById(android.R.id.content) : gridView;
        if (decorView == null) {
            decorView = activity.getWindow().getDecorView();
        }
        // Letting content draw behind the bars is what makes the manual padding in the listener
        // necessary.
        window.setDecorFitsSystemWindows(false);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The bit is ORed in so the window's existing flags are kept.
        attributes.flags |= 0x8000000;
        window.setAttributes(attributes);
        if (isContentView) {
            decorView.setBackgroundColor(activity.getResources().getColor(R.color.magic_color_bg_cardview));
        }
        android.view.View.OnApplyWindowInsetsListener onApplyWindowInsetsListener = new android.view.View.OnApplyWindowInsetsListener() {
            @Override
            public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                int left;
                int right;
                int top;
                Insets systemBarsInset = windowInsets.getInsets(WindowInsets.Type.systemBars());
                Insets statusBarsInset = windowInsets.getInsets(WindowInsets.Type.statusBars());
                int bottomInset = 0;
                // In landscape (orientation 2), left and right follow the system-window insets. In
                // portrait, left, right and top are all 0.
                if (activity.getResources().getConfiguration().orientation == 2) {
                    Insets systemWindowInsets = windowInsets.getSystemWindowInsets();
                    left = systemWindowInsets.left;
                    right = systemWindowInsets.right;
                    // The tappable-element top is used only in non-freeform multi-window;
                    // otherwise top stays 0.
                    if (!MultiWindowUtil.isNonFreeformMultiWindow(activity)) {
                        top = 0;
                    } else {
                        top = windowInsets.getInsets(WindowInsets.Type.tappableElement()).top;
                    }
                } else {
                    top = 0;
                    right = 0;
                    left = 0;
                }
                // With gesture navigation, the bottom is padded only when the taskbar shows on an
                // expanded foldable or in PC mode, or when hasMargin is set. With other
                // navigation, the full system-bar bottom is always used.
                if (CalendarHelper2.isGestureNavigation(activity)) {
                    if (isTaskbarVisible(activity) && (ValmeBexUtil.isFoldableDevice() && ValmeBexUtil.isFoldExpanded() || DeviceUtils.isPcDisplayMode())) {
                        bottomInset = systemBarsInset.bottom;
                    } else if (hasMargin) {
                        bottomInset = systemBarsInset.bottom;
                    }
                } else {
                    bottomInset = systemBarsInset.bottom;
                }
                int systemBarTop = statusBarsInset.top;
                if (systemBarTop != 0) {
                    SystemBarUtils.statusBarHeight = systemBarTop;
                }
                // A caller-supplied view is padded with the status-bar top. The fallback view uses
                // the landscape-only top computed above, which is 0 in portrait.
                if (gridView != null) {
                    view.setPadding(left, systemBarTop, right, bottomInset);
                } else {
                    view.setPadding(left, top, right, bottomInset);
                }
                // Returning CONSUMED stops the insets from reaching child views, so only this view
                // is padded.
                return WindowInsets.CONSUMED;
            }
        };
        decorView.setOnApplyWindowInsetsListener(onApplyWindowInsetsListener);
    }

    /**
     * True only when the taskbar switch is on, which defaults to 1 when unset, and the status
     * setting also says so. On a curved screen, the effective status must equal 2; otherwise, the
     * pinned setting must equal 1.
     */
    public static boolean isTaskbarVisible(Context context) {
        boolean state = true;
        int switchOpen = Settings.Secure.getInt(context.getContentResolver(), "is_taskbar_switch_open", 1) != 0 ? 1 : 0;
        int taskbarFlag;
        if (DeviceUtils.isCurvedScreenActive()) {
            taskbarFlag = Settings.Secure.getInt(context.getContentResolver(), "taskbar_effective_status", 0) != 2 ? 0 : 1;
        } else {
            taskbarFlag = Settings.Secure.getInt(context.getContentResolver(), "is_taskbar_pinned", 0) != 1 ? 0 : 1;
        }
        if (switchOpen == 0 || taskbarFlag == 0) {
            state = false;
        }
        return state;
    }

    public static void updateFullscreenFlag(Activity activity) {
        // Fullscreen applies only outside PC mode, when not fold-expanded, at a rotation other
        // than 0 and in landscape. For example, landscape at rotation 0 clears the flag.
        boolean isFull = (DeviceUtils.isPcDisplayMode() || ValmeBexUtil.isFoldExpanded() || activity.getWindowManager().getDefaultDisplay().getRotation() == 0 || activity.getResources().getConfiguration().orientation != 2) ? false : true;
        if (isFull) {
            // 1024 is the window fullscreen flag; it is added or cleared on each call, so it
            // follows the current state.
            activity.getWindow().addFlags(1024);
        } else {
            activity.getWindow().clearFlags(1024);
        }
    }
}
