package com.android.calendar.month;

import ui.a11y.RectVirtualViewHelper;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.View;
import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.ScaleSquare;
import com.android.calendar.util.TimeUtils;
import com.hihonor.android.icu.libcore.LocaleDataEx;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import app.helper.MiscHelper;
import calendar.holiday.HolidayUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Draws the month grid: rows of seven day cells with day numbers, lunar or festival text, event
 * markers, week numbers and dividers. When accessibility is on, it also exposes one virtual item
 * per cell.
 */
public class MonthView extends View {
    private float dateTextSize;
    private int cellOffset;
    private float captionTextSize;
    private float eventTextOffsetY;
    private ScaleSquare scaleSquare;
    private int viewWidth;
    private int firstJulianDay;
    private Resources resources;
    private int cellGap;
    private float dateAreaLunarHeight;
    private float dayNumberMarginTop;
    private float headerOffset;
    private float markerOffsetX;
    private int centerX;
    private float cellHeightBase;
    private int centerY;
    private boolean showLunarTerms;
    private int circleSize;
    private boolean showEvents;
    private SelectionListener selectionListener;
    private boolean lunarStartLineHidden;
    private boolean showLunar;
    private int defaultTextColor;
    private String displayText;
    private int disabledTextColor;
    private float weekNumberWidth;
    private float gridLeft;
    private float cellHeightOffset;
    private int selectedCircleColor;
    private float eventSpacingBottom;
    private int todayTextColor;
    private float cellPadding;
    private int todayColor;
    private int todayIndex;
    private int weekendColor;
    private Drawable backgroundDrawable;
    private float layoutOffset;
    private int selectedIndex;
    private float cellHeight4;
    private float textOffset;
    private boolean needsRedraw;
    public int viewMode;
    public int animationState;
    protected boolean isDragging;
    private float cellWidth3;
    private float cellHeight3;
    private float offsetX;
    private float cellBaseY;
    private Paint textPaint;
    private final Paint linePaint;
    private Paint dividerPaint;
    private Rect cellRect;
    private int holidayIndex;
    private ArrayList<Object> dayItems;
    private ArrayList<ArrayList<Event>> eventLists;
    private ArrayList<ArrayList<Event>> dayEventLists;
    private ArrayList<ArrayList<Event>> dayTaskLists;
    private ArrayList<ArrayList<Event>> pendingEventLists;
    private ArrayList<ArrayList<Event>> cachedEventLists;
    private ArrayList<ArrayList<String>> customTextLists;
    private ArrayList<Event> hiddenEvents;
    private int dayHeaderHeight;
    private int layoutMode;
    private boolean accessibilityEnabled;
    private int rowCount;
    private int cachedWeekCount;
    private boolean hideWeekLabels;
    private String accessibilityText;
    private CalendarTime dayCalendar;
    private Paint festivalPaint;
    private float[][] cellBounds;
    private Context context;
    private HwCustMonthView custMonthView;
    private int firstDayOfWeek;
    private HashSet dayTypeSet;
    private boolean[] inMonthFlags;
    private boolean[] dayHasEvent;
    private boolean[] dayHasTask;
    private String[] dayLabels;
    private int[] cellDays;
    private String[] festivalLabels;
    private boolean[] dayHasLunar;
    private String[] chineseDayLabels;
    private boolean[] isFirstDayFlags;
    private boolean hasHolidays;
    private GestureDetector gestureDetector;
    private LunarCalendar lunarCalendar;
    private boolean isRtl;
    private RectVirtualViewHelper accessibilityHelper;
    private float heightScale;

    /**
     * Decides which rows and cells of the grid are drawn.
     */
    public interface CellPolicy {
        boolean isEnabled();

        boolean isRowOutside(int row);

        boolean isLeadingAligned();

        boolean isCellOutside(int day);
    }

    /**
     * Shows only the selected week. getSelectedWeek is 1-based, so week w covers cell indices
     * (w-1)*7 up to but not including w*7. For w = 2 that is cells 7..13.
     */
    public class CurrentMonthFilter implements CellPolicy {
        @Override
        public final boolean isLeadingAligned() {
            return true;
        }

        @Override
        public final boolean isEnabled() {
            // Returns false so rejected rows are skipped rather than ending the row loop.
            return false;
        }

        @Override
        public final boolean isRowOutside(int i) {
            // Every row except the selected week is outside. Row i matches week i + 1.
            return getSelectedWeek(MonthView.this) != i + 1;
        }

        @Override
        public final boolean isCellOutside(int i) {
            MonthView view = MonthView.this;
            return (MonthView.getSelectedWeek(view) - 1) * 7 > i || i >= MonthView.getSelectedWeek(view) * 7;
        }
    }

