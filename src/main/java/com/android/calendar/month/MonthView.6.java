package com.android.calendar.month;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import androidx.core.content.ContextCompat;
import com.android.calendar.hap.subscription.SubscriptionEventLoader;
import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.AccountColorStyle;
import com.hihonor.calendar.account.AccountColorUtils;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import app.common.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * 该类用于实现显示月的视图
 *
 */
public class MonthView extends View {
    private float cellHeight;
    private int gridLeft;
    private int firstJulianDay;
    private Resources resources;
    private Drawable defaultDrawable;
    private float headerOffset;
    private float bottomGap;
    private float cellOffsetY;
    private SelectionListener callback;
    private boolean isAnimating;
    private boolean showLunar;
    private String label;
    private int gridRowCount;
    private int inTimeMonth;
    private float cellPadding;
    private int todayIndex;
    private float cellWidth2;
    private float cellHeight2;
    private Drawable backgroundDrawable;
    private Drawable animatedIconDrawable;
    private float mCenterRow;
    private int selectedWeek;
    private float mAnimationProgress;
    private SubscriptionEventLoader subscriptionEventLoader;
    private boolean hasLunarData;
    private float columnWidth;
    private String secondaryLabel;
    public int animationState;
    private float cellWidth3;
    private float cellHeight3;
    private float gridRight;
    private float gridBottom;
    private int dimen3dp;
    private int cellInset;
    private int maxEventCount;
    private Paint eventPaint;
    private Rect cellRect;
    private Rect boundsRect;
    private int holidayIndex;
    /**
     * One list per cell, indexed by week*7+day.
     */
    private ArrayList<ArrayList<Event>> allDayEvents2;
    private ArrayList<ArrayList<Event>> dayEvents2;
    private ArrayList<ArrayList<Event>> eventsByDayD;
    private ArrayList<Event> pendingEvents;
    private final ArrayList<Object> pendingObjects;
    private ArrayList<HashMap<String, String>> eventMaps;
    private int dayHeaderHeight;
    private int selectedDay;
    private int rowCount;
    private int cachedWeekCount;
    private boolean holidayPending;
    private Context context;
    private CalendarTime anchorDate2;
    private TimeZone timeZone;
    /**
     * Indexed [week][day][slot]; only valid for the current draw.
     */
    private boolean[][][] eventDayFlags;
    /**
     * Indexed by week*7+day. False means the day lies outside the shown month and is drawn dimmed.
     */
    private boolean[] inMonthFlags;
    private boolean hasHolidays;
    private boolean isRtl;
    private int iconSize;
    private Bitmap importantIcon;
    private String descriptionText;
    private float cornerRadius;

