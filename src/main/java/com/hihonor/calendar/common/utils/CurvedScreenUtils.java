/*
 * Keeps the widths of a curved screen's left and right edge regions in two static fields and uses
 * them as horizontal padding on views, choosing per call by display rotation and window mode. A
 * screen counts as curved when the system property msc.config.curved_side_disp is non-empty. The
 * widths stay 0 until updateSideWidths reads them from window insets or a setter stores them, so
 * padding applied earlier has zero side width. The window-flag methods put the window into
 * always-cutout mode and a display side mode on its layout attributes, with mode 2 for freeform
 * windows and mode 1 otherwise. Insets listeners can be attached to a decor view, where they run
 * on each insets dispatch.
 */
package com.hihonor.calendar.common.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.android.calendar.hap.textcalendar.TextCalendarActivity;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx.LayoutParamsEx;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.task.alert.screenreminder.TaskLockFullScreenActivity;

import java.util.ArrayList;

/**
 * 曲面屏工具类
 */
public final class CurvedScreenUtils {

    /**
     * 日志标签
     */
    private static final String TAG = "CurvedScreenInternal";

    /**
     * Left edge width in pixels, shared by every padding method. It is 0 until updateSideWidths or
     * setLeftSideWidth runs.
     */
    static int leftSideWidth;

    private static int rightSideWidth;

    /**
     * Package-level setter; stores the same field as setRightSideWidthValue.
     */
    static void setRightSideWidth(int param) {
        rightSideWidth = param;
    }

    /**
     * 主要用于日程锁屏，其他场景请勿重复使用
     * @param anchorView anchor view
     * @param activity 锁屏activity
     */
    public static void applyCurvedInsetsListener(View anchorView, TaskLockFullScreenActivity activity) {
        // On a screen that is not curved, neither the window attributes nor the listener are
        // touched. The window is fitted before the listener is attached.
        if (CurvedScreenUtils.isCurvedSideDisplay()) {
            fitActivityToCurvedScreen(activity);
            activity.getWindow()
                    .getDecorView()
                    .setOnApplyWindowInsetsListener(new TaskLockInsetsListener(anchorView, activity));
        }
    }


    /**
     * 在曲面屏下为视图设置左右两侧边距
     * @param view apply view
     */
    public static void applyCurvedSidePadding(View view) {
        // A null view is ignored, and a screen that is not curved keeps its padding as it is.
        if (view == null) {
            return;
        }
        if (CurvedScreenUtils.isCurvedSideDisplay()) {
            // Absolute padding: the left width always lands on the left edge, as with the
            // setPadding in applySinglePadding.
            view.setPadding(
                    leftSideWidth,
                    view.getPaddingTop(),
                    rightSideWidth,
                    view.getPaddingBottom()
            );
        }
    }

    /**
     * Turns on always-cutout mode and side mode 1 on the attributes object returned by
     * getAttributes. It does nothing unless the screen is curved.
     */
    public static void fitActivityToCurvedScreen(Activity activity) {
        if (isCurvedSideDisplay()) {
            CalendarLog.logInfo(TAG, "activity fit CurvedScreen ");
            Window window = activity.getWindow();
            activity.getWindowManager();
            activity.getWindow().getDecorView();
            LayoutParams lp = window.getAttributes();
            LayoutParamsEx.setDisplayCutoutModeAlways(lp);
            new LayoutParamsEx(lp).setDisplaySideMode(1);
        }
    }

    public static int getRightSideWidth() {
        return rightSideWidth;
    }

    public static int getLeftSideWidth() {
        return leftSideWidth;
    }

    /**
     * Reads the widths only while at least one is still 0, so once both are non-zero, later insets
     * never change them. Side index 0 gives the left width and index 2 the right. If the region
     * reports 0 for the left, for example, the next call reads both again. Null insets or a null
     * region leave both values as they were.
     */
    public static void updateSideWidths(WindowInsets insets) {
        if (isCurvedScreenDevice() && insets != null
            && (leftSideWidth == 0 || rightSideWidth == 0)) {
            DisplaySideRegionEx sideRegion = LayoutParamsEx.getDisplaySideRegion(insets);
            if (sideRegion != null) {
                leftSideWidth = sideRegion.getSideWidth(0);
                rightSideWidth = sideRegion.getSideWidth(2);
            }
        }
    }

