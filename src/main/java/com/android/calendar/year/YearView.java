/*
 * Shows one calendar year as a grid of twelve MonthOfYearView children and lets the user move to
 * the next or previous year by swiping or flinging sideways, or scroll the grid up and down when
 * it is taller than the view. Two YearView instances share one ViewSwitcher: the current one
 * handles touches and draws its neighbour beside itself during a drag, while prepareAdjacentPage
 * loads the adjacent year into the other instance before animateSwitch slides the pair and flips
 * the switcher. onSizeChanged chooses the column and row counts and cell size, and onLayout places
 * the months from them. Taps pick a month and day, which are written into the shared time and
 * reported to the CalendarController.
 */
package com.android.calendar.year;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewSwitcher;

import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.LunarCalendar;
import android.util.MonthDisplayHelper;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;

import java.util.HashSet;

public class YearView extends ViewGroup implements Interpolator {

    /**
     * Touch modes are bit values and are tested with masks. INITIALIZE (zero) means no gesture,
     * DOWN means a finger is down but no axis is locked yet, and VSCROLL or HSCROLL means the
     * gesture is locked to one axis until the next down.
     */
    private static final int TOUCH_MODE_INITIALIZE = 0x00;

    private static final int TOUCH_MODE_DOWN = 0x01;

    private static final int TOUCH_MODE_VSCROLL = 0x20;

    private static final int TOUCH_MODE_HSCROLL = 0x40;

    /**
     * Minimum horizontal fling speed in pixels per second, in the units GestureDetector reports.
     * Slower flings are ignored, and the release is then handled as a drag that either passes or
     * misses swipeThreshold.
     */
    private static final float FLING_THRESHOLD_VELOCITY = 1220.0F;

    private static final String TAG = "YearView";

    /**
     * View ids given to the twelve month children, so that month index i has id i + 1.
     */
    final int[] monthIds = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    /**
     * Year being shown plus the selected month and day. Its month is 0-based, while selectedMonth
     * and clickedMonth are 1-based.
     */
    private CalendarTime time;

    private CalendarTime today;

    private HashSet holidays;

    protected CalendarController controller;

    private int clickedMonth;

    private int firstDayOfWeek;

    private GestureDetector gestureDetector;

    private ViewSwitcher viewSwitcher;

    private boolean splitWindow;

    private boolean isRtl;

    private boolean isLandscape;

    private boolean isTouching;

    private boolean isFlinging;

    /**
     * Horizontal and vertical scroll distance summed since the first onScroll of the current
     * gesture.
     */
    private int scrollDeltaX;

    private int scrollDeltaY;

    /**
     * Sign of the horizontal drag last seen. It is 0 right after the gesture locks to HSCROLL, and
     * a change of sign triggers a reload of the adjacent page for the other year.
     */
    private int scrollDirection;

    private MonthOfYearView[] monthViews;

    private MonthDisplayHelper displayHelper;

    private float viewWidth;

    private float viewHeight;

    private float monthWidth;

    private float monthHeight;

    private float minHeight;

    private int columnCount = 3;

    private int rowCount = 4;

    private float horizontalGap;

    private int horizontalGapCount;

    private float verticalGap;

    private int verticalGapCount;

    private float marginStart;

    private float marginEnd;

    private float topMargin;

    private float bottomMargin;

    /**
     * Horizontal drag offset in pixels. It is positive when the content has been pulled to the
     * left, which is the direction toward the next year in left-to-right layouts.
     */
    private int scrollOffsetX = 0;

    /**
     * Vertical scroll offset, kept at or below zero. dispatchDraw clamps it to zero, and onScroll
     * keeps it at or above -maxOffsetY.
     */
    private float offsetY = 0;

    /**
     * How far the grid can scroll up: minHeight minus the view height. It is negative when the
     * whole grid fits.
     */
    private float maxOffsetY = 0;

    private int touchMode = TOUCH_MODE_INITIALIZE;

    /**
     * Distance still to travel in a switch, read by getInterpolation to end the switch animations
     * early.
     */
    private float animDistance = 0;

    /**
     * Drag distance past which releasing a horizontal drag switches years. onSizeChanged replaces
     * this starting value with half the view width.
     */
    private float swipeThreshold = 128;

    /**
     * Julian day of the first grid cell of the month being filled. getMonthFirstJulianDay writes
     * it and refreshMonthViews passes it straight on to that month's view.
     */
    private int firstJulianDay;

    private LunarCalendar lunarCalendar;

    /**
     * 1-based selected month, or -1 when none is selected.
     */
    private int selectedMonth;

    private Context context;

