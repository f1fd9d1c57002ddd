/*
 * Adapts window flags and view padding to displays with curved side edges, using the vendor window
 * manager extensions. The side widths read from window insets are cached in the static fields
 * startLeft and endRight. They are filled by an insets listener, by initCurvedPadding or by the
 * setters, and are read later by the padding methods. Until one of those runs, both widths are
 * zero, so padding calls made earlier apply no side padding. A curved device is detected through a
 * non-empty system property, and padding then depends on rotation, multi-window or split state
 * and, in applyViewInsets, language direction. activityfitCurvedScreen shows the intended order:
 * set the window flags first, then install a listener that pads a view or reports the widths to a
 * callback.
 */
package com.hihonor.calendar.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.calendar.common.R;

import java.util.ArrayList;

public class CurvedScreenInternal {
    private static final String TAG = "CurvedScreenInternal";

    /**
     * Width of side index 0 from the display side region, shared by every padding method; it stays
     * zero until insets are read or setStartLeft is called.
     */
    private static int startLeft = 0;
    /**
     * Width of side index 2 from the display side region, used as the right or end padding; it
     * stays zero until insets are read or setEndRight is called.
     */
    private static int endRight = 0;

    private static boolean isCurvedScreen = false;
    /**
     * Written only by setPadding, which skips zero, so once this is nonzero it can only be
     * replaced by another nonzero value.
     */
    private static int sPadding;

    // Setting curved screen window flags
    public static void setCurvedScreenWindowFlags(Window window) {
        if (window == null) {
            Log.error(TAG, "setCurvedScreenWindowFlags window is null");
            return;
        }
        // Sets the cutout mode to always and the side display mode to 1 on the window's attribute
        // object, through the vendor wrapper.
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManagerEx.LayoutParamsEx.setDisplayCutoutModeAlways(params);
        WindowManagerEx.LayoutParamsEx paramsEx = new WindowManagerEx.LayoutParamsEx(params);
        paramsEx.setDisplaySideMode(1);
    }

