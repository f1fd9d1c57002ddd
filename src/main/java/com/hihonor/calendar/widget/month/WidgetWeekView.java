/*
 * Draws the row of seven weekday labels for a month widget. onAttachedToWindow builds the short
 * label array and the colors. onLayout finds the CalendarSwitchView two levels up and derives a
 * size level, margins, centering offset, today radius, column width and a fresh paint. onDraw
 * places each label in its column, using the secondary color for weekend days. onDraw needs
 * textPaint and switchView from onLayout and freeDays from refreshFreeDays or d, and it rereads
 * colors, first weekday and orientation on every pass.
 */
package com.hihonor.calendar.widget.month;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.icu.text.DateFormatSymbols;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewParent;
import android.widget.RemoteViews;

import app.log.LogBuilder;
import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.widget.month.classic.ClassicSwitchView;

import java.util.HashSet;
import java.util.Locale;

@RemoteViews.RemoteView
public class WidgetWeekView extends View {
    private static final String TAG = "WidgetWeekView";
    private static final int BASELINE_OFFSET = 2;
    private CalendarSwitchView switchView;
    private Context context;
    private Paint textPaint;
    private boolean isReversed;
    /**
     * Weekend day numbers from CalendarUtils.getWeekendDays, matched in onDraw against 1-based day
     * numbers; null until d runs.
     */
    private HashSet freeDays;
    /**
     * 1-based first weekday. onDraw maps label i to (firstDayOfWeek + i - 1) % 7 with 0 read as 7;
     * for example, 2 gives 2, 3, 4, 5, 6, 7, 1.
     */
    private int firstDayOfWeek;
    private int textColorPrimary;
    private int textColorSecondary;
    private float headerTextSize;
    private float columnWidth;
    /**
     * Added to the x position in landscape and subtracted from it in portrait.
     */
    private float centerXOffset;// 星期文字的偏移量
    /**
     * Used only by the landscape x adjustment in onDraw.
     */
    private float todayRadius;
    private float titleMarginStart;
    private float titleMarginEnd;
    /**
     * Extra margin subtracted from the width when computing the landscape column width.
     */
    private int titleMarginX;
    private boolean isLandscape;
    /**
     * Index 0 holds day 1 in DateUtils numbering, so onDraw reads index dayOfWeek - 1.
     */
    private String[] shortWeekdays = new String[7];
    private String[] longWeekdays = new String[7];
    /**
     * Size level 1 to 3 from MonthWidgetUtils.getSizeLevel; onLayout's offset and radius branches
     * key on it, and it is 2 whenever no level is computed.
     */
    private int displayMode = 2;
    private Resources resources;

    public WidgetWeekView(Context context) {
        super(context);
        this.context = context;
    }

    public WidgetWeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public WidgetWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Scales the portrait or landscape larger center-offset dimension, picked by isLandscape as
     * last set in onLayout. For example, a 10 px dimension at scale 0.89 gives 8.9 px.
     */
    private void updateCenterOffset(float scale) {
        int resId = isLandscape
                ? R.dimen.widget_date_number_center_x_offset_larger_land
                : R.dimen.widget_date_number_center_x_offset_larger;
        centerXOffset = getResources().getDimension(resId) * scale;
        getResources().getDimensionPixelSize(R.dimen.widget_event_point_radius);
    }

    /**
     * Stores a new first weekday and redraws only when it changed. onDraw calls updateColors,
     * which reloads firstDayOfWeek from CalendarUtils.getFirstDayOfWeek2, so the labels drawn
     * follow that setting whenever it differs from startDay.
     */
    public final void c(int startDay) {
        LogBuilder.logInt(
                androidx.appcompat.widget.c_2.f(startDay, " updateStartWeekDay ", " mFirstDayOfWeek "),
                firstDayOfWeek, TAG);
        if (firstDayOfWeek != startDay) {
            firstDayOfWeek = startDay;
            invalidate();
        }
    }

    /**
     * Reloads weekend days and redraws; this has to run before the first onDraw, which calls
     * freeDays.contains.
     */
    public final void d() {
        freeDays = CalendarUtils.getWeekendDays(context);
        invalidate();
    }

    public final void setFirstDayOfWeek(int startDay) {
        c(startDay);
    }

