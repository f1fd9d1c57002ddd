/*
 * Gathers static helpers for the task screens: screen-size and window checks, accessibility text,
 * task recurrence rules, SQL IN clauses, tag and folder colors, keyboard handling, guarded
 * activity launches and system setting queries. The one shared mutable state is the cached screen
 * diagonal in screenInches, which getScreenSizeInches fills and which isSmallScreen,
 * updateFullScreenWindow, bindDialogTopPanel and getGridSpanCount all read through it. Layout
 * decisions combine that size with the fold state and the current orientation. Most methods return
 * a neutral value or do nothing on a null Context instead of throwing.
 */
package com.hihonor.calendar.task.common.util;

import android.widget.TextView;

import android.webkit.WebView;

import android.util.TypedValue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.CommonUtils;
import app.text.CenteredImageSpan;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendarcommon2.EventRecurrence;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.VibratorEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.drawer.DrawerNotchUtils;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Util class for task app
 */
public final class CalendarClipUtils {
    /**
     * Upper bound on the system font scale that text may follow; both adjustFontSize overloads
     * clamp to it, so scales above 1.3 render as 1.3.
     */
    private static final float MAX_FONT_SCALE = 1.3f;

    private static final String TAG = "CalendarClipUtils";

    /**
     * Logged when a minute or second field in setTimeContentDescription cannot be parsed as an
     * integer.
     */
    private static final String EXCEPTION_TAG = " int parse exception ";

    /**
     * 592 width(dp) for two columns in landscape
     */
    private static final int WIDE_SPLITSCREEN_THRESHOLD = 592;

    /**
     * 533 width(dp) for two columns in portrait
     */
    private static final int NARROW_SPLITSCREEN_THRESHOLD = 533;

    /**
     * Smallest diagonal, in inches, that getGridSpanCount allows two columns for, with EPSILON of
     * tolerance below it.
     */
    private static final double MIN_SCREEN_SIZE = 5.5;

    /**
     * Diagonal, in inches, at or below which a device that is not an unfolded foldable counts as a
     * small screen, and at or above which getGridSpanCount uses its big-screen rules.
     */
    private static final double BIG_SCREEN_SIZE = 8;

    /**
     * Diagonal threshold, in inches, that replaces BIG_SCREEN_SIZE when the foldable is unfolded,
     * in both isSmallScreen and getGridSpanCount.
     */
    private static final double HIFOLD_C_MIN_SIZE_INCHES = 7.71;

    private static final int MAGIC_NUM_TWO = 2;

    /**
     * Tolerance in inches: a diagonal below MIN_SCREEN_SIZE by no more than 0.1 still passes, so
     * 5.45 passes and 5.3 does not.
     */
    private static final double EPSILON = 0.1;

    /**
     * Secure settings key read by isNavbarHidden; together with RES_ENABLE_NAVBAR it decides
     * whether the navigation bar counts as hidden.
     */
    private static final String RES_SECURE_GESTURE_NAVIGATION = "secure_gesture_navigation";

    private static final String RES_ENABLE_NAVBAR = "enable_navbar";

    /**
     * Name, type and package of the platform resource that getStatusBarHeight resolves through
     * getIdentifier.
     */
    private static final String RES_DIMEN_NAME = "status_bar_height";

    private static final String RES_DIMEN_TYPE = "dimen";

    private static final String RES_LOCAL_NAME = "android";

    /**
     * Secure settings key that must equal 1 before isInGameDndMode asks the extended activity
     * manager.
     */
    private static final String ENABLE_GAME_DND = "game_dnd_mode";

    /**
     * System property for the LCD density, used as the fallback when PROPERTY_REAL_LCD_DENSITY is
     * absent.
     */
    private static final String PROPERTY_LCD_DENSITY = "ro.sf.lcd_density";

    private static final String PROPERTY_REAL_LCD_DENSITY = "ro.sf.real_lcd_density";

    /**
     * Baseline dpi for converting dp to px: px = dp * densityDpi / 160.
     */
    private static final int DEFAULT_DENSITY = 160;

    /**
     * Minimum width in dp, before density correction, that a window needs before getGridSpanCount
     * considers two columns.
     */
    private static final int DEFAULT_WIDTH_DP = 600;

    /**
     * Subdirectory, under the app's data directory, that holds task attachment files.
     */
    private static final String TASK_FILE_DIR = "/tasks/";

    /**
     * Cache for getScreenSizeInches; 0 means not yet computed. Non-foldable devices reuse it after
     * the first computation, while foldables recompute every call because the size changes with
     * the fold.
     */
    private static double screenInches = 0;

    /**
     * Single quote used by buildInClause both to wrap each value and, doubled, to escape quotes
     * inside it.
     */
    private static final String EXT = "'";

    /**
     * RestoreToast
     */
    public static final class RestoreToast {

        /**
         * show restore toast when restore task from recently_delete
         *
         * @param noteCount when noteCount > 1 , display multiple
         * @param context activity Context
         * @param isAllNotesSelected true || false
         */
        public static void showRestoreToast(int noteCount, Context context, boolean isAllNotesSelected) {
            // Without a Context no message can be built, so no toast is shown.
            if (context == null) {
                return;
            }
            // Starts with the single-task message; it stays in place whenever noteCount is 1 or
            // less, whether or not all notes were selected.
            String msg = String.format(context.getResources().getString(R.string.toast_recently_restore_task_single));
            // With everything selected and more than one task, the fixed "all" message is used;
            // with a partial selection of more than one task, the plural count text is put into
            // the multi template. Example: noteCount 3, not all selected, gives the plural form
            // for 3 inserted into toast_recently_restore_task_multi.
            if (isAllNotesSelected) {
                if (noteCount > 1) {
                    msg = String.format(context.getResources().getString(R.string.toast_recently_restore_task_all));
                }
            } else {
                if (noteCount > 1) {
                    String num = context.getResources()
                            .getQuantityString(R.plurals.dialog_task_multi_format, noteCount, noteCount);
                    Object[] arg = new Object[]{num};
                    msg = context.getResources().getString(R.string.toast_recently_restore_task_multi, arg);
                }
            }
            com.google.android.material.internal.c_2.showToastMessage(msg);
        }
    }

