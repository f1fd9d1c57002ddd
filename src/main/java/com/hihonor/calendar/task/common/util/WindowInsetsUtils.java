/*
 * Installs the LocationInsetsListener on a view and decides whether that view should be padded
 * below the status bar. shouldApplyTopInset checks in order. A null activity or an external
 * display gives false, and multi-window that is not split screen gives true. A rotation outside
 * the four standard ones then gives false, and a device that is not small-screen, not
 * fold-expanded and has no notch gives true. The remaining cases depend on notch hiding,
 * multi-window, split screen and fold state.
 */
package com.hihonor.calendar.task.common.util;

import android.app.Activity;
import android.view.Display;
import android.view.Surface;
import android.view.View;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.map.LocationActivity;

public final class WindowInsetsUtils {
    /**
     * Installs a listener that adjusts the view's top padding when window insets are applied.
     *
     * @param activity Activity
     * @param view View
     */
    public static void setupWindowInsets(LocationActivity activity, View view) {
        // A null view installs nothing; the activity is not checked here.
        if (view == null) {
            return;
        }
        view.setOnApplyWindowInsetsListener(new LocationInsetsListener(activity, view));
    }

    /**
     * shouldApplyTopInset
     *
     * @param activity Activity
     * @return Whether to adapt the status bar
     */
    public static boolean shouldApplyTopInset(Activity activity) {
        if (activity == null) {
            return false;
        }

        if (CalendarHelper2.isExternalDisplay(activity)) {
            return false;
        }

        // Multi-window outside split screen always pads, before notch, screen size, fold state or
        // rotation are looked at.
        if (CalendarClipUtils.isInMultiWindow(activity) && !CalendarClipUtils.isInSplitScreen(
            activity)) {
            return true;
        }

        // The device has a notch and the notch display status setting is 0.
        boolean hideStatus = NotchUtils.hasNotch() && NotchUtils.isNotchHidden(activity);
        boolean isSmallScreen = CalendarClipUtils.isSmallScreen(activity);
        boolean expanded = ValmeBexUtil.isFoldExpanded();
        boolean isNotForSmallNotForFoldNotForNotch =
            !isSmallScreen && !expanded && !NotchUtils.hasNotch();

        Display display = activity.getWindowManager().getDefaultDisplay();
        int screenOrientation = display.getRotation();
        // Any rotation other than the four Surface constants gives false, before the screen-type
        // checks.
        if (screenOrientation != Surface.ROTATION_0 && screenOrientation != Surface.ROTATION_90
                && screenOrientation != Surface.ROTATION_180
                && screenOrientation != Surface.ROTATION_270) {
            return false;
        }

        // Example: a screen that is not small, not fold-expanded and has no notch returns true
        // here, whatever the window mode.
        if (isNotForSmallNotForFoldNotForNotch) {
            return true;
        }

        // Reached only when the screen is small, fold-expanded or notched. A hidden notch in
        // split-screen multi-window pads.
        if (hideStatus && CalendarClipUtils.isInMultiWindow(activity)
            && CalendarClipUtils.isInSplitScreen(activity)) {
            return true;
        }

        // Outside multi-window the fold state decides: expanded gives true and folded gives false.
        if (ValmeBexUtil.isFoldExpanded() && !CalendarClipUtils.isInMultiWindow(activity)) {
            return true;
        } else if (!ValmeBexUtil.isFoldExpanded() && !CalendarClipUtils.isInMultiWindow(
            activity)) {
            return false;
        }

        // Only multi-window cases reach this line, and the view is padded only when the device is
        // not fold-expanded. The fold state is read again for each of these checks.
        return !ValmeBexUtil.isFoldExpanded() && CalendarClipUtils.isInMultiWindow(activity);
    }
}
