/*
 * Draws the current month as a grid of day numbers, with a filled circle on today, a circle under
 * the pressed cell and a dot on each day flagged as having events, and turns a tap into opening
 * the month view at the tapped date. init builds the month grid for the month of the current time
 * and sets up the paints. onDraw calls updateTodayPosition on every pass; that rebuilds the grid
 * when the month has moved and then resets the row count and cell sizes through
 * getCurrentMonthWeekCount. setEventBits fills a 42-entry flag array that onDraw reads per cell,
 * and onLayout supplies the cell width that drawing and touch mapping share.
 */
package com.hihonor.calendar.widget.event.lyra;

import app.log.ActionDispatcher;
import app.log.LogBuilder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;

import com.android.calendar.AppContext;
import com.android.calendar.util.HSVUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.widget.month.CalendarMonthHelper;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;

import java.util.HashSet;

public class InwardFoldMonthBodyView extends View {
    /**
     * Set only by the three-argument constructor; getCurrentMonthWeekCount reads it for the 30dp
     * height cap.
     */
    private Context context;
    private CalendarMonthHelper monthGrid;

    /**
     * One-based weekday number of the first grid column; onDraw adds it to the column index to
     * find which weekday a column shows.
     */
    private int firstDayOfWeek;
    /**
     * Julian day of the 1st of the displayed month, used only as a base: onDraw subtracts it from
     * a running day counter to get the cell index, and getCurrentMonthWeekCount passes it to the
     * grid to find the first cell's Julian day.
     */
    private int firstDayOffset;
    /**
     * Either 5 or 6, set by getCurrentMonthWeekCount; bounds the draw loop and decides which taps
     * fall back to today.
     */
    private int rowCount;

    private CalendarTime calendarDate;
    private Paint textPaint;
    private Paint todayPaint;
    private Paint selectedPaint;
    private Paint eventPaint;
    private float cellHeight;
    private float cellWidth;
    private float topOffset;
    /**
     * Pressed cell in screen coordinates; -1 means none. Set on ACTION_DOWN and cleared on
     * ACTION_UP and ACTION_CANCEL.
     */
    private int selectedColumn = -1;
    private int selectedRow = -1;
    /**
     * Screen column of today, already mirrored for right-to-left layouts, so onDraw compares it
     * with the display column and not with the grid column.
     */
    private int todayColumn = -1;
    private int todayRow = -1;
    private float textTopOffset;
    private int textColor;
    private int todayTextColor;
    private int defaultTextColor;
    private float textSize;
    private float circleRadius;
    private float selectedRadius;
    private float bottomOffset;
    private int eventPointRadius;
    private float todayRadiusOffset;
    private int todayBgColor;
    /**
     * Weekday numbers returned by getWeekendDays; onDraw dims the columns whose weekday is in this
     * set.
     */
    private HashSet workDays;
    /**
     * Stays null until setWidgetTimeZone receives a non-empty zone.
     */
    private String timeZone = null;
    /**
     * One flag per cell of a 6-row by 7-column grid, in row-major order from the top-left cell.
     */
    private boolean[] eventFlags = new boolean[42];

    /**
     * Leaves context, the paints and the month grid unset, because only the three-argument path
     * runs init.
     */
    public InwardFoldMonthBodyView(Context context) {
        super(context);
    }