    /**
     * An unset property yields the empty default, so it means not curved. The same test is used by
     * isCurvedScreenDevice.
     */
    public static boolean isCurvedSideDisplay() {
        String value = SystemPropertiesEx.get("msc.config.curved_side_disp", "");
        return !TextUtils.isEmpty(value);
    }

    /**
     * 该设备是否为曲面屏设备
     * @return 是否为曲面屏
     */
    public static boolean isCurvedScreenDevice() {
        String value = SystemPropertiesEx.get("msc.config.curved_side_disp", "");
        return !TextUtils.isEmpty(value);
    }

    /**
     * determine whether it is curved and add expected padding
     * @param activity activity
     * @return result
     */
    public static boolean shouldApplyCurvedPadding(Activity activity) {
        // Padding is only wanted on a curved device that is in neither PC display mode nor PC
        // mode, and is not shown on an external display.
        if (null == activity) {
            return false;
        }
        boolean shouldApply = !DeviceUtils.isPcDisplayMode() && !DeviceUtils.getPcMode();
        return isCurvedScreenDevice() && shouldApply && !DeviceUtils.isExternalDisplay(activity);
    }

    /**
     * A null activity or window is logged and ignored. Freeform windows get side mode 2, and every
     * other window gets side mode 1.
     */
    public static void setCurvedWindowFlags(Activity activity, Window window) {
        if (activity == null || window == null) {
            CalendarLog.logError(TAG, "setCurvedScreenWindowFlags window is null");
            return;
        }
        LayoutParams nwLp = window.getAttributes();
        LayoutParamsEx.setDisplayCutoutModeAlways(nwLp);
        LayoutParamsEx nwLpEx = new LayoutParamsEx(nwLp);
        if (MultiWindowUtil.isFreeformWindow(activity)) {
            nwLpEx.setDisplaySideMode(2);
        } else {
            nwLpEx.setDisplaySideMode(1);
        }
    }

    /**
     * Same as setCurvedWindowFlags with no freeform check, so the side mode is always 1.
     */
    public static void setCurvedScreenWindowFlags(Window window) {
        if (window == null) {
            CalendarLog.logError(TAG, "setCurvedScreenWindowFlags window is null");
            return;
        }
        LayoutParams nwLp = window.getAttributes();
        LayoutParamsEx.setDisplayCutoutModeAlways(nwLp);
        LayoutParamsEx nwLpEx = new LayoutParamsEx(nwLp);
        nwLpEx.setDisplaySideMode(1);
    }

    // 设置右侧边距（曲面屏）
    public static void setRightSideWidthValue(int rightSideWidth) {
        CurvedScreenUtils.rightSideWidth = rightSideWidth;
    }

    /**
     * 在曲面屏下，非横屏时设置左右两侧边距
     * @param activity 当前界面
     * @param allViewForPaddingList 需要设置边距的view列表
     */
    public static void applyPaddingToViews(Activity activity,
                                           ArrayList<View> allViewForPaddingList) {
        // 1.参数检查
        if (activity == null || allViewForPaddingList == null) {
            // A null activity or list is logged and leaves every view untouched.
            CalendarLog.logWarnMessage(TAG, "setSinglePaddingOnCurved, "
                    + "list is null or not at curved screen.");
            return;
        }

        // 2.方向拦截：横屏时不应用边距
        boolean isLandscape = activity.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // In landscape, by configuration, the views keep whatever padding they have; side padding
        // is not cleared here.
        if (isLandscape) {
            return;
        }

        // 3.遍历列表并应用单视图边距
        for (View view : allViewForPaddingList) {
            // Null entries are skipped. Each view is then checked on its own by
            // applySinglePadding.
            if (view != null) {
                applySinglePadding(activity, view);
            }
        }
    }

