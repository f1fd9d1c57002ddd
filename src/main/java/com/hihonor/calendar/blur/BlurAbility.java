/*
 * Gathers the calendar's blur switches behind one cached capability check. isBlurEnabled reads the
 * device blur setting and the SDK level once and stores the answer in the singleton held by
 * InstanceHolder. Every blur method checks that answer before turning blur on for one kind of
 * widget. Each one does nothing when its widget is null or blur is off. Most of them catch
 * Throwable around the widget call, so a failing widget only logs an error.
 */
package com.hihonor.calendar.blur;

import android.os.Build;

import app.log.LogBuilder;
import com.android.calendar.CalendarUtils;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hwspinner.widget.HwListPopupWindow;
import com.hihonor.uikit.hwspinner.widget.HwSpinner;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;

/**
 * 日历模糊能力
 */
public final class BlurAbility {

    private static final String TAG = "BlurAbility";

    /**
     * Boxed so that null can mean the answer is not yet computed. isBlurEnabled is the only code
     * that assigns it, and it never sets it back to null. So a later change in the device setting
     * is not seen for the lifetime of the singleton.
     */
    private Boolean cachedBlurSupport;

    /**
     * Holder idiom: the instance is created on first access to this nested class, and class
     * initialization guarantees it is created once.
     */
    private static final class InstanceHolder {

        private static final BlurAbility instance = new BlurAbility();

        static BlurAbility getInstance() {
            return instance;
        }
    }

    /**
     * Is eligible for blurring
     *
     * @return boolean
     */
    public static boolean isBlurEnabled() {
        // Both conditions must hold: the device blur switch is on and the SDK level is at least
        // UPSIDE_DOWN_CAKE. For example, blur switched on with an older SDK caches false.
        if (InstanceHolder.getInstance().cachedBlurSupport == null) {
            boolean isBlurEnable = HnBlurSwitch.isDeviceBlurAbilityOn(CalendarUtils.getAppContext())
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
            InstanceHolder.getInstance().cachedBlurSupport = isBlurEnable;
            // Logged only on the first computation; later calls return the cached value silently.
            LogBuilder.logInt(new StringBuilder("isBlurEnable: sdk_int: "), Build.VERSION.SDK_INT, TAG);
        }
        // Auto-unboxing is safe here because the field was set just above if it was null.
        return InstanceHolder.getInstance().cachedBlurSupport;
    }

    /**
     * 给磨砂浮动按钮设置背景模糊
     *
     * @param hwFloatingActionButton 浮动按钮
     */
    public static void blurFloatingActionButton(HwFloatingActionButton hwFloatingActionButton) {
        // There is no catch around this call, so an exception from the button reaches the caller.
        if (hwFloatingActionButton != null && isBlurEnabled()) {
            hwFloatingActionButton.setViewBlurEnable(true);
        }
    }

    /**
     * 给泡泡页面设置高斯模糊
     *
     * @param hnBubblePop 泡泡页面
     */
    public static void blurHnBubblePop(HnBubblePop hnBubblePop) {
        if (hnBubblePop != null && isBlurEnabled()) {
            try {
                hnBubblePop.setWindowBlurEnable(true);
            } catch (Throwable error) {
                CalendarLog.logError(TAG, "hnBubblePop: error");
            }
        }
    }

    /**
     * 底部导航栏磨砂模糊
     *
     * @param hwBottomView 底部导航栏
     */
    public static void blurHwBottomNavigationView(HwBottomNavigationView hwBottomView) {
        if (hwBottomView != null && isBlurEnabled()) {
            try {
                hwBottomView.setViewBlurEnable(true);
            } catch (Throwable error) {
                CalendarLog.logError(TAG, "hwBottomNavigationView: error");
            }
        }
    }

    /**
     * 弹出窗口背景模糊
     *
     * @param hwPopupWindow 弹出窗口
     */
    public static void blurHwPopupWindow(HwPopupWindow hwPopupWindow) {
        // Also requires a content view, so a popup whose content is not set yet stays unblurred.
        if (hwPopupWindow != null && hwPopupWindow.getContentView() != null && isBlurEnabled()) {
            try {
                hwPopupWindow.setBlurEnabled(true);
            } catch (Throwable error) {
                CalendarLog.logError(TAG, "blurHwPopupWindow: error");
            }
        }
    }

    /**
     * 下拉列表背景模糊
     *
     * @param hwListPopupWindow 下拉列表
     */
    public static void blurHwListPopupWindow(HwListPopupWindow hwListPopupWindow) {
        if (hwListPopupWindow != null && isBlurEnabled()) {
            try {
                hwListPopupWindow.setDropdownBlurEnabled(true);
            } catch (Throwable error) {
                CalendarLog.logError(TAG, "hwListPopupWindow: error");
            }
        }
    }

    /**
     * 下拉选择框的下拉列表支持模糊
     *
     * @param hwSpinner 下拉选择框
     */
    public static void blurHwSpinner(HwSpinner hwSpinner) {
        if (hwSpinner != null && isBlurEnabled()) {
            // Like the floating button, this call is not wrapped in a catch.
            hwSpinner.setDropdownBlurEnabled(true);
        }
    }

    /**
     * Tool bar menu blurring
     *
     * @param hwToolbar Toolbar
     */
    public static void blurHwToolbarMenu(HwToolbar hwToolbar) {
        if (hwToolbar != null && isBlurEnabled()) {
            try {
                // Toolbar menu blur goes through the static ActionBarEx helper rather than a
                // method on the toolbar.
                ActionBarEx.setDropdownBlurEnabled(hwToolbar, true);
            } catch (Throwable e) {
                CalendarLog.logError(TAG, "blurHwToolbarMenu: error");
            }
        }
    }
}