    /**
     * Builds the twelve month children once, in index order, so that child i is month i (0-based).
     * Margins and gaps are loaded here and reloaded in onSizeChanged only in PC display mode. A
     * null context returns right after super, leaving every field unset.
     */
    public YearView(Context context, ViewSwitcher viewSwitcher, CalendarController controller) {
        super(context);

        if (context == null) {
            return;
        }

        setId(R.id.year_view);

        this.context = context;
        this.controller = controller;
        this.viewSwitcher = viewSwitcher;
        this.selectedMonth = -1;
        String timeZoneId = CalendarUtils.getTimeZoneId(context, null);
        today = new CalendarTime(timeZoneId);
        today.setToNow();
        time = new CalendarTime(timeZoneId);
        firstDayOfWeek = CalendarUtils.getFirstDayOfWeek2(context);
        holidays = CalendarUtils.getWeekendDays(context);
        isRtl = CalendarHelper2.isRtlLanguage();
        gestureDetector = new GestureDetector(context, new GestureListener());
        monthViews = new MonthOfYearView[12];
        loadMargins();
        loadVerticalGaps();
        horizontalGap = context.getResources().getDimension(R.dimen.gap_for_year_view_horizontal);
        horizontalGapCount = context.getResources().getInteger(R.integer.gap_for_year_view_horizontal_number);
        for (int i = 0; i < 12; i++) {
            monthViews[i] = new MonthOfYearView(this.context, this);
            monthViews[i].setId(monthIds[i]);
            addView(monthViews[i]);
        }

    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldW, int oldH) {
        CalendarLog.logInfoDetail(TAG, "YearView onSize changed");
        viewWidth = w;
        viewHeight = h;

        // The multi-window state and, in PC mode, the margins and gaps are read again on each size
        // change, because a window resize can move the view into or out of split-window layout.
        splitWindow = MultiWindowUtil.isNonFreeformMultiWindowContext(context);
        if (DeviceUtils.isPcDisplayMode()) {
            loadMargins();
            loadVerticalGaps();
            if (splitWindow) {
                horizontalGap = 0f;
            } else {
                horizontalGap = context.getResources().getDimension(R.dimen.gap_for_year_view_horizontal);
            }
            horizontalGapCount = context.getResources().getInteger(R.integer.gap_for_year_view_horizontal_number);
        }
        isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Split-window layout with fixed-size months: the column count is how many
        // pad_multi_win_space widths fit, at least one, and the rows are the ceiling of 12 /
        // columns. For example, w = 1000 and space = 300 give 3 columns and (12 + 2) / 3 = 4 rows.
        // Side margins centre the columns. Because horizontalGap is zero in this case,
        // computeCellSize then derives the same month width back from those margins.
        if (DeviceUtils.isPcDisplayMode() && !DeviceUtils.isExternalDisplay(context) && splitWindow) {
            CalendarLog.logInfoDetail(TAG, "YearView is In SplitWindow");
            monthWidth = context.getResources().getDimension(R.dimen.pad_multi_win_month_width);
            monthHeight = context.getResources().getDimension(R.dimen.pad_multi_win_month_height);
            int padMultiWinSpace = context.getResources().getDimensionPixelSize(
                    R.dimen.pad_multi_win_space);
            int tempColumnCount = 0;
            if (padMultiWinSpace != 0) {
                tempColumnCount = w / padMultiWinSpace;
            }
            if (tempColumnCount < 1) {
                tempColumnCount = 1;
            }
            marginStart = (w - monthWidth * (float) tempColumnCount) / (float) 2;
            marginEnd = marginStart;
            columnCount = tempColumnCount;
            rowCount = (monthIds.length + tempColumnCount - 1) / tempColumnCount;
            if (CalendarHelper2.isDisplayScaled()) {
                monthHeight *= 1.65f;
            }
            minHeight = topMargin + bottomMargin + rowCount * monthHeight;
            computeCellSize();
        } else if (DeviceUtils.isExternalDisplay(context)) {
            columnCount = 4;
            rowCount = 3;
            computeCellSize();
        } else if (!CalendarHelper2.isDisplayScaled()) {
            // Standard layout: 4 x 3 in landscape and 3 x 4 in portrait, with cells stretched to
            // fill the view.
            columnCount = isLandscape ? 4 : 3;
            rowCount = isLandscape ? 3 : 4;
            computeCellSize();
        } else {
            monthWidth = context.getResources().getDimension(R.dimen.pad_multi_win_month_width);
            monthHeight = context.getResources().getDimension(R.dimen.pad_multi_win_month_height);
            int padMultiWinSpace = context.getResources().getDimensionPixelSize(
                    R.dimen.pad_multi_win_space);
            int tempColumnCount = 0;
            if (padMultiWinSpace != 0) {
                tempColumnCount = w / padMultiWinSpace;
            }
            if (tempColumnCount < 1) {
                tempColumnCount = 1;
            }
            marginStart = (w - monthWidth * (float) tempColumnCount) / (float) 2;
            marginEnd = marginStart;
            columnCount = tempColumnCount;
            rowCount = (monthIds.length + tempColumnCount - 1) / tempColumnCount;
            // In this scaled-display branch the 1.65 height factor is applied unconditionally,
            // because the branch is only reached when the display is scaled.
            monthHeight *= 1.65f;
            minHeight = topMargin + bottomMargin + rowCount * monthHeight;
            computeCellSize();
        }

        // Keeps an existing vertical offset within the new scroll range. For example, with
        // viewHeight 800, minHeight 1000 and offsetY -300, the test 1100 >= 1000 holds, so offsetY
        // becomes -200, the deepest scroll allowed.
        maxOffsetY = minHeight - viewHeight;

        if (viewHeight - offsetY >= minHeight) {
            offsetY = viewHeight - minHeight;
        }

        // Half the width must be dragged before a release counts as a year switch.
        swipeThreshold = (int) (0.5F * viewWidth);

    }

