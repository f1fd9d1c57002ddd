/*
 * Draws one month of a year overview as a grid of seven columns by six rows of day labels, with a
 * month title above it and a strip of weekday labels between the two. A host fills in the grid
 * through setCalendarState, setHighlights and the index setters. onDraw then reads those fields
 * together with layout sizes computed in loadDimens and onSizeChanged. Recess subscription data is
 * parsed by loadRecessSwitch into per-entry day sets, and every draw with labels recomputes
 * per-cell free and work flags from those sets to color the day text. The get...Rect methods turn
 * the same layout arithmetic into screen coordinates for the grid, one row of it, or the weekday
 * strip.
 */
package com.android.calendar.year;

import app.log.LogBuilder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.appcompat.graphics.drawable.a_2;
import androidx.core.app.m_2;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthOfYearView extends View {

    /**
     * Columns per grid row, so grid index i lies in row i / 7 and column i % 7; for example, index
     * 16 is row 2, column 2.
     */
    private static final int NUM_DAYS = 7;

    /**
     * Cell count of the grid (six rows of seven). isFreeDay and isWorkDay are sized to it, and
     * onDraw and getMonthRecessInfo both loop over it.
     */
    private static final int NUM_MAX_DAYS = 42;

    private static final String TAG = "MonthOfYearView";

    /**
     * First weekday as passed to setCalendarState. onDraw treats 0 or less as unset and replaces
     * it with CalendarUtils.getFirstDayOfWeek2 before choosing the weekday labels.
     */
    private int firstWeekDay = 1;

    /**
     * Inset subtracted below the content when onSizeChanged computes contentHeight.
     */
    private float bottomMargin;

    private Context context;

    /**
     * Horizontal inset of the grid; every cell x position and every screen rect starts from it. It
     * is set by loadMargins, or in onSizeChanged to viewWidth / divisor in the curved split-window
     * PC case.
     */
    private float leftMargin;

    /**
     * Center of the cell most recently passed to setSelectedRect, including its nudge; onDraw
     * centers the selection circle here.
     */
    private float selectedCenterX;

    private float selectedCenterY;

    /**
     * Top inset; the title, separators, weekday strip and grid are stacked below it in that order.
     */
    private float topMargin;

    private float weekLabelHeight;

    private float weekLabelTextSize;

    /**
     * Host view, queried for isSplitWindow when dimensions and title offsets are chosen.
     */
    private YearView yearView;

    /**
     * Drawn behind today's number, with dayRect from setSelectedRect as its bounds.
     */
    private Drawable mFocusDrawable;

    /**
     * Starting size of the month title outside the Chinese region; onDraw lowers it in twoDp steps
     * while the title is wider than contentWidth.
     */
    private float mMonthAreaTextSize;

    /**
     * Read only in the constructor; accessibility changes made later do not reach this view.
     */
    private boolean mTouchExplorationEnabled;

    /**
     * Weekday names for indices 0..6, built from java.util.Calendar day numbers 1..7, so index 0
     * is Sunday.
     */
    private String[] mWeekDayLabels = {DateUtils.getDayOfWeekString(1, 50), DateUtils.getDayOfWeekString(2, 50),
            DateUtils.getDayOfWeekString(3, 50), DateUtils.getDayOfWeekString(4, 50),
            DateUtils.getDayOfWeekString(5, 50), DateUtils.getDayOfWeekString(6, 50),
            DateUtils.getDayOfWeekString(7, 50)};

    /**
     * Single letters used in place of mWeekDayLabels when m_2.h("my") returns true; the index
     * order is the same, Sunday first.
     */
    private String[] mWeekDayLetters = {"S", "M", "T", "W", "T", "F", "S"};

    private Resources resources;

    /**
     * Day number of grid cell 0. Cell i maps to firstDayIndex + i, from which getMonthRecessInfo
     * subtracts the Julian start days of the recess entries.
     */
    private int firstDayIndex = -1;
    /**
     * Text for each grid cell. Null or empty entries leave that cell blank, and a null array skips
     * the whole day grid in onDraw.
     */
    private String[] dayLabels;
    // Cached highlight days.
    private int[] highlightIndices = { -1, -1 };
    /**
     * Parallel to highlightIndices: true gives the bar the firstDayOfYearLine height, while false
     * or an absent entry gives firstDayOfMonthLine.
     */
    private boolean[] highlightFlags = { false, false };

    /**
     * Grid cell of the selected day, with -1 meaning none. It drives the selection drawing and the
     * row returned by getRectForMode(3).
     */
    private int selectedIndex = -1;

    private int titleColor;

    private int todayTitleColor;

    private int weekLabelColor;

    /**
     * View size saved by onSizeChanged; the content size and the RTL title x are derived from it.
     */
    private float viewWidth;

    private float viewHeight;

    /**
     * Gap between the title separator and the weekday strip; when the display is scaled,
     * loadDimens replaces it with a larger dimension.
     */
    private float numberBetweenWeek;

    private float titleSeparator;

    private float separatorMonthDay;

    /**
     * Shared by the day numbers and then the weekday labels. onDraw sets size, color and alpha
     * before each use, so the order of those steps decides the paint's state.
     */
    private Paint textPaint = new Paint();

    /**
     * Paint for the formatted month title outside the Chinese region.
     */
    private Paint monthPaint = new Paint();

    /**
     * Paint for the month title resource in the Chinese region.
     */
    private Paint titlePaint = new Paint();

    /**
     * When true, a day in column c is drawn in column 6 - c, and weekday label x is drawn at
     * position 8 - x, so column 1 lands in position 7.
     */
    private boolean rtl;

    /**
     * Grid cell that holds today, or -1 when today is not in this grid.
     */
    private int todayIndex = -1;

    /**
     * Compared with selectedYear; the today focus drawable and the today title color apply only
     * when the two are equal.
     */
    private int mTodayYear = 0;

    /**
     * Zero-based month of today; it is compared with getId() - 1 because view ids run from 1 to
     * 12.
     */
    private int mTodayMonth = -1;

    /**
     * View width minus both margins; each column is one seventh of it.
     */
    private float contentWidth;

    /**
     * View height minus the top and bottom margins; onDraw splits the part below the weekday strip
     * into six rows.
     */
    private float contentHeight;

    /**
     * Side length of the today and selection box; setSelectedRect centers a box of this size on a
     * cell.
     */
    private float todayAreaWidth;

    private float todayAreaHeight;

    private float titleHeight;

    /**
     * Day number text size. loadDimens truncates it to whole pixels (13.7 becomes 13) before any
     * 1.45 scaling.
     */
    private float textSize;

    /**
     * Per-cell flags rewritten by getMonthRecessInfo on every draw with labels, and read by
     * setRecessInfoColor.
     */
    private boolean[] isFreeDay;

    private boolean[] isWorkDay;

    /**
     * Whether recess coloring applies. It is cleared when no recess data comes back, which makes
     * every cell flag false.
     */
    private boolean recessEnabled;

    /**
     * One Julian start day per recess entry, aligned by index with workDaySets and freeDaySets.
     */
    private int[] recessStartOffsets;

    /**
     * For each entry, the day offsets (as decimal strings) that count as work days, guarded by
     * workLock. freeDaySets is the same for free days, under freeLock.
     */
    private ArrayList<HashSet<String>> workDaySets;
    private ArrayList<HashSet<String>> freeDaySets;

    /**
     * Month number size for the Chinese-region title; its baseline also depends on it.
     */
    private float titleMonthNumberSize;

    /**
     * Step by which the month title font shrinks until the title fits.
     */
    private float twoDp;

    /**
     * Right inset; it always gets the same dimension as leftMargin.
     */
    private float rightMargin;

    /**
     * Sets up the text and style properties for painting.
     *
     * @param context Context
     * @param yearView YearView
     */
    public MonthOfYearView(Context context, YearView yearView) {
        super(context);
        this.context = context;
        this.yearView = yearView;
        // Touch exploration counts only when accessibility is both enabled and in
        // touch-exploration mode; a null manager counts as off.
        AccessibilityManager accessibilityManager = (AccessibilityManager) context
                .getSystemService(Context.ACCESSIBILITY_SERVICE);

        boolean touchExplorationOn = false;
        if (accessibilityManager != null) {
            if (accessibilityManager.isEnabled() &&
                    accessibilityManager.isTouchExplorationEnabled()) {
                touchExplorationOn = true;
            }
        }
        mTouchExplorationEnabled = touchExplorationOn;
        // The view must be focusable for requestFocus in onHoverEvent to take effect.
        if (mTouchExplorationEnabled) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        } else {
            setFocusableInTouchMode(false);
        }

        resources = context.getResources();
        rtl = CalendarHelper2.isRtlLanguage();
        selectedTextColor = resources.getColor(R.color.magic_text_primary_inverse, context.getTheme());

        mFocusDrawable = resources.getDrawable(R.drawable.ic_date_focus,
                context.getTheme());
        resources.getDrawable(R.drawable.ic_date_select,
                context.getTheme());
        textColor = resources.getColor(R.color.color_foreground, context.getTheme());
        themeTextColor = resources.getColor(R.color.magic_theme_text_color);
        freeDayColor = resources.getColor(R.color.month_free_text_color);
        workDayColor = resources.getColor(R.color.magic_theme_text_color);
        titleColor = resources.getColor(R.color.color_foreground, context.getTheme());
        todayTitleColor = resources.getColor(R.color.magic_theme_text_color);
        // Day numbers are drawn centered on each column's midpoint x.
        textPaint.setTextAlign(Align.CENTER);
        textPaint.setAntiAlias(true);
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(1);
        weekLabelColor = resources.getColor(R.color.color_foreground, context.getTheme());

        // loadDimens reads yearView and resources, so both must be assigned before this call.
        loadDimens();


        // Sized to NUM_MAX_DAYS so getMonthRecessInfo can write every cell index from 0 to 41.
        isFreeDay = new boolean[NUM_MAX_DAYS];
        isWorkDay = new boolean[NUM_MAX_DAYS];
    }

    /**
     * With a scaled display, returns the base dimension times 1.65 (30px becomes 49.5px). With a
     * curved screen, returns the base when the context exists and the orientation value is 2, and
     * the base times 1.2 otherwise. In all other cases it returns the base.
     */
    private float getYearViewTodayAreaWidth(){
        Context context = this.context;
        return CalendarHelper2.isDisplayScaled() ?
                resources.getDimension(R.dimen.year_view_today_area_width) * 1.65f :
                DeviceUtils.isCurvedScreenActive() ? (!(context == null
                || context.getApplicationContext().getResources().getConfiguration().orientation != 2)) ? resources
                .getDimension(com.hihonor.calendar.R.dimen.year_view_today_area_width) : resources.getDimension(com.hihonor.calendar.R.dimen.year_view_today_area_width) * 1.2f
                : resources.getDimension(R.dimen.year_view_today_area_width);
    }

    /**
     * Extra downward shift of the highlight bar under today or the selected day, so the bar clears
     * the focus shape.
     */
    private float selectTodayBottom;

    /**
     * Reads every layout size from resources. One set applies in PC mode or a foldable in PC
     * display mode (split-window fold values or regular values), another on phones, and scaling
     * then enlarges text. It runs from the constructor and again from onSizeChanged on foldables
     * and external displays, overwriting margins and today sizes each time. Every branch reloads
     * textSize, weekLabelTextSize and titleMonthNumberSize, so the 1.45 factor does not compound.
     */
    private void loadDimens() {
        // A separate month title size is used when HnUtils.isMymr() returns true.
        if (HnUtils.isMymr()) {
            this.mMonthAreaTextSize = this.resources.getDimension(R.dimen.mymr_text_size);
        } else {
            this.mMonthAreaTextSize = this.resources.getDimension(R.dimen.year_view_month_area_textsize);
        }
        this.twoDp = this.resources.getDimension(R.dimen.dimen_2dp);
        this.numberBetweenWeek = this.resources.getDimension(R.dimen.year_month_number_between_week);
        this.titleSeparator = this.resources.getDimension(R.dimen.year_month_between_title_separator);
        this.separatorMonthDay = this.resources.getDimension(R.dimen.year_month_between_separator_monthday);
        boolean isValmeBex = ValmeBexUtil.isFoldable() && DeviceUtils.isPcDisplayMode();
        if (DeviceUtils.getPcMode() || isValmeBex){
            if (ValmeBexUtil.isFoldable() && this.yearView.isSplitWindow()) {
                this.textSize = (int) this.resources.getDimension(com.hihonor.calendar.R.dimen.fold_split_year_view_text_size);
                this.titleHeight = this.resources.getDimension(com.hihonor.calendar.R.dimen.fold_split_year_month_title_height);
                this.resources.getDimension(com.hihonor.calendar.R.dimen.fold_split_year_view_title_month_char_size);
                this.weekLabelHeight = this.resources.getDimension(com.hihonor.calendar.R.dimen.fold_split_year_view_week_label_height);
                this.weekLabelTextSize = this.resources.getDimension(com.hihonor.calendar.R.dimen.fold_split_year_view_week_label_text_size);
                this.todayAreaWidth = this.resources.getDimension(com.hihonor.calendar.R.dimen.fold_split_year_view_today_area_height);
                // The fold split layout uses a square box taken from the height dimension.
                this.todayAreaHeight = this.todayAreaWidth;
            } else {

                this.textSize = (int) this.resources.getDimension(com.hihonor.calendar.R.dimen.year_view_text_size);
                this.titleHeight = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_month_title_height);
                this.resources.getDimension(com.hihonor.calendar.R.dimen.year_view_title_month_char_size);
                this.weekLabelHeight = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_view_week_label_height);
                this.weekLabelTextSize = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_view_week_label_text_size);
                this.todayAreaHeight = getYearViewTodayAreaWidth();
                this.todayAreaWidth = this.todayAreaHeight;
            }
            this.titleMonthNumberSize = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_view_title_month_number_size);
            this.firstDayOfMonthLine = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_view_frist_day_of_month_line);
            // The month-start bar is clamped to at least one pixel tall, in this branch only.
            if (this.firstDayOfMonthLine < 1.0f) {
                this.firstDayOfMonthLine = 1.0f;
            }
            this.firstDayOfYearLine = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_view_frist_day_of_year_line);
            this.firstDayLineWidthPad = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_view_frist_day_line_width_pad);
            loadMargins();
            this.topMargin = this.resources.getDimension(R.dimen.year_draw_area_vertical_margin_top_edge);
            this.bottomMargin = this.resources.getDimension(R.dimen.year_draw_area_vertical_margin_bottom_edge);
            this.selectTodayBottom = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_view_select_today_bottom_dimen);
        } else {
            this.textSize = (int) this.resources.getDimension(com.hihonor.calendar.R.dimen.year_view_text_size);
            this.titleHeight = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_month_title_height);
            this.titleMonthNumberSize = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_view_title_month_number_size);
            this.resources.getDimension(com.hihonor.calendar.R.dimen.year_view_title_month_char_size);
            this.weekLabelHeight = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_view_week_label_height);
            this.weekLabelTextSize = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_view_week_label_text_size);
            this.todayAreaHeight = getYearViewTodayAreaWidth();
            this.todayAreaWidth = this.todayAreaHeight;
            // In a split window the phone layout shrinks the today box by the same offset on both
            // axes.
            if (this.yearView.isSplitWindow()) {
                this.todayAreaWidth = this.todayAreaWidth - this.resources.getDimension(com.hihonor.calendar.R.dimen.year_selected_day_offset);
                this.todayAreaHeight = this.todayAreaHeight - this.resources.getDimension(com.hihonor.calendar.R.dimen.year_selected_day_offset);
            }
            this.firstDayOfMonthLine = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_view_frist_day_of_month_line);
            this.firstDayOfYearLine = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_view_frist_day_of_year_line);
            this.firstDayLineWidthPad = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_view_frist_day_line_width);
            this.selectTodayBottom = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_view_select_today_bottom_dimen);
            loadMargins();
            this.topMargin = this.resources.getDimension(R.dimen.year_draw_area_vertical_margin_top_edge);
            this.bottomMargin = this.resources.getDimension(R.dimen.year_draw_area_vertical_margin_bottom_edge);
        }
        // Scaling runs after either branch: the gaps become the large dimension and three text
        // sizes are multiplied by 1.45, so textSize 13 becomes 18.85.
        if (CalendarHelper2.isDisplayScaled()) {
            this.numberBetweenWeek = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_month_between_separator_monthday_large);
            this.titleSeparator = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_month_between_separator_monthday_large);
            this.titleMonthNumberSize *= 1.45f;
            this.weekLabelTextSize *= 1.45f;
            this.textSize *= 1.45f;
        }
    }

    /**
     * Bar height under a highlighted day whose flag is false or absent.
     */
    private float firstDayOfMonthLine;

    /**
     * Bar height under a highlighted day whose flag is true.
     */
    private float firstDayOfYearLine;

    /**
     * Bar width; onDraw centers a bar of this width inside the column.
     */
    private float firstDayLineWidthPad;

    /**
     * Left edge of the last drawn day label as if it were centered in column 0. onDraw reuses it
     * as the month title x, which puts the title near the first column's numbers.
     */
    private float dayTextX;

    /**
     * Computes the selection bounds and center of the cell at the given column and row.
     *
     * @param leftEdge cell width
     * @param cellHeight cell height
     * @param mWeekLabelHeightAndNumberBetweenWeek top of the day grid
     * @param day column of the cell
     * @param monthDay row of the cell
     */
    private void setSelectedRect(float leftEdge, float cellHeight, float mWeekLabelHeightAndNumberBetweenWeek, int day, int monthDay) {
        // Builds a box of todayArea size centered on the cell, using half the size difference per
        // axis. The box is nudged right by 2.5% (not in PC mode) and down by 3.5% of
        // todayAreaWidth. Example: cell 40x30, box 36, column 2, row 1, leftMargin 10, grid top
        // 100. Then xAdjustment is -2, yAdjustment is 3, and the nudges are 0.9 and 1.26. The rect
        // is left 92, right 128, top 128, bottom 164, and the center x is 110.9.
        float x = todayAreaWidth * 0.025f;
        if (DeviceUtils.getPcMode()) {
            x = 0;
        }
        float y = todayAreaWidth * 0.035f;
        float xAdjustment = (todayAreaWidth - leftEdge) / 2F;
        float yAdjustment = (todayAreaHeight - cellHeight) / 2F;
        int startX = (int)(leftMargin +  leftEdge * day - xAdjustment + x);
        int startY = (int)(mWeekLabelHeightAndNumberBetweenWeek - yAdjustment + y + cellHeight * monthDay);
        int endX =  (int)(leftMargin + leftEdge * (day + 1) + xAdjustment + x);
        int endY = (int)(mWeekLabelHeightAndNumberBetweenWeek + cellHeight * (monthDay + 1) + yAdjustment +y);
        // dayRect is shared and overwritten on each call, so the focus drawable must take its
        // bounds before the next cell is processed.
        dayRect.left = startX;
        dayRect.right = endX;
        dayRect.top = startY;
        dayRect.bottom = endY;

        selectedCenterX = leftEdge * (day + 0.5f) + leftMargin + x;
        selectedCenterY = cellHeight * (monthDay + 0.5f) + mWeekLabelHeightAndNumberBetweenWeek + y;
    }

    /**
     * Year shown by this grid, compared with mTodayYear for the today highlights.
     */
    private int selectedYear = 0;

    /**
     * In onSizeChanged's curved split-window PC case, viewWidth is divided by this for both
     * margins, so 600px gives 10px each.
     */
    private int divisor = 60;

    /**
     * Formats the first day of month getId() in the current year (not selectedYear) with DateUtils
     * flag 48. Ids 1..12 select January..December; any other id logs and formats the current date
     * unchanged.
     */
    private String getMonthString() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        switch (this.getId()) {
            case 1:
                calendar.set(year, 0, 1);
                break;
            case 2:
                calendar.set(year, 1, 1);
                break;
            case 3:
                calendar.set(year, 2, 1);
                break;
            case 4:
                calendar.set(year, 3, 1);
                break;
            case 5:
                calendar.set(year, 4, 1);
                break;
            case 6:
                calendar.set(year, 5, 1);
                break;
            case 7:
                calendar.set(year, 6, 1);
                break;
            case 8:
                calendar.set(year, 7, 1);
                break;
            case 9:
                calendar.set(year, 8, 1);
                break;
            case 10:
                calendar.set(year, 9, 1);
                break;
            case 11:
                calendar.set(year, 10, 1);
                break;
            case 12:
                calendar.set(year, 11, 1);
                break;
            default:
                CalendarLog.logInfo(TAG, "not get month string");
                break;
        }
        return DateUtils.formatDateTime(this.context, calendar.getTimeInMillis(), 48);
    }

    /**
     * Maps ids 2..12 to their month string resources; id 1 and any unexpected id fall back to
     * January.
     */
    private int getMonthStringId() {
        switch (this.getId()) {
            case 2:
                return R.string.year_February;
            case 3:
                return R.string.year_March;
            case 4:
                return R.string.year_April;
            case 5:
                return R.string.year_May;
            case 6:
                return R.string.year_June;
            case 7:
                return R.string.year_July;
            case 8:
                return R.string.year_August;
            case 9:
                return R.string.year_September;
            case 10:
                return R.string.year_October;
            case 11:
                return R.string.year_November;
            case 12:
                return R.string.year_December;
            default:
                return R.string.year_January;
        }
    }

    /**
     * Rebuilds the three aligned recess structures from SubscriptionUtils.getAllRecessInfo. Each
     * non-null string is parsed as JSON holding "year", "workday" and "freeday"; null strings are
     * skipped without using up an index. The new lists are assigned under freeLock and workLock,
     * the same locks getMonthRecessInfo reads them under.
     */
    private void getRecessInfo() {
        if (recessEnabled) {
            ArrayList<String> recessInfo = SubscriptionUtils.getAllRecessInfo(context);
            if (recessInfo == null) {
                // With no data, recess coloring turns off, and getMonthRecessInfo then clears
                // every flag.
                recessEnabled = false;
            } else {
                recessStartOffsets = new int[recessInfo.size()];
                synchronized (freeLock) {
                    freeDaySets = new ArrayList<>(recessInfo.size());
                }
                synchronized (workLock) {
                    workDaySets = new ArrayList<>(recessInfo.size());
                }
                // A GMT time and its GMT offset give a Julian day that does not depend on the
                // device time zone.
                CalendarTime calendarTime = new CalendarTime("GMT");
                int i = 0;
                for (String str : recessInfo) {
                    if (str != null) {
                        try {
                            JSONObject recessJson = new JSONObject(str);
                            calendarTime.set(0, 0, 0, 1, 0, recessJson.getInt("year"));
                            calendarTime.normalize();
                            // Holds the Julian day of the date set above (day 1, month 0 of the
                            // entry's year, in GMT). The workday and freeday strings are day
                            // offsets from it. A parse failure leaves the offset at 0 and pads the
                            // set lists with null, so they stay aligned with this array. The null
                            // checks in getMonthRecessInfo cover that case.
                            recessStartOffsets[i] = CalendarTime.getJulianDay(calendarTime.toMillis(), calendarTime.getGmtOffset());
                            JSONArray workdayArray = recessJson.getJSONArray("workday");
                            int length = workdayArray.length();
                            HashSet<String> workdaySet = new HashSet<>();
                            for (int j = 0; j < length; j++) {
                                workdaySet.add(workdayArray.getString(j));
                            }
                            workDaySets.add(workdaySet);
                            JSONArray freedayArray = recessJson.getJSONArray("freeday");
                            int length2 = freedayArray.length();
                            HashSet<String> freedaySet = new HashSet<>();
                            for (int j = 0; j < length2; j++) {
                                freedaySet.add(freedayArray.getString(j));
                            }
                            freeDaySets.add(freedaySet);
                        } catch (JSONException unused) {
                            CalendarLog.logErrorDetail(TAG, "jsone error");
                            recessStartOffsets[i] = 0;
                            // A failure after workDaySets.add has already grown that list, so this
                            // size check adds a padding null only when needed, keeping one element
                            // per index.
                            if (workDaySets.size() <= i) {
                                workDaySets.add(null);
                            }
                            if (freeDaySets.size() <= i) {
                                freeDaySets.add(null);
                            }
                        }
                        i++;
                    }
                }
            }
        } else {
            recessEnabled = false;
        }
    }

    private int selectedTextColor;
    private int textColor;
    private int themeTextColor;
    private int freeDayColor;
    private int workDayColor;

    private Rect dayRect = new Rect();

    private final Object workLock = new Object();
    private final Object freeLock = new Object();

    /**
     * Today's cell gets the theme color and any other cell the normal text color.
     * setRecessInfoColor runs afterwards and may override either.
     */
    private void setNotSelectedColor(int selectedDay) {
        Paint paint = this.textPaint;
        if (this.todayIndex == selectedDay) {
            paint.setColor(themeTextColor);
        } else {
            paint.setColor(textColor);
        }
    }

    /**
     * A free-day flag takes precedence over a work-day flag. With neither flag set, the color from
     * setNotSelectedColor stays, and indices past the array length are ignored.
     */
    private void setRecessInfoColor(int i) {
        if (isFreeDay.length > i && isFreeDay[i]) {
            textPaint.setColor(freeDayColor);
        } else {
            boolean[] workDays = isWorkDay;
            if (workDays.length > i && workDays[i]) {
                textPaint.setColor(workDayColor);
            }
        }
    }

    /**
     * Returns screen bounds whose left and right edges come from the view's screen x and its
     * margins. weekLabelTop and gridTop repeat onDraw's stacking, and cellHeight is one sixth of
     * the remainder. Mode 3 returns the selected row; when no cell matches (selectedIndex -1), the
     * rect keeps the full view height. Example: screen y 200, gridTop 80, cellHeight 30,
     * selectedIndex 16 gives row 2, top 340 and bottom 370.
     */
    public final Rect getRectForMode(int mode) {
        Rect rect = new Rect();
        float weekLabelTop = ((topMargin + titleHeight) + titleSeparator) + numberBetweenWeek;
        float gridTop = (separatorMonthDay +  weekLabelHeight + weekLabelTop + 1);
        float cellHeight = (float) ((contentHeight - gridTop + topMargin) / 6.0f);
        int[] location = new int[2];
        getLocationOnScreen(location);
        rect.left = (int) (location[0] +  leftMargin);
        rect.top = location[1];
        rect.right = (int) ((location[0] + getWidth()) - rightMargin);
        rect.bottom = location[1] + getHeight();
        int cell = 0;
        if (mode == 3) {
            while (cell < 42) {
                int row = cell / 7;
                if (selectedIndex == cell) {
                    // The view's translation is removed from its screen y, so the rect reflects
                    // the untranslated position.
                    rect.top = (int) (location[1] - getTranslationY() + gridTop + row * cellHeight);
                    rect.bottom = (int) (rect.top + cellHeight);
                }
                cell++;
            }
        } else {
            rect.top = (int) (location[1] - getTranslationY() + gridTop);
            // Only the last pass counts: cell = 41 leaves the bottom at gridTop plus six cell
            // heights, which covers the whole grid.
            while (cell < 42) {
                rect.bottom = (int) (rect.top + ((cell / 7 + 1) * cellHeight));
                cell++;
            }
        }
        return rect;
    }

    /**
     * Both arrays are cloned, so later changes by the caller do not alter drawing. Their lengths
     * may differ because onDraw checks the flag bounds, and a null argument throws
     * NullPointerException.
     */
    public final void setHighlights(int[] indices, boolean[] flags) {
        this.highlightIndices = (int[]) indices.clone();
        this.highlightFlags = (boolean[]) flags.clone();
    }

    /**
     * The labels array is cloned; its length should reach the cells to draw, since onDraw skips
     * indices past the end.
     */
    public final void setCalendarState(int firstDayIndex, String[] labels, int firstWeekDay, int selectedYear) {
        this.firstDayIndex = firstDayIndex;
        this.dayLabels = (String[]) labels.clone();
        this.firstWeekDay = firstWeekDay;
        this.selectedYear = selectedYear;
    }

    /**
     * Reads the display switch, which defaults to true, and parses data only when it is on. When
     * it is off, earlier arrays remain, but the cleared flag makes getMonthRecessInfo report no
     * free or work days.
     */
    public final void loadRecessSwitch() {
        this.recessEnabled = SubscriptionUtils.getBoolean(this.context.getApplicationContext(), "subscription_chinese_recess_display", true);
        if (this.recessEnabled) {
            getRecessInfo();
        }
    }

    /**
     * For each cell, picks the first entry whose start lies in range of the cell's day and looks
     * up the offset as a decimal string. Example: start 2460000, firstDayIndex 2460030 and cell 5
     * give offset 35, so both sets are checked for "35". Cells with no entry in range, or with
     * recess disabled or not loaded, get both flags false.
     */
    public void getMonthRecessInfo() {
        for (int i = 0; i < 42; i++) {
            int dayIndex = this.firstDayIndex + i;
            if (!this.recessEnabled || this.recessStartOffsets == null || this.workDaySets == null || this.freeDaySets == null) {
                this.isFreeDay[i] = false;
                this.isWorkDay[i] = false;
            } else {
                int entry = 0;
                while (true) {
                    int[] startOffsets = this.recessStartOffsets;
                    if (entry >= startOffsets.length) {
                        this.isFreeDay[i] = false;
                        this.isWorkDay[i] = false;
                        break;
                    } else {
                        int offset = dayIndex - startOffsets[entry];
                        // Only entries whose range covers this day are consulted.
                        if (offset > -5 && offset < 290) {
                            boolean[] freeDays = this.isFreeDay;
                            boolean isWork = true;
                            synchronized (freeLock) {
                                freeDays[i] = this.freeDaySets.size() > entry && this.freeDaySets.get(entry) != null && this.freeDaySets.get(entry).contains(Integer.toString(offset));
                            }
                            boolean[] workDays = this.isWorkDay;
                            synchronized (workLock) {
                                // An entry index past the list size, or a null set from a failed
                                // parse, counts as not a work day.
                                if (this.workDaySets.size() <= entry || this.workDaySets.get(entry) == null || !this.workDaySets.get(entry).contains(Integer.toString(offset))) {
                                    isWork = false;
                                }
                                workDays[i] = isWork;
                            }
                            // The first entry in range decides the cell; later entries are not
                            // consulted.
                            break;
                        }
                        entry++;
                    }
                }
            }
        }
    }

    /**
     * The mode comes from the "preferred_monthView_mode" preference with default 1. Only value 3
     * produces a single-row rect; any other value covers the whole grid.
     */
    public Rect getSelectedRectForMonth() {
        return getRectForMode(CalendarHelper2.getIntPreference(this.context, 1, "preferred_monthView_mode"));
    }

    public Rect getSelectedRectForWeek() {
        return getRectForMode(3);
    }

    /**
     * Covers the weekday strip using the same vertical stacking as onDraw, one weekLabelHeight
     * tall. Unlike getRectForMode, it does not subtract the view's translation.
     */
    public Rect getWeekNumberRect() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        Rect rect = new Rect();
        rect.left = (int) (location[0] +  leftMargin);
        rect.top = (int) (location[1] +  topMargin +  titleHeight +  titleSeparator +  numberBetweenWeek);
        rect.right = (int) ((location[0] + getWidth()) - rightMargin);
        rect.bottom = (int) (rect.top +  weekLabelHeight);
        return rect;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String[] labels = this.dayLabels;
        Paint paint = this.textPaint;
        Resources resources = this.resources;
        boolean isRtl = this.rtl;
        Context context = this.context;
        if (labels != null) {
            // On external displays the title height is recomputed from the width on each draw, so
            // a content width of 330px gives a 30px title.
            if (DeviceUtils.isExternalDisplay(context)) {
                titleHeight = contentWidth / 11f;
            }
            // For the "bo" language, the title height becomes a dedicated dimension when
            // persist.sys.dpi is not above the panel density. That density is read from the real
            // density, falling back to lcd_density and then 0. The field keeps the new value after
            // this draw.
            if (TextUtils.equals(Locale.getDefault().getLanguage(), "bo")) {
                int lcdDensity = SystemPropertiesEx.getInt("ro.sf.real_lcd_density",
                        SystemPropertiesEx.getInt("ro.sf.lcd_density", 0));
                int border = SystemPropertiesEx.getInt("persist.sys.dpi", lcdDensity);
                if (border <= lcdDensity) {
                    float value = resources.getDimension(R.dimen.year_view_title_month_number_size_bo);
                    titleHeight = value;
                }
            }
            float weekLabelTop = ((topMargin + titleHeight) + titleSeparator) + numberBetweenWeek;
            // The grid starts one pixel below the weekday strip plus the month-day separator.
            float weekLabelHeightAndNumberBetweenWeek = ((weekLabelTop + weekLabelHeight) + separatorMonthDay + 1);
            float cellWidth = contentWidth / 7.0f;
            // Example: contentHeight 300, topMargin 20 and grid top 110 give (300 - 110 + 20) / 6
            // = 35 pixels per row.
            float cellHeight = (float) ((contentHeight - weekLabelHeightAndNumberBetweenWeek + topMargin) / 6.0f);
            paint.setTextSize(textSize);
            paint.setFontFeatureSettings("ss02");
            paint.setTypeface(CalendarUtils.getMediumTypeface());
            // Refreshes the recess flags before any cell color is chosen, so they follow the
            // current firstDayIndex.
            getMonthRecessInfo();
            for (int currentDay = 0; currentDay < NUM_MAX_DAYS; currentDay++) {
                int currentMonth = currentDay / NUM_DAYS;
                int currentDayOfWeek = currentDay % NUM_DAYS;
                if (currentDay < dayLabels.length && !(dayLabels[currentDay] == null || TextUtils.isEmpty(dayLabels[currentDay]))) {
                    if (rtl) {
                        currentDayOfWeek = 6 - currentDayOfWeek;
                    }
                    float rowCenterY = (cellHeight / 2.0f) + (weekLabelHeightAndNumberBetweenWeek + (currentMonth * cellHeight));
                    int x = 0;
                    // Every highlight entry that matches this cell draws a bar centered in the
                    // column, on the default display only. Its bottom is derived from the font
                    // metrics and the row center, and it moves down by selectTodayBottom under
                    // today or the selected day.
                    while (true) {
                        if (x >= highlightIndices.length) {
                            break;
                        }
                        if ((highlightIndices[x] == currentDay) && CalendarUtils.isDefaultDisplayId(context)) {
                            paint.setColor(themeTextColor);
                            Rect rect = new Rect();
                            rect.left = (int) (leftMargin + (cellWidth * currentDayOfWeek) + ((cellWidth - firstDayLineWidthPad) / 2.0f));
                            rect.right = (int) (rect.left + firstDayLineWidthPad);
                            float baseline = paint.getFontMetrics().bottom + CalendarUtils.getTextBaselineOffset(paint,
                                    rowCenterY, 2);
                            float height = LogBuilder
                                    .scaleValue(paint.getFontMetrics().top + cellHeight,
                                            paint.getFontMetrics().bottom, 2.0f, baseline);
                            if (highlightIndices[x] == todayIndex || selectedIndex == currentDay) {
                                height += selectTodayBottom;
                            }
                            rect.bottom = (int) height;
                            rect.top = rect.bottom
                                    - (int) (x < highlightFlags.length ?
                                    highlightFlags[x] ? firstDayOfYearLine : firstDayOfMonthLine : firstDayOfMonthLine);
                            canvas.drawRect(rect, paint);
                        }
                        x++;
                    }
                    // Today in the shown year gets the focus drawable and inverse text color, even
                    // when it is also the selected cell.
                    if (mTodayYear == selectedYear && todayIndex == currentDay) {
                        setSelectedRect(cellWidth, cellHeight, weekLabelHeightAndNumberBetweenWeek, currentDayOfWeek, currentMonth);
                        mFocusDrawable.setAlpha(255);
                        mFocusDrawable.setBounds(dayRect);
                        mFocusDrawable.draw(canvas);
                        paint.setColor(selectedTextColor);
                    } else if (selectedIndex == currentDay) {
                        setSelectedRect(cellWidth, cellHeight, weekLabelHeightAndNumberBetweenWeek, currentDayOfWeek, currentMonth);
                        if (todayIndex == currentDay) {
                            mFocusDrawable.setAlpha(255);
                            mFocusDrawable.setBounds(dayRect);
                            mFocusDrawable.draw(canvas);
                            paint.setColor(selectedTextColor);
                        } else {
                            paint.setColor(textColor);

                            final Paint p = new Paint();
                            p.setAntiAlias(true);
                            p.setColor(workDayColor);
                            p.setStyle(Style.STROKE);
                            float width = resources.getDimension(com.hihonor.calendar.R.dimen.selected_day_circle_width);
                            p.setStrokeWidth(width);
                            float realWidth = DeviceUtils.isExternalDisplay(context) ? 0 : width;
                            canvas.drawCircle(selectedCenterX, selectedCenterY, (getYearViewTodayAreaWidth() - realWidth)/2, p);
                        }
                    } else {
                        // Unselected cells, including today in another year, get the base color
                        // and then any recess override.
                        setNotSelectedColor(currentDay);
                        setRecessInfoColor(currentDay);
                    }
                    // Text x is the column's center and the baseline comes from the row center, so
                    // labels stay centered whatever their width.
                    float xPaint = (float) (cellWidth * currentDayOfWeek) + leftMargin;
                    float xPaintcenter = cellWidth / 2.0f;
                    float baseXline = CalendarUtils.getTextBaselineOffset(paint, rowCenterY, 2);
                    dayTextX = (leftMargin + xPaintcenter - paint.measureText(dayLabels[currentDay]) / 2.0f);
                    canvas.drawText(dayLabels[currentDay], xPaint + xPaintcenter, baseXline, paint);
                }
            }
        }

        // The title always formats the current year's month for this id.
        String month=getMonthString();
        if (CalendarUtils.isThemeLanguageSupported()) {
            month = CalendarUtils.capitalizeFirst(month);
        }
        // Outside the Chinese region the formatted name is aligned left, or right in RTL. Today's
        // month gets todayTitleColor, and the size shrinks by twoDp until the name fits
        // contentWidth or the size reaches 0 or below. Example: start 20, step 2, fits at 16, so
        // two steps are taken.
        if (!CalendarUtils.isChineseRegion(getContext())) {
            Paint textPaint = this.monthPaint;
            if(rtl) {
                textPaint.setTextAlign(Align.RIGHT);
            } else{
                textPaint.setTextAlign(Align.LEFT);
            }
            this.monthPaint.setAntiAlias(true);
            if (selectedYear == mTodayYear && getId() == mTodayMonth + 1) {
                textPaint.setColor(todayTitleColor);
            } else {
                textPaint.setColor(titleColor);
            }
            textPaint.setFontFeatureSettings("ss01");
            textPaint.setTextSize(mMonthAreaTextSize);
            textPaint.setTypeface(CalendarUtils.getMediumTypeface());
            if (textPaint.measureText(month) > contentWidth) {
                float fontSize = this.mMonthAreaTextSize;
                do {
                    if (!(textPaint.measureText(month) > contentWidth)) {
                        break;
                    }
                    fontSize -= this.twoDp;
                    textPaint.setTextSize(fontSize);
                } while (!(fontSize <= 0f));
            }

            // In RTL the title x is measured from the right view edge with the same offset.
            float left = this.rtl ? viewWidth - this.dayTextX : this.dayTextX;

            canvas.drawText(month, left, CalendarUtils.getTextBaselineOffset(textPaint,titleHeight/2 + this.topMargin,2), textPaint);
        } else {
            // In the Chinese region the month resource is drawn left aligned at leftMargin, or at
            // dayTextX on external displays. Its baseline depends on titleMonthNumberSize plus 0.9
            // of topMargin, and it is raised by the offset in HnUtils.isVerdiPad split windows.
            String monthName = resources.getString(getMonthStringId());
            if (monthName.length() >= 1) {
                if (selectedYear == mTodayYear && getId() == mTodayMonth + 1) {
                    titlePaint.setColor(todayTitleColor);
                } else {
                    titlePaint.setColor(titleColor);
                }
                titlePaint.setTextAlign(Align.LEFT);

                titlePaint.setTextSize(titleMonthNumberSize);
                titlePaint.setAntiAlias(true);
                titlePaint.setFontFeatureSettings("ss01");
                titlePaint.setTypeface(CalendarUtils.getMediumTypeface());

                float startX = DeviceUtils.isExternalDisplay(context) ? dayTextX : leftMargin;
                float startY = CalendarUtils.getTextBaselineOffset(titlePaint,titleMonthNumberSize + 0.9f * topMargin, 3);
                if (context != null && HnUtils.isVerdiPad() && yearView.isSplitWindow()) {
                    startY = startY - resources.getDimension(com.hihonor.calendar.R.dimen.year_selected_day_offset);
                }
                canvas.drawText(monthName, startX, startY, titlePaint);
            }
        }
        if (canvas != null) {
            Paint strPaint = textPaint;
            if (strPaint != null) {
                if (firstWeekDay <= 0) {
                    firstWeekDay = CalendarUtils.getFirstDayOfWeek2(context);
                }
                // The weekday strip reuses textPaint with its own size and color at alpha 127,
                // about half opacity.
                strPaint.setTextSize(weekLabelTextSize);
                strPaint.setColor(weekLabelColor);
                strPaint.setAlpha(127);
                float weekLabelY = (weekLabelHeight / 2.0f) + numberBetweenWeek +  topMargin +  titleHeight +  titleSeparator;
                float weekLabelYLine = CalendarUtils.getTextBaselineOffset(strPaint, weekLabelY, 2);
                int x = 1;
                while (x <=NUM_DAYS) {
                    // Maps display position x (1..7) to a label index. With firstWeekDay 2,
                    // position 1 gives (0 + 1) % 7 = 1, Monday, and position 7 gives 7 % 7 = 0,
                    // Sunday.
                    int weekIndex = (x - 1 + firstWeekDay - 1) % NUM_DAYS;
                    String weekStr;
                    float labelX = a_2.e(isRtl ? 8 - x : x, 0.5f, contentWidth / 7.0f, leftMargin);

                    // An index outside 0..6, possible only when firstWeekDay is negative, logs a
                    // warning and leaves that position empty.
                    if (weekIndex >= 0 &&weekIndex < NUM_DAYS) {
                        weekStr = m_2.h("my") ? this.mWeekDayLetters[weekIndex] : this.mWeekDayLabels[weekIndex];
                    } else {
                        CalendarLog.logWarnMessage(TAG, "week day is out of bound.");
                        weekStr = "";
                    }
                    if (!TextUtils.isEmpty(weekStr)) {
                        canvas.drawText(weekStr, labelX, weekLabelYLine, strPaint);
                    }
                    x++;
                }
            }
        }
    }

    @Override
    public final boolean onHoverEvent(MotionEvent motionEvent) {
        if (!mTouchExplorationEnabled) {
            return super.onHoverEvent(motionEvent);
        }
        requestFocus();
        return true;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.viewWidth = width;
        this.viewHeight = height;
        if (ValmeBexUtil.isFoldable()) {
            loadDimens();
        }

        boolean isValmeBex = ValmeBexUtil.isFoldable() && DeviceUtils.isPcDisplayMode();
        if ( DeviceUtils.getPcMode() || isValmeBex ) {
            if ( this.yearView.isSplitWindow() && DeviceUtils.isCurvedScreenActive() ) {
                this.leftMargin = this.viewWidth / (float)this.divisor;
                this.rightMargin = this.leftMargin;
            } else {
                loadMargins();
            }
            this.topMargin = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_draw_area_vertical_margin_top_edge);
            this.bottomMargin = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_draw_area_vertical_margin_bottom_edge);
            if ( ValmeBexUtil.isFoldable() && this.yearView.isSplitWindow() ) {
                this.todayAreaWidth = this.resources.getDimension(com.hihonor.calendar.R.dimen.fold_split_year_view_today_area_width);
                this.todayAreaHeight = this.resources.getDimension(com.hihonor.calendar.R.dimen.fold_split_year_view_today_area_height);
            } else {
                this.todayAreaHeight = getYearViewTodayAreaWidth();
                this.todayAreaWidth = this.todayAreaHeight;
            }
        }
        if ( DeviceUtils.isExternalDisplay(this.context) ) {
            loadDimens();
            if (!DeviceUtils.getPcMode()) {
                this.todayAreaWidth *= 0.8f;
                this.todayAreaHeight *= 0.8f;
            }
        }
        this.contentWidth = (this.viewWidth - this.leftMargin) - this.rightMargin;
        this.contentHeight = (this.viewHeight - this.topMargin) - this.bottomMargin;
    }

    /**
     * Both sides always get equal insets: 7dp with a curved screen on an external display,
     * otherwise the left-edge dimension.
     */
    private void loadMargins() {
        if (DeviceUtils.isCurvedScreenActive() && DeviceUtils.isExternalDisplay(this.context)) {
            this.leftMargin = this.resources.getDimension(com.hihonor.calendar.R.dimen.dimen_7dp);
            this.rightMargin = this.resources.getDimension(com.hihonor.calendar.R.dimen.dimen_7dp);
        } else {
            this.leftMargin = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_draw_area_horizontal_margin_left_edge);
            this.rightMargin = this.resources.getDimension(com.hihonor.calendar.R.dimen.year_draw_area_horizontal_margin_left_edge);
        }
    }

    /**
     * None of these setters invalidate the view; the new values appear on the next draw.
     */
    public void setSelectedDayIndex(int selectedDayIndex) {
        this.selectedIndex = selectedDayIndex;
    }
    public void setTodayIndex(int todayIndex) {
        this.todayIndex = todayIndex;
    }

    public void setTodayMonth(int todayMonth) {
        this.mTodayMonth = todayMonth;
    }

    public void setTodayYear(int todayYear) {
        this.mTodayYear = todayYear;
    }
}