    public final void refreshFreeDays() {
        d();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ValmeBexUtil.loadDisplayMode();
        boolean shouldShowChineseWeeks = false;
        // Chinese is detected from the context's configured locale, while the European check below
        // uses Locale.getDefault, so the two checks can disagree.
        if (context != null) {
            shouldShowChineseWeeks =
                    context.getResources().getConfiguration().locale.getLanguage().contains("zh");
        }

        // Portuguese and Latvian take the standalone short weekday names
        String language = Locale.getDefault().getLanguage();
        final boolean shouldShowEuropeanWeeks =
                "pt".equals(language)
                        || "lv".equals(language);
        if (shouldShowEuropeanWeeks) {
            // The DateFormatSymbols weekday array has an empty slot at index 0 and Sunday at index
            // 1, so the loop copies slots 1 to 7 into 0 to 6.
            String[] symbols = DateFormatSymbols.getInstance(Locale.getDefault()).getWeekdays(
                    DateFormatSymbols.STANDALONE,
                    DateFormatSymbols.SHORT);
            for (int i = 0; i < symbols.length - 1; ++i) {
                shortWeekdays[i] = symbols[i + 1].toUpperCase(Locale.getDefault());
            }
        }
        // DateUtils numbers Sunday as 1. Short names are filled here only when the European branch
        // did not run, while long names are always filled.
        for (int i = 1; i <= 7; i++) {
            if (!shouldShowEuropeanWeeks) {
                if (shouldShowChineseWeeks) {
                    shortWeekdays[i - 1] = DateUtils.getDayOfWeekString(i,
                            DateUtils.LENGTH_SHORTEST).toUpperCase(Locale.getDefault());
                } else {
                    shortWeekdays[i - 1] = DateUtils.getDayOfWeekString(i,
                            DateUtils.LENGTH_MEDIUM).toUpperCase(Locale.getDefault());
                }
            }
            longWeekdays[i - 1] = DateUtils.getDayOfWeekString(i,
                    DateUtils.LENGTH_LONG).toUpperCase(Locale.getDefault());
        }
        updateColors();
    }

