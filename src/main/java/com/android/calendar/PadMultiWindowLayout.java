package com.android.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.calendar.util.ScreenUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.drawer.DrawerManager;
import com.hihonor.calendar.drawer.SlideDrawerLayout;

import java.util.regex.Pattern;

public final class PadMultiWindowLayout {
    public static void onConfigChanged(AllInOneActivity allInOneActivity, View view, SlideDrawerLayout slideDrawerLayout,
        String tabId) {
        CalendarLog.logInfoDetail("PadMultiWindowManager", "configChange");
        // Drawer work is skipped when no drawer is passed; the navigation and expand-image updates
        // below still run.
        if (slideDrawerLayout != null) {
            CalendarLog.logInfoDetail("PadMultiWindowManager", "slideChange");
            slideDrawerLayout.findViewById(R.id.slide_layout_expand).setAlpha(1.0f);
            slideDrawerLayout.initSlideTab(tabId, false);
            slideDrawerLayout.updateCreateButtonText(!TextUtils.equals(tabId, "todo"));
            slideDrawerLayout.updateTitleBarHeight();
            if (AppContext.isPhoneLayout(allInOneActivity)) {
                resetNormalContent(allInOneActivity, true, tabId);
                if (DrawerManager.getInstance().isExpanded()
                    && TextUtils.equals(tabId, "todo")) {
                    slideDrawerLayout.setTranslationX(0.0f);
                } else {
                    int sDW = allInOneActivity.getResources().getDimensionPixelSize(R.dimen.slide_drawer_width);
                    slideDrawerLayout.setTranslationX(
                        AppContext.isRtlLocale() ? sDW : -sDW);
                }
                slideDrawerLayout.findViewById(R.id.calendar_side_tool_bar)
                    .setVisibility(View.GONE);
                slideDrawerLayout.findViewById(R.id.slide_layout_expand)
                    .setVisibility(View.VISIBLE);
                slideDrawerLayout.findViewById(R.id.split_line).setVisibility(View.GONE);
                slideDrawerLayout.findViewById(R.id.create_btn_fl).setVisibility(View.GONE);
                slideDrawerLayout.findViewById(R.id.create_btn_fl_parent).setVisibility(View.GONE);
                slideDrawerLayout.findViewById(R.id.create_new_folder_note_root)
                    .setVisibility(View.GONE);
                slideDrawerLayout.findViewById(R.id.create_new_expand_fl)
                    .setVisibility(View.GONE);
                slideDrawerLayout.findViewById(R.id.slide_title_parent)
                    .setVisibility(View.VISIBLE);
                if (TextUtils.equals(tabId, "todo")) {
                    slideDrawerLayout.findViewById(R.id.title_anim)
                        .setVisibility(View.VISIBLE);
                    slideDrawerLayout.findViewById(R.id.title_anim).setAlpha(1.0f);
                }
                slideDrawerLayout.findViewById(R.id.setting_image).setVisibility(View.VISIBLE);
            } else {
                // In the wider layout the content is reset without the phone offset, and the
                // drawer sits at its normal position.
                resetNormalContent(allInOneActivity, false, tabId);
                slideDrawerLayout.setTranslationX(0.0f);
                // An expanded drawer shows the full panel with its create controls; a collapsed
                // drawer shows the narrow side tool bar, made fully opaque, and hides the expand
                // panel.
                if (DrawerManager.getInstance().isExpanded()) {
                    slideDrawerLayout.findViewById(R.id.calendar_side_tool_bar)
                        .setVisibility(View.GONE);
                    slideDrawerLayout.findViewById(R.id.slide_layout_expand)
                        .setVisibility(View.VISIBLE);
                    slideDrawerLayout.findViewById(R.id.split_line).setVisibility(View.VISIBLE);
                    slideDrawerLayout.findViewById(R.id.create_btn_fl).setVisibility(View.GONE);
                    slideDrawerLayout.findViewById(R.id.create_btn_fl_parent).setVisibility(View.VISIBLE);
                    slideDrawerLayout.findViewById(R.id.create_new_folder_note_root)
                        .setVisibility(View.VISIBLE);
                    slideDrawerLayout.findViewById(R.id.create_new_expand_fl)
                        .setVisibility(View.VISIBLE);
                } else {
                    slideDrawerLayout.findViewById(R.id.calendar_side_tool_bar)
                        .setVisibility(View.VISIBLE);
                    slideDrawerLayout.findViewById(R.id.calendar_side_tool_bar).setAlpha(1.0f);
                    slideDrawerLayout.findViewById(R.id.slide_layout_expand)
                        .setVisibility(View.GONE);
                    slideDrawerLayout.findViewById(R.id.split_line).setVisibility(View.VISIBLE);
                    slideDrawerLayout.findViewById(R.id.create_btn_fl).setVisibility(View.VISIBLE);
                    slideDrawerLayout.findViewById(R.id.create_btn_fl_parent).setVisibility(View.VISIBLE);
                    slideDrawerLayout.findViewById(R.id.create_new_folder_note_root)
                        .setVisibility(View.VISIBLE);
                    slideDrawerLayout.findViewById(R.id.create_new_expand_fl)
                        .setVisibility(View.GONE);
                }
            }
        }
        if (view != null) {
            CalendarLog.logInfoDetail("PadMultiWindowManager", "navChange");
            // The navigation view is visible only in phone layout.
            view.setVisibility(AppContext.isPhoneLayout(allInOneActivity) ? View.VISIBLE : View.GONE);
        }
        DrawerManager.getInstance().setExpandImageVisible(allInOneActivity,
            !(AppContext.isPhoneLayout(allInOneActivity) && !TextUtils.equals(tabId, "todo")));
        DrawerManager.getInstance().addExpandImage(allInOneActivity);
    }

    private static void resetNormalContent(AllInOneActivity allInOneActivity, boolean miniPadMode, String tabId) {
        CalendarLog.logInfoDetail("PadMultiWindowManager", "resetNormalContent");
        Pattern pattern = AppContext.EMAIL_PATTERN;
        // The width defaults to ScreenUtils's screen width; on a non-foldable device in PC display
        // mode with a multi-window phone window, the default display's metrics width is used
        // instead.
        int screenWidth = ScreenUtils.getScreenSize(allInOneActivity).x;
        if (!ValmeBexUtil.isFoldable()
            && DeviceUtils.isPcDisplayMode()
            && MultiWindowUtil.isMultiWindowPhone(allInOneActivity)) {
            final WindowManager windowManager = (WindowManager) allInOneActivity.getSystemService(Context.WINDOW_SERVICE);
            final DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
        }
        RelativeLayout relativeLayout = allInOneActivity.findViewById(R.id.normal_content);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
        // The content loses any start margin and takes the full chosen width before any shift is
        // applied.
        layoutParams.setMarginStart(0);
        layoutParams.width = screenWidth;
        relativeLayout.setLayoutParams(layoutParams);
        if (miniPadMode && DrawerManager.getInstance().isExpanded()
            && TextUtils.equals(tabId, "todo")) {
            int sDW = allInOneActivity.getResources().getDimensionPixelSize(R.dimen.slide_drawer_width);
            relativeLayout.setTranslationX(AppContext.isRtlLocale() ? -sDW : sDW);
            relativeLayout.findViewById(R.id.phone_cover_layout).setVisibility(View.VISIBLE);
            return;
        }
        relativeLayout.setTranslationX(0.0f);
        relativeLayout.findViewById(R.id.phone_cover_layout).setVisibility(View.GONE);
    }
}