    /**
     * 小屏横屏且不在多窗口时全屏显示，否则取消全屏
     *
     * @param activity activity
     */
    public static void updateFullScreenWindow(Activity activity) {
        if (activity == null) {
            return;
        }

        // Rotation 90 or 270 counts as landscape; rotations 0 and 180 count as portrait.
        boolean isLandScape = DrawerNotchUtils.getDisplayRotation(activity) == Surface.ROTATION_90
                || DrawerNotchUtils.getDisplayRotation(activity) == Surface.ROTATION_270;
        boolean needBlockNotch = false;
        // Only small screens in landscape need the status area blocked; larger screens keep it in
        // every orientation.
        if (isSmallScreen(activity) && isLandScape) {
            needBlockNotch = true;
        }

        // The flag is set or cleared on every call, so calling this again after a rotation or
        // after leaving multi-window brings the window back into the right state. Inside
        // multi-window the flag is always cleared.
        if (!isInMultiWindow(activity) && needBlockNotch) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * HwCheckBox 勾选框中内圆和外圆的颜色设置
     *
     * @param checkbox 勾选框
     * @param selectBgColor 勾选之后的背景颜色
     * @param unselectBgColor 未勾选的背景颜色
     */
    public static void tintCheckBox(HwCheckBox checkbox, int selectBgColor, int unselectBgColor) {
        // The check box's button drawable must be a LayerDrawable, otherwise the cast throws
        // ClassCastException. The two layers are found by id, and a missing layer is skipped and
        // left untinted.
        LayerDrawable buttonDrawable = (LayerDrawable) checkbox.getButtonDrawable();
        Drawable circleDrawable = buttonDrawable.findDrawableByLayerId(R.id.circle_bg);
        Drawable ringDrawable = buttonDrawable.findDrawableByLayerId(R.id.uncheck_ring);
        if (circleDrawable != null) {
            circleDrawable.setTint(selectBgColor);
        }
        if (ringDrawable != null) {
            ringDrawable.setTint(unselectBgColor);
        }
    }

    /**
     * 时间的可读描述
     *
     * @param context 上下文
     * @param view 被描述的view
     * @param timeInMillis 长整型时间
     */
    public static void setTimeContentDescription(final Context context, final View view, final long timeInMillis) {
        // Without a view there is nothing to describe; with a view but a null Context the
        // description is set to an empty string.
        if (view == null) {
            return;
        }
        String str = "";
        if (context != null) {
            // Only the minute and second fields of the time are read, in UTC.
            // Hours are ignored. Example: 125000 ms reads as 2 minutes and 5
            // seconds.
            SimpleDateFormat simpleDate = new SimpleDateFormat("mm", Locale.getDefault());
            simpleDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            String formatD = simpleDate.format(new Date(timeInMillis));
            // A parse failure leaves the count at 0, which the later selection treats as an absent
            // field.
            int formatDate = 0;
            try {
                formatDate = Integer.parseInt(formatD);
            } catch (NumberFormatException nfe) {
                CalendarLog.logError(TAG, EXCEPTION_TAG);
            }
            // The quantity string picks the plural form for the minute count and also formats that
            // count into the text.
            String formatString = context.getResources().getQuantityString(R.plurals.reminder_minutes, formatDate,
                    formatDate);
            int formatDate1 = 0;
            // Seconds are read the same way as minutes, again in UTC, so local offsets cannot
            // shift the field.
            simpleDate = new SimpleDateFormat("ss", Locale.getDefault());
            simpleDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            formatD = simpleDate.format(new Date(timeInMillis));
            try {
                formatDate1 = Integer.parseInt(formatD);
            } catch (NumberFormatException nfe) {
                CalendarLog.logError(TAG, EXCEPTION_TAG);
            }
            String formatString1 = context.getResources().getQuantityString(
                    R.plurals.content_description_second, formatDate1, formatDate1);
            // When minutes are 0 only the seconds text is used, even for 0 seconds; when seconds
            // are 0 only the minutes text is used; otherwise both are joined by the date_DST
            // template. Example: 120000 ms gives the minutes text alone and 5000 ms gives the
            // seconds text alone.
            if (formatDate == 0) {
                str = formatString1;
            } else if (formatDate1 == 0) {
                str = formatString;
            } else {
                str = context.getString(R.string.date_DST, formatString, formatString1);
            }
        }

        view.setContentDescription(str);
    }

    /**
     * 页面背景跟随主题色变换
     *
     * @param activity 当前Activity
     */
    public static void applyCardBackground(ComponentActivity activity) {
        if (activity.getResources() == null) {
            return;
        }
        // The content frame's parent is colored only when it is a LinearLayout; with any other
        // parent the background is left as it is.
        FrameLayout frameLayout = activity.findViewById(android.R.id.content);
        if (frameLayout.getParent() instanceof LinearLayout) {
            ((LinearLayout) frameLayout.getParent())
                    .setBackgroundColor(activity.getResources().getColor(R.color.magic_color_bg_cardview));
        }
    }

    /**
     * 在多窗口中，窗口可见区域高度不足时隐藏topPanel
     *
     * @param context 上下文
     * @param dialog 对话框弹窗
     */
    public static void bindDialogTopPanel(final Context context, final Dialog dialog) {
        // Both the Context and the Dialog are needed, and the dialog must already have a window to
        // attach the listener to.
        if (context == null || dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Only small screens get the listener; on larger screens the top panel is never touched
        // here.
        boolean isSmallScreen = isSmallScreen(context);
        if (isSmallScreen) {
            // The listener runs on every global layout of the dialog's decor view and is not
            // removed here, so it keeps adjusting the panel for as long as the view tree lives.
            ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                // Reused across layout passes so that each callback fills the same Rect instead of
                // allocating one.
                private Rect visibleFrame = new Rect();

                // Cached after the first successful lookup; it stays null until the dialog is
                // showing and the view is found.
                private View topPanel = null;

                @Override
                public void onGlobalLayout() {
                    if (dialog.isShowing() && topPanel == null) {
                        // The panel is the platform's own "topPanel" view, so its id is resolved
                        // from the android package at runtime.
                        int id = context.getResources().getIdentifier("topPanel", "id", "android");
                        topPanel = dialog.findViewById(id);
                    }

                    if (topPanel == null) {
                        return;
                    }

                    // Outside multi-window the panel is always shown again, which undoes any
                    // earlier hiding.
                    if (!isInMultiWindow(context)) {
                        topPanel.setVisibility(View.VISIBLE);
                        return;
                    }

                    // If the window's visible area ends above the bottom of the display, the
                    // window is shorter than the screen and the panel is hidden. Example: display
                    // height 2340 and visible bottom 1200 hide it; a visible bottom of 2340 shows
                    // it.
                    View decorView = window.getDecorView();
                    decorView.getWindowVisibleDisplayFrame(visibleFrame);
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics dm = new DisplayMetrics();
                    Display display = windowManager.getDefaultDisplay();
                    display.getMetrics(dm);
                    int screenHeight = dm.heightPixels;
                    if (screenHeight > visibleFrame.bottom) {
                        topPanel.setVisibility(View.GONE);
                    } else {
                        topPanel.setVisibility(View.VISIBLE);
                    }
                }
            };
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * 针对阿拉伯语、希伯来语等从右往左的语言，手动设置文本方向为从右往左
     *
     * @param view 依赖的view
     */
    public static void setTextDirectionByLocale(View view) {
        // Locale.getLanguage reports Hebrew under its legacy code "iw", which is why that code is
        // matched rather than "he".
        String language = Locale.getDefault().getLanguage();

        if (!TextUtils.isEmpty(language)) {
            boolean enableTextLayoutDirection = "ar".equals(language) || "fa".equals(language);
            boolean enableTextDirecitonChangeForB = "iw".equals(language)
                    || "ur".equals(language)
                    || "ug".equals(language);
            // Only forces RTL; for any other language the view's current text direction is left
            // untouched, as it is for a null view.
            if ((enableTextLayoutDirection || enableTextDirecitonChangeForB) && view != null) {
                view.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
        }
    }

    /**
     * 安全的startActivityForResult，捕获了ActivityNotFoundException和SecurityException可能抛出的异常
     *
     * @param activity 上下文
     * @param intent 即将要启动的Activity的信息
     * @param requestCode 请求码
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        // A null activity is ignored silently; both caught exceptions are only logged, so the
        // caller gets no result callback in those cases.
        if (activity == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException exception) {
            CalendarLog.logError(TAG, "StartActivityForResult "
                    + "failed >> ActivityNotFoundException, intent: " + intent.getAction());
        } catch (SecurityException exception) {
            CalendarLog.logError(TAG, "StartActivityForResult fail >> SecurityException, intent: "
                    + intent.getAction());
        }
    }

    /**
     * 安全的startActivity，捕获了ActivityNotFoundException异常
     *
     * @param context 上下文
     * @param intent 即将要启动的Activity的信息
     */
    public static void startActivitySafely(Context context, Intent intent) {
        // A null Context or Intent is logged and ignored. Only ActivityNotFoundException is
        // caught, so other exceptions such as SecurityException reach the caller.
        if (context == null || intent == null) {
            CalendarLog.logError(TAG, "startActivitySafty context or intent is null ");
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CalendarLog.logError(TAG, " startActivitySafty ActivityNotFoundException ");
        }
    }

    /**
     * update task rrule.
     *
     * @param result 重复事件选项
     * @param task entity Task
     * @param weekFirstDay first day of week
     * @param rule rule returned unchanged when result is 9
     * @param context Context
     * @return rule
     */
    public static EventRecurrence updateRecurrenceRule(int result, EntityTask task, int weekFirstDay,
            EventRecurrence rule, Context context) {
        // A fresh rule is filled for each choice, so fields from the caller's rule never carry
        // over into it.
        EventRecurrence newRule = new EventRecurrence();
        // timeType is reset first for every result, including 0 and 9; only choice 11 sets it back
        // to 1.
        task.timeType = 0;
        // Choice 0 removes recurrence: task.rrule is cleared and an empty rule is returned.
        if (result == 0) {
            task.rrule = null;
            return newRule;
        } else if (result == 9) {
            return rule;
        } else if (result == 1) {
            // Choice 1 sets only the frequency; no BYDAY or BYMONTHDAY parts are added.
            newRule.freq = 4;
        } else if (result == 4) {
            // Choice 4 repeats on the weekday of the task's due date, read in the calendar's time
            // zone; a single BYDAY entry is stored with an ordinal of 0.
            newRule.freq = 5;
            int[] byDay = new int[1];
            CalendarTime c = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
            c.set(task.dueDate);
            byDay[0] = c.getWeekDay();
            byDay[0] = EventRecurrence.j(byDay[0]);
            int[] nthDay = {0};
            newRule.byday = byDay;
            newRule.bydayNum = nthDay;
            newRule.bydayCount = 1;
        } else if (result == 7) {
            // Choice 7 repeats on the day of the month of the due date. Example: a due date on the
            // 15th gives bymonthday [15].
            newRule.freq = 6;
            newRule.bydayCount = 0;
            newRule.bymonthdayCount = 1;
            int[] byMonthDay = new int[1];
            CalendarTime calendar = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
            calendar.set(task.dueDate);
            byMonthDay[0] = calendar.getMonthDay();
            newRule.bymonthday = byMonthDay;
        } else if (result == 8) {
            // Choice 8 repeats yearly on the due date's month and day; the stored month is one
            // more than the value getMonth returns, so a due date read as month 2, day 10 gives
            // bymonth [3] and bymonthday [10].
            newRule.freq = 7;
            int[] byMonth = new int[1];
            int[] byMonthDay = new int[1];
            CalendarTime calendar = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
            calendar.set(task.dueDate);
            byMonthDay[0] = calendar.getMonthDay();
            byMonth[0] = calendar.getMonth() + 1;
            newRule.interval = 1;
            newRule.bymonthCount = 1;
            newRule.bymonth = byMonth;
            newRule.bymonthday = byMonthDay;
            newRule.bymonthdayCount = 1;
            newRule.freq = 7;
        } else if (result == 11) {
            // Choice 11 converts the due date to a lunar date and stores the lunar month and day
            // in the same fields that choice 8 uses for the solar date.
            newRule.freq = 7;
            CalendarTime calendar = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
            calendar.set(task.dueDate);
            int[] byMonth = new int[1];
            int[] byMonthDay = new int[1];
            LunarCalendar mLunarCalendar = new LunarCalendar(context);
            mLunarCalendar.setLunarDate(calendar.getYear(), calendar.getMonth() + 1, calendar.getMonthDay());
            byMonthDay[0] = mLunarCalendar.getLunarDayNum();
            byMonth[0] = mLunarCalendar.getLunarMonthNum();
            newRule.interval = 1;
            newRule.bymonthCount = 1;
            newRule.bymonth = byMonth;
            newRule.bymonthday = byMonthDay;
            newRule.bymonthdayCount = 1;
            newRule.freq = 7;
            task.timeType = 1;
        } else {
            CalendarLog.logInfo(TAG, "updateRecurrenceRule : no such case!");
        }
        // Every branch that reaches this point stores the week start and writes the serialized
        // rule into the task, so the returned rule and task.rrule agree.
        newRule.wkst = EventRecurrence.e(weekFirstDay);
        task.rrule = newRule.toString();
        return newRule;
    }

    /**
     * build task title string, optionally with an importance icon and strikethrough
     *
     * @param title primary title String
     * @param isPhrase whether to show the importance icon before the title
     * @param isCompleted whether to strike through the title
     * @return emphasized text SpannableStringBuilder
     */
    public static SpannableStringBuilder buildTaskTitle(String title, boolean isPhrase, boolean isCompleted) {
        // The importance icon is drawn as a 16dp square.
        int widthImage = CalendarUtils.getAppContext().getResources().getDimensionPixelSize(R.dimen.dimen_16dp);

        Context context = CalendarUtils.getAppContext();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String secondaryTitle = app.common.CommonUtils.removeNoticePrefix(0, title, true);
        // The "+" placeholder at index 0 is drawn as the icon by the image span over [0, 1), and
        // the following space separates the icon from the title text.
        if (isPhrase) {
            Drawable drawable = context.getDrawable(R.drawable.ic_notepad_importance);
            builder.append("+");
            drawable.setBounds(0, 0, widthImage, widthImage);
            CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
            builder.append(" ");
            builder.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // When the processed title is empty, the builder holds only the icon, or nothing at all
        // when isPhrase is false.
        if (!TextUtils.isEmpty(secondaryTitle)) {
            SpannableStringBuilder strBld = new SpannableStringBuilder(secondaryTitle);
            // For completed tasks the strikethrough is set on the title and then across the whole
            // builder, so it also covers the icon and the space.
            if (isCompleted) {
                strBld.setSpan(new StrikethroughSpan(), 0, secondaryTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                builder.append(strBld);
                builder.setSpan(new StrikethroughSpan(), 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                builder.append(strBld);
                // A relative size of 1.0 keeps the text at its normal size.
                float fontSize = 1.0f;
                builder.setSpan(new RelativeSizeSpan(fontSize), 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * addHwFlag
     *
     * @param intent filed need to be added
     */
    public static void addHwFlag(Intent intent) {
        // The addHwFlags method is looked up on Intent by reflection; if the platform lacks it,
        // the failure is logged and the intent is left unchanged.
        try {
            int flag = 4096;
            Class.forName("android.content.Intent").getMethod("addHwFlags", int.class).invoke(intent, flag);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | IllegalArgumentException | InvocationTargetException e) {
            Log.e(TAG, "catch exception in addHnFlags");
        }
    }

    /**
     * 解码时使用SRGB色彩空间
     *
     * @param options BitmapFactory.Options
     */
    public static void adaptWideColor(BitmapFactory.Options options) {
        if (options == null) {
            return;
        }
        // Bitmaps decoded with these options use the sRGB color space whatever color space the
        // source image declares.
        options.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
    }

    /**
     * Build "in" clause for query
     *
     * @param start used for circle the list
     * @param columnName Column Name
     * @param ids values to build 'in' constraint
     * @param size used for circle the list
     * @return the 'in' constraint
     */
    public static StringBuilder buildInClause(int start, String columnName, List<String> ids, int size) {
        // Any empty input returns an empty builder, so the caller can tell by its length that no
        // clause was built.
        if (TextUtils.isEmpty(columnName)) {
            return new StringBuilder("");
        }
        if (ids == null || ids.size() <= 0) {
            return new StringBuilder("");
        }
        // start equal to size means the requested range is empty. The loop covers the indices from
        // start up to size, so size must not exceed ids.size().
        if (start == size) {
            return new StringBuilder("");
        }
        StringBuilder strBld = new StringBuilder(columnName + " IN (");
        for (int i = start; i < size; i++) {
            String id = ids.get(i);
            // Empty ids are skipped. Example: column "id" with ids ["a", "b'c"], start 0 and size
            // 2 gives "id IN ('a','b''c' ) ".
            if (!TextUtils.isEmpty(id)) {
                // 转义单引号，避免破坏SQL语句
                strBld.append(EXT).append(id.replace(EXT, EXT + EXT)).append(EXT).append(",");
            }
        }
        // Drops the trailing comma left by the last appended value.
        strBld.delete(strBld.length() - 1, strBld.length());
        strBld.append(" ) ");
        return strBld;
    }

    /**
     * 获取屏幕尺寸，例如6.7英寸
     *
     * @param context 上下文
     * @return 屏幕尺寸，以英寸为单位，保留2位小数
     */
    public static double getScreenSizeInches(Context context) {
        // 折叠屏需要每次都实时计算
        if (!ValmeBexUtil.isFoldable() && screenInches > 0) {
            // Once the size is cached it is reused on non-foldables, even if a different Context
            // is passed.
            return screenInches;
        }

        if (context == null) {
            return 0.0;
        }

        // getRealMetrics fills the full-display pixel counts and the x and y dpi, which both size
        // calculations below rely on.
        DisplayMetrics dm = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        Point point = new Point();
        try {
            boolean isValmeBex = false;
            // The extended window manager is probed by class name; when the class is absent the
            // point stays at (0, 0).
            try {
                Class.forName("com.hihonor.android.app.WindowManagerEx");
                isValmeBex = true;
            } catch (ClassNotFoundException e) {
                CalendarLog.logError(TAG, "com.hihonor.android.app.WindowManagerEx class not found");
            }
            if (isValmeBex) {
                WindowManagerEx.getDisplaySize(0, 0, point);
            }
            // Diagonal in inches = sqrt((width / xdpi)^2 + (height / ydpi)^2). Example: 1080 x
            // 2340 px at 400 dpi on both axes gives sqrt(2.7^2 + 5.85^2), about 6.443.
            double x = Math.pow(point.x / dm.xdpi, 2);
            double y = Math.pow(point.y / dm.ydpi, 2);

            // Rounded half up to two decimals and cached, so the example gives 6.44.
            screenInches = new BigDecimal(Math.sqrt(x + y)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            return screenInches;
        } catch (RemoteException e) {
            CalendarLog.logError(TAG, "RemoteException while calculate device size");
        }
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

        screenInches = new BigDecimal(Math.sqrt(x + y)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return screenInches;
    }

    /**
     * 触发振动效果
     *
     * @param effect 振动类型
     */
    public static void triggerHwVibrator(String effect) {
        // The effect plays only when the device reports support for it. NoClassDefFoundError is
        // caught because the vibrator class may be missing at runtime.
        try {
            VibratorEx vibratorEx = new VibratorEx();
            if (vibratorEx.isSupportHwVibrator(effect)) {
                vibratorEx.setHwVibrator(effect);
            }
        } catch (NoClassDefFoundError error) {
            CalendarLog.logError(TAG, "setHnVibrator reflect error: NoClassDefFoundError");
        }
    }

    /**
     * 创建对应的layoutmanager，捕获布局子项时的越界异常
     *
     * @param context 上下文
     * @return 对应的layoutmanager
     */
    public static LinearLayoutManager createLinearLayoutManager(Context context) {
        // With a null Context the app Context is used and the plain manager is returned, without
        // the guarded layout pass.
        if (context == null) {
            return new LinearLayoutManager(CalendarUtils.getAppContext());
        }
        return new LinearLayoutManager(context) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // An IndexOutOfBoundsException thrown while laying out children is logged and that
                // layout pass is dropped instead of crashing the list.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException exception) {
                    CalendarLog.logError(TAG, "createLinearLayoutManager crash in recyclerView");
                }
            }
        };
    }

    private static void ensureAttachFileDirExists(Context context) {
        // Creates the tasks directory under the app's data directory when it is missing; a failure
        // is only logged, so later file writes are what fail.
        if (context == null) {
            return;
        }

        String attachFileDir = context.getApplicationInfo().dataDir;
        File fileattachFile = new File(attachFileDir, TASK_FILE_DIR);
        if (!fileattachFile.exists()) {
            boolean mkdir = fileattachFile.mkdirs();
            if (!mkdir) {
                CalendarLog.logInfo(TAG, "mk image dir failed");
            }
        }

        fileattachFile = new File(context.getApplicationInfo().dataDir, TASK_FILE_DIR);
        if (!fileattachFile.exists()) {
            boolean mkdir = fileattachFile.mkdirs();
            if (!mkdir) {
                CalendarLog.logInfo(TAG, "make THUMB_IMAGE_FILE_DIR failed");
            }
        }
    }

    /**
     * Text follows the system font scale up to the bigger mode (130%), so the largest mode does
     * not push the to-do screens out of shape.
     */
    public static void adjustFontSize(TextView textView) {
        // The current text size is divided by the system scale and multiplied by 1.3. Example:
        // 40px at scale 2.0 becomes 26px. This works on the size already set, so a second call on
        // the same view scales it again.
        float fontScale = textView.getResources().getConfiguration().fontScale;
        if (fontScale > MAX_FONT_SCALE) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() / fontScale * MAX_FONT_SCALE);
        }
    }

    /**
     * The note's web view zooms its text like adjustFontSize(TextView).
     */
    public static void adjustFontSize(WebView webView) {
        float fontScale = webView.getResources().getConfiguration().fontScale;
        // Text zoom is a percentage: scale 1.0 gives 100 and scale 2.0 is clamped to 130.
        webView.getSettings().setTextZoom((int) (Math.min(fontScale, MAX_FONT_SCALE) * 100));
    }

    /**
     * dp转为像素px
     *
     * @param context 上下文
     * @param dp 转换成dp值
     * @return px值
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero. Example: 592dp at density 2.75 gives 1628px.
        return (int) (dp * density);
    }

    /**
     * drawable转bitmap
     *
     * @param drawable 需要转换的drawable
     * @return 转换后的bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // The drawable must report a positive intrinsic width and height, because createBitmap
        // throws IllegalArgumentException for sizes of zero or less.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * format minutes seconds
     *
     * @param params time in milliseconds
     * @return time formatted as mm:ss
     */
    public static String formatMinutesSeconds(long params) {
        // Only the minute and second fields are formatted, so durations of an hour or more wrap.
        // Example: 3725000 ms gives "02:05".
        SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // Formatting in UTC keeps the local time-zone offset from shifting the minute field, for
        // example in zones with half-hour offsets.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(params));
    }

    /**
     * 获取任务附件存储的路径
     *
     * @param context 上下文
     * @return 任务附件存储路径
     */
    public static File getTaskFileDir(Context context) {
        // The directory is created, if possible, before its path is returned, so callers can write
        // into it straight away.
        ensureAttachFileDirExists(context);

        String attachFileDir = "";
        if (context != null) {
            attachFileDir = context.getApplicationInfo().dataDir;
        }
        return new File(attachFileDir, TASK_FILE_DIR);
    }

    /**
     * Obtaining the Number of Card Columns
     *
     * @param context 上下文
     * @return 返回卡片列表的列数
     */
    public static int getGridSpanCount(Context context) {
        // A size of 0, which getScreenSizeInches returns for a null Context, gives one column.
        double screenSize = CalendarClipUtils.getScreenSizeInches(context);
        if (screenSize <= 0) {
            return 1;
        }
        int columnCount = 1;
        Configuration config = context.getResources().getConfiguration();
        int orientation = config.orientation;
        // The real LCD density falls back to the plain LCD density and then to 0, and 0 skips the
        // width correction below.
        int realLcdDensity = SystemPropertiesEx.getInt(PROPERTY_REAL_LCD_DENSITY, SystemPropertiesEx.getInt(
                PROPERTY_LCD_DENSITY, 0));
        int densityDpi = config.densityDpi;
        // 物理密度小于当前密度时，按比例换算最小宽度
        int minWidthDp = DEFAULT_WIDTH_DP;
        if (realLcdDensity > 0 && realLcdDensity < densityDpi) {
            // Multiplication runs first, so the ratio is not truncated before scaling. Example: 600
            // * 560 / 480 = 700 dp.
            minWidthDp = DEFAULT_WIDTH_DP * densityDpi / realLcdDensity;
        }
        int screenWidthDp = config.screenWidthDp;
        // Window width in px from the configuration. Example: 480 dpi and 800dp give 480 * 800 /
        // 160 = 2400px.
        int widthPx = densityDpi * screenWidthDp / DEFAULT_DENSITY;
        // Windows narrower than the minimum width get one column, unless the curved screen mode is
        // active.
        if (screenWidthDp < minWidthDp && !DeviceUtils.isCurvedScreenActive()) {
            return columnCount;
        }
        double mCurrentScreenSize = getScreenSizeInches(context);
        // Diagonals under 5.5 inches give one column unless they are within the 0.1 tolerance.
        if (mCurrentScreenSize < MIN_SCREEN_SIZE && Math.abs(mCurrentScreenSize - MIN_SCREEN_SIZE) > EPSILON) {
            return columnCount;
        }

        // Screens of 8 inches or more use 592dp as the two-column threshold in landscape and 533dp
        // in any other orientation. Example: 2400px against 592dp at density 3 (1776px) gives two
        // columns.
        if (screenSize >= BIG_SCREEN_SIZE) {
            if (screenSize >= BIG_SCREEN_SIZE && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (widthPx >= CalendarClipUtils.dpToPx(context, WIDE_SPLITSCREEN_THRESHOLD)) {
                    columnCount = MAGIC_NUM_TWO;
                }
            } else {
                if (widthPx >= CalendarClipUtils.dpToPx(
                        context, NARROW_SPLITSCREEN_THRESHOLD)) {
                    columnCount = MAGIC_NUM_TWO;
                }
            }
            return columnCount;
        }

        // An unfolded foldable of at least 7.71 inches uses the same two thresholds as big
        // screens.
        if (ValmeBexUtil.isFoldExpanded() && screenSize >= HIFOLD_C_MIN_SIZE_INCHES) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (widthPx >= CalendarClipUtils.dpToPx(context, WIDE_SPLITSCREEN_THRESHOLD)) {
                    columnCount = MAGIC_NUM_TWO;
                }
            } else {
                if (widthPx >= CalendarClipUtils.dpToPx(context, NARROW_SPLITSCREEN_THRESHOLD)) {
                    columnCount = MAGIC_NUM_TWO;
                }
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (widthPx >= CalendarClipUtils.dpToPx(context, WIDE_SPLITSCREEN_THRESHOLD)) {
                columnCount = MAGIC_NUM_TWO;
            }
        }

        return columnCount;
    }

    /**
     * 获取日历分组的颜色
     *
     * @param currentFolder 分组
     * @return 颜色资源
     */
    public static int getFolderColorRes(EntityFolder currentFolder) {
        int colorRes = 0;
        // The folder's color string is parsed and mapped to a color resource; no folder, an empty
        // color, or a mapping that yields 0 all fall back to magic_color_12.
        if (currentFolder != null && currentFolder.color != null && currentFolder.color.length() > 0) {
            colorRes = CommonUtils.getMagicColorRes(CommonUtils.parseColorValue(currentFolder.color));
        }
        if (colorRes == 0) {
            return R.color.magic_color_12;
        } else {
            return colorRes;
        }
    }

    /**
     * 是否为pc模式：非默认显示屏且不处于YourPhone模式
     *
     * @param context 上下文
     * @return PC模式下返回true
     */
    public static boolean isNotPcMode(Context context) {
        boolean isPcMode = false;
        // A null Context and the default display (id 0) both return false without any reflection.
        if (context == null) {
            return isPcMode;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int displayId = windowManager.getDefaultDisplay().getDisplayId();
        if (displayId == 0) {
            return isPcMode;
        }

        // The manager class is loaded through the Context's class loader and isYourPhoneMode is
        // called by reflection.
        ClassLoader cl = context.getClass().getClassLoader();
        boolean rst = false;
        if (cl != null) {
            String cls = "com.hihonor.android.pc.HwPCManagerEx";
            try {
                Class<?> clsInstance = cl.loadClass(cls);
                Method mtd = clsInstance.getMethod("isYourPhoneMode");
                Object result = mtd.invoke(clsInstance);
                if (result instanceof Boolean) {
                    rst = (boolean) result;
                }
            } catch (ClassNotFoundException | NoSuchMethodException ex) {
                CalendarLog.logError(TAG, "Class or Method may be not found");
            } catch (IllegalAccessException e) {
                CalendarLog.logError(TAG, "IllegalAccessException, Security permission exception");
            } catch (InvocationTargetException e) {
                CalendarLog.logError(TAG, "Connection State Changed InvocationTargetException");
            } catch (Exception e) {
                CalendarLog.logError(TAG, "isYourPhone Exception");
            }
        }
        // The result is the negation of the isYourPhoneMode answer.
        isPcMode = !rst;
        return isPcMode;
    }

    /**
     * Get Status Bar Height.
     *
     * @param context Context
     * @return statusbar height
     */
    public static int getStatusBarHeight(Context context) {
        // -1 is returned only when there is no Context or no Resources.
        int statusHeight = -1;
        if (context != null && context.getResources() != null) {
            //获取status_bar_height资源的ID
            int resourceId = context.getResources().getIdentifier(RES_DIMEN_NAME, RES_DIMEN_TYPE, RES_LOCAL_NAME);
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    /**
     * 获取当前主题中指定属性的颜色
     *
     * @param attrId 指定属性 resId
     * @param context Context
     * @return 属性对应颜色值
     */
    public static int getThemeColor(int attrId, Context context) {
        if (context == null) {
            return 0;
        }
        int[] attrs = new int[] {attrId};
        // The attribute is resolved against the Context's current theme; if the theme does not set
        // it, the color is 0.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs);
        int color = typedArray.getColor(0, 0);
        // The TypedArray must be recycled after use; the color has already been read, so recycling
        // here is safe.
        typedArray.recycle();
        return color;
    }

    /**
     * getTagDrawable
     *
     * @param context Context
     * @param color parameter
     * @param enabled checkbox status
     * @return TagDrawable
     */
    public static Drawable getTagDrawable(Context context, String color, boolean enabled) {
        if (context == null) {
            return null;
        }

        // Every returned drawable is a mutate() copy, so tinting it does not change other users of
        // the same drawable resource.
        Drawable drawable = context.getDrawable(R.drawable.ic_tag_white_linear);
        // No color with enabled true gives the untinted icon; no color with enabled false gives
        // the icon tinted with magic_color_11_300; any other color is normalized and mapped
        // through getTagColor.
        if (TextUtils.isEmpty(color) && enabled) {
            return drawable.mutate();
        } else if (TextUtils.isEmpty(color) && !enabled) {
            drawable = drawable.mutate();
            drawable.setTint(context.getColor(R.color.magic_color_11_300));
            return drawable;
        } else {
            color = CommonUtils.normalizeColor(color);
            drawable = drawable.mutate();
            drawable.setTint(getTagColor(context, color));
            return drawable;
        }
    }

    /**
     * Generated random UUID, using $ instead of -
     *
     * @return generated UUID String
     */
    public static String generateUuid() {
        // The random UUID's four hyphens become "$", so the result keeps the 36-character length.
        return UUID.randomUUID().toString().replace("-", "$");
    }

    /**
     * Hide keyboard and clear focus from view if the soft keyboard is shown.
     *
     * @param activity activity
     *
     */
    public static void hideKeyboardIfNeeded(Activity activity) {
        if (activity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusedView = activity.getWindow().getCurrentFocus();
        if (focusedView != null) {
            // The navigation bar height is taken as the difference between the real display height
            // and the app display height, or 0 when they match.
            int decorHeight = activity.getWindow().getDecorView().getHeight();
            Rect displayFrame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenHeightWithOutNavi = metrics.heightPixels;
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realScreenHeight = metrics.heightPixels;
            int naviBarHeight = 0;
            if (realScreenHeight > screenHeightWithOutNavi) {
                naviBarHeight = realScreenHeight - screenHeightWithOutNavi;
            }
            // The keyboard counts as shown when the visible frame plus the navigation bar ends
            // above the decor view's bottom. Example: decor height 2340, visible bottom 1400 and
            // no navigation bar hide it; a visible bottom of 2340 leaves it.
            if (displayFrame.bottom + naviBarHeight < decorHeight) {
                // Focus is cleared before hiding, so the field does not take the keyboard back
                // right away.
                focusedView.clearFocus();
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Hide keyboard and clear focus from view.
     *
     * @param activity activity
     *
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusedView = activity.getWindow().getCurrentFocus();
        // Nothing happens when no view in the window has focus, since there is then no window
        // token to hide the keyboard from.
        if (focusedView != null) {
            focusedView.clearFocus();
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * 判断内置应用是否安装？是否开启？是否存在？
     *
     * @param context Context
     * @param packageName 待判断的应用包名
     * @return 已安装且开启返回true
     */
    public static boolean isSystemAppInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }

        ApplicationInfo pkgInfo;
        boolean result = false;
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled but still have
            // data kept; the result is true only when the app is enabled and carries FLAG_SYSTEM.
            pkgInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (pkgInfo != null) {
                result = pkgInfo.enabled && (pkgInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
            }
        } catch (PackageManager.NameNotFoundException exception) {
            CalendarLog.logError(TAG, packageName + " is not exist!");
        }

        CalendarLog.logDebug(TAG, packageName + " result = " + result);
        return result;
    }

    /**
     * 判断图片区域背景色与卡片背景色是否不同
     *
     * @param context 上下文
     * @return 图片背景色与卡片背景色是否不同
     */
    public static boolean isShareImageBgDifferent(Context context) {
        if (context == null || context.getResources() == null) {
            return false;
        }
        // Both colors are read from the current resources, so the answer can change with the theme
        // or night mode.
        int picColor = context.getResources().getColor(R.color.share_image_pic_bg);
        int cardColor = context.getResources().getColor(R.color.share_card_color);
        return picColor != cardColor;
    }

    /**
     * 是否处于游戏免打扰模式
     *
     * @param context Context
     * @return 游戏免打扰开关打开且游戏免打扰生效时返回true
     */
    public static boolean isInGameDndMode(Context context) {
        boolean isDndModeEnabled;
        if (context == null) {
            CalendarLog.logError(TAG, "context == null");
            isDndModeEnabled = false;
        } else {
            // A missing setting reads as 2, which is not 1, so devices without the key count as
            // disabled.
            isDndModeEnabled = Settings.Secure.getInt(context.getContentResolver(), ENABLE_GAME_DND, 2) == 1;
            CalendarLog.logInfo(TAG, "game_dnd_mode = " + isDndModeEnabled);
        }
        if (!isDndModeEnabled) {
            return false;
        }
        boolean gameDndOn;
        try {
            // Even with the setting on, the extended activity manager must also report game DND as
            // on; if that API throws NoExtAPIException, the result is false.
            gameDndOn = ActivityManagerEx.isGameDndOn();
        } catch (NoExtAPIException e) {
            CalendarLog.logError(TAG, "NoExtAPIException!");
            gameDndOn = false;
        }
        CalendarLog.logInfo(TAG, "gameDndOn: " + gameDndOn);
        return gameDndOn;
    }

    /**
     * 操作入口：设置 》显示 》“自定义导航栏”中所有导航常量为0，可以判定为隐藏导航栏
     *
     * @param context Context
     * @return 导航栏是否隐藏
     */
    public static boolean isNavbarHidden(Context context) {
        if (context == null) {
            return false;
        }

        // Both settings default to 0 when absent, so a device with neither key reports the
        // navigation bar as hidden.
        int gesture = Settings.Secure.getInt(context.getContentResolver(), RES_SECURE_GESTURE_NAVIGATION, 0);
        int enableNavBar = Settings.Secure.getInt(context.getContentResolver(), RES_ENABLE_NAVBAR, 0);

        return (gesture == 0) && (enableNavBar == 0);
    }

    /**
     * 判断是否在split screen window
     *
     * @param activity the Activity to judge
     * @return 当前 Activity 是否处于 split screen mode 的 布尔值
     */
    public static boolean isInSplitScreen(Activity activity) {
        if (activity == null) {
            CalendarLog.logInfo(TAG, "activity is null, return false");
            return false;
        }
        // Split screen requires multi-window mode first; the window mode then tells split screen
        // apart from a floating window.
        if (!activity.isInMultiWindowMode()) {
            CalendarLog.logInfo(TAG, "not in split screen mode, return false.");
            return false;
        }
        // Any mode other than 100 or 101 falls through to false.
        int windowMode = MultiWindowReflector.getInstance().getWindowMode(activity);
        // 100、101 为分屏窗口模式，其余为悬浮窗口
        if (windowMode == 100 || windowMode == 101) {
            CalendarLog.logInfo(TAG, "in split screen mode, return true.");
            return true;
        }
        CalendarLog.logInfo(TAG, "in hover window mode, return false");
        return false;
    }

    /**
     * 是否为多屏窗口
     *
     * @param context 上下文
     * @return 是否为多屏窗口 布尔值
     */
    public static boolean isInMultiWindow(Context context) {
        // Only an Activity can report multi-window mode; application and service contexts always
        // give false.
        if (context == null || !(context instanceof Activity)) {
            return false;
        }
        return ((Activity) context).isInMultiWindowMode();
    }

    /**
     * 是否为小屏
     *
     * @param context 上下文
     * @return 是否为小屏 布尔值
     */
    public static boolean isSmallScreen(Context context) {
        // A null Context gives a size of 0, which counts as small.
        double screenSize = getScreenSizeInches(context);

        // An unfolded foldable is small at or below 7.71 inches; any other device is small at or
        // below 8 inches, with both limits inclusive.
        if (ValmeBexUtil.isFoldExpanded()) {
            return screenSize <= HIFOLD_C_MIN_SIZE_INCHES;
        }

        return screenSize <= BIG_SCREEN_SIZE;
    }

    /**
     * 获取tag颜色
     *
     * @param context Context
     * @param tagColorString Tag颜色的String值
     * @return tag颜色
     */
    public static int getTagColor(Context context, String tagColorString) {
        // A null Context returns -1; a null string returns the default magic_color_11_300.
        if (context == null) {
            return -1;
        }

        if (tagColorString == null) {
            return context.getColor(R.color.magic_color_11_300);
        }

        // The first match wins: the string is compared with each normalized preset, and the parsed
        // value with the listed colors, and each group maps to one themed magic color.
        int tagColor = CommonUtils.parseColorValue(tagColorString);

        if (TextUtils.equals(tagColorString, CommonUtils.normalizeColor("#FA2A2D"))
                || tagColor == -382419 || tagColor == -42936 || tagColor == -52448) {
            return context.getColor(R.color.magic_color_8_300);
        } else if (TextUtils.equals(tagColorString, CommonUtils.normalizeColor("#FF7500"))
                || tagColor == -35584) {
            return context.getColor(R.color.magic_color_9_300);
        } else if (TextUtils.equals(tagColorString, CommonUtils.normalizeColor("#FFBF00"))
                || tagColor == -16640 || tagColor == -151258 || tagColor == -17893) {
            return context.getColor(R.color.magic_color_11_300);
        } else if (TextUtils.equals(tagColorString, CommonUtils.normalizeColor("#47CC47"))
                || tagColor == -12071865 || tagColor == -13708897 || tagColor == -3934976) {
            return context.getColor(R.color.magic_color_4_300);
        } else if (TextUtils.equals(tagColorString, CommonUtils.normalizeColor("#00BFC9"))
                || tagColor == -16728119) {
            return context.getColor(R.color.magic_color_3_300);
        } else if (TextUtils.equals(tagColorString, CommonUtils.normalizeColor("#00AAEE"))
                || tagColor == -16733458 || tagColor == -12658433) {
            return context.getColor(R.color.magic_color_2_300);
        } else if (TextUtils.equals(tagColorString, CommonUtils.normalizeColor("#8A2BE2"))
                || tagColor == -7722014 || tagColor == -56684) {
            return context.getColor(R.color.magic_color_6_300);
        } else if (TextUtils.equals(tagColorString, CommonUtils.normalizeColor("#3F56EA"))
                || tagColor == -12626198) {
            return context.getColor(R.color.magic_color_1_300);
        } else if (TextUtils.equals(tagColorString, CommonUtils.normalizeColor("#9E000000"))) {
            return context.getColor(R.color.magic_color_11_300);
        }
        // A color that matches no group is returned as the parsed color value itself.
        return tagColor;
    }
}