    @Override
    protected final void onMeasure(final int widthMeasureSpec,
                                   final int heightMeasureSpec) {
        // Each child is measured with the parent's own specs unchanged. Their real bounds come
        // only from onLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Divides whatever width and height are left after margins and gaps evenly among the cells.
     * The height uses at least minHeight, so a short view gets cells taller than it can show and
     * scrolls vertically instead of squashing them.
     */
    private void computeCellSize() {
        float nonMonthWidth = marginStart + marginEnd + horizontalGapCount * horizontalGap;
        float nonMonthHeight = topMargin + bottomMargin + verticalGapCount * verticalGap;
        monthWidth = (viewWidth - nonMonthWidth) / (float) columnCount;
        monthHeight = (Math.max(viewHeight, minHeight) - nonMonthHeight) / (float) rowCount;

    }

    private void loadVerticalGaps() {
        // On foldables, and in phone-style multi-window under PC mode, rows are packed with no
        // vertical gaps.
        if (ValmeBexUtil.isFoldable() || DeviceUtils.isPcDisplayMode() && MultiWindowUtil.isMultiWindowPhoneContext(context)) {
            verticalGap = 0;
            verticalGapCount = 0;
            return;
        }

        verticalGap = context.getResources().getDimension(R.dimen.gap_for_year_view_vertical);
        verticalGapCount = context.getResources().getInteger(R.integer.gap_for_year_view_vertical_number);
    }

    private void loadMargins() {
        Context context = this.context;
        minHeight = context.getResources().getDimension(R.dimen.yearview_min_height);
        marginStart = context.getResources().getDimension(R.dimen.year_view_horizontal_margin_left_edge);
        // Both horizontal margins are read from the same left-edge dimension, so the layout is
        // symmetric.
        marginEnd = context.getResources().getDimension(R.dimen.year_view_horizontal_margin_left_edge);
        topMargin = context.getResources().getDimension(R.dimen.year_view_vertical_margin_top_edge);
        bottomMargin = context.getResources().getDimension(R.dimen.year_view_vertical_margin_bottom_edge);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are positioned only when the bounds changed, since every position comes from
        // sizes set in onSizeChanged.
        if (!changed) {
            return;
        }

        int childLeft;
        int childTop;
        int childRight;
        int childBottom;
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                childLeft = (int) (marginStart + (float) column * (monthWidth + horizontalGap));
                childTop = (int) (topMargin + (float) row * (monthHeight + verticalGap));
                childRight = (int) ((float) childLeft + monthWidth);
                childBottom = (int) ((float) childTop + monthHeight);
                // In right-to-left mode each row is mirrored. With 3 columns, row 0 column 0 gets
                // index 2 (March), so months run right to left. The bounds check skips grid cells
                // past the twelfth month, for example the last three cells of a 5 x 3 grid.
                int viewIndex = row * columnCount + (isRtl ? columnCount - column - 1 : column);
                if (viewIndex >= 0 && viewIndex < monthViews.length) {
                    monthViews[viewIndex].setLeft(childLeft);
                    monthViews[viewIndex].setTop(childTop);
                    monthViews[viewIndex].setRight(childRight);
                    monthViews[viewIndex].setBottom(childBottom);
                }
            }
        }
    }

    /**
     * Finishes a year switch from wherever the drag left off. start is the fraction already
     * dragged, capped at 1. Going forward after a 40% drag, the outgoing view slides from -0.4 to
     * -1 widths and the incoming one from 0.6 to 0. Going backward the signs mirror. Both
     * animations share one spring interpolator seeded with the remaining distance and the fling
     * velocity. The outgoing view is deselected, the switcher flips, and the incoming view selects
     * this view's month and announces the change.
     */
    private YearView animateSwitch(boolean isForward, float currentOffsetX, float distance, float initVelocity) {
        CalendarReporter.reportEvent61();
        animDistance = distance - currentOffsetX;
        float start = Math.abs(currentOffsetX) / distance;

        if (start > 1.0F) {
            start = 1.0F;
        }
        float endWidth = distance - Math.abs(currentOffsetX);
        float endX;
        float fromX;
        if (!isForward) {
            endX = 1.0F;
            fromX = start;
            start -= 1.0F;
        } else {
            endX = -1.0F;
            fromX = -start;
            start = 1.0F - start;
        }

        TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, start, Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
        TranslateAnimation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, endX, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);

        SpringInterpolator slideInInterpolator = new SpringInterpolator(228.0F, 26.0F, endX * endWidth, initVelocity);

        slideIn.setInterpolator(slideInInterpolator);
        slideIn.setDuration((long) slideInInterpolator.getDuration());
        slideOut.setInterpolator(slideInInterpolator);
        slideOut.setDuration((long) slideInInterpolator.getDuration());
        slideOut.setAnimationListener(new SwitchAnimationListener());
        viewSwitcher.setInAnimation(slideIn);
        viewSwitcher.setOutAnimation(slideOut);
        YearView outView = (YearView) viewSwitcher.getCurrentView();
        outView.selectMonthAndRedraw(-1, true);
        viewSwitcher.showNext();
        YearView inView = (YearView) viewSwitcher.getCurrentView();
        inView.selectMonthAndRedraw(time.getMonth() + 1, true);
        inView.requestFocus();
        inView.notifyCalendarChanged();
        return inView;

    }

    /**
     * Loads the year next to this one into the switcher's hidden view and reports whether that
     * year is forward. A positive direction means the previous year, and zero or negative means
     * the next one. RTL mode flips the sign first. The target year is clamped to 1..5000, and this
     * view's month and day are kept. The hidden view gets this view's bounds so it can be drawn
     * beside this one before any layout pass of its own.
     */
    private boolean prepareAdjacentPage(int direction) {
        boolean isForward = false;
        CalendarTime calendarTime = new CalendarTime(time);
        if (isRtl) {
            direction = -direction;
        }
        if (direction > 0) {
            calendarTime.setYear(calendarTime.getYear() - 1);
            if (calendarTime.getYear() < 1) {
                isForward = false;
                calendarTime.setYear(1);
            } else {
                calendarTime.setYear(time.getYear() - 1);
            }
        } else {
            isForward = true;
            calendarTime.setYear(calendarTime.getYear() + 1);
            if (calendarTime.getYear() > 5000) {
                calendarTime.setYear(5000);
            } else {
                calendarTime.setYear(time.getYear() + 1);
            }
        }

        calendarTime.setDayOfMonth(time.getDayOfMonth());
        calendarTime.setMonth(time.getMonth());
        calendarTime.normalize();

        YearView inView = (YearView) viewSwitcher.getNextView();
        inView.layout(getLeft(), getTop(), getRight(), getBottom());
        inView.setTime(calendarTime);
        inView.selectedMonth = -1;
        inView.refreshMonthViews();
        inView.invalidateMonths();

        return isForward;
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        // Negative offsetY moves the grid up by the amount scrolled. A positive value is reset to
        // zero here, which also writes it back to the field.
        canvas.save();
        if (offsetY >= 0) {
            offsetY = 0;
        }
        canvas.translate(-scrollOffsetX, offsetY);
        super.dispatchDraw(canvas);

        // During a horizontal drag, the hidden view is drawn one view width away on the side the
        // content is moving toward: to the right when scrollOffsetX is positive. It gets the same
        // vertical offset. Its touch mode is reset so that its own dispatchDraw does not draw yet
        // another neighbour.
        if ((touchMode & TOUCH_MODE_HSCROLL) != TOUCH_MODE_INITIALIZE) {
            float offset = scrollOffsetX > 0 ? viewWidth : -viewWidth;
            canvas.translate(offset, 0);
            YearView nextView = (YearView) viewSwitcher.getNextView();
            nextView.setOffsetY(offsetY);
            nextView.touchMode = TOUCH_MODE_INITIALIZE;
            nextView.dispatchDraw(canvas);
            canvas.translate(-offset, 0);
        } else {
            canvas.translate(scrollOffsetX, -offsetY);
        }
        canvas.restore();
    }

    /**
     * Shrinking the current duration to zero makes a running in or out animation jump to its end.
     * This is used when a new touch arrives while a switch is still sliding.
     */
    private void cancelSwitchAnimations() {
        if (viewSwitcher == null) {
            return;
        }

        Animation animationIn = viewSwitcher.getInAnimation();
        if (animationIn != null) {
            animationIn.scaleCurrentDuration(0);
        }
        Animation animationOut = viewSwitcher.getOutAnimation();
        if (animationOut != null) {
            animationOut.scaleCurrentDuration(0);
        }
    }

    /**
     * Finds the Julian day of the first grid cell of the month the helper points at. If cell (0,0)
     * is day 1, the grid starts on this month. Otherwise that cell belongs to the previous month,
     * so the date is built with month - 1.
     */
    private void getMonthFirstJulianDay() {
        String currentTimezone = CalendarUtils.getTimeZoneId(getContext(), null);
        CalendarTime t = new CalendarTime(currentTimezone);
        int dayAtCell = displayHelper.getDayAt(0, 0);
        if (dayAtCell == 1) {
            t.setDateTime(0, 0, 0, dayAtCell, displayHelper.getMonth(), displayHelper.getYear());
        } else {
            t.setDateTime(0, 0, 0, dayAtCell, displayHelper.getMonth() - 1, displayHelper.getYear());
        }
        int julianDay = CalendarTime.julianDay(t.toMillis(), t.getGmtOffset());
        firstJulianDay = julianDay;
    }

    final void finishHorizontalScroll() {
        if ((touchMode & TOUCH_MODE_HSCROLL) != TOUCH_MODE_INITIALIZE) {
            scrollOffsetX = 0;
            touchMode = TOUCH_MODE_INITIALIZE;
            invalidateMonths();
        }
    }

    /**
     * Takes a 0-based month and sets an accessibility label for that month's view from its year
     * and month only, with no day.
     */
    private void setMonthContentDescription(int curmonth) {
        CalendarTime calendarTime = new CalendarTime();
        calendarTime.setYear(displayHelper.getYear());
        calendarTime.setMonth(curmonth);
        calendarTime.setDayOfMonth(1);
        String formattedMonth = DateUtils.formatDateTime(context, calendarTime.toMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
        monthViews[curmonth].setContentDescription(formattedMonth);
    }

    /**
     * Refills every month view for the year in time. The helper starts at December of the previous
     * year and advances one month per pass, so pass m covers month m. Each pass walks a 6 x 7 grid
     * of 42 cells and writes the day number, or an empty string, for each cell. Along the way it
     * records the grid's first Julian day, up to two lunar month starts, today's cell and the
     * selected day's cell.
     */
    public final void refreshMonthViews() {
        clickedMonth = -1;

        HashSet weekendDays = CalendarUtils.getWeekendDays(context);
        if (holidays != weekendDays) {
            holidays = weekendDays;
        }

        // Despite its name, day holds the grid row of the current cell.
        int day = 0;
        displayHelper = new MonthDisplayHelper(time.getYear() - 1, 11, firstDayOfWeek);
        boolean setToday = false;
        for (int month = 0; month < 12; month++) {
            int[] highlights = new int[2];
            boolean[] isSpringFestival = new boolean[2];
            boolean isFirstSet = true;
            // setToday stays true only from this month until today's cell is found, so only one
            // cell in the year is marked as today.
            if (today.getYear() == time.getYear() && today.getMonth() == month) {
                setToday = true;
                monthViews[month].setTodayMonth(month);
                monthViews[month].setTodayYear(time.getYear());
            }
            displayHelper.nextMonth();

            int highlightIndex = 0;
            highlights[0] = -1;
            highlights[1] = -1;
            isSpringFestival[0] = false;
            isSpringFestival[1] = false;
            monthViews[month].setTodayIndex(-1);
            monthViews[month].setHighlights(highlights, isSpringFestival);
            monthViews[month].setSelectedDayIndex(-1);

            String[] buf = new String[42];
            if (lunarCalendar == null) {
                lunarCalendar = new LunarCalendar(context);
            }
            for (int index = 0; index < 42; index++) {
                day = index / 7;
                int column = index % 7;
                if (displayHelper.isWithinCurrentMonth(day, column)) {
                    buf[index] = CalendarUtils.formatNumber(displayHelper.getDayAt(day, column));
                    if (isFirstSet) {
                        getMonthFirstJulianDay();
                        isFirstSet = false;
                    }
                    lunarCalendar = new LunarCalendar(context);
                    lunarCalendar.setLunarDate(displayHelper.getYear(), month + 1, displayHelper.getDayAt(day, column), 0);
                    // Mark at most two lunar month starts per month
                    if (lunarCalendar.isFirstDayOfMonth() && highlightIndex < 2) {
                        highlights[highlightIndex] = index;
                        isSpringFestival[highlightIndex] = lunarCalendar.isFirstDayOfYear();
                        highlightIndex++;
                    }
                    // Checking setToday first limits this match to the month that holds today.
                    // Clearing it stops the same day number matching in later months.
                    if (setToday && displayHelper.getDayAt(day, column) == today.getDayOfMonth()) {
                        monthViews[month].setTodayIndex(index);
                        setToday = false;
                    }

                    if (displayHelper.getDayAt(day, column) == time.getDayOfMonth()) {
                        if (time.getMonth() == month) {
                            monthViews[month].setSelectedDayIndex(index);
                        }
                    }
                } else {
                    buf[index] = "";
                }
            }
            monthViews[month].setHighlights(highlights, isSpringFestival);
            monthViews[month].setCalendarState(firstJulianDay, buf, firstDayOfWeek, displayHelper.getYear());
            monthViews[month].loadRecessSwitch();
            setMonthContentDescription(month);
        }
    }

    /**
     * Writes the 1-based selectedMonth into time as a 0-based month and passes the normalized
     * millis to the controller. A result of exactly zero millis gets its seconds set to 30 before
     * it is sent, so zero itself is never passed on.
     */
    public final void updateControllerTime() {
        time.setMonth(selectedMonth - 1);
        if (time.normalize() == 0L) {
            time.setSecond(30);
        }
        long setTime = time.normalize();
        controller.setTime(setTime);
    }

    /**
     * Takes a 1-based month, where -1 only clears the selection. Moving to a different month
     * resets the day to 1, so a day such as 31 from a longer month is not carried into a shorter
     * one. If the time cannot be set, the controller is given today instead.
     */
    public final void selectMonth(int month) {
        selectedMonth = month;
        if (month == -1) {
            return;
        }
        try {
            if (month != time.getMonth() + 1) {
                time.setDayOfMonth(1);
            }
            updateControllerTime();
        } catch (IllegalArgumentException e) {
            long setTime = today.normalize();
            controller.setTime(setTime);
        }
        invalidateMonths();
    }

    /**
     * Same as selectMonth but keeps the current day and leaves redrawing up to the caller.
     */
    public final void selectMonthAndRedraw(int month, boolean needInvalidateParent) {
        selectedMonth = month;

        if (month != -1) {
            try {
                updateControllerTime();
            } catch (IllegalArgumentException e) {
                long setTime = today.normalize();
                controller.setTime(setTime);
            }
        }

        if (needInvalidateParent) {
            invalidateMonths();
        }
    }

    /**
     * In left-to-right mode, going to the next year prepares direction -1 (the next year) and
     * animates forward. In RTL mode the direction is passed as +1, which prepareAdjacentPage flips
     * back to the next year, while the slide runs the mirrored way.
     */
    public final void turnPage(boolean isTurnToNext) {
        if (!isRtl) {
            prepareAdjacentPage(!isTurnToNext ? 1 : -1);
            animateSwitch(isTurnToNext, scrollOffsetX, viewWidth, 0);
        } else {
            prepareAdjacentPage(isTurnToNext ? 1 : -1);
            animateSwitch(!isTurnToNext, scrollOffsetX, viewWidth, 0);
        }
    }

    public final void notifyCalendarChanged() {
        CalendarTime calendarTime = time;
        controller.sendEvent(this, 1024L,
                calendarTime, calendarTime, null, -1L, 0, 4L);
    }

    /**
     * Public so that a neighbour's dispatchDraw can align this view's vertical scroll with its
     * own.
     */
    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public final boolean isSplitWindow() {
        return splitWindow;
    }

    public void setToday(CalendarTime targetTime) {
        this.today = targetTime;
    }

    /**
     * Replaces the time reference itself, while setYearViewTime copies the value into the existing
     * object.
     */
    public void setTime(CalendarTime targetTime) {
        this.time = targetTime;
    }

    public void setYearViewTime(CalendarTime targetTime) {
        if (time != null) {
            time.set(targetTime);
        }
    }

    public CalendarTime getTime() {
        return time;
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    final void invalidateMonths() {
        for (int i = 0; i < 12; i++) {
            monthViews[i].invalidate();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only the switcher's current view handles touches. Events reaching the hidden view are
        // passed on to the current one.
        if (viewSwitcher != null && this != viewSwitcher.getCurrentView()) {
            return viewSwitcher.getCurrentView().onTouchEvent(event);
        }

        if (action == MotionEvent.ACTION_DOWN) {
            // A new touch makes any running switch snap to its end, so the drag starts from a
            // settled page.
            cancelSwitchAnimations();
            isTouching = true;
            gestureDetector.onTouchEvent(event);
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouching = false;
            // On release the detector runs first, so onFling can handle the gesture and set
            // isFlinging before the drag is judged here.
            gestureDetector.onTouchEvent(event);
            if (isFlinging) {
                return true;
            }
            if ((touchMode & TOUCH_MODE_HSCROLL) != TOUCH_MODE_INITIALIZE) {
                touchMode = TOUCH_MODE_INITIALIZE;
                if (Math.abs(scrollOffsetX) > swipeThreshold) {
                    animateSwitch(scrollOffsetX > 0, scrollOffsetX, viewWidth, 0);
                    scrollOffsetX = 0;
                    return true;
                }

                // The swipe was too short: slide the current year back into place
                boolean rightShift = scrollOffsetX <= 0;
                // Example of the snap back for a drag of scrollOffsetX = -100 on a 400-pixel view:
                // rightShift is true and fromPercent is 0.25. The current view returns from +0.25
                // to 0 widths, while the hidden one moves from -0.75 to -1, fully off to the left.
                float fromPercent = Math.abs(scrollOffsetX) / viewWidth;
                float endX = 1.0F;
                if (fromPercent > 1.0F) {
                    fromPercent = 1.0F;
                }
                float nextFromX;
                if (rightShift) {
                    endX = -1.0F;
                    nextFromX = fromPercent - 1.0F;
                } else {
                    nextFromX = 1.0F - fromPercent;
                    fromPercent = -fromPercent;
                }

                TranslateAnimation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromPercent, Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
                TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, nextFromX, Animation.RELATIVE_TO_SELF, endX, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
                SpringInterpolator interpolator = new SpringInterpolator(228.0F, 30.0F, endX * viewWidth, 0.0F);
                slideOut.setInterpolator(interpolator);
                slideOut.setDuration((long) interpolator.getDuration());
                slideOut.setAnimationListener(new TouchAnimationListener());
                slideIn.setInterpolator(interpolator);
                slideIn.setDuration((long) interpolator.getDuration());
                YearView outView = (YearView) viewSwitcher.getCurrentView();
                outView.startAnimation(slideOut);
                outView.requestFocus();
                ((YearView) viewSwitcher.getNextView()).startAnimation(slideIn);
                scrollOffsetX = 0;
            }

            return true;
        }
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Quintic ease-out: an input of 0.5 gives 1 - 0.5^5 = 0.96875. Once what remains of
     * animDistance falls below one pixel, the switch animations are made to end at once.
     */
    @Override
    public final float getInterpolation(float input) {
        input -= 1.0F;
        float result = input * input * input * input * input + 1.0F;
        if ((1.0F - result) * animDistance < 1.0F) {
            cancelSwitchAnimations();
        }
        return result;
    }

    /**
     * Returns the week-number area of the selected month. With no selection, it first selects the
     * month in time without redrawing. It returns an empty Rect only when time is null.
     */
    public Rect getWeekNumberRect() {
        int month = selectedMonth;
        if (month == -1) {
            if (time == null) {
                return new Rect();
            } else {
                selectMonthAndRedraw(time.getMonth() + 1, false);
            }
        }
        return monthViews[selectedMonth - 1].getWeekNumberRect();

    }

    /**
     * Like getWeekNumberRect, but any value outside 1..12 counts as no selection, and it returns
     * the selected month's outline.
     */
    public Rect getClickMonthRectForYear() {
        int month = selectedMonth;
        if (month < 1 || month > monthViews.length) {
            if (time == null) {
                return new Rect();
            } else {
                selectMonthAndRedraw(time.getMonth() + 1, false);
            }
        }
        return monthViews[selectedMonth - 1].getSelectedRectForMonth();
    }

    /**
     * Same fallback as getClickMonthRectForYear, returning the selected week's rectangle inside
     * the selected month.
     */
    public Rect getClickWeekRectForYear() {
        int month = selectedMonth;
        if (month < 1 || month > monthViews.length) {
            if (time == null) {
                return new Rect();
            } else {
                selectMonthAndRedraw(time.getMonth() + 1, false);
            }
        }
        return monthViews[selectedMonth - 1].getSelectedRectForWeek();
    }

    final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Each gesture starts unlocked, with no horizontal offset and no fling.
         */
        @Override
        public final boolean onDown(MotionEvent event) {
            touchMode = TOUCH_MODE_DOWN;
            scrollOffsetX = 0;
            isFlinging = false;
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
            cancelSwitchAnimations();

            // The year is switched only if the adjacent year stays within 1..5000. A fling to an
            // out-of-range year is consumed without moving. isFlinging stops ACTION_UP from also
            // snapping back or switching.
            if (Math.abs(velocityX) < FLING_THRESHOLD_VELOCITY) {
                return false;
            }
            CalendarTime calendarTime = new CalendarTime(getCurrentTime());
            if (velocityX > 0) {
                calendarTime.setYear(isRtl ? calendarTime.getYear() + 1 : calendarTime.getYear() - 1);
            } else if (velocityX < 0) {
                calendarTime.setYear(isRtl ? calendarTime.getYear() - 1 : calendarTime.getYear() + 1);
            } else {
                CalendarLog.logInfoDetail(TAG, "velocityX is zero");
            }
            if (calendarTime.getYear() < 1 || calendarTime.getYear() > 5000) {
                return true;
            }
            isFlinging = true;
            // A fling during a vertical scroll or before any axis lock only clears the mode. It
            // does not change the year.
            if ((touchMode & TOUCH_MODE_HSCROLL) == TOUCH_MODE_INITIALIZE) {
                touchMode = TOUCH_MODE_INITIALIZE;
                return true;
            }
            touchMode = TOUCH_MODE_INITIALIZE;
            if (motionEvent == null) {
                return false;
            }
            // The direction comes from the finger's net travel since the down event: moving left
            // means forward to the next year.
            float scrollXDirection = (int) motionEvent1.getX() - (int) motionEvent.getX();
            animateSwitch(scrollXDirection < 0, scrollOffsetX, viewWidth, velocityX);
            scrollOffsetX = 0;
            return true;
        }

        @Override
        public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
            // GestureDetector reports distanceX as the previous position minus the current one, so
            // a positive value is a finger moving left, toward the next year in left-to-right
            // layouts. If that year would fall outside 1..5000 the event is consumed and nothing
            // scrolls.
            CalendarTime calendarTime = new CalendarTime(getCurrentTime());
            if (distanceX < 0.0F) {
                calendarTime.setYear(isRtl ? calendarTime.getYear() + 1 : calendarTime.getYear() - 1);
            } else if (distanceX > 0.0F) {
                calendarTime.setYear(isRtl ? calendarTime.getYear() - 1 : calendarTime.getYear() + 1);
            } else {
                CalendarLog.logInfoDetail(TAG, "distanceX is zero");
            }
            boolean yearIsLegal = calendarTime.getYear() >= 1 && calendarTime.getYear() <= 5000;

            boolean isAdjacentYearIllegal = !yearIsLegal;
            if (!yearIsLegal) {
                return isAdjacentYearIllegal;
            }
            cancelSwitchAnimations();
            // The first scroll after a down clears the sums, so slop the detector absorbed before
            // scrolling began is not counted.
            if (isTouching()) {
                setScrollDeltaX(0);
                setScrollDeltaY(0);
                clearTouching();
            }
            setScrollDeltaX((int) (getScrollDeltaX() + distanceX));
            setScrollDeltaY((int) (getScrollDeltaY() + distanceY));
            int deltaX = getScrollDeltaX();
            int deltaY = getScrollDeltaY();
            if (getTouchMode() == TOUCH_MODE_DOWN) {
                int absDeltaX = Math.abs(deltaX);
                int absDeltaY = Math.abs(deltaY);
                int pageDirection = 0;
                setScrollDirection(pageDirection);

                // The axis with the larger summed distance locks the gesture for its whole length.
                // A horizontal lock loads the year the content is moving toward, right away.
                if (absDeltaX > absDeltaY) {
                    setTouchMode(TOUCH_MODE_HSCROLL);
                    setScrollOffsetX(deltaX);
                    prepareAdjacentPage(-getScrollOffsetX());
                } else {
                    setTouchMode(TOUCH_MODE_VSCROLL);
                }
            } else if ((getTouchMode() & TOUCH_MODE_HSCROLL) != TOUCH_MODE_INITIALIZE) {
                setScrollOffsetX(deltaX);
                int pageDirection = (deltaX > 0) ? 1 : -1;
                // The first horizontal move after the lock only records the drag direction and
                // returns before invalidate is called. A later change of sign loads the other
                // adjacent year into the hidden view.
                if (getScrollDirection() == 0) {
                    setScrollDirection(pageDirection);
                    return true;
                } else if (pageDirection != getScrollDirection()) {
                    prepareAdjacentPage(-getScrollOffsetX());
                    setScrollDirection(pageDirection);
                }
            } else {
                CalendarLog.logInfoDetail(TAG, "mTouchMode is neither TOUCH_MODE_DOWN nor TOUCH_MODE_HSCROLL");
            }
            if ((getTouchMode() & TOUCH_MODE_VSCROLL) != TOUCH_MODE_INITIALIZE) {
                // Vertical scroll is clamped to [-maxOffsetY, 0]. For example, with maxOffsetY
                // 200, offsetY -150 and distanceY 80, the result is -230, clamped to -200.
                setOffsetY2(getOffsetY() - distanceY);
                if (getOffsetY() < -getMaxOffsetY()) {
                    setOffsetY2(-getMaxOffsetY());
                } else if (getOffsetY() >= 0.0F) {
                    setOffsetY2(0F);
                } else {
                    CalendarLog.logInfoDetail(TAG, "mOffsetY = mOffsetY - distanceY");
                }
            }
            invalidate();
            return true;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent event) {
            // ACTION_UP clears isTouching before passing the event to the detector, so a normal
            // tap reaches the hit test below.
            if (isTouching()) {
                return super.onSingleTapUp(event);
            }

            // Moves the origin back by half a gap so each cell owns half the gap on either side.
            // Subtracting offsetY turns the screen y into a grid y.
            float x = event.getX() - getMarginStart() + getHorizontalGap() / 2.0F;
            float y = event.getY() - getOffsetY() - getTopMargin() + getVerticalGap() / 2.0F;

            if (x <= 0.0F || y <= 0.0F) {
                return false;
            }
            // Makes column 1-based by adding one unless x is an exact multiple of the month width,
            // while row stays 0-based. With 3 columns, a tap in row 1, column 1 gives month 4. In
            // RTL mode the column is mirrored, giving 1 * 3 + 3 = 6, which matches the mirrored
            // layout in onLayout.
            int column = (int) (x / (getMonthWidth() + getHorizontalGap()));
            int row = (int) (y / (getMonthHeight() + getVerticalGap()));
            if (x % getMonthWidth() != 0.0F) {
                column++;
            }
            if (column > getColumnCount()) {
                return false;
            }

            if (CalendarHelper2.isRtlLanguage()) {
                clickedMonth = row * getColumnCount() + (getColumnCount() - column + 1);
            } else {
                clickedMonth = row * getColumnCount() + column;
            }

            // Taps past the last month are ignored. selectDay takes a 0-based month, hence the
            // minus one.
            if (getClickedMonth() <= 12) {
                selectMonth(getClickedMonth());
                selectDay(getClickedMonth() - 1);
            }
            return false;
        }
    }

    /**
     * Builds the date from time's day in the given 0-based month and sends it to the controller.
     * When month data has been built, it also marks the matching day cell in the selected month's
     * view, using time's year and month as already updated by selectMonth.
     */
    private void selectDay(int month) {
        CalendarReporter.reportEvent117();
        CalendarTime calendarTime = new CalendarTime(time.getTimeZone().getID());
        calendarTime.setDate(time.getDayOfMonth(), month, time.getYear());
        calendarTime.normalize();
        if (displayHelper != null) {
            displayHelper = new MonthDisplayHelper(time.getYear(), time.getMonth(), displayHelper.getWeekStartDay());
            for (int index = 0; index < 42; index++) {
                int indexRow = index / 7;
                int indexColumn = index % 7;

                if (displayHelper.isWithinCurrentMonth(indexRow, indexColumn)) {
                    if (displayHelper.getDayAt(indexRow, indexColumn) == time.getDayOfMonth() && time.getMonth() == selectedMonth - 1) {
                        monthViews[selectedMonth - 1].setSelectedDayIndex(index);
                    }
                }
            }
        }

        controller.sendEvent(this, 32L, calendarTime, calendarTime, -1L, 4);
    }

    private int getClickedMonth() {
        return clickedMonth;
    }

    private float getMarginStart() {
        return marginStart;
    }

    private float getHorizontalGap() {
        return horizontalGap;
    }

    private float getVerticalGap() {
        return verticalGap;
    }

    private float getTopMargin() {
        return topMargin;
    }

    private float getOffsetY() {
        return offsetY;
    }

    private float getMonthHeight() {
        return monthHeight;
    }

    private float getMonthWidth() {
        return monthWidth;
    }

    private int getColumnCount() {
        return columnCount;
    }

    private void setOffsetY2(float offsetY) {
        this.offsetY = offsetY;
    }

    private float getMaxOffsetY() {
        return maxOffsetY;
    }

    private int getScrollDeltaX() {
        return scrollDeltaX;
    }

    private void setScrollDeltaX(int scrollDeltaX) {
        this.scrollDeltaX = scrollDeltaX;
    }

    private int getScrollDeltaY() {
        return scrollDeltaY;
    }

    private void setScrollDeltaY(int scrollDeltaY) {
        this.scrollDeltaY = scrollDeltaY;
    }

    private int getTouchMode() {
        return touchMode;
    }

    private void setTouchMode(int touchMode) {
        this.touchMode = touchMode;
    }

    private void setScrollOffsetX(int scrollOffsetX) {
        this.scrollOffsetX = scrollOffsetX;
    }

    private void clearTouching() {
        isTouching = false;
    }

    private int getScrollDirection() {
        return scrollDirection;
    }

    private void setScrollDirection(int scrollDirection) {
        this.scrollDirection = scrollDirection;
    }

    private ViewSwitcher getViewSwitcher() {
        return viewSwitcher;
    }

    private CalendarTime getCurrentTime() {
        return time;
    }

    private int getScrollOffsetX() {
        return scrollOffsetX;
    }

    private boolean isTouching() {
        return isTouching;
    }

    /**
     * Listener for the snap-back after a short drag.
     */
    private class TouchAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            YearView outView = (YearView) getViewSwitcher().getCurrentView();
            outView.invalidate();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // The animation now carries the visible offset, so the drag offset is cleared to keep
            // dispatchDraw from shifting the view a second time.
            YearView currentView = (YearView) getViewSwitcher().getCurrentView();
            currentView.setScrollOffsetX(0);
        }
    }

    /**
     * Listener for a completed year switch. When the slide ends it clears both views' drag offsets
     * and reselects, on the view that is now current, the month taken from the listening view's
     * time.
     */
    private class SwitchAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            YearView yearViewCurrentView = getCurrentView();
            yearViewCurrentView.setScrollOffsetX(0);
            yearViewCurrentView.selectMonthAndRedraw(getCurrentTime().getMonth() + 1, true);
            YearView yearViewNextView = getNextView();
            yearViewNextView.setScrollOffsetX(0);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        private YearView getNextView() {
            return (YearView) getViewSwitcher().getNextView();
        }

        private YearView getCurrentView() {
            return (YearView) getViewSwitcher().getCurrentView();
        }
    }
}
