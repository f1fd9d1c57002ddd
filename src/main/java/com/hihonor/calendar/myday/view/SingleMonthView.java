/*
 * Custom month grid that draws up to six rows of seven day cells, starting at firstJulianDay, each
 * with a day number and below it a today label or a lunar or holiday label. Nothing is drawn until
 * setViewMonth has set the month helper, the row count and the first Julian day. setViewMonth also
 * refills the per-cell arrays (in-month flag, label text, holiday flag), but only when the year
 * and month change. onDraw chooses colors and highlight drawables for each cell from those arrays
 * and from the viewed and selected Julian days. A tap selects the day under the down position,
 * re-runs setViewMonth on it and passes the day to the listener as a GregorianCalendar.
 */
package com.hihonor.calendar.myday.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import calendar.holiday.HolidayUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.widget.month.CalendarMonthHelper;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class SingleMonthView extends View {
    private Paint dateTextPaint;
    private Paint lunarTextPaint;
    private Paint circlePaint;

    /**
     * Horizontal inset on each side of the grid; cell width is the measured width minus both
     * margins, divided by 7.
     */
    private float gridLeftMargin = getResources().getDimension(R.dimen.dimen_24dp);
    private float gridRightMargin = gridLeftMargin;

    private float cellWidth;
    private float cellHeight;

    /**
     * Julian day of the top-left cell; cell index position = row * 7 + col stands for day
     * firstJulianDay + position.
     */
    private int firstJulianDay;
    /**
     * Number of rows the viewed month spans for the current first weekday, set in setViewMonth; it
     * bounds the draw loop and divides the height into cells.
     */
    private int weekRows;

    private CalendarMonthHelper monthCalendar;
    private CalendarTime viewDate;
    private CalendarTime gridDate;
    /**
     * Year followed by the zero-based month, as a string; the per-cell arrays are rebuilt only
     * when this key changes.
     */
    private String cachedMonthKey;
    private LunarCalendar lunarCalendar;

    private int firstDayOfWeek;

    private int themeColor;
    private int inverseTextColor;
    private int primaryTextColor;
    private int tertiaryTextColor;
    private int secondaryTextColor;
    private int holidayColor;

    private Drawable selectedDrawable;
    private Drawable hollowDrawable;
    private Drawable todayHollowDrawable;

    private float lunarTextSize;
    private float circleRadius;
    private float lunarOffset;

    private float touchDownX;
    private float touchDownY;

    /**
     * Used only by onTouchEvent to mirror the touched column; onDraw mirrors its columns using
     * isRtl.
     */
    private boolean weekStartRight;
    private boolean isRtl;
    private boolean isChineseRegion;

    /**
     * Julian day that gets the theme-tinted hollow ring; 0 means none. It is set by setViewMonth
     * and by taps, and cleared by ACTION_CANCEL.
     */
    private int selectedJulianDay;
    /**
     * Scratch time shared by onDraw, onTouchEvent and the in-month pass of setViewMonth; every use
     * sets it before reading it, so it holds no value between calls.
     */
    private CalendarTime tempDate;

    private Context context;

    private OnDateChangeListener dateChangeListener;

    /**
     * True for each cell whose day falls in the viewed month; 42 = 6 rows x 7 columns, the most a
     * month grid needs.
     */
    private boolean[] hasEvent;

    /**
     * Label for each cell: the holiday name if there is one, else the lunar calendar's day info,
     * else empty; filled only in the Chinese region.
     */
    private String[] dayNumberStrings;

    /**
     * Chinese info text for each cell, compared with the day info to decide whether that day info
     * counts as a festival.
     */
    private String[] lunarStrings;

    /**
     * Set for a holiday name, or for a day info that differs from the cell's Chinese info text; in
     * onDraw it selects holidayColor.
     */
    private boolean[] isHoliday;

    public SingleMonthView(Context context) {
        this(context, null);
    }

    public SingleMonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleMonthView(Context context, AttributeSet attrs, int styleRes) {
        super(context, attrs, styleRes, 0);
        this.context = context;
        tempDate = new CalendarTime();
        lunarCalendar =  new LunarCalendar(context);

        themeColor = getResources().getColor(R.color.magic_theme_color, context.getTheme());
        inverseTextColor = getResources().getColor(R.color.magic_text_primary_inverse, context.getTheme());
        primaryTextColor = getResources().getColor(R.color.magic_color_text_primary, context.getTheme());
        tertiaryTextColor = getResources().getColor(R.color.magic_color_text_tertiary, context.getTheme());
        secondaryTextColor = getResources().getColor(R.color.magic_color_text_secondary, context.getTheme());
        holidayColor = getResources().getColor(R.color.month_view_holiday_text_color, context.getTheme());

        // The filled disc marks the viewed day when it is today; the hollow rings mark the
        // selected day (theme-tinted) and, outside the Chinese region, a viewed today (untinted).
        selectedDrawable = getResources().getDrawable(R.drawable.ic_date_focus);
        selectedDrawable.setTint(themeColor);
        hollowDrawable = getResources().getDrawable(R.drawable.ic_date_hollow_circle_focus);
        todayHollowDrawable = getResources().getDrawable(R.drawable.ic_date_hollow_circle_focus);
        todayHollowDrawable.setTint(themeColor);

        lunarTextSize = getResources().getDimension(R.dimen.month_view_date_area_lunar_textsize);
        getResources().getDimension(R.dimen.monthview_event_circle_radius);
        circleRadius = getResources().getDimension(R.dimen.month_view_day_number_background_circle_radius);
        lunarOffset = getResources().getDimension(R.dimen.magic_dimens_element_horizontal_xsmall);

        // Sized for the largest 6x7 grid, so setViewMonth fills all 42 cells whatever weekRows is.
        hasEvent = new boolean[42];
        dayNumberStrings = new String[42];
        lunarStrings = new String[42];
        isHoliday = new boolean[42];

        weekStartRight = CalendarHelper2.isLayoutRtl();

        initData(context);
    }

    /**
     * Fits the drawable into a square of side 2 * circleRadius centered on the point, with bounds
     * truncated to whole pixels.
     */
    private void drawDrawableAt(Drawable drawable, float centerX, float centerY, Canvas canvas) {
        drawable.setBounds((int) (centerX - circleRadius),
                (int) (centerY - circleRadius),
                (int) (centerX + circleRadius),
                (int) (centerY + circleRadius));
        drawable.draw(canvas);
    }

    /**
     * Reads the locale settings and builds the paints; the colors set on the date and lunar paints
     * here are only defaults, since onDraw resets them for each cell.
     */
    private void initData(Context context) {
        firstDayOfWeek = MonthWidgetUtils.getFirstDayOfWeek3(context);
        isRtl = MonthWidgetUtils.isRtlLanguage(getContext());
        isChineseRegion = HnUtils.isChineseRegion();
        "0001".equals(HnUtils.getChangedCalendarDisplayId(context));

        dateTextPaint = new Paint();
        dateTextPaint.setTextSize(getResources().getDimension(R.dimen.month_view_date_area_textsize));
        dateTextPaint.setTextAlign(Paint.Align.CENTER);
        dateTextPaint.setColor(primaryTextColor);
        dateTextPaint.setTypeface(CalendarUtils.getMediumTypeface());
        // Requests proportional digits through the OpenType pnum feature.
        dateTextPaint.setFontFeatureSettings("pnum");

        lunarTextPaint = new Paint();
        lunarTextPaint.setTextSize(lunarTextSize);
        lunarTextPaint.setTextAlign(Paint.Align.CENTER);
        lunarTextPaint.setColor(themeColor);
        lunarTextPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setColor(themeColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(getResources().getDimension(R.dimen.selected_day_circle_width));
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // tempDate is reused as today's time here, so any value stored in it earlier is
        // overwritten on every draw.
        CalendarTime today = tempDate;
        today.set(System.currentTimeMillis());

        for (int row = 0; row < weekRows; row++) {
            for (int col = 0; col < 7; col++) {
                int position = row * 7 + col;

                // Example: with first cell day J, row 1 and col 3 give position 10, so the cell is
                // today when today's Julian day is J + 10.
                boolean isTodayCell = today.getJulianDay() == firstJulianDay + position;
                String dayNum = CalendarUtils.formatNumber(monthCalendar.getDayAt(row, col));

                // Under RTL the column is mirrored, so col 0 is drawn in slot 6. Example: with
                // cellWidth 40 and margin 24, col 2 in LTR gives x = 20 + 80 + 24 = 124.
                float currentX = isRtl ? 6 - col : col;
                float x = cellWidth / 2 + currentX * cellWidth + gridLeftMargin;
                float y = row * cellHeight + cellHeight / 2;

                // The tinted ring is drawn before the disc and the text, so these paint over it.
                if (selectedJulianDay != 0 && selectedJulianDay == firstJulianDay + position) {
                    drawDrawableAt(todayHollowDrawable, x, y, canvas);
                }

                // Color cases, in order: the viewed day (inverse text on a filled disc when it is
                // today), out-of-month cells (tertiary text, lunar alpha 51 of 255, about 20%),
                // today within the month (theme color), and other in-month days (primary).
                boolean isSelectedCell = false;
                if (viewDate.getJulianDay() == firstJulianDay + position) {
                    if (isTodayCell) {
                        drawDrawableAt(selectedDrawable, x, y, canvas);
                        dateTextPaint.setColor(inverseTextColor);
                        lunarTextPaint.setColor(inverseTextColor);
                        lunarTextPaint.setAlpha(255);
                    } else {
                        dateTextPaint.setColor(primaryTextColor);
                        lunarTextPaint.setColor(themeColor);
                        lunarTextPaint.setAlpha(255);
                    }
                    isSelectedCell = true;
                } else if (!hasEvent[position]) {
                    dateTextPaint.setColor(tertiaryTextColor);
                    lunarTextPaint.setColor(themeColor);
                    lunarTextPaint.setAlpha(51);
                } else if (isTodayCell) {
                    dateTextPaint.setColor(themeColor);
                    lunarTextPaint.setColor(themeColor);
                    lunarTextPaint.setAlpha(255);
                } else {
                    dateTextPaint.setColor(primaryTextColor);
                    lunarTextPaint.setColor(themeColor);
                    lunarTextPaint.setAlpha(255);
                }

                float lunarHeight = lunarTextPaint.descent() - lunarTextPaint.ascent();
                float dateHeight = dateTextPaint.descent() - dateTextPaint.ascent();

                float dateBaseline;
                float lunarBaseline;
                // In the Chinese region the number and the label are pushed apart around the cell
                // center by half of each other's height, and both are raised by lunarOffset;
                // elsewhere the number is centered and the label sits just below it.
                if (isChineseRegion) {
                    dateBaseline = CalendarUtils.getCenteredBaseline(dateTextPaint,
                            y - lunarHeight / 2 - lunarOffset);
                    lunarBaseline = CalendarUtils.getCenteredBaseline(lunarTextPaint,
                            y + dateHeight / 2 - lunarOffset);
                } else {
                    dateBaseline = CalendarUtils.getCenteredBaseline(dateTextPaint, y);
                    lunarBaseline = CalendarUtils.getCenteredBaseline(lunarTextPaint,
                            y + dateHeight / 2 + lunarHeight / 2);
                }

                canvas.drawText(dayNum, x, dateBaseline, dateTextPaint);

                // Today gets the today string as its label, except outside the Chinese region when
                // it is also the viewed day; in that case an untinted hollow ring is drawn
                // instead.
                if (isTodayCell) {
                    if (!isChineseRegion && isSelectedCell) {
                        drawDrawableAt(hollowDrawable, x, y, canvas);
                    } else {
                        String todayTxt = context.getString(R.string.today);
                        canvas.drawText(todayTxt, x, lunarBaseline, lunarTextPaint);
                    }
                } else if (!TextUtils.isEmpty(dayNumberStrings[position])) {
                    if (!isChineseRegion && isSelectedCell) {
                        drawDrawableAt(hollowDrawable, x, y, canvas);
                    } else {
                        // Label color is secondary for in-month days and tertiary at alpha 96
                        // (about 38%) outside the month; holidayColor overrides both and keeps
                        // full alpha only for in-month days.
                        lunarTextPaint.setColor(secondaryTextColor);
                        if (position >= 0 && position < hasEvent.length && !hasEvent[position]) {
                            lunarTextPaint.setColor(tertiaryTextColor);
                            lunarTextPaint.setAlpha(96);
                        }
                        if (isHoliday[position]) {
                            lunarTextPaint.setColor(holidayColor);
                            if (hasEvent[position]) {
                                lunarTextPaint.setAlpha(255);
                            } else {
                                lunarTextPaint.setAlpha(96);
                            }
                        }
                        canvas.drawText(HnUtils.getDayNumberFestivalString(dayNumberStrings[position], lunarTextSize),
                                x, lunarBaseline, lunarTextPaint);
                    }
                }
            }
        }
    }

    /**
     * cellHeight depends on weekRows, which is why setViewMonth requests a new layout after
     * changing the month.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        cellWidth = (getMeasuredWidth() - gridLeftMargin - gridRightMargin) / 7f;
        cellHeight = getMeasuredHeight() / (float) weekRows;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            // Only the down position is stored; on up, the cell is chosen from where the finger
            // first touched, not where it was lifted.
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                CalendarLog.logInfoDetail("SingleMonthView", "onActionDown");
                float x = touchDownX;
                // Example: with cellHeight 50, touchDownY 120 gives row 2; rows of 6 or more are
                // rejected.
                int row = (int) (touchDownY / cellHeight);
                int julianMonthDay = -1;
                if (row < 6) {
                    int col = (int) ((x - gridLeftMargin) / cellWidth);
                    // Example: with weekStartRight, a computed col 1 becomes 5, so the first
                    // weekday sits at the right.
                    if (weekStartRight) {
                        col = 6 - col;
                    }
                    if (col >= 0 && col < 7) {
                        // Julian day of the touched cell
                        julianMonthDay = androidx.constraintlayout.motion.widget.d_2.a(row, 7, firstJulianDay, col);
                    }
                }
                // Offset of the tapped day from the grid start; when no cell was hit, -1 minus
                // firstJulianDay is negative and is rejected, as is any offset past the 42 cells.
                int currentJulianDay = julianMonthDay - firstJulianDay;
                if (currentJulianDay >= 0 && currentJulianDay < hasEvent.length) {
                    androidx.appcompat.widget.c_2.g(julianMonthDay, "onActionDown julianDay: ", "SingleMonthView");
                    // The tap selects the day and re-runs setViewMonth on it, which moves viewDate
                    // there and, for a day in another month, rebuilds the grid for that month.
                    selectedJulianDay = julianMonthDay;
                    CalendarTime currentTime = tempDate;
                    currentTime.setJulianDay(julianMonthDay);
                    setViewMonth(currentTime.toMillis());
                    if (dateChangeListener != null) {
                        GregorianCalendar calTime = new GregorianCalendar();
                        // Set again because setViewMonth's in-month pass reuses tempDate and may
                        // have left it on another day.
                        currentTime.setJulianDay(julianMonthDay);
                        calTime.setTimeInMillis(currentTime.toMillis());
                        dateChangeListener.onDateChanged(calTime);
                    }
                    invalidate();
                }
                touchDownX = 0;
                touchDownY = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                CalendarLog.logInfoDetail("SingleMonthView", "onActionCancel");
                // Cancel removes the selection ring and redraws only if a ring was shown.
                if (selectedJulianDay != 0) {
                    selectedJulianDay = 0;
                    invalidate();
                }
                touchDownX = 0;
                touchDownY = 0;
                break;
            default:
                break;
        }
        // Returning true for every event, including ACTION_DOWN, keeps the later events of the
        // gesture coming to this view.
        return true;
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        dateChangeListener = listener;
    }

    public void setViewMonth(long monthAndYearInMills) {
        viewDate = new CalendarTime();
        viewDate.set(monthAndYearInMills);

        // The selection follows the viewed day, so after this call the viewed day always carries
        // the tinted ring.
        selectedJulianDay = viewDate.getJulianDay();
        monthCalendar = new CalendarMonthHelper(viewDate.getYear(), viewDate.getMonth(), viewDate.getMonthDay(),
                firstDayOfWeek);
        weekRows = CalendarUtils.getWeekNumberOfMonth(viewDate.getYear(), viewDate.getMonth(), firstDayOfWeek);

        // The top-left cell shows day 1 when the month starts on the first weekday; otherwise it
        // shows a trailing day of the previous month.
        int firstDay = monthCalendar.getDayAt(0, 0);
        gridDate = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
        // The first cell is in the viewed month only when it shows day 1
        if (firstDay == 1) {
            gridDate.setDateTime(0, 0, 0, firstDay, viewDate.getMonth(), viewDate.getYear());
        } else {
            gridDate.setDateTime(0, 0, 0, firstDay, viewDate.getMonth() - 1, viewDate.getYear());
        }
        // firstJulianDay comes from the normalized grid date together with its GMT offset.
        firstJulianDay = CalendarTime.computeJulianDay(gridDate.normalize(), gridDate.getGmtOffset());

        // The in-month flags and labels depend only on year and month, so taps within the same
        // month skip this rebuild.
        if (!TextUtils.equals(cachedMonthKey, String.valueOf(viewDate.getYear()) + viewDate.getMonth())) {
            cachedMonthKey = String.valueOf(viewDate.getYear()) + viewDate.getMonth();
            for (int position = 0; position < 42; position++) {
                int julianDay = firstJulianDay + position;
                tempDate.setJulianDay(julianDay);
                hasEvent[position] = tempDate.getMonth() == viewDate.getMonth();
            }
            if (isChineseRegion) {
                // A separate GMT time shadows the shared tempDate for this pass and converts each
                // Julian day to a year, month and day in GMT.
                CalendarTime tempDate = new CalendarTime(TimeZone.getTimeZone("GMT"));
                int julianDay = firstJulianDay;
                for (int position = 0; position < 42; position++) {
                    tempDate.setJulianDay(julianDay);
                    int year = tempDate.getYear();
                    // The month is zero-based here, so +1 gives the 1..12 month that the lunar
                    // calendar and the holiday lookup receive.
                    int month = tempDate.getMonth() + 1;
                    int day = tempDate.getMonthDay();
                    lunarCalendar.setLunarDate(year, month, day);
                    String holidayStr = HolidayUtils.getHolidayName(context,
                            tempDate.getYear(), tempDate.getMonth() + 1, tempDate.getMonthDay());
                    String mLunarTextStr = lunarCalendar.getChineseInfo();
                    if (!TextUtils.isEmpty(mLunarTextStr)) {
                        lunarStrings[position] = mLunarTextStr;
                    } else {
                        lunarStrings[position] = "";
                    }
                    isHoliday[position] = false;
                    if (!TextUtils.isEmpty(holidayStr)) {
                        dayNumberStrings[position] = holidayStr;
                        isHoliday[position] = true;
                    } else {
                        String textStr = lunarCalendar.getChineseDayInfo(isChineseRegion);
                        if (!TextUtils.isEmpty(textStr)) {
                            dayNumberStrings[position] = textStr;
                            // A day info that differs from the Chinese info text is treated as a
                            // festival and colored like a holiday.
                            isHoliday[position] = !textStr.equals(lunarStrings[position]);
                        } else {
                            dayNumberStrings[position] = "";
                            isHoliday[position] = false;
                        }
                    }
                    julianDay++;
                }
            }
        }
        // The row count can differ between months, so a new layout pass is needed to recompute
        // cellHeight.
        requestLayout();
    }

    public interface OnDateChangeListener {
        void onDateChanged(GregorianCalendar mDate);
    }
}