    // Setting curved screen window flags
    /**
     * setCurvedScreenWindowFlags
     *
     * @param activity activity
     * @param window   window
     */
    public static void setCurvedScreenWindowFlags(Activity activity, Window window) {
        if (activity == null || window == null) {
            Log.error(TAG, "setCurvedScreenWindowFlags window is null");
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManagerEx.LayoutParamsEx.setDisplayCutoutModeAlways(params);
        WindowManagerEx.LayoutParamsEx paramsEx = new WindowManagerEx.LayoutParamsEx(params);
        // Multi-window uses side mode 2 and full screen uses side mode 1; these are the only two
        // modes this overload chooses between.
        if (MultiWindowUtil.isInMultiWindow(activity)) {
            paramsEx.setDisplaySideMode(2);
        } else {
            paramsEx.setDisplaySideMode(1);
        }
    }

    public static int getStartLeft() {
        return startLeft;
    }

    public static int getEndRight() {
        return endRight;
    }

    /**
     * Set rootView Padding listener.
     *
     * @param window save Window instance
     * @param rootView views need to set Padding
     */
    public static void setRootViewPaddingListener(final Window window, final Activity activity,
            final View rootView, final WindowManager windowManager) {
        if (rootView == null || activity == null || window == null) {
            Log.error(TAG, "setRootViewPaddingListener, rootView or activity or windowManager is null.");
            return;
        }
        // A view holds one insets listener, so this replaces any earlier decor listener. Each
        // dispatch refreshes the cached widths and re-pads the root view. If no side region comes
        // back, the cache and padding are left as they were. Returning view.onApplyWindowInsets
        // keeps the default insets handling.
        window.getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                DisplaySideRegionEx displaySideRegionEx =
                        WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets);
                if (displaySideRegionEx != null) {
                    startLeft = displaySideRegionEx.getSideWidth(0);
                    endRight = displaySideRegionEx.getSideWidth(2);
                    setRootViewPadding(activity, rootView, windowManager);
                }
                return view.onApplyWindowInsets(windowInsets);
            }
        });
    }

    private static void setRootViewPadding(Activity activity, View rootView,
            WindowManager windowManager) {
        // This check only logs; setRootViewPaddingOnCurved repeats it and returns without padding
        // when anything is null.
        if (activity == null || rootView == null || windowManager == null) {
            Log.warning(TAG, "setPaddingOnCurved, someone is null.");
        }
        setRootViewPaddingOnCurved(activity, rootView, windowManager);
    }

    /**
     * Setting RootView Padding when it's curved screen.
     *
     * @param activity save Activity
     * @param rootView views need to set Padding
     * @param windowManager windowManager
     */
    public static void setRootViewPaddingOnCurved(Activity activity,
            View rootView, WindowManager windowManager) {
        if (rootView == null || activity == null || windowManager == null) {
            Log.error(TAG, "setRootViewPaddingOnCurved, rootView or activity or windowManager is null.");
            return;
        }
        // At ROTATION_0, multi-window or split clears the sides and keeps the top; otherwise the
        // cached widths are used, e.g. startLeft 40 and endRight 40 give (40, top, 40, 0). Bottom
        // padding is always set to zero in the branches that pad. At 90 or 270 the sides are
        // cleared, except on a Valme Bex device in multi-window, which falls to the last branch
        // and only logs.
        int rotation = windowManager.getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_0) {
            if (MultiWindowUtil.isInMultiWindowOrSplit(activity)) {
                rootView.setPadding(0, rootView.getPaddingTop(), 0, 0);
            } else {
                rootView.setPadding(startLeft, rootView.getPaddingTop(), endRight, 0);
            }
        } else if ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
                && !(ValmeBexUtil.isValmeBex() && MultiWindowUtil.isInMultiWindow(activity))) {
            // In the new split window the top padding is kept; otherwise all four sides are
            // zeroed.
            if (MultiWindowUtil.isInNewSplitWindow(activity)) {
                rootView.setPadding(0, rootView.getPaddingTop(), 0, 0);
            } else {
                rootView.setPadding(0, 0, 0, 0);
            }
        } else {
            Log.info(TAG, "setRootViewPaddingOnCurved, rotation is 180.");
        }
    }

    /**
     * Setting ListView Padding when it's curved screen
     *
     * @param activity save Activity
     * @param rootView views need to set Padding
     * @param windowManager  windowManager
     */
    public static void setListViewPaddingOnCurved(Activity activity,
                                                  View rootView, WindowManager windowManager) {
        if (rootView == null || activity == null || windowManager == null) {
            Log.error(TAG, "setListViewPaddingOnCurved, activity or rootView or windowManager is null.");
            return;
        }
        // Same rotation rule as the root view, but with no multi-window checks, and top padding is
        // zeroed as well.
        int rotation = windowManager.getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_0) {
            rootView.setPadding(startLeft, 0, endRight, 0);
        } else if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            rootView.setPadding(0, 0, 0, 0);
        } else {
            Log.info(TAG, "setListViewPadding, rotation is 180.");
        }
    }

    /**
     * Setting View Padding when it's curved screen.
     *
     * @param activity save Activity
     * @param lists views need to set Padding
     */
    public static void setListPaddingOnCurved(Activity activity,
            ArrayList<View> lists) {
        if (activity == null || lists == null) {
            Log.warning(TAG, "setSinglePaddingOnCurved, list is null or not at curved screen.");
            return;
        }
        // In landscape no list element is padded at all; in portrait each non-null element goes
        // through setSinglePaddingOnCurved and null elements are skipped.
        if (activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        int size = lists.size();
        for (int i = 0; i < size; i++) {
            View view = lists.get(i);
            if (view != null) {
                setSinglePaddingOnCurved(activity, view);
            }
        }
    }

    /**
     * Setting single View Padding when it's curved screen.
     *
     * @param activity save Activity
     * @param view views need to set Padding
     */
    public static void setSinglePaddingOnCurved(Activity activity, View view) {
        if (activity == null || view == null) {
            Log.warning(TAG, "setSinglePaddingOnCurved, view is null or not at curved screen.");
            return;
        }
        // On a curved device in multi-window, horizontal padding is cleared before the phone check
        // runs; vertical padding is always kept.
        if (isCurvedScreenInternalExist() && MultiWindowUtil.isInMultiWindow(activity)) {
            view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
            return;
        }
        // From here on, only curved phones that are not on a PC screen are padded.
        if (!isNeedAdaptCurvedScreen(activity)) {
            return;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Sides are cleared at 90 and 270, while 0 and 180 get the cached widths, e.g. (startLeft,
        // top, endRight, bottom).
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
        } else {
            view.setPadding(getStartLeft(), view.getPaddingTop(),
                    getEndRight(), view.getPaddingBottom());
        }
    }
    /**
     * Setting View Padding when it's curved screen.
     *
     * @param activity save Activity
     * @param lists views need to set Padding
     */
    public static void setPaddingOnCurved(Activity activity,
                                          ArrayList<View> lists) {
        if (lists == null || activity == null) {
            Log.warning(TAG, "setPaddingOnCurved, view is null or not at curved screen.");
            return;
        }
        // Unlike setListPaddingOnCurved there is no landscape check, so in landscape each view
        // still reaches the rotation test in setSinglePaddingOnCurved.
        int size = lists.size();
        for (int i = 0; i < size; i++) {
            View view = lists.get(i);
            if (view != null) {
                setSinglePaddingOnCurved(activity, view);
            }
        }
    }
    /**
     * Init curved screen comput padding.
     *
     * @param windowInsets windowInsets
     */
    public static void initCurvedPadding(WindowInsets windowInsets) {
        if (!isCurvedScreenInternalExist() || windowInsets == null) {
            return;
        }
        // Reads the insets only while either width is zero, so a pair that is already nonzero is
        // not overwritten. If the region reports one side as zero, e.g. 0 and 40, later calls keep
        // reading again.
        if (startLeft == 0 || endRight == 0) {
            DisplaySideRegionEx displaySideRegionEx =
                    WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets);
            if (displaySideRegionEx != null) {
                startLeft = displaySideRegionEx.getSideWidth(0);
                endRight = displaySideRegionEx.getSideWidth(2);
            }
        }
    }

    /**
     * Judging if it's curved screen.
     *
     * @return true if it's curved screen
     */
    public static boolean isCurvedScreenInternalExist() {
        // Any non-empty value counts as curved; the value's content is not examined.
        // isCurvedScreenDevice reads the same property and gives the same result.
        String curved = SystemPropertiesEx.get("msc.config.curved_side_disp", "");
        if (TextUtils.isEmpty(curved)) {
            return false;
        }
        return true;
    }

    /**
     * Judging if need adapt curved screen.
     *
     * @param context save Activity context
     * @return true if need adapt curved screen
     */
    public static boolean isNeedAdaptCurvedScreen(Activity context) {
        if (context == null) {
            return false;
        }
        // isPhone is true only when both pad checks are false; adaptation also needs a curved
        // display and no PC screen.
        boolean isPhone = !DeviceUtils.isPadDevice()
                && !DeviceUtils.isPadSupportOrientation();
        return isCurvedScreenInternalExist() && isPhone && !DeviceUtils.isInPCScreen(context);
    }

    public static void fitCurvedScreen(Activity act) {
        if (act == null || !isCurvedScreenDevice()) {
            return;
        }
        Log.i(TAG, "activity fit CurvedScreen ");
        // Only the window flags change here; padding is left to an insets listener or the padding
        // methods.
        applyWindowInsets(act.getWindow(), act.getWindowManager(), act.getWindow().getDecorView());
    }

    /**
     * fitCurvedScreen api.
     *
     * @param window    Window
     * @param wm        WindowManager
     * @param rootView  current view
     */
    private static void applyWindowInsets(Window window, WindowManager wm, View rootView) {
        // Same steps as the one-argument setCurvedScreenWindowFlags, always with side mode 1
        // whatever the multi-window state.
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManagerEx.LayoutParamsEx.setDisplayCutoutModeAlways(params);
        WindowManagerEx.LayoutParamsEx paramsEx = new WindowManagerEx.LayoutParamsEx(params);
        paramsEx.setDisplaySideMode(1);
    }
    public static void applyViewInsets(View view, boolean isLandScape) {
        if (view == null) {
            return;
        }
            if (isCurvedScreenDevice()) {
                // Landscape uses startLeft as start and endRight as end. In portrait only one
                // relative side is padded: for Arabic, end gets startLeft; otherwise start gets
                // endRight. E.g. with startLeft 30 and endRight 50, a non-Arabic portrait view
                // gets start 50 and end 0.
                if (isLandScape) {
                    view.setPaddingRelative(startLeft, view.getPaddingTop(),
                            endRight, view.getPaddingBottom());
                } else {
                    if (CommonUtils.isArabicLanguage()) {
                        view.setPaddingRelative(0, view.getPaddingTop(), startLeft, view.getPaddingBottom());
                    } else {
                        view.setPaddingRelative(endRight, view.getPaddingTop(), 0, view.getPaddingBottom());
                    }

                }
            }

    }
    public static void applyViewInsets(Context context, View view, boolean isLandScape) {
        if (view == null || context == null) {
            return;
        }
        if (isCurvedScreenDevice()) {
            if (isLandScape) {
                // The flag passed in can differ from the current configuration. When the context
                // is also landscape, top and bottom are both 8dp. When it is not, the top is 16dp
                // and the bottom comes from a platform dimension read through
                // CommonUtils.getHnDimenValue.
                boolean isCurveLandScape = CommonUtils.isLandScape(context);
                int navigationBarHeight = isCurveLandScape
                        ? context.getResources().getDimensionPixelOffset(R.dimen.dimen_8dp)
                        : CommonUtils.getHnDimenValue(context, 33620173);
                int paddingTop = isCurveLandScape ? context.getResources().getDimensionPixelOffset(R.dimen.dimen_8dp)
                                : context.getResources().getDimensionPixelOffset(R.dimen.dimen_16dp);
                view.setPaddingRelative(startLeft, paddingTop,
                        endRight, navigationBarHeight);
            } else {
                // Unlike the other overload, portrait here also zeroes top and bottom padding.
                if (CommonUtils.isArabicLanguage()) {
                    view.setPaddingRelative(0, 0, startLeft, 0);
                } else {
                    view.setPaddingRelative(endRight, 0, 0, 0);
                }

            }
        }

    }

    public static boolean isCurvedScreenDevice() {
        String curved = SystemPropertiesEx.get("msc.config.curved_side_disp", "");
        if (TextUtils.isEmpty(curved)) {
            return false;
        }
        return true;
    }

    /**
     * curved adaptation callback
     */
    public interface CurvedMaginChangeCallback {

        /**
         * Gets the widths of side indices 0 and 2 on each insets dispatch that carries a side
         * region and root insets.
         */
        void fitCurvedMagin(int leftmagin, int rightMagin);
    }

    public static void activityfitCurvedScreen(Activity activity, View fitView,
                                               CurvedMaginChangeCallback callback) {
        if (activity == null) {
            Log.e(TAG, " activity is null");
            return;
        }
        // Non-curved devices return before any flag or listener is set; on curved ones the flags
        // must be set before the listener is installed.
        if (!isCurvedScreenDevice()) {
            return;
        }
        fitCurvedScreen(activity);
        setCurvedScreenMagin(activity, fitView, callback);
    }

    private static void setCurvedScreenMagin(Activity activity, View fitView,
                                             CurvedMaginChangeCallback callback) {
        // Replaces the decor view's insets listener, including one set by
        // setRootViewPaddingListener, since both use the same decor view.
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(
                new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                        DisplaySideRegionEx sideRegionEx;
                        sideRegionEx = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
                        // Widths read here are not stored in startLeft or endRight. A non-null
                        // callback takes priority over padding; with no fitView, the content view
                        // is padded, keeping its top and bottom.
                        if (view != null && view.getRootWindowInsets() != null && sideRegionEx != null) {
                            int left = sideRegionEx.getSideWidth(0);
                            int right = sideRegionEx.getSideWidth(2);
                            if (callback != null) {
                                callback.fitCurvedMagin(left, right);
                            } else {
                                View view1 = fitView;
                                if (view1 == null) {
                                    view1 = activity.getWindow()
                                            .getDecorView()
                                            .findViewById(android.R.id.content);
                                }
                                view1.setPaddingRelative(left, view1.getPaddingTop(),
                                        right, view1.getPaddingBottom());
                            }
                        }
                        // When the view is null, the insets are returned unchanged without default
                        // handling.
                        if (view != null && insets != null) {
                            return view.onApplyWindowInsets(insets);
                        }
                        return insets;
                    }
                });
    }

    /**
     * Overwrites the cached width with no check; it applies to every later padding call.
     */
    public static void setStartLeft(int startLeft) {
        CurvedScreenInternal.startLeft = startLeft;
    }

    /**
     * Overwrites the cached width with no check; it applies to every later padding call.
     */
    public static void setEndRight(int endRight) {
        CurvedScreenInternal.endRight = endRight;
    }

    public static void setIsCurvedScreen(boolean isCurvedScreen) {
        CurvedScreenInternal.isCurvedScreen = isCurvedScreen;
    }

    public static int getPadding() {
        return sPadding;
    }

    /**
     * Setting the value of sPadding; zero is ignored.
     *
     * @param padding the distance to be shifted
     */
    public static void setPadding(int padding) {
        if (padding == 0) {
            return;
        }
        sPadding = padding;
    }
}
