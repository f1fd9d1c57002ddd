/*
 * Re-lays out a calendar activity's slide drawer and main content when the window configuration
 * changes on a pad in multi-window mode. configChange is the entry point; it delegates to
 * slideChange and navChange, which both choose between a phone-style overlay drawer and a side bar
 * using Utils.isSlideOnPhoneDevice. slideChange resizes the normal content first, then toggles the
 * drawer's child views, then sets the drawer width. DrawerManager's shared expanded state decides
 * the drawer width and whether the content is shifted and covered.
 */
package com.android.calendar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.drawer.DrawerManager;
import com.hihonor.calendar.drawer.SlideDrawerLayout;

public class PadMultiWindowManager {
    private static final String TAG = "PadMultiWindowManager";

    /**
     * A null activity makes this a no-op. slideLayout and navView are each optional, and each is
     * adjusted only while Utils.isPadMultiWindow holds.
     */
    public static void configChange(Activity activity, View navView, SlideDrawerLayout slideLayout) {
        Log.info(TAG, "configChange");
        if (activity != null) {
            if (slideLayout != null && Utils.isPadMultiWindow(activity)) {
                slideChange(activity, slideLayout);
            }
            if (navView != null && Utils.isPadMultiWindow(activity)) {
                navChange(activity, navView);
            }
        }
    }

    public static void slideChange(Activity activity, SlideDrawerLayout slideLayout) {
        Log.info(TAG, "slideChange");
        // In phone style, the create controls are hidden (8 is View.GONE) and the title and
        // settings views are shown (0 is View.VISIBLE). The title's alpha is forced to 1 so it is
        // fully visible even if it was faded earlier.
        if (Utils.isSlideOnPhoneDevice(activity)) {
            resetNormalContent(activity, slideLayout, true);
            slideLayout.findViewById(R.id.create_btn_fl_parent).setVisibility(8);
            slideLayout.findViewById(R.id.create_new_folder_note_root).setVisibility(8);
            slideLayout.findViewById(R.id.slide_title_parent).setVisibility(0);
            slideLayout.findViewById(R.id.title_anim).setVisibility(0);
            slideLayout.findViewById(R.id.title_anim).setAlpha(1.0f);
            slideLayout.findViewById(R.id.setting_image).setVisibility(0);
            slideLayout.updateView(true);
            resetSlideLayout(activity, slideLayout, true);
        } else {
            resetNormalContent(activity, slideLayout, false);
            slideLayout.setTranslationX(0.0f);
            slideLayout.findViewById(R.id.create_btn_fl_parent).setVisibility(0);
            slideLayout.findViewById(R.id.create_new_folder_note_root).setVisibility(0);
            slideLayout.updateView(false);
            resetSlideLayout(activity, slideLayout, false);
            slideLayout.getCallBack().onAnimationEnd();
        }
        // Both branches end with the expand control fully opaque.
        slideLayout.findViewById(R.id.slide_layout_expand).setAlpha(1.0f);
    }

    public static void navChange(Activity activity, View navView) {
        Log.info(TAG, "navChange");
        // The navigation view is shown only in phone style; otherwise it is removed from layout
        // with GONE.
        navView.setVisibility(Utils.isSlideOnPhoneDevice(activity) ? 0 : 8);
    }

    private static void resetSlideLayout(Activity activity, SlideDrawerLayout slideLayout, boolean isOnPhoneDevice) {
        Log.info(TAG, "resetSlideLayout");
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) slideLayout.getLayoutParams();
        // Phone style always uses the full drawer width. In bar style, the full width applies only
        // while the drawer is expanded; otherwise the narrower bar width is used.
        if (isOnPhoneDevice || DrawerManager.getInstance().isExpanded()) {
            layoutParams.width = activity.getResources().getDimensionPixelSize(R.dimen.slide_drawer_width);
        } else {
            layoutParams.width = activity.getResources().getDimensionPixelSize(R.dimen.slide_bar_width);
        }
        slideLayout.setLayoutParams(layoutParams);
    }

    private static void resetNormalContent(Activity activity, SlideDrawerLayout slideLayout, boolean isOnPhoneDevice) {
        int width;
        Log.info(TAG, "resetNormalContent");
        int realWidth = Utils.getRealScreenWidth(activity);
        // The content takes the real display width unless the device is a pad in multi-window or
        // split mode and ValmeBexUtil.isValmeBex() is false. In that case it takes
        // Utils.getScreenWidth, so the content matches the app window instead of the display.
        if (ValmeBexUtil.isValmeBex() || !DeviceUtils.isPadDevice() || !MultiWindowUtil.isInMultiWindowOrSplit(activity)) {
            width = realWidth;
        } else {
            width = Utils.getScreenWidth(activity);
        }
        RelativeLayout normalContent = (RelativeLayout) activity.findViewById(R.id.normal_content);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) normalContent.getLayoutParams();
        layoutParams.setMarginStart(0);
        layoutParams.width = width;
        normalContent.setLayoutParams(layoutParams);
        // The content is shifted right by the drawer width, with the cover layer shown, only when
        // phone style and an expanded drawer coincide. Every other case clears the shift, hides
        // the cover and returns early.
        if (!isOnPhoneDevice || !DrawerManager.getInstance().isExpanded()) {
            normalContent.setTranslationX(0.0f);
            normalContent.findViewById(R.id.phone_cover_layout).setVisibility(8);
            return;
        }
        normalContent.setTranslationX((float) activity.getResources().getDimensionPixelSize(R.dimen.slide_drawer_width));
        normalContent.findViewById(R.id.phone_cover_layout).setVisibility(0);
    }
}
