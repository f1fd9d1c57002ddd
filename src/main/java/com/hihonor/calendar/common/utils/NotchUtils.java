/*
 * Decides whether a display cutout (notch) intrudes on an activity, then adjusts a view's left and
 * right padding, or the end margin of an HwScrollbarView, so content clears it. The checks combine
 * foldable state from ValmeBexUtil, cutout status from HwCutoutUtil and multi-window state from
 * MultiWindowUtil. applyPadding routes each view: multi-window activities go to
 * applyScrollbarNotchPadding, which only clears side spacing, and other activities go to
 * applyRotationPadding, which pads the side the notch sits on for the current display rotation.
 * Every padding call keeps the view's existing top and bottom padding.
 */
package com.hihonor.calendar.common.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.calendar.SearchActivity;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.util.HwNotchSizeUtil;
import com.hihonor.android.widget.HwCutoutUtil;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.ArrayList;

public final class NotchUtils {
    /**
     * Get the notch size, using the current display mode on foldable devices.
     */
    public static int[] getNotchSize() {
        // On a foldable the size is looked up for the current fold display mode; other devices use
        // the single default size.
        if (ValmeBexUtil.isFoldable()) {
            return HwNotchSizeUtil.getNotchSize(HwFoldScreenManagerEx.getDisplayMode());
        }
        return HwNotchSizeUtil.getNotchSize();
    }

    public static boolean isNavigationBarVisible(Context context) {
        if (context == null) {
            return false;
        }
        // True only when a navigation bar exists and gesture navigation is off, so a device using
        // gesture navigation reports no visible bar.
        return HwCutoutUtil.isNavigationBarExist(context) && !CalendarPrefs.isGestureNavigation(context);
    }

    public static boolean isActivityNotchEnabled(Activity activity) {
        // Only an unfolded foldable can qualify; every other device returns false before the
        // activity is checked.
        if (!ValmeBexUtil.isFoldable() || !ValmeBexUtil.isFoldExpanded()) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        // Also requires a notch in the current display mode and cutout display enabled for the
        // activity, and rejects split-screen and freeform windows.
        return HwNotchSizeUtil.hasNotchInScreen(HwFoldScreenManagerEx.getDisplayMode())
                && HwCutoutUtil.getDisplayCutoutStatus(activity)
                && !MultiWindowUtil.isSplitScreenMode(activity)
                && !MultiWindowUtil.isFreeformContext(activity);
    }

    /**
     * Judge whether the current device has a notch,
     * and the current activity is within the notch display range.
     *
     * @param context current Activity's context
     * @return currentScreen has notch and within the notch display range.
     */
    public static boolean isContextNotchEnabled(Context context) {
        // Unlike isActivityNotchEnabled, this uses the default notch check with no fold condition.
        // The split-screen test runs only when the context is an Activity, so a plain Context
        // skips it. External displays never qualify.
        return HwNotchSizeUtil.hasNotchInScreen() && HwCutoutUtil.getDisplayCutoutStatus(context)
                && !MultiWindowUtil.isFreeformContext(context)
                && (!(context instanceof Activity) || !MultiWindowUtil.isSplitScreenMode((Activity) context))
                && !DeviceUtils.isExternalDisplay(context);
    }

    public static boolean isActivityNotchAvailable(Activity activity) {
        // A looser test than isContextNotchEnabled: it ignores freeform and split-screen state, so
        // it can hold in multi-window, but it rejects PC display mode and external displays.
        return HwNotchSizeUtil.hasNotchInScreen()
                && HwCutoutUtil.getDisplayCutoutStatus(activity)
                && !DeviceUtils.isPcDisplayMode()
                && !DeviceUtils.isExternalDisplay(activity);
    }