    /**
     * 绘制事件具体内容逻辑
     */
    private void drawEvents(Canvas canvas) {
        int maxEventCount;
        int usedColumns;
        int eventsPerDay;

        // Starts from the configured bar limit. On tablets whose build product property matches
        // the literal, the limit is one bar when holidays are shown. Negative limits become 0.
        maxEventCount = this.maxEventCount;
        if (DeviceUtils.isTablet()) {
            if ("JDN2".equals(SystemPropertiesEx.get("ro.build.product")) && this.hasHolidays) {
                maxEventCount = 1;
            }
        }
        if (maxEventCount < 0) {
            maxEventCount = 0;
        }
        this.cachedWeekCount = maxEventCount;
        // Except in animation state 7, the limit also shrinks to the bars that fit the height. For
        // example, 120 / (18 + 3) gives 5 rows.
        if (this.animationState != 7) {
            int heightVisibleRows = (int) (getHeightTwoRaw() / (this.bottomGap + this.dimen3dp));
            if (heightVisibleRows <= maxEventCount) {
                maxEventCount = heightVisibleRows;
            }
            this.cachedWeekCount = maxEventCount < 0 ? 0 : maxEventCount;
        }
        int visibleRows = this.cachedWeekCount;
        // This holds a [week][day][slot] occupancy grid, rebuilt on every draw. The all-day pass
        // marks every cell a bar covers, and the single-day pass below skips those slots.
        this.eventDayFlags = new boolean[6][7][visibleRows];
        ArrayList<ArrayList<Event>> ArrAllDayEvents = this.allDayEvents2;
        float cornerRadius = this.cornerRadius;
        Paint eventPaint = this.eventPaint;
        boolean[] inMonthFlags = this.inMonthFlags;
        Context context = this.context;
        boolean rtl = this.isRtl;
        // The all-day pass is tested against the field maxEventCount, not the local limit, so a
        // field value of 0 skips it even if rows fit.
        if (ArrAllDayEvents != null && ArrAllDayEvents.size() > 0 && this.maxEventCount > 0) {
            ArrayList<ArrayList<Event>> allDayEvents = this.allDayEvents2;
            if (allDayEvents != null && allDayEvents.size() > 0) {
                RectF rectF = new RectF();
                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(getEventTextSize(this.cellHeight));
                textPaint.setTextAlign(rtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
                textPaint.setAntiAlias(true);
                // Slots are 1-based and 0 means no slot yet. The inner r2 loop only acts when r2
                // equals r, so each pass assigns slots for the current week's seven days before
                // that week is drawn.
                for (int r = 0; r < this.rowCount; r++) {
                    int weekOffset2 = r * 7;
                    for (int r2 = 0; r2 < this.rowCount; r2++) {
                        if (r2 == r) {
                            for (int c = 0; c < 7; c++) {
                                int index = (r2 * 7) + c;
                                ArrayList<Event> events = this.allDayEvents2.get(index);
                                int eventCount = events.size();
                                long usedColumns2 = 0L;
                                for (int i = 1; i <= eventCount; i++) {
                                    if (events.get(i - 1).getColumn() == 0) {
                                        // An unassigned event takes the lowest free bit of the
                                        // day's 64-bit mask. It is capped at 63 so the shift stays
                                        // inside a long. For example, mask 0b1011 gives bit 2 and
                                        // slot 3.
                                        int firstZeroBit = HnUtils.findFirstZeroBit(usedColumns2);
                                        if (firstZeroBit > 63) {
                                            firstZeroBit = 63;
                                        }
                                        usedColumns2 |= 1L << firstZeroBit;
                                        events.get(i - 1).setColumn(firstZeroBit + 1);
                                    } else {
                                        usedColumns2 |= 1L << (events.get(i - 1).getColumn() - 1);
                                    }
                                }
                            }
                        }
                    }
                    for (int c2 = 0; c2 < 7; c2++) {
                        int dayIndex = (r * 7) + c2;
                        ArrayList<Event> events2 = this.allDayEvents2.get(dayIndex);
                        if (events2 != null) {
                            if (events2.size() != 0) {
                                // At most visibleRows all-day bars are drawn per day, even if more
                                // events exist.
                                if (events2.size() > visibleRows) {
                                    usedColumns = visibleRows;
                                } else {
                                    usedColumns = events2.size();
                                }
                                int usedColumns3 = events2.size();
                                int totalUsedColumns = 0;
                                int totalColumns = c2;
                                for (int column2 = 0; column2 < usedColumns3; column2++) {
                                    if (totalUsedColumns >= usedColumns) {
                                        break;
                                    }
                                    Event event = events2.get(column2);
                                    // Drops null or untitled events, unassigned slots (0), and
                                    // slots past the number of bars allowed for this day.
                                    if (event != null && event.title != null && usedColumns > event.getColumn() - 1 && event.getColumn() >= 0 && event.getColumn() != 0) {
                                        // Skips a slot already claimed by a bar that started on an
                                        // earlier day of this week.
                                        if (this.maxEventCount <= event.getColumn() - 1 || !this.eventDayFlags[r][c2][event.getColumn() - 1]) {
                                            // This clips the event's day range to week r, measured
                                            // in offsets from firstJulianDay. For example, with
                                            // firstJulianDay 100, startDay 103 and endDay 110: in
                                            // week 0, offsets 3..10 give 7-3 = 4 days, and in week
                                            // 1, (10+1)-7 = 4 days.
                                            int daySpan = event.endDay - event.startDay;
                                            int startOffset = event.startDay - this.firstJulianDay;
                                            int endOffset = startOffset + daySpan;
                                            totalUsedColumns++;
                                            int nextWeekOffset = (r + 1) * 7;
                                            int eventDaySpan;
                                            if (endOffset < nextWeekOffset && startOffset >= weekOffset2) {
                                                eventDaySpan = daySpan + 1;
                                            } else if (startOffset >= weekOffset2) {
                                                eventDaySpan = nextWeekOffset - startOffset;
                                            } else if (endOffset < nextWeekOffset) {
                                                eventDaySpan = (endOffset + 1) - weekOffset2;
                                            } else {
                                                eventDaySpan = 7;
                                            }
                                            if (eventDaySpan >= 0) {
                                                // Keeps the bar inside the row. A 4-day span
                                                // starting in column 5 is cut to 2 columns.
                                                int columnSpan = eventDaySpan + totalColumns > 7 ? 7 - totalColumns : eventDaySpan;
                                                for (int i2 = 0; i2 < columnSpan; i2++) {
                                                    // Marks the covered cells so later days in this row
                                                    // do not draw the same slot again. Slots at or
                                                    // beyond maxEventCount are never tracked.
                                                    if (totalColumns + i2 < 7 && this.maxEventCount > event.getColumn() - 1) {
                                                        this.eventDayFlags[r][totalColumns + i2][event.getColumn() - 1] = true;
                                                    }
                                                }
                                                String title = event.title.toString();
                                                float columnAvailableWidth = (this.cellWidth3 * columnSpan) - (this.cellInset * 2);
                                                float maxWidth = columnAvailableWidth - (this.cellWidth2 * 2.0f);
                                                if (!TextUtils.isEmpty(title) && textPaint.measureText(title) > maxWidth) {
                                                    title = TextUtils.ellipsize(title, textPaint, maxWidth, TextUtils.TruncateAt.END).toString();
                                                }
                                                if (!TextUtils.isEmpty(title)) {
                                                    // Orientation 2 is landscape. On large screens the
                                                    // bar top also adds headerOffset and cellOffsetY.
                                                    // Otherwise one extra dimen3dp is added.
                                                    if (getResources().getConfiguration().orientation == 2 && DeviceUtils.isLargeScreen()) {
                                                        rectF.top = (this.bottomGap * (event.getColumn() - 1)) + ((this.cellPadding * 2.0f) + ((this.cellHeight3 * r) + this.headerOffset)) + (this.dimen3dp * event.getColumn()) + this.cellOffsetY;
                                                    } else {
                                                        rectF.top = (this.bottomGap * (event.getColumn() - 1)) + ((this.cellPadding * 2.0f) + (this.cellHeight3 * r)) + (event.getColumn() * this.dimen3dp) + this.dimen3dp;
                                                    }
                                                    rectF.bottom = (int) (rectF.top + this.bottomGap);
                                                    if (rtl) {
                                                        // Mirrors the start column for right-to-left
                                                        // layouts: start 2 with span 3 becomes 7-3-2 = 2. It
                                                        // is restored to c2 after drawing so the next event
                                                        // starts from the real column.
                                                        totalColumns = 7 - columnSpan - totalColumns;
                                                    }
                                                    rectF.left = (int) ((this.cellWidth3 * totalColumns) + this.gridLeft + this.cellInset);
                                                    rectF.right = (int) (((this.cellWidth3 * columnSpan) + rectF.left) - (this.cellInset * 2));
                                                    // The bar background is drawn twice: first an opaque
                                                    // card colour, then the account tint at low alpha
                                                    // over it. The alpha is 0.2*255 = 51 on black themes
                                                    // and 0.15*255 = 38 otherwise. Days outside the
                                                    // month drop to 25.
                                                    int changeColor = HSVUtils.changeColor(context, event.color);
                                                    int resolveBgColor = AccountColorUtils.resolveBgColor(context, 1, changeColor, event);
                                                    int alpha = (int) ((HSVUtils.isBlackThemes(context) ? 0.2f : 0.15f) * 255.0f);
                                                    boolean inMonthFlag = inMonthFlags[dayIndex];
                                                    if (!inMonthFlag) {
                                                        alpha = 25;
                                                    }
                                                    textPaint.setColor(resolveBgColor);
                                                    textPaint.setAlpha(alpha);
                                                    eventPaint.setColor(getResources().getColor(R.color.magic_color_bg_cardview));
                                                    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, eventPaint);
                                                    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, textPaint);
                                                    float centeredBaseline = CalendarUtils.getCenteredBaseline(textPaint, ((rectF.bottom - rectF.top) / 2.0f) + rectF.top);
                                                    int resolveTextColor = AccountColorUtils.resolveTextColor(context, 1, changeColor, event);
                                                    textPaint.setColor(resolveTextColor);
                                                    if (!inMonthFlag) {
                                                        // Titles of days outside the month are dimmed to
                                                        // alpha 76.
                                                        textPaint.setAlpha(76);
                                                    }
                                                    textPaint.setTypeface(CalendarUtils.getMediumTypeface());
                                                    canvas.drawText(title, getLeadingEdge(rectF), centeredBaseline, textPaint);
                                                    // Clears the slot after drawing, so the next
                                                    // assignment pass hands it out again from an empty
                                                    // mask.
                                                    event.setColumn(0);
                                                    totalColumns = c2;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        ArrayList<ArrayList<Event>> eventsByDay = this.eventsByDayD;
        if (eventsByDay != null && eventsByDay.size() > 0 && this.eventDayFlags.length != 0) {
            TextPaint textPaint2 = new TextPaint();
            textPaint2.setTextSize(getEventTextSize(this.cellHeight));
            textPaint2.setTextAlign(rtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
            textPaint2.setAntiAlias(true);
            int visibleRows2 = this.cachedWeekCount;
            RectF rectF2 = new RectF();
            long previousCalendarId = -1L;
            int cachedColor = 0;
            for (int r3 = 0; r3 < this.rowCount; r3++) {
                for (int c3 = 0; c3 < 7; c3++) {
                    int dayIndex2 = (r3 * 7) + c3;
                    ArrayList<Event> eventsForDay = this.eventsByDayD.get(dayIndex2);
                    removeQingmingLunarTitle(eventsForDay);
                    if (eventsForDay.size() != 0) {
                        int justDrawnCount = 0;
                        int drawnIndex = 0;
                        int column3 = c3;
                        // Walks the visible slots of one day. justDrawnCount counts slots already
                        // taken by all-day bars, so drawnIndex minus that count is the next
                        // single-day event. For example, flags {true,false,false} draw nothing in
                        // slot 0, event 0 in slot 1 and event 1 in slot 2.
                        while (drawnIndex < visibleRows2) {
                            if (this.eventDayFlags[r3][column3][drawnIndex]) {
                                eventsPerDay = justDrawnCount + 1;
                            } else {
                                eventsPerDay = justDrawnCount;
                                int startEventIndex = drawnIndex - eventsPerDay;
                                if (startEventIndex < eventsForDay.size()) {
                                    Event curEvent = eventsForDay.get(startEventIndex);
                                    if (curEvent != null && curEvent.title != null) {
                                        String eventTitle = CommonUtils.removeNoticePrefix(0, curEvent.title, true);
                                        // The title width is one cell minus four cellHeight2
                                        // paddings, minus the important icon width and, for tasks,
                                        // one text-size width reserved for the task icon.
                                        float maxWidth2 = (this.cellWidth3 - (this.cellHeight2 * 2.0f)) - (this.cellHeight2 * 2.0f);
                                        if (curEvent.isImportantType()) {
                                            maxWidth2 -= (float) this.iconSize;
                                        }
                                        if (curEvent.isTaskEvent()) {
                                            maxWidth2 -= textPaint2.getTextSize();
                                        }
                                        if (!TextUtils.isEmpty(eventTitle)) {
                                            if (textPaint2.measureText(eventTitle) > maxWidth2) {
                                                eventTitle = TextUtils.ellipsize(eventTitle, textPaint2, maxWidth2, TextUtils.TruncateAt.END).toString();
                                            }
                                        }
                                        if (!TextUtils.isEmpty(eventTitle)) {
                                            if (getResources().getConfiguration().orientation == 2 && DeviceUtils.isLargeScreen()) {
                                                rectF2.top = (this.bottomGap * drawnIndex) + ((this.cellPadding * 2.0f) + ((this.cellHeight3 * r3) + this.headerOffset)) + (this.dimen3dp * (drawnIndex + 1)) + this.cellOffsetY;
                                            } else {
                                                rectF2.top = (this.bottomGap * drawnIndex) + ((this.cellPadding * 2.0f) + (r3 * this.cellHeight3)) + (this.dimen3dp * (drawnIndex + 1));
                                                // In portrait the first slot is pushed down 3dp and
                                                // later slots 2dp.
                                                rectF2.top = rectF2.top + CalendarClipUtils.dpToPx(context, drawnIndex == 0 ? 3 : 2);
                                            }
                                            rectF2.bottom = (int) (rectF2.top + this.bottomGap);
                                            if (rtl) {
                                                // Mirrors the column for right-to-left layouts, for
                                                // example 1 becomes 5. The column is restored after
                                                // a normal title is drawn.
                                                column3 = 6 - column3;
                                            }
                                            rectF2.left = (int) ((this.cellWidth3 * column3) + this.gridLeft + this.cellInset);
                                            rectF2.right = (int) ((rectF2.left + this.cellWidth3) - (this.cellInset * 2));
                                            // The tint is recomputed only when the calendar id
                                            // differs from the previous event drawn. Tasks always
                                            // use the fixed translucent colour.
                                            if (previousCalendarId != curEvent.calendarId) {
                                                if (curEvent.isTaskEvent()) {
                                                    cachedColor = context.getColor(R.color.magic_color_10_translucent);
                                                } else {
                                                    cachedColor = HSVUtils.changeColor(context, curEvent.color);
                                                }
                                                previousCalendarId = curEvent.calendarId;
                                            }
                                            int alpha2 = (int) ((HSVUtils.isBlackThemes(context) ? 0.2f : 0.15f) * 255.0f);
                                            int resolveBgColor2 = AccountColorUtils.resolveBgColor(context, 1, cachedColor, curEvent);
                                            int textAlpha;
                                            // Outside the month only the background alpha drops to
                                            // 25. textAlpha keeps the theme value for the "more"
                                            // chip.
                                            if (inMonthFlags[dayIndex2]) {
                                                textAlpha = alpha2;
                                            } else {
                                                textAlpha = alpha2;
                                                alpha2 = 25;
                                            }
                                            // When the day holds more events than maxEventCount,
                                            // the last slot shows a count chip instead of an
                                            // event. The count covers the hidden events plus the
                                            // one the chip replaces. For example, 5 events with a
                                            // limit of 3 show 3.
                                            if (eventsForDay.size() - 1 >= this.maxEventCount && drawnIndex == this.maxEventCount - 1) {
                                                AccountColorStyle accountColorStyle = AccountColorUtils.getDefaultStyle();
                                                int moreBgColor = ContextCompat.getColor(context, accountColorStyle.getBgColorRes(1));
                                                int moreAlpha = inMonthFlags[dayIndex2] ? textAlpha : 25;
                                                textPaint2.setColor(moreBgColor);
                                                textPaint2.setAlpha(moreAlpha);
                                                eventPaint.setColor(getResources().getColor(R.color.magic_color_bg_cardview));
                                                canvas.drawRoundRect(rectF2, cornerRadius, cornerRadius, eventPaint);
                                                canvas.drawRoundRect(rectF2, cornerRadius, cornerRadius, textPaint2);
                                                float centeredBaseline2 = CalendarUtils.getCenteredBaseline(textPaint2, (this.bottomGap / 2.0f) + rectF2.top);
                                                String moreStr = String.format(this.resources.getQuantityString(R.plurals.month_more_events, eventsForDay.size() - this.maxEventCount + 1), Integer.valueOf(eventsForDay.size() - this.maxEventCount + 1));
                                                float centeredX = getCenteredX(rectF2, textPaint2.measureText(moreStr));
                                                textPaint2.setColor(ContextCompat.getColor(context, accountColorStyle.getTextColorRes(1)));
                                                canvas.drawText(moreStr, centeredX, centeredBaseline2, textPaint2);
                                            } else {
                                                textPaint2.setColor(resolveBgColor2);
                                                textPaint2.setAlpha(alpha2);
                                                eventPaint.setColor(getResources().getColor(R.color.magic_color_bg_cardview));
                                                canvas.drawRoundRect(rectF2, cornerRadius, cornerRadius, eventPaint);
                                                canvas.drawRoundRect(rectF2, cornerRadius, cornerRadius, textPaint2);
                                                textPaint2.setAlpha(255);
                                                float centeredBaseline3 = CalendarUtils.getCenteredBaseline(textPaint2, (this.bottomGap / 2.0f) + rectF2.top);
                                                int resolveTextColor4 = AccountColorUtils.resolveTextColor(context, 1, cachedColor, curEvent);
                                                textPaint2.setColor(resolveTextColor4);
                                                if (!inMonthFlags[dayIndex2]) {
                                                    textPaint2.setAlpha(76);
                                                }
                                                float leadingEdge = getLeadingEdge(rectF2);
                                                float imageWidth = textPaint2.measureText(eventTitle);
                                                // Titles are centred when the event starts and ends
                                                // on the same Julian day, is all-day, or lasts at
                                                // most 24 hours (86400000 ms). Longer events stay at
                                                // the leading edge.
                                                if (CalendarUtils.isSameJulianDay(curEvent.startMillis, curEvent.endMillis, this.timeZone) || curEvent.allDay
                                                        || curEvent.endMillis - curEvent.startMillis <= 86400000L) {
                                                    leadingEdge = getCenteredX(rectF2, imageWidth);
                                                }
                                                float taskIconWidth = 0.0f;
                                                if (curEvent.isTaskEvent()) {
                                                    Drawable taskDrawable = context.getDrawable(curEvent.isComplete() ? R.drawable.icsvg_public_todo_filled : R.drawable.ic_notepad_todos_circle);
                                                    Bitmap taskIcon = CalendarUtils.drawableToBitmap(context, taskDrawable, this.iconSize, this.iconSize, resolveTextColor4);
                                                    int taskIconW = taskIcon.getWidth();
                                                    float iconSpacing = taskIconW;
                                                    // The room check reserves four icon widths when both
                                                    // the task and important icons appear, and two
                                                    // otherwise. If the title does not fit, it falls
                                                    // back to the leading edge.
                                                    if (curEvent.isTaskEvent() && curEvent.isImportantType()) {
                                                        iconSpacing *= 4.0f;
                                                    } else {
                                                        iconSpacing *= 2.0f;
                                                    }
                                                    if (iconSpacing + imageWidth >= rectF2.width() - this.cellInset) {
                                                        leadingEdge = getLeadingEdge(rectF2);
                                                    } else {
                                                        leadingEdge = getCenteredX(rectF2, imageWidth);
                                                    }
                                                    float taskIconWidthF = taskIconW;
                                                    // Gives the task icon width plus a gap: a quarter of
                                                    // the width on tablets and a tenth on phones. For
                                                    // example, a 40 px icon gives 50 px or 44 px.
                                                    taskIconWidth = (DeviceUtils.isTablet() ? taskIconWidthF / 4.0f : 0.1f * taskIconWidthF) + taskIconWidthF;
                                                    // The ascent is negative, so adding it puts the icon
                                                    // top at the text's ascent line.
                                                    float baseline = (int) textPaint2.getFontMetrics().ascent + centeredBaseline3;
                                                    if (CalendarUtils.isRtlLayout()) {
                                                        // In right-to-left layouts the icon sits before the
                                                        // leading edge. On tablets it shifts back by the
                                                        // quarter-width gap.
                                                        canvas.drawBitmap(taskIcon, (leadingEdge - taskIconWidth) + (DeviceUtils.isTablet() ? taskIconWidthF / 4.0f : 0.0f), baseline, textPaint2);
                                                    } else {
                                                        canvas.drawBitmap(taskIcon, leadingEdge, baseline, textPaint2);
                                                    }
                                                }
                                                float importantWidth = 0.0f;
                                                if (curEvent.isImportantType() && this.importantIcon != null) {
                                                    int iconW = this.importantIcon.getWidth();
                                                    float iconWidthF = iconW;
                                                    // The important icon width plus a quarter-width gap
                                                    // on tablets: 40 px gives 50 px.
                                                    float duration = (DeviceUtils.isTablet() ? iconWidthF / 4.0f : 0.0f) + iconWidthF;
                                                    float iconBaseline = (int) textPaint2.getFontMetrics().ascent + centeredBaseline3;
                                                    float importantSpacing;
                                                    if (curEvent.isTaskEvent() && curEvent.isImportantType()) {
                                                        importantSpacing = (iconW * 4) + imageWidth;
                                                    } else {
                                                        importantSpacing = (iconW * 2) + imageWidth;
                                                    }
                                                    if (importantSpacing >= (rectF2.width() - this.cellInset)) {
                                                        leadingEdge = getLeadingEdge(rectF2);
                                                    } else {
                                                        // Centres title and icon together, so the title
                                                        // alone does not drift.
                                                        leadingEdge = getCenteredX(rectF2, imageWidth + iconWidthF);
                                                    }
                                                    if (CalendarUtils.isRtlLayout()) {
                                                        // The important icon is placed after the task icon,
                                                        // mirrored in right-to-left layouts.
                                                        canvas.drawBitmap(this.importantIcon, leadingEdge - taskIconWidth - duration + (DeviceUtils.isTablet() ? iconWidthF / 4.0f : 0.0f), iconBaseline, textPaint2);
                                                    } else {
                                                        canvas.drawBitmap(this.importantIcon, leadingEdge + taskIconWidth, iconBaseline, textPaint2);
                                                    }
                                                    importantWidth = duration;
                                                }
                                                textPaint2.setTypeface(CalendarUtils.getMediumTypeface());
                                                if (CalendarUtils.isRtlLayout()) {
                                                    // The title is offset past both icon widths, to the
                                                    // left in right-to-left layouts and to the right
                                                    // otherwise.
                                                    canvas.drawText(eventTitle, (leadingEdge - importantWidth) - taskIconWidth, centeredBaseline3, textPaint2);
                                                } else {
                                                    canvas.drawText(eventTitle, leadingEdge + importantWidth + taskIconWidth, centeredBaseline3, textPaint2);
                                                }
                                                // Restores the unmirrored column for the next slot.
                                                column3 = c3;
                                            }
                                        }
                                    }
                                }
                            }
                            drawnIndex++;
                            justDrawnCount = eventsPerDay;
                        }
                    }
                }
            }
        }
    }

    private void drawCenteredDrawable(Canvas canvas, int cellRow, int cellColumn, float cellOffset, Drawable drawable, int dayIndex) {
        updateCellRect(cellRow, cellColumn, cellOffset, true);
        drawable.setBounds(this.cellRect);
        // The drawable is grown by padding on every side: 2dp when holidayIndex is positive, 1dp
        // otherwise. It is shifted down by topOffset, which is cellOffsetY on large screens with
        // holidays.
        int dpValue = this.holidayIndex > 0 ? 2 : 1;
        int padding = CalendarClipUtils.dpToPx(this.context, dpValue);
        int topOffset;
        if (this.hasHolidays && DeviceUtils.isLargeScreen()) {
            topOffset = (int) this.cellOffsetY;
        } else {
            topOffset = padding;
        }
        Rect bounds = drawable.getBounds();
        drawable.setBounds(bounds.left - padding, bounds.top + topOffset - padding, bounds.right + padding, bounds.bottom + topOffset + padding);
        // Alpha is only set when holidayIndex equals todayIndex. Days outside the month get 51
        // (20%). Otherwise the drawable keeps whatever alpha it last received.
        if (this.holidayIndex == this.todayIndex) {
            if (this.inMonthFlags[dayIndex]) {
                drawable.setAlpha(255);
            } else {
                drawable.setAlpha(51);
            }
        }
        drawable.draw(canvas);
    }

    /**
     * 绘制日期上的icon
     */
    private void drawDayIcons(Canvas canvas, int cellRow, int cellColumn, float cellOffset, int dayIndex) {
        // The animated path needs both drawables. If either is missing, the background, or else
        // defaultDrawable, is drawn statically.
        Drawable backgroundDrawable = this.backgroundDrawable;
        if (backgroundDrawable != null) {
            Drawable animatedIconDrawable = this.animatedIconDrawable;
            if (animatedIconDrawable != null) {
                updateCellRect(cellRow, cellColumn, cellOffset, true);
                backgroundDrawable.setBounds(this.cellRect);
                int dpValue = this.holidayIndex > 0 ? 2 : 1;
                int padding = CalendarClipUtils.dpToPx(this.context, dpValue);
                int topOffset;
                if (this.hasHolidays && DeviceUtils.isLargeScreen()) {
                    topOffset = (int) this.cellOffsetY;
                } else {
                    topOffset = padding;
                }
                Rect bounds = backgroundDrawable.getBounds();
                int left = bounds.left - padding;
                int top = bounds.top + topOffset - padding;
                backgroundDrawable.setBounds(left, top, bounds.right + padding, bounds.bottom + topOffset + padding);
                boolean[] inMonthFlags = this.inMonthFlags;
                // The same alpha rule applies to both the background and the animated icon.
                if (this.holidayIndex == this.todayIndex) {
                    if (inMonthFlags[dayIndex]) {
                        backgroundDrawable.setAlpha(255);
                    } else {
                        backgroundDrawable.setAlpha(51);
                    }
                }
                backgroundDrawable.draw(canvas);
                int intrinsicWidth = animatedIconDrawable.getIntrinsicWidth();
                int intrinsicHeight = animatedIconDrawable.getIntrinsicHeight();
                Rect rect = this.boundsRect;
                int width = rect.width();
                int height = rect.height();
                float widthF = intrinsicWidth;
                float heightF = intrinsicHeight;
                // Scales the animated icon to fit boundsRect while keeping its aspect ratio. For
                // example, 48x24 into 36x36 uses scale 0.75 and gives 36x18.
                float scale = Math.min(width / widthF, height / heightF);
                int scaledWidth = Math.round(widthF * scale);
                int scaledHeight = Math.round(heightF * scale);
                Resources resources = this.resources;
                // The icon starts one dimen_4dp to the left of the background, or 12 px when
                // resources is null. Its top matches the background top.
                int iconLeft = left - (resources != null
                        ? resources.getDimensionPixelOffset(R.dimen.dimen_4dp) : 12);
                animatedIconDrawable.setBounds(iconLeft, top, scaledWidth + iconLeft, scaledHeight + top);
                if (this.holidayIndex == this.todayIndex) {
                    if (inMonthFlags[dayIndex]) {
                        animatedIconDrawable.setAlpha(255);
                    } else {
                        animatedIconDrawable.setAlpha(51);
                    }
                }
                animatedIconDrawable.draw(canvas);
                // One-shot: the today animation is scheduled on the first draw after
                // holidayPending is set, then the flag is cleared so later frames do not
                // reschedule it.
                if (this.holidayPending) {
                    scheduleTodayAnimation();
                    this.holidayPending = false;
                }
                // Returning here skips the static fallback below.
                return;
            }
        }
        if (backgroundDrawable != null) {
            drawCenteredDrawable(canvas, cellRow, cellColumn, cellOffset, backgroundDrawable, dayIndex);
        } else {
            drawCenteredDrawable(canvas, cellRow, cellColumn, cellOffset, this.defaultDrawable, dayIndex);
        }
    }
}
