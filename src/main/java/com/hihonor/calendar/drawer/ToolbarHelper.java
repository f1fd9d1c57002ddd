/*
 * Turns an event time range into a toolbar title and sizes and positions the toolbar that shows
 * it, using only static methods with no shared state. Title text flows from setExtendBarTitle
 * through buildWeekNum into setToolBarTitle, which picks one of two writers by device type,
 * orientation and window mode; one of those writers also resizes the text through
 * setToolbarTitleTextSize first. Height handling runs from setToolBarContainerHeight into
 * updateToolbarPaddingTop and then getToolbarHeight, so the toolbar padding is set before the
 * drawer and toolbar heights are applied.
 */
package com.hihonor.calendar.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.calendar.Utils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.Formatter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolbarHelper {
    /**
     * Divisor of the screen width in the title box width: for a 1000 px screen with a 72 px
     * margin, (1000 - 1000 / 2.5) / 2 - 72 = (1000 - 400) / 2 - 72 = 228 px.
     */
    private static final float SUBTAB_PAD_BIG_MODE_WIDTH = 2.5f;
    private static final int HALF_OF_NUMBER = 2;

    /**
     * setExtendBarTitle.
     *
     * @param ctx         ctx
     * @param formatter   formatter
     * @param startMillis startMillis
     * @param endMillis   endMillis
     * @param timeZone    timeZone
     */
    public static void setExtendBarTitle(Activity ctx, Formatter formatter, long startMillis, long endMillis,
                                         String timeZone) {
        String language = Locale.getDefault().getLanguage();
        // The title is an abbreviated month and year range with no day of month, as built by
        // buildWeekNum.
        String title = buildWeekNum(ctx, formatter, startMillis, endMillis, timeZone);
        // Only the Russian path returns early on an empty title, leaving the old text in place;
        // other locales write even an empty title.
        if ("ru".equalsIgnoreCase(language)) {
            if (TextUtils.isEmpty(title)) {
                return;
            }

            // Drop the dots that precede the first digit
            Pattern numPattern = Pattern.compile("[0-9]");
            // Only the text before the first digit loses its dots, so "ab. cd. 12" becomes "ab cd
            // 12" and anything from the digit onward is kept as is.
            Matcher numMatcher = numPattern.matcher(title);
            if (numMatcher.find()) {
                int numStr = numMatcher.start();
                // A title that starts with a digit (index 0) is left unchanged; the upper bound
                // always holds once find() succeeds.
                if (numStr > 0 && numStr < title.length()) {
                    String prefix = title.substring(0, numStr);
                    String suffix = title.substring(numStr, title.length());
                    title = prefix.replace(".", "") + suffix;
                }
            }
            // Russian titles get a capital first letter here, whatever isNeedGetTitleCase says.
            setToolBarTitle(Utils.toUpperCaseFirstOne(title), ctx);
        } else {
            setToolBarTitle(title, ctx);
        }
    }

    private static String buildWeekNum(Context context, Formatter formatter, long startMillis, long endMillis,
                                       String timeZone) {
        int flags = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_DATE
            | DateUtils.FORMAT_SHOW_YEAR;
        // DateUtils appends to the formatter's buffer, so the caller must clear the StringBuilder
        // behind the formatter between calls or earlier titles pile up.
        String dateRange = DateUtils.formatDateRange(context, formatter, startMillis, endMillis,
            flags,
            timeZone).toString();
        return dateRange;
    }

    /**
     * setToolBarTitle.
     *
     * @param title title
     * @param ctx   ctx
     */
    public static void setToolBarTitle(String title, Activity ctx) {
        // 2 is the platform value for landscape orientation.
        int orientationLandscape = 2;
        // Landscape tablets that are either unsplit or on a PC screen take the writer that never
        // resizes the text; everything else goes through the resizing writer.
        if (DeviceUtils.isPadDevice() && ctx.getResources().getConfiguration().orientation == orientationLandscape
            && isPcScreenOrNotSplitWindow(ctx)) {
            setToolbarText(title, ctx);
        } else {
            setExtendToolbarText(title, ctx);
        }
    }

    private static boolean isPcScreenOrNotSplitWindow(Activity ctx) {
        // True when the window is not split, or when it is split but shown on a PC screen.
        return !MultiWindowUtil.isInSplitWindow(ctx) || DeviceUtils.isInPCScreen(ctx);
    }

    private static void setToolbarText(String title, Activity ctx) {
        HwTextView toolbar = ctx.findViewById(R.id.extend_toolbar_title);
        // In title-case mode only the first letter is raised; the text size is left as it is.
        if (Utils.isNeedGetTitleCase()) {
            toolbar.setText(Utils.toUpperCaseFirstOne(title));
        } else {
            toolbar.setText(title);
        }
    }

    private static void setExtendToolbarText(String title, Activity ctx) {
        HwTextView toolbar = ctx.findViewById(R.id.extend_toolbar_title);
        // Returns quietly when the current layout has no title view.
        if (toolbar == null) {
            return;
        }
        if (Utils.isNeedGetTitleCase()) {
            toolbar.setText(Utils.toUpperCaseFirstOne(title));
        } else {
            // Resizing happens only when title case is off; the title-case branch keeps whatever
            // size the view already has.
            setToolbarTitleTextSize(title, ctx, toolbar);
            toolbar.setText(title);
        }
    }

    /**
     * Assign TextSize values based on the length of the text and the screen width.
     *
     * @param title   title
     * @param ctx     ctx
     * @param toolbar toolbar
     */
    public static void setToolbarTitleTextSize(String title, Activity ctx, HwTextView toolbar) {
        // A finishing or destroyed activity, or any missing view, resource or display, leaves the
        // size unchanged.
        if (ctx == null || ctx.isDestroyed() || ctx.isFinishing()) {
            return;
        }
        Resources res = ctx.getResources();
        WindowManager wm = ctx.getWindowManager();
        if (toolbar == null || res == null || wm == null) {
            return;
        }

        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return;
        }

        Paint paint = new Paint();
        // Starts from the normal title size, which is also used for measuring; it stays in place
        // unless one of the tablet branches replaces it.
        float size = res.getDimension(R.dimen.toolbar_title_text_size);
        paint.setTextSize(size);
        int screenWidth = display.getWidth();
        float standard = res.getDimension(R.dimen.dimen_24dp);
        float textBoxWidth = (screenWidth - screenWidth / SUBTAB_PAD_BIG_MODE_WIDTH) / HALF_OF_NUMBER - standard;
        if (DeviceUtils.isPadDevice()) {
            if (CommonUtils.isBigMode()) {
                // In big mode the smaller subtitle size is used only when the title, measured at
                // the normal size, is wider than the computed box.
                if (paint.measureText(title) > textBoxWidth) {
                    size = res.getDimension(R.dimen.textSizeSubTitle2_dp);
                }
            } else if (isPadOrValmeBexMultiSplit(ctx)) {
                // In multi-window or split mode the size comes from a system dimension looked up
                // by its numeric resource id.
                size = CommonUtils.getSystemDimen(ctx, 33620194);
            }
        }
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel values that getDimension
        // returns.
        toolbar.setTextSize(0, size);
    }

    /**
     * setExtendBarYearTitle.
     *
     * @param mTime mTime
     * @param ctx   ctx
     */
    public static void setExtendBarYearTitle(CustTime mTime, Activity ctx) {
        HwTextView toolbar = ctx.findViewById(R.id.extend_toolbar_title);
        if (toolbar != null) {
            // The year is formatted with the locale's digits, and every space is stripped from the
            // final string.
            toolbar.setText(
                ctx.getString(R.string.year_view_title, Utils.formatNumberWithLocale(mTime.getYear()))
                    .replace(" ", ""));
        }
    }

    private static boolean isPadOrValmeBexMultiSplit(Activity ctx) {
        // The device check alone is not enough; it is true only while the activity is also in
        // multi-window or split mode.
        return (ValmeBexUtil.isValmeBex() || DeviceUtils.isPadDevice())
                       && MultiWindowUtil.isInMultiWindowOrSplit(ctx);
    }

    /**
     * Show the layout height corresponding to the mounted modal.
     *
     * @param ctx         ctx
     * @param toolbarFull toolbarFull
     * @return toolbar height
     */
    public static int getToolbarHeight(Activity ctx, boolean toolbarFull) {
        int statusBarHeight = CommonUtils.getStatusBarHeight(ctx.getResources());
        // Example: with a top toolbar of 200, a top status bar of 80 and a status bar of 80, the
        // result is 200; full mode drops the status bar term and gives 120.
        int height = Utils.getTopToolbarHeight(ctx)
                         + statusBarHeight
                         - Utils.getTopStatusbarHeight(ctx);
        if (toolbarFull) {
            height = Utils.getTopToolbarHeight(ctx) - Utils.getTopStatusbarHeight(ctx);
        }
        return height;
    }

    /**
     * setToolBarContainerHeight.
     *
     * @param ctx         ctx
     * @param drawerView  drawerView
     * @param mToolbar    mToolbar
     * @param toolbarFull toolbarFull
     */
    public static void setToolBarContainerHeight(Activity ctx, View drawerView, HwToolbar mToolbar,
                                                 boolean toolbarFull) {
        if (drawerView == null) {
            return;
        }
        ViewGroup.LayoutParams drawerViewParams = drawerView.getLayoutParams();
        // This call also sets the toolbar padding, and it returns 0 for a finishing activity,
        // which then sets a zero drawer height in the non-full case.
        int height = updateToolbarPaddingTop(ctx, mToolbar, toolbarFull);
        if (toolbarFull) {
            // Full mode uses a fixed 56dp drawer height and ignores the computed value.
            drawerViewParams.height = ctx.getResources().getDimensionPixelOffset(R.dimen.dimen_56dp);
        } else {
            drawerViewParams.height = height;
        }
        drawerView.setLayoutParams(drawerViewParams);
        if (mToolbar != null && !DeviceUtils.isInPCScreen(ctx)) {
            ViewGroup.LayoutParams layoutParams = mToolbar.getLayoutParams();
            // The toolbar height is changed only off PC screens, and only when it differs, so an
            // equal height triggers no new layout pass.
            if (layoutParams.height != height) {
                layoutParams.height = height;
                mToolbar.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * updateToolbarPaddingTop.
     *
     * @param ctx         ctx
     * @param mToolbar    mToolbar
     * @param toolbarFull toolbarFull
     * @return toolbar height
     */
    public static int updateToolbarPaddingTop(Activity ctx, HwToolbar mToolbar,
                                              boolean toolbarFull) {
        int statusBarHeightContent;
        // A dead activity gets height 0 and its padding is left alone.
        if (ctx == null || ctx.isDestroyed() || ctx.isFinishing()) {
            return 0;
        }
        int statusBarHeight = CommonUtils.getStatusBarHeight(ctx.getResources());
        int toolbarHeight = getToolbarHeight(ctx, toolbarFull);
        if (mToolbar != null) {
            // On a PC screen the height is recomputed from the application context without the
            // status bar term, and all padding is cleared.
            if (DeviceUtils.isInPCScreen(ctx)) {
                toolbarHeight = Utils.getTopToolbarHeight(ctx.getApplicationContext())
                                    - Utils.getTopStatusbarHeight(ctx);
                mToolbar.setPadding(0, 0, 0, 0);
            } else {
                // Otherwise the top padding reserves the status bar height, except in full mode,
                // where it is 0.
                statusBarHeightContent = toolbarFull ? 0 : statusBarHeight;
                mToolbar.setPadding(0, statusBarHeightContent, 0, 0);
            }
        }
        return toolbarHeight;
    }
}