    private static void applyScrollbarNotchPadding(Activity activity, View view) {
        // Runs only where isActivityNotchAvailable holds, and it only removes notch spacing, never
        // adds it.
        if (activity == null || !isActivityNotchAvailable(activity) || view == null) {
            return;
        }
        // A scrollbar view has its end margin zeroed when its layout params are FrameLayout
        // params; any other view gets its left and right padding set to zero.
        if (view instanceof HwScrollbarView) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).setMarginEnd(0);
                view.setLayoutParams(params);
            }
            view.setLayoutParams(params);
        } else {
            view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
        }
    }

    /**
     * Applies the notch padding on an unfolded fold screen and recalculates it
     * whenever the window insets change.
     */
    public static void applyNotchInsets(Activity activity, View view) {
        // Nothing happens unless the device is an unfolded foldable with a notch in the current
        // mode, cutout display on and no freeform window; after that a null view is ignored.
        if (ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded() &&
                HwNotchSizeUtil.hasNotchInScreen(HwFoldScreenManagerEx.getDisplayMode())
                && HwCutoutUtil.getDisplayCutoutStatus(activity)
                && !MultiWindowUtil.isFreeformContext(activity)) {
            if (view == null) {
                return;
            }
            // Padding is applied now and again on every insets dispatch, so insets sent after a
            // rotation or fold change recompute it; the listener then passes the insets to the
            // view's default handling.
            applyNotchPadding(activity, view);
            view.setOnApplyWindowInsetsListener((v, insets) -> {
                if (v == null) {
                    return insets;
                }
                applyNotchPadding(activity, v);
                return v.onApplyWindowInsets(insets);
            });
        }
    }

    public static void clearNotchPadding(ArrayList<View> views) {
        // Clears left and right padding on each non-null view and keeps top and bottom; null
        // entries are skipped.
        if (views == null) {
            return;
        }
        int size = views.size();
        for (int i = 0; i < size; i++) {
            View view = views.get(i);
            if (view != null) {
                view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
            }
        }
    }

    /**
     * Reset the window's display cutout mode to the default.
     *
     * @param activity Current activity.
     */
    public static void disableCutoutMode(Activity activity) {
        if (activity == null) {
            return;
        }
        // Only devices with a notch get the cutout mode reset, and the changed attributes must be
        // set back on the window to take effect.
        if (HwNotchSizeUtil.hasNotchInScreen()) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Set padding to the view according to notch configurations.
     */
    public static void applyNotchPadding(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        if (view == null) {
            return;
        }
        int[] notchSize = getNotchSize();
        WindowManager wm = activity.getWindowManager();
        int roration = wm.getDefaultDisplay().getRotation();
        // With the notch enabled, rotation picks the side. ROTATION_90 pads the left by
        // notchSize[1] and ROTATION_270 pads the right; any other rotation clears both sides. For
        // example, an entry of 80 at ROTATION_90 gives padding (80, top, 0, bottom).
        if (isActivityNotchEnabled(activity)) {
            if (roration == Surface.ROTATION_90) {
                view.setPadding(
                        notchSize[1], view.getPaddingTop(), 0, view.getPaddingBottom());
            } else if (roration == Surface.ROTATION_270) {
                view.setPadding(
                        0, view.getPaddingTop(), notchSize[1], view.getPaddingBottom());
            } else {
                view.setPadding(
                        0, view.getPaddingTop(), 0, view.getPaddingBottom());
            }
        } else {
            // Without the notch, padding is cleared only at ROTATION_0, or in split screen on an
            // unfolded foldable; otherwise the existing side padding stays as it was.
            if (roration == Surface.ROTATION_0
                    || (MultiWindowUtil.isSplitScreenMode(activity)
                        && ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded())) {
                view.setPadding(
                        0, view.getPaddingTop(), 0, view.getPaddingBottom());
            }
        }
    }

    /**
     * Set padding to list according to notch configurations.
     */
    public static void applyNotchPaddingToList(Activity activity, ArrayList<View> list) {
        // Multi-window activities use the looser isActivityNotchAvailable gate and only clear
        // spacing per view. Full-window activities use isContextNotchEnabled and get
        // rotation-based padding per view. A null activity, a null list or a failed gate stops all
        // work, and null entries are skipped.
        if (MultiWindowUtil.isFreeformWindow(activity) || MultiWindowUtil.isSplitScreenMode(activity)) {
            if (activity == null) {
                return;
            }
            if (!isActivityNotchAvailable(activity)) {
                return;
            }
            if (list == null) {
                return;
            }
            int size = list.size();
            for (int i = 0; i < size; i++) {
                View view = list.get(i);
                if (view == null) {
                    continue;
                }
                applyScrollbarNotchPadding(activity, view);
            }
        } else {
            if (activity == null) {
                return;
            }
            if (!isContextNotchEnabled(activity)) {
                return;
            }
            if (list == null) {
                return;
            }
            int size = list.size();
            for (int i = 0; i < size; i++) {
                View view = list.get(i);
                if (view == null) {
                    continue;
                }
                applyRotationPadding(activity, view);
            }
        }
    }

    public static void applyInsetsPadding(SearchActivity activity, View view, int paddingValue) {
        // Installs a PaddingInsetsListener, so the fixed padding value is reapplied each time
        // insets are dispatched to the view.
        view.setOnApplyWindowInsetsListener(new PaddingInsetsListener(paddingValue));
    }

    /**
     * Set padding according to the orientation of the device.
     */
    public static void applyRotationPadding(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        if (!isContextNotchEnabled(activity)) {
            return;
        }
        if (view == null) {
            return;
        }
        // For the edit-event activity on a foldable whose product name contains "TXL" or "MGI",
        // the unfolded state clears side padding and returns, skipping all rotation handling
        // below.
        if ("com.android.calendar.event.EditEventActivity".equals(activity.getComponentName().getClassName())
                && ValmeBexUtil.isFoldable()) {
            int defaultMode = DeviceUtils.defaultMode;
            String currentName = SystemPropertiesEx.get("ro.product.name", "");
            if (!TextUtils.isEmpty(currentName) && (currentName.contains("TXL") || currentName.contains("MGI"))) {
                if (ValmeBexUtil.isFoldExpanded()) {
                    view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
                    return;
                }
            }
        }
        // A scrollbar view never gets padding here: its end margin is zeroed first and, at
        // ROTATION_270, replaced with the notch width.
        boolean isScrollbarView = false;
        if (view instanceof HwScrollbarView) {
            isScrollbarView = true;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).setMarginEnd(0);
                view.setLayoutParams(params);
            }
            view.setLayoutParams(params);
        }
        WindowManager wm = activity.getWindowManager();
        int roration = wm.getDefaultDisplay().getRotation();
        // ROTATION_90 pads the left side of ordinary views by notchSize[1]; a scrollbar view keeps
        // the zero margin set above.
        if (HwNotchSizeUtil.hasNotchInScreen() && roration == Surface.ROTATION_90) {
            int[] notchSize = getNotchSize();
            if (!isScrollbarView) {
                view.setPadding(
                        notchSize[1], view.getPaddingTop(), 0, view.getPaddingBottom());
            }
        } else if (HwNotchSizeUtil.hasNotchInScreen() && roration == Surface.ROTATION_270
                && !isNavigationBarVisible(activity)) {
            // ROTATION_270 acts only when no navigation bar is visible; notchSize[1] becomes the
            // scrollbar's end margin or the right padding of any other view.
            int[] notchSize = getNotchSize();
            if (isScrollbarView) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) params).setMarginEnd(notchSize[1]);
                    view.setLayoutParams(params);
                }
            } else {
                view.setPadding(
                        0, view.getPaddingTop(), notchSize[1], view.getPaddingBottom());
            }
        } else {
            // In the remaining cases a scrollbar keeps its zeroed margin and nothing else changes.
            if (isScrollbarView) {
                return;
            }
            String className = activity.getComponentName().getClassName();
            // Activities in this list never get curved-edge padding; the capacity of 10 only sizes
            // the backing array.
            ArrayList<String> measureWidth = new ArrayList<>(10);
            measureWidth.add("com.android.calendar.AllInOneActivity");
            measureWidth.add("com.android.calendar.EventInfoActivity");
            measureWidth.add("com.android.calendar.event.EditEventActivity");
            measureWidth.add("com.android.calendar.mapsdk.gaode.LocationSetupActivity");
            measureWidth.add("com.android.calendar.recurrencepicker.RecurrencePickerActivity");
            measureWidth.add("com.android.calendar.event.AttendeesActivity");
            measureWidth.add("com.android.calendar.CalendarSettingsActivity");
            measureWidth.add("com.android.calendar.hap.subscription.calendars.CalendarListActivity");
            boolean isfullScreen = measureWidth.contains(className);
            boolean isRotate = false;
            // Curved-edge padding applies only at ROTATION_0, when CurvedScreenUtils asks for it,
            // for an activity outside the list, with a notch, and outside freeform and split
            // screen. Such an activity gets left and right padding from getLeftSideWidth and
            // getRightSideWidth; in every other case both sides are cleared.
            if (roration == Surface.ROTATION_0 && CurvedScreenUtils.shouldApplyCurvedPadding(activity)
                    && !isfullScreen) {
                isRotate = true;
            }
            if (HwNotchSizeUtil.hasNotchInScreen() && isRotate
                    && !MultiWindowUtil.isFreeformWindow(activity) && !MultiWindowUtil.isSplitScreenMode(activity)) {
                view.setPadding(CurvedScreenUtils.getLeftSideWidth(),
                        view.getPaddingTop(), CurvedScreenUtils.getRightSideWidth(), view.getPaddingBottom());
            } else {
                view.setPadding(
                        0, view.getPaddingTop(), 0, view.getPaddingBottom());
            }
        }
    }

    public static void applyPadding(Activity activity, View view) {
        // Same routing as applyNotchPaddingToList, but for a single view.
        if (MultiWindowUtil.isFreeformWindow(activity) || MultiWindowUtil.isSplitScreenMode(activity)) {
            applyScrollbarNotchPadding(activity, view);
        } else {
            applyRotationPadding(activity, view);
        }
    }
}
