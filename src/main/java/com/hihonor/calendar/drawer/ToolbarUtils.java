/*
 * Sizes the toolbar container and its HwToolbar from the toolbar_height dimension and the status
 * bar height, varying with card mode and external display, and sets the extended toolbar title.
 * The title path also chooses a text size. In PC display mode it shrinks the title when the text
 * is wider than a share of the screen, or takes the size from a theme attribute in a multi-window
 * phone layout.
 */
package com.hihonor.calendar.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.calendar.CalendarUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.regex.Pattern;

/**
 * Toolbar layout helpers.
 */
public final class ToolbarUtils {

    /**
     * Height = toolbar_height + CalendarHelper2 status bar height - CalendarUtils status bar
     * height. Card mode drops the middle term, and an external display uses the application
     * context's toolbar_height minus the status bar. Example with toolbar_height 168 px and both
     * status bar heights 72 px: 168 normally, 96 in card mode.
     */
    public static void applyToolbarHeight(Activity activity, View view, HwToolbar hwToolbar,
            boolean isCardMode) {
        int statusBarHeight;
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A finishing, destroyed or missing activity leaves the height at 0 and the toolbar
        // padding untouched.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            statusBarHeight = 0;
        } else {
            int statusBarPadding = CalendarHelper2.getStatusBarHeight(activity.getResources());
            int statusBarExtra = CalendarHelper2.getStatusBarHeight(activity.getResources());
            Pattern pattern = CalendarUtils.PATTERN;
            statusBarHeight = activity.getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                    + statusBarExtra
                    - CalendarUtils.getStatusBarHeight(activity);
            if (isCardMode) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                        - CalendarUtils.getStatusBarHeight(activity);
            }
            if (hwToolbar != null) {
                if (DeviceUtils.isExternalDisplay(activity)) {
                    Context appContext = activity.getApplicationContext();
                    statusBarHeight = (appContext == null ? 0
                            : appContext.getResources()
                                    .getDimensionPixelSize(R.dimen.toolbar_height))
                            - CalendarUtils.getStatusBarHeight(activity);
                    hwToolbar.setPadding(0, 0, 0, 0);
                } else {
                    // Top padding equals the status bar height, except in card mode, which pads
                    // nothing.
                    hwToolbar.setPadding(0, isCardMode ? 0 : statusBarPadding, 0, 0);
                }
            }
        }
        // Card mode fixes the container at 56dp; a missing activity gives 0 here as well. The
        // toolbar below still takes the computed height.
        if (isCardMode && activity != null) {
            layoutParams.height = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_56dp);
        } else {
            layoutParams.height = statusBarHeight;
        }
        view.setLayoutParams(layoutParams);
        // On an external display the toolbar keeps its own height. Elsewhere it takes the computed
        // height, applied only when different, since setLayoutParams requests a new layout.
        if (hwToolbar != null && !DeviceUtils.isExternalDisplay(activity)) {
            ViewGroup.LayoutParams toolBarParam = hwToolbar.getLayoutParams();
            if (toolBarParam.height != statusBarHeight) {
                toolBarParam.height = statusBarHeight;
                hwToolbar.setLayoutParams(toolBarParam);
            }
        }
    }

    public static void updateExtendTitle(Activity activity, String newTitle) {
        // In PC display mode in landscape, outside non-freeform multi-window or on an external
        // display, the title is set without size fitting, and the view is expected to exist.
        if (DeviceUtils.isPcDisplayMode()
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && (!MultiWindowUtil.isNonFreeformMultiWindow(activity)
                        || DeviceUtils.isExternalDisplay(activity))) {
            HwTextView title = activity.findViewById(R.id.extend_toolbar_title);
            if (CalendarUtils.isThemeLanguageSupported()) {
                title.setText(CalendarUtils.capitalizeFirst(newTitle));
            } else {
                title.setText(newTitle);
            }
            return;
        }
        // Otherwise a missing title view is skipped. Size fitting happens only when the theme
        // language is not supported, and then the text is set unchanged.
        HwTextView title = activity.findViewById(R.id.extend_toolbar_title);
        if (title != null) {
            if (CalendarUtils.isThemeLanguageSupported()) {
                title.setText(CalendarUtils.capitalizeFirst(newTitle));
            } else {
                fitTitleTextSize(newTitle, activity, title);
                title.setText(newTitle);
            }
        }
    }

    /**
     * Sets the title text size in pixels, starting from toolbar_title_text_size; only PC display
     * mode can change it.
     */
    public static void fitTitleTextSize(String title, Activity activity, HwTextView titleTv) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        Resources resources = activity.getResources();
        WindowManager windowManager = activity.getWindowManager();
        if (titleTv == null || resources == null || windowManager == null) {
            return;
        }
        if (windowManager.getDefaultDisplay() == null) {
            return;
        }
        Paint titlePaint = new Paint();
        float curSize = resources.getDimension(R.dimen.toolbar_title_text_size);
        titlePaint.setTextSize(curSize);
        int displayWidth = windowManager.getDefaultDisplay().getWidth();
        float padding = resources.getDimension(R.dimen.dimen_24dp);
        float width = displayWidth;
        // Width budget for the title: half of what remains after taking 1/2.5 of the display width
        // away, minus the 24dp padding. For a 2560 px display and 48 px padding: (2560 - 1024) / 2
        // - 48 = 720 px.
        float originWidth = (width - width / 2.5F) / 2.0F - padding;
        if (DeviceUtils.isPcDisplayMode()) {
            if (CalendarHelper2.isDisplayScaled()) {
                // With display scaling, a title measured wider than the budget drops to the
                // subtitle size; narrower titles keep the default size.
                if (titlePaint.measureText(title) > originWidth) {
                    curSize = resources.getDimension(R.dimen.textSizeSubTitle2_dp);
                }
            } else {
                // isPcDisplayMode is already true inside this branch, so only the multi-window
                // phone check decides.
                if ((ValmeBexUtil.isFoldable() || DeviceUtils.isPcDisplayMode())
                        && MultiWindowUtil.isMultiWindowPhone(activity)) {
                    TypedValue outValue = new TypedValue();
                    // theme attribute whose resource gives the title text size
                    activity.getTheme().resolveAttribute(33620194, outValue, true);
                    // The resolved dimension is truncated to whole pixels, so 42.7 becomes 42.
                    curSize = (int) activity.getResources().getDimension(outValue.resourceId);
                }
            }
        }
        // COMPLEX_UNIT_PX because every size above comes from getDimension, which returns pixels.
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, curSize);
    }
}