    public InwardFoldMonthBodyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InwardFoldMonthBodyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.context = context;
        init(context);
    }

    /**
     * Builds the grid for the current month and loads the larger size set (14dp text and circles,
     * 3dp circle offset); getCurrentMonthWeekCount may switch to the smaller set once the view
     * height is known.
     */
    private void init(Context context) {
        CalendarLog.logInfo("InwardFoldMonthBodyView", "init begin");
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), 33947656);
        CalendarHelper2.isRtlLanguage();
        textColor = contextThemeWrapper.getColor(R.color.magic_text_primary);
        todayBgColor = contextThemeWrapper.getColor(R.color.inward_card_today_bg_color);
        // 初始化CalendarDate
        calendarDate = new CalendarTime();
        long millis = CalendarTime.currentMillis();
        calendarDate.set(millis);
        // The day is moved to the 1st before normalizing, so firstDayOffset is the Julian day of
        // the 1st and not of today.
        calendarDate.setDay(1);
        firstDayOffset = CalendarTime.getJulianDay(calendarDate.normalize(), calendarDate.getGmtOffset());
        // 初始化monthGrid
        firstDayOfWeek = MonthWidgetUtils.getFirstDayOfWeek3(context);
        monthGrid = new CalendarMonthHelper(calendarDate.getYear(),
                calendarDate.getMonth(), calendarDate.getDay(), firstDayOfWeek);
        workDays = MonthWidgetUtils.getWeekendDays(getContext(), false);
        textSize = getResources().getDimension(R.dimen.dimen_14dp);
        circleRadius = getResources().getDimension(R.dimen.dimen_14dp);
        todayTextColor = getContext().getColor(R.color.inward_card_today_num_color);
        selectedRadius = getResources().getDimension(R.dimen.dimen_14dp);
        defaultTextColor = getContext().getColor(R.color.edittext_default_color);
        textTopOffset = getResources().getDimension(R.dimen.dimen_9dp);
        bottomOffset = getResources().getDimension(R.dimen.small_month_bottom_offset);
        topOffset = getResources().getDimension(R.dimen.dimen_3dp);
        eventPointRadius = getResources().getDimensionPixelSize(R.dimen.small_widget_event_point_radius);
        todayRadiusOffset = getResources().getDimension(R.dimen.small_widget_today_radius_offset_land);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // Proportional digit widths; centre alignment below makes the x passed to drawText the
        // middle of the cell.
        textPaint.setFontFeatureSettings("pnum");
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        Typeface numberTypeface = MonthWidgetUtils.getMediumTypeface();
        textPaint.setTypeface(numberTypeface);

        todayPaint = new Paint();
        todayPaint.setAntiAlias(true);
        todayPaint.setColor(todayBgColor);
        todayPaint.setAlpha(255);

        eventPaint = new Paint();
        eventPaint.setAntiAlias(true);
        // Shares the today background colour; onDraw resets its colour and alpha for each dot.
        eventPaint.setColor(todayBgColor);
        eventPaint.setAlpha(255);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(defaultTextColor);
    }

    /**
     * A null or empty zone is ignored and the previous zone is kept.
     */
    public void setWidgetTimeZone(String localTimezone) {
        if (!TextUtils.isEmpty(localTimezone)) {
            timeZone = localTimezone;
        }
    }

    /**
     * Drops the mask when curTime falls in a month other than the displayed one; otherwise bit i
     * sets flag i for i from 0 to 41, and higher bits are ignored. Example: eventInfo 5 (binary
     * 101) sets flags 0 and 2 and clears the other 40.
     */
    public final void setEventBits(long curTime, long eventInfo) {
        CalendarTime curDate = ActionDispatcher.timeFromMillis(curTime);
        if (calendarDate != null && curDate.getMonth() != calendarDate.getMonth()) {
            return;
        }
        long temp = 1;
        for (int i = 0; i < 42; i++) {
            if ((eventInfo & temp) == 0) {
                eventFlags[i] = false;
            } else {
                eventFlags[i] = true;
            }
            temp <<= 1;
        }
    }

    /**
     * Cell index 35 is the first cell of a sixth row, so the Julian day 35 days after the grid's
     * first cell decides the count: if that day is still in today's month a sixth row is needed,
     * otherwise five rows are enough. Cell height is then (height - bottomOffset) / rowCount,
     * capped at 30dp; for example 200px high with 20px bottom offset and 5 rows gives 36px before
     * the cap.
     */
    private void getCurrentMonthWeekCount(CalendarTime today) {
        CalendarTime endDay = new CalendarTime(timeZone);
        endDay.setJulianDay(monthGrid.getFirstJulianDayOffset(firstDayOffset) + 35);
        endDay.normalize();
        if (endDay.getMonth() == today.getMonth()) {
            rowCount = 6;
        } else {
            rowCount = 5;
        }

        float expectHeight = (getHeight() - bottomOffset)
                / rowCount;
        cellHeight = Math.min(expectHeight, context.getResources().getDimension(R.dimen.dimen_30dp));
        float autoFillCircleRadius = getResources().getDimension(R.dimen.dimen_10dp);
        // A cell shorter than a 10dp-radius circle's diameter gets 13dp text and 10dp circles.
        // Taller cells get the larger sizes back.
        if (cellHeight < 2 * autoFillCircleRadius) {
            textSize = getResources().getDimension(R.dimen.dimen_13dp);
            circleRadius = autoFillCircleRadius;
            selectedRadius = autoFillCircleRadius;
            // topOffset moves only the today and pressed circles; the numbers use textTopOffset
            // instead.
            topOffset = getResources().getDimension(R.dimen.dimen_5dp);
            textPaint.setTextSize(textSize);
        } else {
            textSize = getResources().getDimension(R.dimen.dimen_14dp);
            circleRadius = getResources().getDimension(R.dimen.dimen_14dp);
            selectedRadius = getResources().getDimension(R.dimen.dimen_14dp);
            topOffset = getResources().getDimension(R.dimen.dimen_3dp);
            textPaint.setTextSize(textSize);
        }
    }

    /**
     * Reads the current time in the app's time zone, rebuilds calendarDate, firstDayOffset and the
     * grid when the grid's year or month differs from now, or when the caller forces it, then puts
     * today's row and column from the grid and finally refreshes the row count and cell sizes.
     */
    public final void updateTodayPosition(boolean isTodayChanged) {
        if (monthGrid == null) {
            CalendarLog.logError("InwardFoldMonthBodyView", "getTodayRowAndColumn mCursor is null");
            return;
        }
        CalendarTime date = new CalendarTime(AppContext.getTimeZoneId(getContext(), null));
        long millis = CalendarTime.currentMillis();
        date.set(millis);
        // The forced rebuild covers changes inside the same month, such as a new first day of the
        // week, which moves every day to another column.
        if (monthGrid.getYear() != date.getYear() || monthGrid.getMonth() != date.getMonth() || isTodayChanged) {
            CalendarLog.logInfoDetail("InwardFoldMonthBodyView", "getTodayRowAndColumn mCursor not current month");
            // 更新CalendarDate
            calendarDate = new CalendarTime();
            long millis1 = CalendarTime.currentMillis();
            calendarDate.set(millis1);
            calendarDate.setDay(1);
            firstDayOffset = CalendarTime.getJulianDay(calendarDate.normalize(), calendarDate.getGmtOffset());
            // 更新monthGrid
            firstDayOfWeek = MonthWidgetUtils.getFirstDayOfWeek3(getContext());
            monthGrid = new CalendarMonthHelper(calendarDate.getYear(),
                    calendarDate.getMonth(), calendarDate.getDay(), firstDayOfWeek);
        }
        todayRow = monthGrid.getRowOf(date.getDay());
        if (MonthWidgetUtils.isRtlLanguage(getContext())) {
            // Mirrors the grid column for right-to-left layouts: grid column 2 is drawn at screen
            // column 4.
            todayColumn = 6 - monthGrid.getColumnOf(date.getDay());
        } else {
            todayColumn = monthGrid.getColumnOf(date.getDay());
        }
        // Runs last because the row count depends on the grid that may just have been rebuilt.
        getCurrentMonthWeekCount(date);
    }

    // 动态更新周一展示
    public void getNewWeekDate() {
        // The weekend set is reloaded and the grid rebuilt together, so the dimmed columns and the
        // day positions follow the same first day of the week.
        workDays = MonthWidgetUtils.getWeekendDays(getContext(), false);
        updateTodayPosition(true);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Text colour is read again on each pass so a theme change shows on the next redraw.
        ValmeBexUtil.loadDisplayMode();

        Context context = getContext();
        if (context != null) {
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, 33947656);
            textColor = contextThemeWrapper.getColor(R.color.magic_text_primary);
        }

        // Refreshing on every pass lets a widget that stays on screen across midnight move its
        // today circle; the grid itself is rebuilt only when the month has changed.
        updateTodayPosition(false);
        // 画Today选中色圆圈
        if (todayColumn != -1 && todayRow != -1) {
            Rect todayCell = new Rect();
            // The circle centre is the cell centre shifted down by topOffset.
            todayCell.left = (int) (todayColumn * cellWidth);
            todayCell.top = (int) (todayRow * cellHeight + topOffset);
            todayCell.right = (int) (todayCell.left + cellWidth);
            todayCell.bottom = (int) (todayCell.top + cellHeight);
            float todayX = (todayCell.left + todayCell.right) * 0.5f;
            float todayY = (todayCell.top + todayCell.bottom) * 0.5f;
            canvas.drawCircle(todayX, todayY, circleRadius, todayPaint);
        }
        // 画选中色圆圈
        if (selectedRow != -1 && selectedColumn != -1
                && selectedRow < rowCount && selectedColumn < 7) {
            Rect selectedCell = new Rect();
            selectedCell.left = (int) (selectedColumn * cellWidth);
            selectedCell.top = (int) (selectedRow * cellHeight + topOffset);
            selectedCell.right = (int) (selectedCell.left + cellWidth);
            selectedCell.bottom = (int) (selectedCell.top + cellHeight);
            float selectedX = (selectedCell.left + selectedCell.right) * 0.5f;
            float selectedY = (selectedCell.top + selectedCell.bottom) * 0.5f;
            canvas.drawCircle(selectedX, selectedY, selectedRadius, selectedPaint);
        }

        // 画月活数字
        AppContext.resetNumberFormat();
        boolean isRtl = MonthWidgetUtils.isRtlLanguage(getContext());
        // The counter starts at firstDayOffset and rises by one per cell, so drawDay -
        // firstDayOffset equals row * 7 + column, from 0 up to 41.
        int drawDay = firstDayOffset;
        Rect textArea = new Rect();
        LogBuilder.logInt(new StringBuilder("drawView mCurrentMonthDisplayRow "), rowCount,
                "InwardFoldMonthBodyView");
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < 7; column++) {
                boolean isCurrentMonth = false;
                // The screen column is compared with todayColumn, which is already mirrored, while
                // the grid lookups keep the unmirrored column.
                int curColumn = column;// 显示的列序号
                if (isRtl) {
                    curColumn = 6 - column;
                }
                if (curColumn == todayColumn && row == todayRow) {
                    isCurrentMonth = true;
                }
                // setColor also sets the alpha from the colour, so the 127 and 51 alpha overrides
                // below don't carry over to the next cell.
                textPaint.setColor(isCurrentMonth ? todayTextColor : textColor);
                String text = AppContext.formatNumber(monthGrid.getDayAt(row, column));
                // 周末字体色
                int weekDay = column + firstDayOfWeek - 1;
                // Example: with firstDayOfWeek 2, column 6 gives (6 + 2 - 1) % 7 = 0, so the
                // weekend set is checked for weekday 1.
                weekDay = weekDay % 7;
                if (workDays.contains(weekDay + 1) && !isCurrentMonth) {
                    textPaint.setAlpha(127);
                }
                // 不属于当前月设置透明度
                if (!monthGrid.isWithinCurrentMonth(row, column)) {
                    // Runs after the weekend check, so a day outside the month shows at alpha 51
                    // even in a weekend column.
                    textPaint.setAlpha(51);
                }
                // 计算文字区域
                textArea.left = isRtl ?
                        (int) ((6 - column) * cellWidth) : (int) (column * cellWidth);
                // drawText takes y as the baseline, so the baseline sits at the middle of this
                // textTopOffset-shifted rectangle.
                textArea.top = (int) (row * cellHeight + textTopOffset);
                textArea.right = (int) (textArea.left + cellWidth);
                textArea.bottom = (int) (textArea.top + cellHeight);
                canvas.drawText(text,
                        (textArea.right + textArea.left) * 0.5f,
                        (textArea.top + textArea.bottom) * 0.5f,
                        textPaint);
                int index = drawDay - firstDayOffset;
                if (eventFlags[index]) {
                    Rect eventArea = new Rect();
                    // The dot is centred horizontally and its bottom edge is at centre +
                    // circleRadius - todayRadiusOffset - 2 * eventPointRadius. Example: centre y
                    // 50, circleRadius 14, todayRadiusOffset 2 and point radius 2 give a bottom of
                    // 58 and a top of 54, so the dot sits inside the lower part of the today
                    // circle.
                    eventArea.left = (int) ((textArea.left + textArea.right) * 0.5f - eventPointRadius);
                    eventArea.right = eventArea.left + 2 * eventPointRadius;
                    eventArea.bottom = (int) ((textArea.top + textArea.bottom) * 0.5f
                            + circleRadius - todayRadiusOffset - 2 * eventPointRadius);
                    eventArea.top = eventArea.bottom - 2 * eventPointRadius;
                    eventPaint.setAlpha(255);
                    // Today's dot takes the number colour so it stands out against the filled
                    // circle.
                    if ((isRtl ? 6 - column : column) == todayColumn && row == todayRow) {
                        eventPaint.setColor(todayTextColor);
                    } else {
                        eventPaint.setColor(todayBgColor);
                        isCurrentMonth = monthGrid.isWithinCurrentMonth(row, column);
                        // Dark themes get stronger dots than light ones: 127 inside the month and
                        // 63 outside, against 76 and 38.
                        if (HSVUtils.isBlackThemes(this.getContext())) {
                            if (isCurrentMonth) {
                                eventPaint.setAlpha(127);
                            } else {
                                eventPaint.setAlpha(0x3f);
                            }
                        } else {
                            if (isCurrentMonth) {
                                eventPaint.setAlpha(76);
                            } else {
                                eventPaint.setAlpha(0x26);
                            }
                        }
                    }
                    canvas.drawCircle((eventArea.left + eventArea.right) * 0.5f,
                            (eventArea.top + eventArea.bottom) * 0.5f, eventPointRadius, eventPaint);
                }
                drawDay++;
            }
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Integer division: a 300px wide view gives 42px cells, leaving 6px unused at the right.
        cellWidth = getWidth() / 7;
        // Initial height only; getCurrentMonthWeekCount replaces it on the next draw with the
        // row-count-based value.
        cellHeight = getHeight() / 6;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The cell is found by plain division, with no topOffset or textTopOffset taken off the y
        // coordinate.
        int row = (int) (event.getY() / cellHeight);
        int column = (int) (event.getX() / cellWidth);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectedRow = row;
                selectedColumn = column;
                invalidate();
                // Returning true on ACTION_DOWN makes the rest of the gesture come to this view.
                return true;
            case MotionEvent.ACTION_CANCEL:
                selectedColumn = -1;
                selectedRow = -1;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                CalendarLog.logInfoDetail("InwardFoldMonthBodyView", "Enter doSingleTapUp Function,start dealing.");
                long selectedTime = -1;
                // row equal to rowCount is accepted here and then handled by the fallback to today
                // further down.
                if (row < 0 || column < 0 || row > rowCount) {
                    CalendarLog.logWarn("InwardFoldMonthBodyView", "doSingleTapUp:Not tap in right area.");
                } else if (column > 6) {
                    CalendarLog.logWarn("InwardFoldMonthBodyView", "doSingleTapUp:Not tap in right area.");
                } else {
                    boolean isRtl = MonthWidgetUtils.isRtlLanguage(getContext());
                    // Turns the screen column back into a grid column for right-to-left layouts;
                    // the clamps keep it within 0 to 6.
                    int column2 = column;// 检测点击的列序号
                    if (isRtl) {
                        column2 = 6 - column;
                    }
                    if (column2 > 6) {
                        column2 = 6;
                    }
                    if (column2 < 0) {
                        column2 = 0;
                    }
                    // Builds its own grid for the month of the current time, apart from the grid
                    // used for drawing.
                    CalendarTime date = new CalendarTime();
                    date.set(CalendarTime.currentMillis());
                    date.normalize();
                    // The day of month is row * 7 + column - grid offset + 1, and normalize moves
                    // values of 0 or less, or past the month's end, into the next or previous
                    // month. Example: with an offset of 3, row 0 column 3 gives day 1, and row 0
                    // column 1 gives day -1, two days before the 1st.
                    int offset = column2;
                    offset += row * 7;
                    int year = date.getYear();
                    int month = date.getMonth();
                    int day = date.getDay();
                    CalendarMonthHelper monthGrid;
                    monthGrid = new CalendarMonthHelper(year, month, day,
                            MonthWidgetUtils.getFirstDayOfWeek3(getContext()));
                    offset -= monthGrid.getOffset();
                    offset += 1;
                    CalendarTime time = date;
                    time.setDay(offset);
                    time.normalize();
                    CalendarLog.logDebugPrefixed("InwardFoldMonthBodyView",
                            "CalendarAppWidgetProvider-getSelectedMillisFor time = " + time);
                    time.getMonth();
                    time.getMonth();
                    // Rows 0 to 5 keep the computed day; a row of 6 uses the 1st of the month, and
                    // both results are replaced below when the row is at or past rowCount.
                    if (row >= 0 && row <= 5) {
                        selectedTime = time.normalize();
                    } else {
                        time.setDay(1);
                        selectedTime = time.normalize();
                    }
                    int rowCount = this.rowCount;
                    CalendarLog.logInfoDetail("InwardFoldMonthBodyView",
                            "doSingleTapUp:Processing " + selectedTime
                                    + " monthRow " + row + " rowCount " + rowCount);
                    // A tap at or below the last drawn row selects today instead, moved back by
                    // the app's time-zone day offset when that offset is not zero.
                    if (row >= rowCount) {
                        CalendarTime now = new CalendarTime();
                        now.setToNow();
                        String eventTimezone = AppContext.getTimeZoneId(getContext(), null);
                        int dayDiff = AppContext.getTimeZoneDayOffset(eventTimezone);
                        if (dayDiff != 0) {
                            CalendarLog.logWarnMessage("InwardFoldMonthBodyView", "doSingleTapUp:Processing " +
                                    "steps in second if's second if.");
                            int t = now.getDay();
                            int val = t - dayDiff;
                            now.setDay(val);
                        }
                        selectedTime = now.normalize();
                    }
                    if (selectedTime != -1) {
                        CalendarLog.logInfoDetail("InwardFoldMonthBodyView",
                                "doSingleTapUp:Processing selectedMillis "
                                        + selectedTime);
                        Context context = getContext();
                        CalendarTime date1 = ActionDispatcher.timeFromMillis(selectedTime);
                        // Copies year, month and day into a time in the widget's zone; only the
                        // hour is set to zero, so the current minutes and seconds are kept.
                        CalendarTime time1 = new CalendarTime(timeZone);
                        time1.setToNow();
                        time1.setYear(date1.getYear());
                        time1.setMonth(date1.getMonth());
                        time1.setDay(date1.getDay());
                        time1.setHour(0);
                        long time2 = time1.toMillis();
                        MonthWidgetUtils.openMonthView(context, time2, false, this, true);
                    }
                    CalendarLog.logInfoDetail("InwardFoldMonthBodyView", "doSingleTapUp:Processing steps finished.");
                }
                // Any ACTION_UP clears the pressed cell, so its circle goes away on the redraw.
                selectedRow = -1;
                selectedColumn = -1;
                invalidate();
                return false;
            default:
                return false;
        }
        // Reached only after ACTION_CANCEL.
        return false;
    }
}