    /**
     * Picks label colors through a themed context. TongTou mode uses the dark variants; otherwise
     * the custom-theme colors are used, replaced by the standard ones when the grandparent is a
     * ClassicSwitchView. It also refreshes the RTL flag and the first weekday, and runs on attach
     * and on every draw.
     */
    private void updateColors() {
        CalendarLog.logInfoDetail(TAG, "initWorkDayOrFreeDayTextBg");
        Context themeContext = new ContextThemeWrapper(getContext(), 33947656);
        firstDayOfWeek = CalendarUtils.getFirstDayOfWeek2(context);
        isReversed = CalendarHelper2.isRtlLanguage();
        if (HnUtils.isTongTouMode(context)) {
            textColorPrimary = themeContext.getColor(R.color.magic_color_text_primary_dark);
            textColorSecondary = themeContext.getColor(R.color.magic_color_text_secondary_dark);
        } else {
            textColorPrimary = themeContext.getColor(R.color.magic_color_text_primary_custom_theme);
            textColorSecondary =
                    themeContext.getColor(R.color.magic_color_text_secondary_custom_theme);
        }
        ViewParent parent = getParent();
        if ((parent != null) && (parent.getParent() instanceof ClassicSwitchView)) {
            if (HnUtils.isTongTouMode(context)) {
                textColorPrimary = themeContext.getColor(R.color.magic_color_text_primary_dark);
                textColorSecondary = themeContext.getColor(R.color.magic_color_text_secondary_dark);

            } else {
                textColorPrimary = themeContext.getColor(R.color.magic_color_text_primary);
                textColorSecondary = themeContext.getColor(R.color.magic_color_text_secondary);
            }
        }
        firstDayOfWeek = CalendarUtils.getFirstDayOfWeek2(context);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only redraws: onDraw rereads the colors, but layout-derived sizes are not recomputed
        // here.
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rereading colors on each pass lets theme and first-weekday changes show without
        // reattaching.
        updateColors();
        // Center alignment makes the computed x the middle of the label.
        if (textPaint.getTextAlign() != Paint.Align.CENTER) {
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        boolean isRTL = CalendarUtils.isRtlLocale();
        for (int i = 1; i <= 7; i++) {
            int dayOfWeek = (firstDayOfWeek + i - 1) % 7;
            if (dayOfWeek == 0) {
                dayOfWeek = 7;
            }
            String weekDayName = shortWeekdays[dayOfWeek - 1];
            // 获取正确的列索引
            int column;
            // Reversed or not, column + 1 equals dayOfWeek, so the color follows the drawn label;
            // only the drawn position is mirrored below.
            column = (firstDayOfWeek + i - 2) % 7;

            if (freeDays.contains(column + 1)) {// 注意，weekday从1开始
                // weekend, use the secondary text color
                if (textPaint.getColor() != textColorSecondary) {
                    textPaint.setColor(textColorSecondary);
                }
            } else {
                // workday, use the primary text color
                if (textPaint.getColor() != textColorPrimary) {
                    textPaint.setColor(textColorPrimary);
                }
            }

            // Needs switchView from onLayout; orientation is queried again for every label.
            isLandscape = switchView.updateParentSize();

            int columnIndex;
            // In RTL the first label (i = 1) goes to column 6, so the week runs right to left.
            if (isRTL) {
                columnIndex = 7 - i;
            } else {
                columnIndex = i - 1;
            }

            float xOffset;
            // Landscape starts from the column's left edge plus margin and offset, then
            // LogBuilder.scaleValue adjusts it using the column width and todayRadius. Portrait
            // uses the column center; for example, width 40, margin 16, offset 2 and column 3 give
            // 20 + 120 + 16 - 2 = 154.
            if (isLandscape) {
                xOffset = columnIndex * columnWidth + titleMarginStart + centerXOffset;
                xOffset = LogBuilder.scaleValue(
                        columnWidth, todayRadius,
                        2.0F, xOffset);
            } else {
                xOffset = columnWidth / 2.0F
                        + (columnIndex * columnWidth + titleMarginStart - centerXOffset);
            }

            // The baseline comes from CalendarUtils.getTextBaselineOffset applied to half the view
            // height and BASELINE_OFFSET.
            canvas.drawText(weekDayName, xOffset,
                    CalendarUtils.getTextBaselineOffset(textPaint, getHeight()
                            / 2.0F, BASELINE_OFFSET), textPaint);
        }
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ValmeBexUtil.loadDisplayMode();
        resources = getResources();
        // The switch view sits two levels above this one. With any other grandparent, margins and
        // column offsets keep their previous values and the level stays 2.
        ViewParent parent = getParent();
        displayMode = 2;
        if (parent != null) {
            parent = parent.getParent();
            if (parent instanceof CalendarSwitchView) {
                switchView = (CalendarSwitchView) parent;
                int parentHeight = switchView.getParentHeight();
                int parentWidth = switchView.getParentWidth();
                // Until the parent size is known, the method returns before the column width and
                // paint are set, so a first layout here leaves textPaint null.
                if (parentHeight <= 0 || parentWidth <= 0) {
                    return;
                }
                switchView.getHeight();
                getResources().getDimensionPixelOffset(R.dimen.dimen_28dp);

                isLandscape = switchView.updateParentSize();
                displayMode = 2;
                if (parent instanceof ClassicSwitchView) {
                    // Classic layouts size by the share of the parent height the switch view uses,
                    // e.g. 300 / 1200 = 0.25, passed with the orientation to getSizeLevel.
                    float heightRatio = (float) switchView.getHeight()
                            / parentHeight;
                    displayMode = MonthWidgetUtils.getSizeLevel(heightRatio, isLandscape);
                    titleMarginStart = getResources().getDimension(
                            R.dimen.widget_week_title_margin_x);
                    titleMarginEnd = getResources().getDimension(
                            R.dimen.widget_week_title_margin_x_end);
                } else {
                    // Non-classic switch views use the large start margin and always level 2.
                    titleMarginStart = getResources().getDimension(R.dimen.widget_week_title_margin_x_large);
                    titleMarginEnd = getResources().getDimension(
                            R.dimen.magic_dimens_element_horizontal_middle_2);
                    displayMode = 2;
                }
            }
        }
        // Level 1 uses a fixed 4dp or 1dp offset. Level 2 scales by 1.0 on phone layouts, 0.7 when
        // the switch view is under 730 px tall with a curved screen active, and 0.89 otherwise.
        // Level 3 uses full scale.
        switch (displayMode) {
            case 1:
                centerXOffset = resources.getDimension(isLandscape
                        ? R.dimen.dimen_4dp
                        : R.dimen.dimen_1dp);
                if (getResources().getConfiguration().orientation
                        != Configuration.ORIENTATION_LANDSCAPE) {
                    resources.getDimensionPixelSize(R.dimen.widget_event_point_radius);
                }
                break;
            case 2:
                if (DeviceUtils.isPhoneLayout(context)) {
                    updateCenterOffset(1.0F);
                } else if (switchView.getHeight() < 730 &&
                        DeviceUtils.isCurvedScreenActive()) {
                    updateCenterOffset(0.7F);
                } else {
                    updateCenterOffset(0.89F);
                }
                break;
            case 3:
                updateCenterOffset(1.0F);
                break;
            default:
                break;
        }

        // The today radius follows the same levels. In level 2, phone layouts take the full circle
        // radius first, landscape takes the mid landscape dimension, and portrait applies the same
        // 0.7 or 0.89 factor. Any other level leaves centerXOffset and todayRadius unchanged.
        switch (displayMode) {
            case 1:
                todayRadius = getMinTodayRadius();
                break;
            case 2:
                float landScale = getResources().getDimension(R.dimen.widget_today_radius_mid_land);
                float normailScale = getResources().getDimension(
                        R.dimen.month_view_day_number_background_circle_radius);
                if (DeviceUtils.isPhoneLayout(context)) {
                    todayRadius = normailScale;
                } else if (isLandscape) {
                    todayRadius = landScale;
                } else {
                    if (switchView.getHeight() < 730
                            && DeviceUtils.isCurvedScreenActive()) {
                        todayRadius = normailScale * 0.7F;
                    } else {
                        todayRadius = normailScale * 0.89F;
                    }
                }
                break;
            case 3:
                todayRadius = getResources().getDimension(isLandscape
                        ? R.dimen.widget_today_radius_max_land
                        : R.dimen.month_view_day_number_background_circle_radius);
                break;
            default:
                break;
        }
        headerTextSize = getResources().getDimension(R.dimen.month_view_header_week_textsize);
        // A different header size is used when androidx.core.app.m_2.h returns true for "sw".
        boolean isSuitLang =
                androidx.core.app.m_2.h("sw");
        if (isSuitLang) {
            headerTextSize = getResources().getDimension(R.dimen.month_view_header_week_textsize_suit);
        }
        isLandscape = switchView.updateParentSize();
        // Portrait splits the width left after both margins into seven, e.g. (360 - 16 - 16) / 7 ≈
        // 46.9.
        if (!isLandscape) {
            columnWidth =
                    (getWidth() - titleMarginStart - titleMarginEnd) / 7.0F;
        }
        // The condition is true exactly when isLandscape is, so landscape always also subtracts
        // widget_week_title_margin_x.
        if (isLandscape && (ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded()
                || isLandscape)) {
            if (isLandscape) {
                titleMarginX = (int) getResources().getDimension(R.dimen.widget_week_title_margin_x);
            } else {
                titleMarginX = 0;
            }
            columnWidth = (getWidth() - titleMarginStart - titleMarginEnd - titleMarginX)
                    / 7.0F;
        }
        // A new paint is built on each layout; onDraw sets its color and alignment.
        textPaint = new Paint();
        textPaint.setTextSize(headerTextSize);

        textPaint.setTypeface(MonthWidgetUtils.getMediumTypeface());
    }

    /**
     * Expanded foldables in landscape use an 11dp radius. Otherwise the minimum landscape or
     * portrait radius is chosen by isLandscape as last updated in onLayout.
     */
    private float getMinTodayRadius() {
        if (ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded()
                && getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            return getResources().getDimension(R.dimen.dimen_11dp);
        } else {
            return getResources().getDimension(
                    isLandscape ? R.dimen.widget_today_radius_min_land : R.dimen.widget_today_radius_min);
        }
    }
}