    private void drawDays(Canvas canvas, CellPolicy cellPolicy) {
        boolean accessibilityOn = this.accessibilityEnabled;
        RectVirtualViewHelper helper = this.accessibilityHelper;
        if (accessibilityOn) {
            helper.clearItems();
        }
        updateEventAreaHeight();
        float startX = this.gridLeft;
        // A fresh rowCount x 3 table is made on every draw. Slot 0 holds a row's day-number
        // baseline and slot 1 its lunar or festival baseline. A value of 0 means "not computed
        // yet", so each row computes them once and later cells in the row reuse them.
        this.cellBounds = (float[][]) Array.newInstance(float.class, new int[]{this.rowCount, 3});
        int row = 0;
        boolean rtl;
        Paint paint;
        Context ctx;
        while (true) {
            int rows = this.rowCount;
            paint = this.textPaint;
            rtl = this.isRtl;
            ctx = this.context;
            if (row >= rows) {
                break;
            }
            // Rows the policy rejects are skipped. When isEnabled() is true, the first rejected
            // row ends the loop instead.
            if (cellPolicy != null && cellPolicy.isRowOutside(row)) {
                if (cellPolicy.isEnabled()) {
                    break;
                }
            } else {
                for (int column = 0; column < 7; column++) {
                    int day = row * 7 + column;
                    int drawRow;
                    // A leading-aligned policy draws every visible row at row 0, so a single
                    // selected week renders at the top. cellBounds is then keyed by drawRow, so
                    // only slot 0 is filled.
                    if (cellPolicy != null && cellPolicy.isLeadingAligned()) {
                        drawRow = 0;
                    } else {
                        drawRow = row;
                    }
                    // This gives a weekday number from 0 to 6, and the increment further down
                    // shifts it to 1..7 for the dayTypeSet lookup. With firstDayOfWeek 2 and
                    // column 6, (2 + 6 - 1) % 7 = 0, which becomes 1, so the week wraps back to
                    // the start.
                    int dayOfWeek = (this.firstDayOfWeek + column - 1) % 7;
                    int drawColumn;
                    // RTL mirrors only the drawn column. The cell index "day" still uses the
                    // logical column, so per-day arrays stay in logical order.
                    if (rtl) {
                        drawColumn = 6 - column;
                    } else {
                        drawColumn = column;
                    }
                    boolean isSelected = day == this.selectedIndex;
                    paint.setTypeface(Typeface.DEFAULT);
                    // A selected cell that is the holiday or today cell gets drawDayIcons. Any
                    // other selected cell gets a stroked ring: radius cellPadding, stroke width
                    // eventSpacingBottom, centered 2dp below the cell rectangle's center.
                    if (isSelected) {
                        if (day == this.holidayIndex) {
                            drawDayIcons(canvas, drawRow, drawColumn, startX, day);
                        } else if (day == this.todayIndex) {
                            drawDayIcons(canvas, drawRow, drawColumn, startX, day);
                        } else {
                            // The ScaleSquare is created lazily, and only on a curved screen. Once
                            // it exists, its square rectangle always replaces cellRect.
                            if (this.scaleSquare == null) {
                                updateCellRect(drawRow, drawColumn, startX, false);
                                if (DeviceUtils.isCurvedScreenActive()) {
                                    this.scaleSquare = new ScaleSquare(this.centerX, this.centerY, this.circleSize);
                                    this.scaleSquare.updateXYAndSide(false, this.centerX, this.centerY, this.circleSize);
                                    this.cellRect = this.scaleSquare.getRect();
                                }
                            } else {
                                updateCellRect(drawRow, drawColumn, startX, false);
                                this.scaleSquare.updateXYAndSide(false, this.centerX, this.centerY, this.circleSize);
                                this.cellRect = this.scaleSquare.getRect();
                            }
                            this.linePaint.reset();
                            this.linePaint.setAntiAlias(true);
                            this.linePaint.setColor(this.selectedCircleColor);
                            this.linePaint.setStyle(Paint.Style.STROKE);
                            this.linePaint.setStrokeWidth(this.eventSpacingBottom);
                            this.resources.getDimensionPixelOffset(com.hihonor.calendar.R.dimen.dimen_2dp);
                            if (this.cellRect.width() > this.cellRect.height()) {
                                this.cellRect.height();
                            } else {
                                this.cellRect.width();
                            }
                            float radius = this.cellPadding;
                            Pattern pattern = CalendarUtils.EMAIL_PATTERN;
                            int offset = CalendarClipUtils.dpToPx(ctx, 2);
                            canvas.drawCircle(this.cellRect.centerX(), this.cellRect.centerY() + offset, radius, this.linePaint);
                        }
                    } else if (day == this.holidayIndex) {
                        drawDayIcons(canvas, drawRow, drawColumn, startX, day);
                    }
                    boolean[] inMonth = this.inMonthFlags;
                    if (day == this.todayIndex && inMonth[day]) {
                        paint.setTypeface(MonthWidgetUtils.getDemiboldTypeface());
                    }
                    paint.setColor(this.defaultTextColor);
                    paint.setTextSize(this.dateTextSize);
                    // Colors are applied in order and the last one wins: default, then
                    // out-of-month, then weekend, then today. Paint.setColor replaces the alpha as
                    // well, so the today colors drop the 0x33 or 0x7F alpha set before them.
                    if (!inMonth[day]) {
                        paint.setColor(this.disabledTextColor);
                        paint.setAlpha(0x33);
                    }
                    dayOfWeek++;
                    // dayTypeSet holds weekday numbers 1..7, which are the days drawn in
                    // weekendColor. Out-of-month days stay dimmed at alpha 0x33 even when they
                    // fall on such a day.
                    if (this.dayTypeSet.contains(dayOfWeek)) {
                        if (!inMonth[day]) {
                            paint.setColor(this.disabledTextColor);
                            paint.setAlpha(0x33);
                        } else {
                            paint.setColor(this.weekendColor);
                            paint.setAlpha(0x7F);
                        }
                    }
                    if (day == this.todayIndex && day != this.selectedIndex && inMonth[day]) {
                        paint.setColor(this.todayTextColor);
                    }
                    if (day == this.todayIndex && day == this.selectedIndex) {
                        paint.setColor(this.todayColor);
                    }
                    String[] labels = this.dayLabels;
                    // A null label is turned into "" so the drawText calls below never receive
                    // null.
                    if (labels[day] == null) {
                        labels[day] = "";
                    }
                    boolean[] hasTask = this.dayHasTask;
                    boolean[] hasEvent = this.dayHasEvent;
                    boolean showEventText = this.showEvents && (hasEvent[day] || hasTask[day]);
                    String[] festivals = this.festivalLabels;
                    boolean hasFestival = festivals != null && festivals.length != 0 && !TextUtils.isEmpty(festivals[day]);
                    float columnPosition = drawColumn;
                    float textX = MiscHelper.scaledOffset(columnPosition, 0.5F, this.cellWidth3, startX);
                    boolean curvedScreen = DeviceUtils.isCurvedScreenActive();
                    // The curved-screen layout with holidays scales both text size and y by
                    // heightScale. The other branch uses the cached cellBounds baselines.
                    if (curvedScreen && this.hasHolidays) {
                        if (day >= 0 && day < labels.length && (festivals == null || day < festivals.length)) {
                            if (this.custMonthView != null) {
                                this.custMonthView.setCustMonthNumberPaint(this.customTextLists, this.inMonthFlags, day, drawColumn, this.firstDayOfWeek, paint);
                            }
                            if (this.hasHolidays) {
                                float textHeight = this.cellHeight3 * drawRow + this.headerOffset + this.cellPadding;
                                paint.setTextAlign(Paint.Align.CENTER);
                                paint.setTextSize(paint.getTextSize() * this.heightScale);
                                float baselineOffset = CalendarUtils.getTextBaselineOffset(paint, textHeight, 2);
                                this.linePaint.reset();
                                this.linePaint.set(paint);
                                this.linePaint.setTypeface(MonthWidgetUtils.getDemiboldTypeface());
                                if (day < labels.length) {
                                    if (day == this.holidayIndex) {
                                        this.festivalPaint.set(this.linePaint);
                                        setHolidayPaintColorAlpha(day);
                                        canvas.drawText(labels[day], textX, this.heightScale * baselineOffset, this.festivalPaint);
                                    } else {
                                        canvas.drawText(labels[day], textX, this.heightScale * baselineOffset, this.linePaint);
                                    }
                                    paint.measureText(labels[day]);
                                }
                                if (showEventText) {
                                    float lineSpace = this.resources.getDimensionPixelOffset(com.hihonor.calendar.R.dimen.day_view_line_space);
                                    if (hasFestival) {
                                        // Lunar text color: the selected today cell gets
                                        // todayColor and non-today cells get disabledTextColor.
                                        // Today without selection keeps the current color.
                                        int today = this.todayIndex;
                                        if (day == today && day == this.selectedIndex) {
                                            paint.setColor(this.todayColor);
                                        } else if (day != today) {
                                            paint.setColor(this.disabledTextColor);
                                        }
                                        paint.setTextSize(this.eventTextOffsetY * this.heightScale);
                                        float baseline = baselineOffset + this.cellHeightBase;
                                        float centeredBaseline = CalendarUtils.getCenteredBaseline(paint,
                                                (paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2.0F + baseline);
                                        String[] lunarLabels = this.chineseDayLabels;
                                        String str;
                                        if (lunarLabels == null || day >= lunarLabels.length || (str = lunarLabels[day]) == null) {
                                            str = "";
                                        }
                                        if (this.showLunar && !TextUtils.isEmpty(str)) {
                                            setOnlyLocalCalNumberPaintColor(day);
                                            paint.setTypeface(CalendarUtils.getRegularTypeface());
                                            if (day == this.holidayIndex) {
                                                this.festivalPaint.set(paint);
                                                setHolidayPaintColorAlpha(day);
                                                canvas.drawText(str, textX, centeredBaseline * this.heightScale, this.festivalPaint);
                                            } else {
                                                canvas.drawText(str, textX, centeredBaseline * this.heightScale, paint);
                                            }
                                        }
                                    }
                                    paint.setTextSize(this.captionTextSize);
                                    // The event marker's top sits half of (eventTextOffsetY +
                                    // lineSpace) above the day-number area, then is scaled by
                                    // heightScale.
                                    float top = textHeight - (this.eventTextOffsetY + lineSpace) / 2.0F;
                                    drawDayText((int) (textX + this.cellPadding - this.markerOffsetX), top * this.heightScale, day, canvas, paint);
                                } else if (hasFestival) {
                                    int today = this.todayIndex;
                                    if (day == today && day == this.selectedIndex) {
                                        paint.setColor(this.todayColor);
                                    } else if (day != today) {
                                        paint.setColor(this.disabledTextColor);
                                    }
                                    paint.setTextSize(this.eventTextOffsetY * this.heightScale);
                                    float baseline2 = baselineOffset + this.cellHeightBase;
                                    float centeredBaseline2 = CalendarUtils.getCenteredBaseline(paint,
                                            (paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2.0F + baseline2);
                                    String[] lunarLabels = this.chineseDayLabels;
                                    String str2;
                                    if (lunarLabels == null || day >= lunarLabels.length || (str2 = lunarLabels[day]) == null) {
                                        str2 = "";
                                    }
                                    if (this.showLunar && !TextUtils.isEmpty(str2)) {
                                        setOnlyLocalCalNumberPaintColor(day);
                                        paint.setTypeface(CalendarUtils.getRegularTypeface());
                                        if (day == this.holidayIndex) {
                                            this.festivalPaint.set(paint);
                                            setHolidayPaintColorAlpha(day);
                                            canvas.drawText(str2, textX, this.heightScale * centeredBaseline2, this.festivalPaint);
                                        } else {
                                            canvas.drawText(str2, textX, this.heightScale * centeredBaseline2, paint);
                                        }
                                    }
                                    // The first-day line is drawn only in header mode 1, on cells
                                    // flagged as a first day, with a non-empty lunar label and the
                                    // line not hidden.
                                    if (this.dayHeaderHeight == 1 && this.isFirstDayFlags[day] && !TextUtils.isEmpty(str2) && !this.lunarStartLineHidden) {
                                        drawLunarStartLine(canvas, textX, centeredBaseline2 * this.heightScale, day);
                                    }
                                } else {
                                    CalendarLog.logDebugPrefixed("MonthView", "no case else");
                                }
                            }
                        }
                    } else {
                        if (this.showLunar) {
                            // The base offset depends on whether lunar text is shown. It is kept
                            // in a field because the week-number labels below reuse it.
                            this.cellBaseY = this.cellGap / 2.0F + this.dayNumberMarginTop;
                        } else {
                            this.cellBaseY = this.cellPadding + this.eventSpacingBottom;
                        }
                        float[] rowBounds = this.cellBounds[drawRow];
                        if (rowBounds[0] == 0.0F) {
                            rowBounds[0] = CalendarUtils.getCenteredBaseline(paint, this.cellHeight3 * drawRow + this.cellBaseY);
                        }
                        if (this.custMonthView != null) {
                            this.custMonthView.setCustMonthNumberPaint(this.customTextLists, this.inMonthFlags, day, drawColumn, this.firstDayOfWeek, paint);
                        }
                        paint.setTextAlign(Paint.Align.CENTER);
                        this.linePaint.reset();
                        this.linePaint.set(paint);
                        this.linePaint.setTypeface(MonthWidgetUtils.getDemiboldTypeface());
                        this.linePaint.setFontFeatureSettings("pnum");
                        if (day >= 0 && day < labels.length) {
                            if (day == this.holidayIndex) {
                                this.festivalPaint.set(this.linePaint);
                                setHolidayPaintColorAlpha(day);
                                canvas.drawText(labels[day], textX, this.cellBounds[drawRow][0], this.festivalPaint);
                            } else {
                                canvas.drawText(labels[day], textX, this.cellBounds[drawRow][0], this.linePaint);
                            }
                            // One virtual accessibility item is added per drawn cell, cellWidth3
                            // wide and cellHeight4 tall, labeled with the cell's Julian day
                            // description.
                            if (this.accessibilityEnabled) {
                                int left = (int) (this.cellWidth3 * columnPosition + startX);
                                int top = (int) (this.cellHeight3 * drawRow);
                                int julianDay = this.cellDays[day];
                                CalendarTime calendarTime = this.dayCalendar;
                                calendarTime.setJulianDay(julianDay);
                                calendarTime.toMillis();
                                String description;
                                // Without resources, the description is just ". ", because
                                // buildDayDescription reads strings from resources.
                                if (this.resources == null) {
                                    description = ". ";
                                } else {
                                    description = buildDayDescription(ctx, calendarTime, day, hasEvent, hasTask);
                                }
                                helper.addItem(left, top, (int) (left + this.cellWidth3), (int) (top + this.cellHeight4), description);
                            }
                        }
                        boolean lunarShown = this.showLunar;
                        float textHeight2 = lunarShown
                                ? this.cellHeight3 * drawRow + this.dayNumberMarginTop + this.cellGap
                                : this.cellHeight3 * drawRow + this.cellPadding + this.cellGap / 2.0F;
                        // In viewMode 3 only the column is compared, using selectedIndex % 7. For
                        // example, selectedIndex 17 matches column 3 in every row. Other modes
                        // compare the full cell index.
                        boolean selectedCell = this.viewMode == 3
                                ? drawColumn == this.selectedIndex % 7
                                : drawRow * 7 + drawColumn == this.selectedIndex;
                        // The lunar or festival line is skipped only when lunar is hidden, this
                        // cell is selected and it has a festival.
                        if (lunarShown || !selectedCell || !hasFestival) {
                            paint.setTextSize(this.eventTextOffsetY);
                            float[] lunarBounds = this.cellBounds[drawRow];
                            if (lunarBounds[1] == 0.0F) {
                                float lunarTop = textHeight2 + this.cellHeightBase;
                                lunarBounds[1] = CalendarUtils.getCenteredBaseline(paint, this.dateAreaLunarHeight / 2.0F + lunarTop);
                            }
                            paint.setColor(this.disabledTextColor);
                            // The out-of-month check is bounds-guarded here. The today check on
                            // the following lines still indexes inMonth[day] directly.
                            if (day >= 0 && day < inMonth.length && !inMonth[day]) {
                                paint.setColor(this.disabledTextColor);
                                paint.setAlpha(0x33);
                            }
                            if (day == this.todayIndex && day != this.selectedIndex && inMonth[day]) {
                                paint.setColor(this.todayTextColor);
                            }
                            if (day == this.todayIndex && day == this.selectedIndex) {
                                paint.setColor(this.todayColor);
                            }
                            String dayNumberFestivalString;
                            if (festivals != null && day < festivals.length) {
                                dayNumberFestivalString = HnUtils.getDayNumberFestivalString(festivals[day], this.eventTextOffsetY);
                            } else {
                                dayNumberFestivalString = null;
                            }
                            Typeface typeface = paint.getTypeface();
                            // viewMode 6 draws the lunar label in the second line. Other modes
                            // draw the festival string. Either way the previous typeface is
                            // restored afterwards.
                            if (this.viewMode == 6) {
                                if (this.showLunar) {
                                    String[] lunarLabels = this.chineseDayLabels;
                                    if (lunarLabels != null && day < lunarLabels.length && lunarLabels[day] != null) {
                                        paint.setTypeface(MonthWidgetUtils.getRegularTypeface());
                                        if (day == this.holidayIndex) {
                                            this.festivalPaint.set(paint);
                                            setHolidayPaintColorAlpha(day);
                                            canvas.drawText(lunarLabels[day], textX, this.cellBounds[drawRow][1], this.festivalPaint);
                                        } else {
                                            canvas.drawText(lunarLabels[day], textX, this.cellBounds[drawRow][1], paint);
                                        }
                                        paint.setTypeface(typeface);
                                    }
                                }
                            } else {
                                setHolidaysColor(day);
                                if (!TextUtils.isEmpty(dayNumberFestivalString)) {
                                    paint.setTypeface(MonthWidgetUtils.getRegularTypeface());
                                    if (day == this.holidayIndex) {
                                        this.festivalPaint.set(paint);
                                        setHolidayPaintColorAlpha(day);
                                        canvas.drawText(dayNumberFestivalString, textX, this.cellBounds[drawRow][1], this.festivalPaint);
                                    } else {
                                        canvas.drawText(dayNumberFestivalString, textX, this.cellBounds[drawRow][1], paint);
                                    }
                                    paint.setTypeface(typeface);
                                }
                            }
                            // The first-day line sits lunar_first_day_line_top below the lunar
                            // baseline. It needs header mode 1, a first-day flag and a non-empty
                            // festival string.
                            if (this.dayHeaderHeight == 1 && this.isFirstDayFlags[day] && !TextUtils.isEmpty(dayNumberFestivalString) && !this.lunarStartLineHidden) {
                                float lunarBaseline = this.cellBounds[drawRow][1];
                                drawLunarStartLine(canvas, textX,
                                        getResources().getDimension(com.hihonor.calendar.R.dimen.lunar_first_day_line_top) + lunarBaseline, day);
                            }
                        }
                        if (showEventText) {
                            // In compact layout the marker text is 4px smaller, and the top offset
                            // below is 8px less.
                            paint.setTextSize(CalendarHelper2.isCompactLayout() ? this.captionTextSize - 4.0F : this.captionTextSize);
                            if (day >= 0 && day < labels.length) {
                                int dimensionPixelSize = this.resources.getDimensionPixelSize(com.hihonor.calendar.R.dimen.month_view_recess_margin_top_offset);
                                int dimensionPixelSize1 = this.resources.getDimensionPixelSize(com.hihonor.calendar.R.dimen.month_view_recess_margin_right_offset);
                                float numberTop = this.cellBounds[drawRow][0] - this.cellWidth3 / 2.0F;
                                if (CalendarHelper2.isCompactLayout()) {
                                    dimensionPixelSize -= 8;
                                }
                                float f12 = numberTop + dimensionPixelSize - (this.showLunar ? 0.0F : this.dayNumberMarginTop / 2.0F);
                                float f13 = this.cellWidth3 / 2.0F + textX - dimensionPixelSize1;
                                // On PC display mode the marker is positioned relative to the
                                // day-number baseline and cellPadding instead of half the cell
                                // width.
                                if (DeviceUtils.isPcDisplayMode()) {
                                    int dimensionPixelSize2 = this.resources.getDimensionPixelSize(com.hihonor.calendar.R.dimen.dimen_6dp);
                                    float padding = this.cellPadding;
                                    f12 = this.cellBounds[drawRow][0] - padding / 2.0F;
                                    f13 = textX + padding - dimensionPixelSize2;
                                }
                                drawDayText(f13, f12, day, canvas, paint);
                                paint.setTextAlign(Paint.Align.CENTER);
                            }
                        }
                    }
                }
            }
            row++;
        }
        // Week numbers are drawn only while dragging, when labels are not hidden and resources and
        // context exist.
        if (this.isDragging && !this.hideWeekLabels && this.resources != null && ctx != null) {
            if (DeviceUtils.isPhoneLayout(ctx)) {
                paint.setTextSize(this.resources.getDimension(com.hihonor.calendar.R.dimen.dimen_10dp));
            } else {
                paint.setTextSize(this.resources.getDimension(com.hihonor.calendar.R.dimen.magic_text_size_caption));
            }
            paint.setColor(this.disabledTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int weekRow = 0; weekRow < this.rowCount; weekRow++) {
                if (cellPolicy != null && cellPolicy.isRowOutside(weekRow)) {
                    if (cellPolicy.isEnabled()) {
                        break;
                    }
                } else {
                    int weekNumber = getWeekNumber(weekRow);
                    int drawRow;
                    if (cellPolicy != null && cellPolicy.isLeadingAligned()) {
                        drawRow = 0;
                    } else {
                        drawRow = weekRow;
                    }
                    String weekLabel = CalendarUtils.formatNumber(weekNumber);
                    // The label is centered in the week-number column and mirrored for RTL. With
                    // weekNumberWidth 40 and viewWidth 1080, x is 20, or 1060 in RTL.
                    float labelX = this.weekNumberWidth / 2.0F;
                    float baseY = this.cellBaseY;
                    // cellBaseY stays 0 until the non-curved branch has run, because only that
                    // branch assigns it. Zero therefore marks that the curved-screen layout is in
                    // use, so labels are placed from the row top and cellHeight4 instead.
                    if (baseY == 0.0F) {
                        if (rtl) {
                            labelX = this.viewWidth - labelX;
                        }
                        if (DeviceUtils.isPcDisplayMode() && this.hasHolidays) {
                            canvas.drawText(weekLabel, labelX,
                                    CalendarUtils.getCenteredBaseline(paint, this.cellHeight3 * drawRow + this.headerOffset + this.cellPadding) * this.heightScale,
                                    paint);
                        } else {
                            float rowTop = this.cellHeight3 * drawRow;
                            canvas.drawText(weekLabel, labelX, this.cellHeight4 / 2.0F + rowTop, paint);
                        }
                    } else {
                        float rowTop = this.cellHeight3 * drawRow + baseY;
                        if (rtl) {
                            labelX = this.viewWidth - labelX;
                        }
                        canvas.drawText(weekLabel, labelX, CalendarUtils.getCenteredBaseline(paint, rowTop), paint);
                    }
                }
            }
        }
        // The buffer holds 24 floats, which is six lines of four coordinates. That covers the gaps
        // between at most seven rows. A line at y = 0 is drawn separately, above the first row.
        if (this.viewMode == 6 && this.animationState == 7
                && (!MultiWindowUtil.isNonFreeformMultiWindowContext(ctx) || !(this.cellHeight4 > this.cellHeight3))) {
            float lineOffset = this.cellHeightOffset;
            float lineEnd = this.viewWidth - this.cellOffset;
            Resources res = this.resources;
            Paint divider = this.dividerPaint;
            if (res != null) {
                divider.setColor(res.getColor(com.hihonor.calendar.R.color.magic_color_divider_horizontal));
            }
            canvas.drawLine(0.0F, 0.0F, this.viewWidth, 0.0F, divider);
            float[] fArr = new float[24];
            int i18 = 0;
            for (int i19 = 1; i19 < this.rowCount; i19++) {
                float rowTop = getRowTop(i19) - lineOffset - this.eventSpacingBottom;
                fArr[i18] = this.cellOffset;
                fArr[i18 + 1] = rowTop;
                fArr[i18 + 2] = lineEnd;
                fArr[i18 + 3] = rowTop;
                i18 += 4;
            }
            canvas.drawLines(fArr, 0, i18, divider);
        }
        // Events are drawn in viewMode 6, or in mode 1 with animationState 4. Decorations follow
        // the events only when no weeks are cached; in all other modes decorations are always
        // drawn.
        if (this.viewMode == 6 || (this.viewMode == 1 && this.animationState == 4)) {
            drawEvents(canvas);
            if (this.cachedWeekCount <= 0) {
                drawDecorations(canvas, cellPolicy);
            }
        } else {
            drawDecorations(canvas, cellPolicy);
        }
        // The date prompt appears only in mode 1 with animationState 7.
        if (this.viewMode == 1 && this.animationState == 7) {
            drawDatePrompt(canvas);
        }
    }

    // Spoken description of one day cell: selection, date, lunar date, weekday, holidays and event count.
    private String buildDayDescription(Context ctx, CalendarTime calendarTime, int day, boolean[] hasEvent, boolean[] hasTask) {
        StringBuilder builder = new StringBuilder();
        if (day == this.selectedIndex) {
            builder.append(this.resources.getString(com.hihonor.calendar.R.string.accessibility_selected));
        }
        if (day == this.todayIndex) {
            builder.append(this.resources.getString(com.hihonor.calendar.R.string.today));
        }
        long millis = calendarTime.toMillis();
        String dateText;
        if (millis != 0L) {
            int flags;
            if (TimeUtils.isCurrentYear(calendarTime)) {
                // Flags are DateUtils constants: 24 is FORMAT_SHOW_DATE | FORMAT_NO_YEAR and 20 is
                // FORMAT_SHOW_DATE | FORMAT_SHOW_YEAR. The year is spoken only outside the current
                // year. A millis value of 0 yields an empty date.
                flags = 24;
            } else {
                flags = 20;
            }
            dateText = DateUtils.formatDateTime(ctx, millis, flags);
        } else {
            dateText = "";
        }
        builder.append(dateText);
        builder.append(". ");
        LunarCalendar lunar = this.lunarCalendar;
        String lunarText;
        if (lunar != null && CalendarUtils.isLunarEnabled(getContext())) {
            // getMonth() is passed plus one here and in the holiday lookup, so these calls take a
            // 1-based month.
            lunar.setLunarDate(calendarTime.getYear(), calendarTime.getMonth() + 1, calendarTime.getMonthDay(), 0);
            String chineseMonthDay = lunar.getChineseMonthDay();
            if (!TextUtils.isEmpty(chineseMonthDay)) {
                lunarText = this.resources.getString(com.hihonor.calendar.R.string.lunarcalendar) + chineseMonthDay;
            } else {
                lunarText = "";
            }
        } else {
            lunarText = "";
        }
        builder.append(lunarText);
        builder.append(". ");
        int weekDay = calendarTime.getWeekDay();
        String weekDayName;
        if (CalendarHelper2.isClassExist("MonthView", "com.hihonor.android.icu.libcore.LocaleDataEx")) {
            String[] longStandAloneWeekdayNames = LocaleDataEx.get(Locale.getDefault()).getLongStandAloneWeekdayNames();
            if (weekDay < longStandAloneWeekdayNames.length && weekDay >= 0 && longStandAloneWeekdayNames.length != 0) {
                // Names are read at weekDay + 1. When weekDay is the last valid index, the read
                // overflows. The exception is caught and ". " is spoken instead.
                int nameIndex = weekDay + 1;
                try {
                    weekDayName = longStandAloneWeekdayNames[nameIndex];
                } catch (ArrayIndexOutOfBoundsException e) {
                    CalendarLog.logErrorPrefixed("MonthView", "out-of-bounds array");
                    weekDayName = ". ";
                }
            } else {
                weekDayName = ". ";
            }
        } else {
            weekDayName = ". ";
        }
        builder.append(weekDayName);
        builder.append(". ");
        ArrayList<String> list = new ArrayList<>();
        CalendarTime cellTime = new CalendarTime();
        cellTime.setJulianDay(this.firstJulianDay + day);
        for (String holiday : (ArrayList<String>) HolidayUtils.getHolidayNames(cellTime.getYear(), cellTime.getMonth() + 1,
                cellTime.getMonthDay(), ctx, true)) {
            if (!TextUtils.isEmpty(holiday)) {
                list.add(holiday);
            }
        }
        String lunarTermNew = lunar.getLunarTermNew(false, false);
        if (this.showLunarTerms && !TextUtils.isEmpty(lunarTermNew)) {
            // The lunar term is appended unless an existing holiday name already contains it, so
            // it is not spoken twice.
            int index = 0;
            while (true) {
                if (index >= list.size()) {
                    list.add(lunarTermNew);
                    break;
                }
                if (!TextUtils.isEmpty(list.get(index)) && list.get(index).contains(lunarTermNew)) {
                    break;
                }
                index++;
            }
        }
        String fuAndJiu = lunar.getFuAndJiu();
        if (this.showLunarTerms && !TextUtils.isEmpty(fuAndJiu)) {
            list.add(fuAndJiu);
        }
        // The list is spoken in ArrayList.toString form, for example "[A, B]". An empty list adds
        // nothing.
        builder.append(list.size() == 0 ? "" : list.toString());
        builder.append(". ");
        if (this.showEvents) {
            builder.append(CalendarUtils.getEventTaskDescription(ctx, day, hasEvent, hasTask));
        }
        int eventCount;
        // If either list is too short for this day, the count is -1 and the count sentence is left
        // out. A count of 0 uses the empty-agenda text, 1 uses the singular string, and larger
        // counts use the plural string.
        if (this.dayEventLists.size() > day && this.dayTaskLists.size() > day) {
            int size = this.dayEventLists.get(day).size();
            eventCount = this.dayTaskLists.get(day).size() + size;
        } else {
            eventCount = -1;
        }
        if (eventCount != -1) {
            builder.append(". ");
            if (eventCount == 0) {
                builder.append(this.resources.getString(com.hihonor.calendar.R.string.agenda_empty_text));
            } else {
                builder.append(eventCount);
                // Some locales need a quantity word between the number and the noun.
                if (CalendarUtils.isQuantityWordNeeded(ctx)) {
                    builder.append(this.resources.getString(com.hihonor.calendar.R.string.quantity));
                }
                int textId = eventCount == 1 ? com.hihonor.calendar.R.string.agenda_view
                        : com.hihonor.calendar.R.string.schedule_view;
                builder.append(this.resources.getString(textId));
            }
        }
        builder.append(". ");
        builder.append(this.accessibilityText);
        return builder.length() > 0 ? builder.toString()
                : this.resources.getString(com.hihonor.calendar.R.string.accessibility_date_area);
    }
}