    /**
     * Only rootView and window are checked. The activity and windowManager go to the listener as
     * passed, including null.
     */
    public static void setRootViewPaddingListener(Window window, TextCalendarActivity activity, View rootView,
                                            WindowManager windowManager) {
        if (rootView == null || window == null) {
            CalendarLog.logError(TAG,
                    "setRootViewPaddingListener, rootView or activity or windowManager is null.");
            return;
        }
        window.getDecorView().setOnApplyWindowInsetsListener(
                new CurvedScreenInsetsListener(activity, rootView, windowManager)
        );
    }

    /**
     * Sets the root view's padding by display rotation. For example, at ROTATION_0 outside a
     * multi-window phone, with widths 30 and 30, the padding becomes (30, top, 30, 0), and the
     * bottom is always reset to 0. At 90 or 270 the sides are cleared, and the top is also cleared
     * unless in split screen. ROTATION_180, or a freeform window on a foldable, leaves the padding
     * unchanged.
     */
    public static void setRootViewPaddingOnCurved(TextCalendarActivity activity, View rootView,
                                           WindowManager windowManager) {
        if (rootView == null || windowManager == null) {
            CalendarLog.logError(TAG,
                    "setRootViewPaddingOnCurved, rootView or activity or windowManager is null.");
            return;
        }

        // 获取当前屏幕旋转状态
        int rotation = windowManager.getDefaultDisplay().getRotation();

        // 根据旋转状态应用不同的边距
        if (rotation == Surface.ROTATION_0) {
            // 竖屏：应用左右边距
            if (MultiWindowUtil.isMultiWindowPhone(activity)) {
                // A multi-window phone in portrait gets no side padding. The top is kept and the
                // bottom is set to 0.
                rootView.setPadding(0, rootView.getPaddingTop(), 0, 0);
            } else {
                rootView.setPadding(leftSideWidth, rootView.getPaddingTop(), rightSideWidth, 0);
            }
        } else if ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
                && !(ValmeBexUtil.isFoldable() && MultiWindowUtil.isFreeformWindow(activity))) {
            /*
             * ROTATION_90代表横屏向左转，ROTATION_270代表横屏向右转
             * 分屏多窗时不是全屏的边距要隐藏
             * 横屏：清除左右边距
             */
            if (MultiWindowUtil.isSplitScreenMode(activity)) {
                rootView.setPadding(0, rootView.getPaddingTop(), 0, 0);
            } else {
                rootView.setPadding(0, 0, 0, 0);
            }

        } else {
            // 180度方向或可折叠设备的自由窗口：不处理
            CalendarLog.logInfoDetail(TAG, "setRootViewPaddingOnCurved, rotation is 180.");
        }
    }

    /**
     * Order matters here. A freeform window on a curved device clears its side padding first, even
     * when shouldApplyCurvedPadding would refuse, for example in PC mode. Only after that check
     * does the rotation decide. Top and bottom padding are kept in every branch.
     */
    public static void applySinglePadding(Activity activity, View view) {
        if (activity == null || view == null) {
            CalendarLog.logWarnMessage(TAG, "setSinglePaddingOnCurved, "
                    + "view is null or not at curved screen.");
            return;
        }
        if (isCurvedScreenDevice() && MultiWindowUtil.isFreeformWindow(activity)) {
            view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
            return;
        }
        if (!shouldApplyCurvedPadding(activity)) {
            return;
        }
        // Uses the display rotation, not the configuration orientation. ROTATION_180 therefore
        // falls into the portrait branch and gets the side widths.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            // ROTATION_90代表横屏向左转，ROTATION_270代表横屏向右转
            // 横屏：清除左右边距
            view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
        } else {
            // 竖屏：应用左右边距
            view.setPadding(leftSideWidth,
                view.getPaddingTop(),
                rightSideWidth,
                view.getPaddingBottom()
            );
        }
    }

    /**
     * Stores the shared left width directly; the same value is read by every padding method.
     */
    public static void setLeftSideWidth(int param) {
        CurvedScreenUtils.leftSideWidth = param;
    }
}
