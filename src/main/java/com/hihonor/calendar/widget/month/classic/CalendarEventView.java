/*
 * Draws a widget's list of calendar events as a custom View. Each row has a time column, a colored
 * account bar, a title and an optional location, with divider bitmaps between rows. Sizes, strings
 * and colors load once in initResources at construction. setEvent and setShouldLock store state
 * and invalidate. Each onDraw pass recomputes row height, the time column width and the total
 * content height (scrollOffset), and scrollByY clamps the OverScroller against that height.
 * selectCell and setDownFlag choose a highlighted row for the next draw, and onHoverEvent maps a
 * hover position to a row with the same height rule to announce it for accessibility.
 */
package com.hihonor.calendar.widget.month.classic;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.OverScroller;
import android.widget.RemoteViews;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.content.pm.ActivityInfoEx;
import com.hihonor.android.os.Build;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.widget.month.CalendarSwitchView;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import com.hihonor.calendar.widget.month.WidgetSimpleEvent;

import app.log.LogBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WidgetSimpleEvent list view for multiday and single day.
 */
@RemoteViews.RemoteView
public class CalendarEventView extends View implements CalendarSwitchView.TouchCallback {
    private static final String TAG = "CalendarEventView";

    /**
     * Total content height, rebuilt on every onDraw as each row's height plus 2 px; scrollByY
     * subtracts the view height from it to get the scroll limit, e.g. three 100 px rows give 306,
     * and a 200 px view then allows 106 px of scrolling.
     */
    protected float scrollOffset = 0;

    /**
     * Recomputed only in scrollByY, so flingScroll uses whatever limit the last scrollByY left,
     * which is 0 before any scrollByY call.
     */
    protected int maxScrollY = 0;

    /**
     * Snapshot of the last seen configuration; onConfigurationChanged diffs the new configuration
     * against it before overwriting it.
     */
    protected Configuration currentConfig;

    private OverScroller scroller;
    /**
     * Built lazily by prepareBitmaps once the view has a positive line width, then reused for the
     * top divider and every row separator.
     */
    private Bitmap dividerBitmap;
    private Bitmap importantIconBitmap;

    /**
     * Refreshed by isLandscapeLayout; read in onDraw to choose hidden-row heights and where lock
     * and empty-list content is centered.
     */
    private boolean landscape; // means the widget is landscape.
    private boolean rightToLeft;
    private float noEventTextSize;
    private float titleTextSize;
    private float locationTextSize;
    private float timeTextSize;
    private float titleSpacing; // the spacing between title and text.
    private float lineSpacing;
    private float timeLineSpacing;
    /**
     * Assigned only in onDraw, so it is 0 until the first draw, which onHoverEvent relies on to
     * ignore hovering before layout.
     */
    private float rowHeight;

    private int primaryTextColor;
    private int secondaryTextColor;
    private int declinedColor;
    private int captionTextSize;
    /**
     * Amount drawShrinkText removes from the text size on each shrink step.
     */
    private int textSizeStep;

    private int padding;
    private int accountRectWidth;
    private float accountRectHeight;
    private int accountLineRadius; // 线的圆角
    private int middleMargin;
    private boolean downFlag = false;
    /**
     * Row index to highlight, -1 for none; set from the x argument of selectCell and drawn only
     * while downFlag is true.
     */
    private int highlightRow = -1;
    private int highlightColor;

    private Resources resources;
    /**
     * Set on each onDraw from the 24-hour setting; it is also the width limit drawAllDayText and
     * drawShrinkText fit text into.
     */
    private float timeColumnWidth;
    /**
     * Height used for rows that MonthWidgetUtils.shouldHideEvent reports, instead of rowHeight.
     */
    private float allDayRowHeight;
    private String allDayText;
    private String startDateText;
    private String endDateText;
    private String timeFormat;
    /**
     * Null until setZone is called; getEventText and onDraw fill it from
     * CalendarUtils.getTimeZoneId the first time they need it, and it then stays set.
     */
    private String zoneId;

    /**
     * Holds the list passed to setEvent itself, not a copy, so later changes to that list show on
     * the next draw.
     */
    private ArrayList<WidgetSimpleEvent> events = new ArrayList<>();
    private Context hostContext;
    private boolean shouldLock = false;

    GregorianCalendar calendar; // just the calendar reference for 24-hour or 12-hour switch.

    /**
     * Read once at construction; cleared for good if sending an accessibility event throws.
     */
    private boolean touchExplorationEnabled;

    /**
     * hostContext and currentConfig are set before initResources because it reads both, through
     * updateColorWhenModeChange and currentConfig.updateFrom.
     */
    public CalendarEventView(Context context) {
        super(context);
        currentConfig = new Configuration();
        hostContext = context;
        initResources();
        initAccessibility();
    }

    public CalendarEventView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        currentConfig = new Configuration();
        hostContext = context;
        initResources();
        initAccessibility();
    }

    /**
     * Takes the orientation from the grandparent's shape when there is one (wider than tall means
     * landscape). Without one, it returns false; on non-phone layouts it still records the
     * resource orientation in the landscape field.
     */
    public final boolean isLandscapeLayout() {
        ViewParent theParent = getParent();
        if (theParent != null) {
            ViewParent pucKParent = theParent.getParent();
            if (pucKParent instanceof View) {
                View frameView = (View) pucKParent;
                landscape = frameView.getWidth() > frameView.getHeight();
                return landscape;
            }
        }

        if (DeviceUtils.isPhoneLayout(getContext())) {
            return false;
        } else if (getResources() != null && getResources().getConfiguration() != null) {
            landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            return false;
        }
        return false;
    }

    /**
     * Loads every dimension, color and string once; text colors come from
     * updateColorWhenModeChange so they can be refreshed later on configuration change without
     * reloading the rest.
     */
    private void initResources() {

        rightToLeft = MonthWidgetUtils.isRtlLanguage(getContext());
        resources = getResources();
        // widget theme
        Context context = new ContextThemeWrapper(getContext(), 33947656);
        declinedColor = CalendarHelper2.getThemeColor(context, android.R.attr.textColorTertiary,
            CalendarEventView.TAG);
        // At construction the view has no parent yet, so this takes the fallback path of
        // isLandscapeLayout.
        landscape = isLandscapeLayout();
        titleTextSize = resources.getDimension(R.dimen.textSizeBody2_dp);
        locationTextSize = resources.getDimension(R.dimen.textSizeBody3_dp);
        timeTextSize = resources.getDimension(R.dimen.textSizeBody3_dp);
        highlightColor = context.getColor(R.color.color_foreground_0d);
        noEventTextSize = resources.getDimension(R.dimen.magic_text_size_body2);
        lineSpacing = resources.getDimension(R.dimen.magic_dimens_element_vertical_xsmall);
        timeLineSpacing = resources.getDimension(R.dimen.widget_eventview_time_line_spacing);
        padding = (int) resources.getDimension(R.dimen.padding_12dp);
        middleMargin = (int) resources.getDimension(R.dimen.magic_dimens_element_horizontal_middle);

        accountRectWidth = resources.getDimensionPixelOffset(R.dimen.month_view_event_account_rect_width);
        accountRectHeight = resources.getDimension(R.dimen.month_view_event_account_rect_height);
        accountLineRadius = (int) resources.getDimension(R.dimen.account_color_line_round_radius);
        titleSpacing = resources.getDimension(R.dimen.dimen_8dp);
        textSizeStep = resources.getDimensionPixelOffset(R.dimen.dimen_1dp);
        captionTextSize = resources.getDimensionPixelOffset(R.dimen.textSizeCaption_dp);

        int lineColor = context.getColor(R.color.color_foreground_1a);

        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(2f);

        allDayText = resources.getString(R.string.all_day);
        startDateText = resources.getString(R.string.start_date);
        endDateText = resources.getString(R.string.end_date);
        allDayRowHeight = resources.getDimensionPixelOffset(R.dimen.dimen_40dp);
        calendar = new GregorianCalendar();
        String pattern = DateFormat.getTimeFormat(getContext()).format(calendar.getTime());
        // Captures the formatted current time as prefix, hour digits, one separator character,
        // minute digits and the rest; group 3 is the separator, e.g. "9.05" gives "." and turns
        // "h:mm" into "h.mm".
        Pattern p = Pattern.compile("(\\D*)(\\d+)(.)(\\d+)(.*)");
        Matcher matcher = p.matcher(pattern);
        timeFormat = CalendarUtils.getUse24HourFormat() ? "kk:mm" : "h:mm";

        // pattern from DateFormat.getTimeFormat()
        if (matcher.find()) {
            String separator = matcher.group(3);
            timeFormat = timeFormat.replace(":", separator);
        }
        scroller = new OverScroller(getContext());
        Configuration config = getResources().getConfiguration();
        // Seeds the snapshot that onConfigurationChanged will diff against.
        currentConfig.updateFrom(config);
        updateColorWhenModeChange(getContext());
    }

    /**
     * The view is made focusable only when touch exploration is on, so that onHoverEvent's
     * requestFocus can take effect.
     */
    private void initAccessibility() {
        AccessibilityManager aM = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        touchExplorationEnabled = aM != null && aM.isEnabled() && aM.isTouchExplorationEnabled();

        if (touchExplorationEnabled) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        } else {
            setFocusable(false);
            setFocusableInTouchMode(false);
        }
    }

    /**
     * Creates the two bitmaps lazily; before layout the width is 0, so the divider is skipped
     * until a later call sees a real width.
     */
    private void prepareBitmaps() {


        // Divider spans the width inside the side padding, e.g. 300 px wide with 36 px padding
        // gives a 228 px line.
        int lineWidth = getWidth() - padding - padding;

        // init bitmap
        Context context = new ContextThemeWrapper(getContext(), 33947656);
        // The theme's horizontal divider drawable is rasterized once into an ARGB bitmap of that
        // width and the separator line height.
        if (dividerBitmap == null && lineWidth > 0) {
            TypedValue array = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.dividerHorizontal, array, true);
            Drawable line = context.getDrawable(array.resourceId);
            int lineHeight = context.getResources().getDimensionPixelSize(R.dimen.separator_line_height);
            Bitmap bitmap = Bitmap.createBitmap(lineWidth, lineHeight, Bitmap.Config.ARGB_8888);
            Canvas lineCanvas = new Canvas(bitmap);
            line.setBounds(0, 0, lineWidth, lineHeight);
            line.draw(lineCanvas);
            dividerBitmap = bitmap;
        }
        // The importance icon is a 16dp square, and its size is later used to offset the title.
        if (importantIconBitmap == null) {
            int iconHeight = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
            int iconWidth = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
            importantIconBitmap = CalendarUtils.drawableToBitmap(context,
                    context.getDrawable(R.drawable.ic_calendar_importance), iconWidth, iconHeight, 0);
        }
    }

    public void setZone(String zone) {
        zoneId = zone;
    }

    /**
     * Only x is used, as the tapped row index; y is ignored. downFlag turns the highlight on until
     * setDownFlag(false).
     */
    @Override
    public final void selectCell(int x, int y) {
        highlightRow = x;
        downFlag = true;
        CalendarLog.logDebug(TAG, "HwWidgetMonthView-click mHighLightRow=" + highlightRow);
    }

    @Override
    public final void refreshPressState() {
        invalidate();
    }

    protected final void abortScroll() {
        if ((scroller != null) && (!scroller.isFinished())) {
            scroller.abortAnimation();
        }
    }

    /**
     * While the OverScroller animation runs, each frame moves the view to the scroller's current
     * position and posts another redraw, ending when computeScrollOffset returns false.
     */
    @Override
    public final void computeScroll() {
        if ((scroller != null) && (scroller.computeScrollOffset())) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }

        super.computeScroll();
    }

    /**
     * The fling starts from the final position of any interrupted animation and is bounded
     * vertically to 0..maxScrollY.
     */
    protected final void flingScroll(int initialVelocity) {
        if (scroller != null) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            scroller.fling(scroller.getFinalX(), scroller.getFinalY(), 0, initialVelocity, 0, 0, 0,
                    maxScrollY, 0, 0);
        }
        invalidate();
    }

    /**
     * Clamps the requested step so the scroll target stays within 0..maxScrollY, e.g. limit 106,
     * current target 80 and a step of 50 would reach 130, so the step becomes 26; the move
     * animates over 500 ms.
     */
    protected final void scrollByY(int scrollerY) {
        maxScrollY = Math.max(0, (int) scrollOffset - getHeight());

        if (scroller != null) {
            int destY = scroller.getFinalY() + scrollerY;
            if (maxScrollY < destY) {
                scrollerY = maxScrollY - scroller.getFinalY();
            } else if (destY < 0) {
                scrollerY = -1 * scroller.getFinalY();
            } else {
                CalendarLog.logDebug(TAG, "scrollByY==maxY");
            }
            scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), 0, scrollerY, 500);
        }
        invalidate();
    }

    /**
     * Returns 0 when there is no scroller.
     */
    protected int getCurrtyY() {
        int i = 0;
        if (scroller != null) {
            i = scroller.getCurrY();
        }
        return i;
    }

    /**
     * Recomputes orientation and retries bitmap creation, then refreshes text colors only on the
     * newer platform level when the transparent-key flag differs; the snapshot is updated last so
     * the diff compares against the previous configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        landscape = isLandscapeLayout();
        prepareBitmaps();

        if (Build.VERSION.MAGIC_SDK_INT >= 42) {
            int diff = currentConfig.diff(newConfig);
            if ((diff & ActivityInfoEx.getConfigFlag("CONFIG_TRANSPARENT_KEY")) != 0) {
                updateColorWhenModeChange(getContext());
            }
        }
        currentConfig.updateFrom(newConfig);
    }

    /**
     * Recomputes layout values first, then draws either the lock screen or the event rows, the
     * optional highlight and the empty-list message.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        Context context = hostContext;
        int listHeight = 0;
        if (context != null) {
            listHeight = (int) context.getResources()
                    .getDimension(R.dimen.widget_eventview_list_height);
        }
        // In landscape each normal row fills the whole view height; otherwise it uses the fixed
        // list row dimension.
        rowHeight = isLandscapeLayout() ? getHeight() : listHeight;

        if (DateFormat.is24HourFormat(context)) {
            timeColumnWidth = resources.getDimension(R.dimen.schedule_widget_24_padding_start);
        } else {
            timeColumnWidth = resources.getDimension(R.dimen.dimen_56dp);
        }
        // The column width above is still updated when invisible, so hover and later draws see
        // current values.
        if (getVisibility() != View.VISIBLE) {
            super.onDraw(canvas);
            return;
        }

        // Reset before summing so repeated draws don't accumulate height.
        scrollOffset = 0;
        // total height of all event rows, used as the scroll range.
        final int numEvents = events != null && events.size() > 0 ? events.size() : 0;
        // In landscape a hidden-style row also takes the full view height here; in portrait it
        // takes allDayRowHeight.
        for (int i = 0; i < numEvents; i++) {
            if (MonthWidgetUtils.shouldHideEvent(events.get(i), context)) {
                if (landscape) {
                    scrollOffset += getHeight() + 2;
                } else {
                    scrollOffset += allDayRowHeight + 2;
                }
            } else {
                scrollOffset += rowHeight + 2;
            }
        }

        // A fresh paint per draw; alignment follows the layout direction, so x positions below are
        // left edges in LTR and right edges in RTL.
        final TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(rightToLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);

        prepareBitmaps();
        // Top divider drawn 1 px from the top edge.
        canvas.drawBitmap(dividerBitmap, padding, 1.0f, textPaint);

        // Lock mode replaces the list with a centered icon and caption; the icon bitmap is
        // rasterized from the drawable on each draw.
        if (shouldLock) {
            Resources res = getResources();
            Drawable draw = res.getDrawable(R.drawable.ic_widget_only_new_applock);
            Bitmap icon = null;
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            int iconSize = (int) res.getDimension(R.dimen.widget_applock_icon_small_size);
            icon = Bitmap.createBitmap(iconSize, iconSize, config);
            Canvas iconCanvas = new Canvas(icon);
            draw.setBounds(0, 0, iconSize, iconSize);
            draw.draw(iconCanvas);
            String applockText01 = res.getString(R.string.text_applock01);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(res.getDimension(R.dimen.textSizeBody3_dp));
            textPaint.setColor(res.getColor(R.color.magic_color_text_tertiary,
                    getContext().getTheme()));

            textPaint.setTypeface(MonthWidgetUtils.getRegularTypeface());
            // FontMetrics.top is negative, so adding half of it lifts the icon and subtracting it
            // lowers the text, e.g. height 200, icon 48 and top -20 give iconY 66 and textY 134.
            float mDescent = textPaint.getFontMetrics().top;
            float iocnX = (getWidth() - icon.getWidth()) / 2f;
            float iconY = 0;
            if (landscape) {
                iconY = rowHeight / 2.0f - icon.getHeight() / 2.0f + mDescent / 2.0f;
            } else {
                iconY = getHeight() / 2.0f - icon.getHeight() / 2.0f + mDescent / 2.0f;
            }
            float iconTextX = (getWidth() - textPaint.measureText(applockText01)) / 2f;
            // With right alignment the x is the text's right edge, so centering uses width plus
            // text width over 2.
            if (rightToLeft) {
                iconTextX = (getWidth() + textPaint.measureText(applockText01)) / 2f;
            }
            float textY = 0;
            if (landscape) {
                textY = rowHeight / 2.0f + icon.getHeight() / 2.0f - mDescent / 2.0f;
            } else {
                textY = getHeight() / 2.0f + icon.getHeight() / 2.0f - mDescent / 2.0f;
            }

            canvas.drawBitmap(icon, iocnX, iconY, new Paint());
            canvas.drawText(applockText01, iconTextX, textY, textPaint);
        } else {

            boolean hasEvents = numEvents != 0;

            Rect r = new Rect();

            // Highlight at tapped event..
            boolean drawHighlight = downFlag;
            // Shares fillPaint with the account bars, which set their own color before drawing.
            Paint dbgPaint = fillPaint;

            if (drawHighlight && highlightRow >= 0 && highlightRow < numEvents) {

                float hlY = 0;
                // Summing heights through the highlighted row gives its bottom, and subtracting
                // its own height gives its top, e.g. heights 100, 40, 100 with row 1 give top 100
                // and bottom 142; no 2 px gaps are added here.
                for (int i = 0; i <= highlightRow; i++) {
                    hlY += MonthWidgetUtils.shouldHideEvent(events.get(i), context) ? allDayRowHeight
                            : rowHeight;
                }

                r.top = (int) (hlY - (MonthWidgetUtils.shouldHideEvent(events.get(highlightRow), context)
                        ? allDayRowHeight : rowHeight));
                r.bottom = (int) (hlY + 2);

                r.left = 0;
                r.right = getWidth();
                dbgPaint.setColor(highlightColor);
                canvas.drawRect(r, dbgPaint);
            }
            // Draw events (for real)
            float diy = 0;

            for (int day = 0; day < numEvents; day++) {
                final WidgetSimpleEvent event = events.get(day);

                final float rH = MonthWidgetUtils.shouldHideEvent(event, context) ? allDayRowHeight
                        : rowHeight;

                boolean isLastEvent = day == numEvents - 1;

                // cellHeight[0] is the row top plus 2 and cellHeight[1] the row height, e.g. a 40
                // px row after a 100 px row gives top 102.
                diy += rH;
                float cellW = diy - rH + 2;
                float cellHeight[] = new float[]{cellW, rH};

                boolean mDeclined = event.isDeclined();

                // draw calendar start/end time
                float text_start_x = rightToLeft ? getWidth() - padding : padding;

                textPaint.setTextSize(timeTextSize);
                textPaint.setColor(primaryTextColor);
                // The flag is cleared explicitly for accepted events because the paint is reused
                // across rows.
                if (mDeclined) {
                    // paint the strike-through.
                    textPaint.setFlags(textPaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    textPaint.setFlags(textPaint.getFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
                textPaint.setTypeface(MonthWidgetUtils.getRegularTypeface());
                // Baseline centered vertically in the row.
                float text_start_y = CalendarUtils.getTextBaselineOffset(textPaint,
                        cellHeight[0] + cellHeight[1] / 2, 2);

                // Vertical center of the event cell.
                float rectCenterY = cellHeight[0] + cellHeight[1] / 2;

                final long eventStart = event.getStartMillise();
                final long eventEnd = event.getEndMillise();

                // Set only when a start line and an end line were both drawn; otherwise the
                // account bar height depends on the location instead.
                boolean timeInTwoLines = false;
                if (event.isAllDay()) {
                    textPaint.setTypeface(MonthWidgetUtils.getMediumTypeface());
                    drawAllDayText(canvas, textPaint, text_start_x, text_start_y);
                } else {
                    String str = getEventText(event);
                    // Zero-length events show just their start time on one line.
                    if (eventStart == eventEnd) {
                        textPaint.setTypeface(MonthWidgetUtils.getMediumTypeface());
                        canvas.drawText(str, text_start_x, text_start_y, textPaint);
                    } else {
                        String eventText = getEventText(event);
                        String timeText = null;
                        final long startMillise = event.getStartMillise();
                        final long endMillise = event.getEndMillise();
                        if (event.isAllDay()) {
                        } else {
                            // The second line defaults to the end time; the checks below may
                            // replace it with the start-date label or null.
                            timeText = CalendarUtils.formatDateRange(getContext(), endMillise, endMillise,
                                    DateUtils.FORMAT_SHOW_TIME, zoneId);
                            if (startMillise != endMillise) {
                                // 开始时间和结束时间不相同显示结束信息
                                long now;
                                if (zoneId == null) {
                                    zoneId = CalendarUtils.getTimeZoneId(getContext(), null);
                                }
                                Calendar localCalendar = new GregorianCalendar(
                                        TimeZone.getTimeZone(zoneId));
                                localCalendar.setTime(new Date());
                                now = localCalendar.getTimeInMillis();
                                // Testing one second before the end lets an event that ends
                                // exactly at midnight count as ending on the earlier day, e.g.
                                // 22:00 today to 00:00 tomorrow still keeps the end time.
                                boolean isSameday = CalendarUtils.isSameDayInZone(
                                        (endMillise - 1000L), now, zoneId);
                                boolean start = CalendarUtils.isSameDayInZone(startMillise, now,
                                        zoneId);
                                boolean end = CalendarUtils.isSameDayInZone(endMillise, now,
                                        zoneId);
                                // Starts today and ends on a later day: the second line shows the
                                // start-date label. Starts before today and ends today: it keeps
                                // the end time. Neither: timeText is null and the cell falls back
                                // to the all-day label.
                                if (start) {
                                    if (!isSameday) {
                                        timeText = startDateText;
                                    }
                                } else if (end) {
                                } else {
                                    timeText = null;
                                }
                            }
                        }
                        // This also covers an event that neither starts nor ends today:
                        // getEventText returns the all-day label and timeText is null.
                        if (TextUtils.isEmpty(timeText) || TextUtils.isEmpty(eventText)) {
                            textPaint.setTypeface(MonthWidgetUtils.getMediumTypeface());
                            drawAllDayText(canvas, textPaint, text_start_x, text_start_y);
                        } else {
                            // The two baselines sit half of timeLineSpacing above and below the
                            // row center.
                            float eventTextY = CalendarUtils.getTextBaselineOffset(textPaint,
                                    rectCenterY - timeLineSpacing / 2, 3);
                            float strEndY = CalendarUtils.getTextBaselineOffset(textPaint,
                                    rectCenterY + timeLineSpacing / 2, 1);
                            textPaint.setTypeface(MonthWidgetUtils.getMediumTypeface());

                            // Both lines are shrunk or ellipsized to fit timeColumnWidth;
                            // drawShrinkText restores the paint's size afterwards.
                            drawShrinkText(canvas, eventText, text_start_x, eventTextY +
                                    context.getResources().getDimensionPixelSize(R.dimen.dimen_1dp),
                                    textPaint);

                            // The second line uses the secondary color, or the declined color for
                            // declined events.
                            textPaint.setColor(mDeclined ? declinedColor : secondaryTextColor);

                            drawShrinkText(canvas, timeText, text_start_x, strEndY +
                                    context.getResources().getDimensionPixelSize(R.dimen.dimen_1dp),
                                    textPaint);
                            // Two-line rows always use the full account bar height.
                            accountRectHeight = resources.getDimension(
                                    R.dimen.month_view_event_account_rect_height);
                            timeInTwoLines = true;
                        }
                    }
                }
                if (!timeInTwoLines) {
                    if (event.isEmptyLocation()) {
                        // Without a location the bar uses the divider height dimension instead of
                        // the full bar height.
                        accountRectHeight = resources.getDimension(R.dimen.agenda_divider_height);
                    } else {
                        accountRectHeight = resources.getDimension(
                                R.dimen.month_view_event_account_rect_height);
                    }
                }

                // draw title
                rectCenterY = cellHeight[0] + cellHeight[1] / 2;
                textPaint.setTextSize(titleTextSize);

                textPaint.setColor(primaryTextColor);
                textPaint.setTypeface(MonthWidgetUtils.getDemiboldTypeface());
                String titleText = event.getTitle();
                // Title starts after the padding, time column, margin, account bar and spacing;
                // textXEnd is the width left after a padding at the far side, e.g. width 400 and
                // start 150 with 12 px padding leave 238.
                float textXStart = padding + timeColumnWidth + middleMargin + accountRectWidth
                        + titleSpacing;
                float textXEnd = getWidth() - textXStart - padding;
                if (textPaint.measureText(titleText) >= textXEnd) {
                    titleText = TextUtils.ellipsize(titleText, textPaint, textXEnd,
                            TextUtils.TruncateAt.END).toString();
                }
                float tvX = textXStart;
                float tvY = CalendarUtils.getTextBaselineOffset(textPaint, rectCenterY, 2);
                // Mirrors the start position for right-to-left layouts.
                if (rightToLeft) {
                    tvX = getWidth() - textXStart;
                }

                // Copied before it is resized so the title paint keeps its own size and typeface.
                TextPaint locTextPaint = new TextPaint(textPaint);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float sumH = fontMetrics.bottom - fontMetrics.top;
                if (!event.isEmptyLocation()) {
                    locTextPaint.setTextSize(locationTextSize);
                    locTextPaint.setTypeface(MonthWidgetUtils.getRegularTypeface());
                    fontMetrics = locTextPaint.getFontMetrics();
                    // topT is half the height difference between the title and location lines; the
                    // title baseline moves above center and the location baseline below, both
                    // shifted by it.
                    float topT = (sumH - (fontMetrics.bottom - fontMetrics.top)) / 2;

                    tvY = CalendarUtils.getTextBaselineOffset(textPaint,
                            rectCenterY - lineSpacing / 2 + topT, 3);
                    if (mDeclined) {
                        locTextPaint.setColor(declinedColor);
                    } else {
                        locTextPaint.setColor(secondaryTextColor);
                    }

                    String locText = event.getLocation();
                    if (locTextPaint.measureText(locText) >= textXEnd) {
                        locText = TextUtils.ellipsize(locText, locTextPaint, textXEnd,
                                TextUtils.TruncateAt.END).toString();
                    }

                    float locY = CalendarUtils.getTextBaselineOffset(locTextPaint,
                            rectCenterY + lineSpacing / 2 + topT, 1);
                    canvas.drawText(locText, tvX, locY, locTextPaint);
                }

                // draw the important-event icon before the title
                float imgWidth = 0;
                float imgTextMargin = 0;
                if (event.isImportantType()) {
                    imgWidth = importantIconBitmap.getWidth();
                    int imgHeight = importantIconBitmap.getHeight();
                    imgTextMargin = middleMargin / 2f;
                    float imgX = tvX + imgTextMargin;
                    float imgY = tvY + fontMetrics.bottom - imgHeight;
                    canvas.drawBitmap(importantIconBitmap, imgX, imgY, textPaint);
                }
                // The title is pushed right by the icon width plus a margin on each side of the
                // icon; with no icon both are 0.
                canvas.drawText(titleText, tvX + imgWidth + imgTextMargin * 2, tvY, textPaint);

                if (!event.isColorZeor()) {
                    Paint mPaint = fillPaint;
                    mPaint.setColor(HSVUtils.changeColor(context, event.getPaintColor()));
                    mPaint.setAlpha(0xFF);
                    mPaint.setAntiAlias(true);
                    float leftout;
                    if (rightToLeft) {
                        // The bar is centered in its slot after the time column, mirrored from the
                        // right edge in RTL.
                        leftout = getWidth() - (padding + timeColumnWidth + middleMargin
                                + accountRectWidth / 2f);
                    } else {
                        leftout = padding + timeColumnWidth + middleMargin + accountRectWidth / 2f;
                    }

                    RectF rectf = new RectF();
                    rectf.left = leftout - accountRectWidth / 2f; // left-->right means the lenth.
                    rectf.right = leftout + accountRectWidth / 2f;
                    // Vertical extent hangs off the title baseline: from accountRectHeight minus
                    // lineSpacing above it to a quarter of accountRectHeight below it.
                    rectf.top = tvY - (accountRectHeight - lineSpacing);
                    rectf.bottom = tvY + accountRectHeight / 4f;
                    canvas.drawRoundRect(rectf, accountLineRadius, accountLineRadius, mPaint);
                }
                // Draw line below this event except the last one.
                if (!isLastEvent) {
                    float yloc = cellHeight[0] + cellHeight[1];
                    prepareBitmaps();

                    canvas.drawBitmap(dividerBitmap, padding, yloc, textPaint);
                }
            }
            // Draw 'No events' text when there is no events in the current day.
            if (!hasEvents) {
                String noEventsText = getResources().getString(
                        R.string.eu3_calendar_other_widget_no_event);
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(noEventTextSize);
                textPaint.setColor(secondaryTextColor);
                textPaint.setTypeface(MonthWidgetUtils.getRegularTypeface());
                float textX_noevent = (getWidth() - textPaint.measureText(noEventsText)) / 2f;

                float textY_noevent = 0;
                if (landscape) {
                    textY_noevent = CalendarUtils.getTextBaselineOffset(textPaint, rowHeight / 2f, 2);
                } else {
                    textY_noevent = CalendarUtils.getTextBaselineOffset(textPaint,
                            getHeight() / 2f, 2);
                }
                canvas.drawText(noEventsText, textX_noevent, textY_noevent, textPaint);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Fits the all-day label into the time column: it draws one line when it fits, otherwise a
     * two-line split in the caption size.
     */
    private void drawAllDayText(Canvas canvas, TextPaint textPaint, float text_start_x,
                                float text_start_y) {
        if (canvas == null) {
            return;
        }
        // all-day text is wider than the time column, so split it over two lines.
        if (textPaint.measureText(allDayText) > timeColumnWidth) {
            TextPaint timePaint = new TextPaint(textPaint);
            timePaint.setTextSize(captionTextSize);
            // Splitting on word boundaries keeps spaces as pieces, e.g. "All day" gives "All", "
            // ", "day"; every piece but the last forms the first line and the last piece is the
            // second line.
            String[] allDayTextArray = allDayText.trim().split("\\b");
            for (int i = 0; i < allDayTextArray.length; i++) {
                if (textPaint.measureText(allDayTextArray[i]) > timeColumnWidth) {
                    // truncate
                    allDayTextArray[i] = TextUtils.ellipsize(allDayTextArray[i], timePaint, timeColumnWidth,
                            TextUtils.TruncateAt.END).toString();
                }
            }
            StringBuilder stringBuilder = new StringBuilder(100);
            for (int i = 0; i < allDayTextArray.length - 1; i++) {
                stringBuilder.append(allDayTextArray[i]);
            }
            String str = stringBuilder.toString();
            // A label with a single piece leaves the first line empty, so the whole label is
            // ellipsized onto one line instead.
            if (TextUtils.isEmpty(str)) {
                canvas.drawText(TextUtils.ellipsize(allDayText, timePaint, timeColumnWidth,
                        TextUtils.TruncateAt.END).toString(), text_start_x, text_start_y, timePaint);
            } else {
                // The two lines sit 25 px above and below the given baseline.
                canvas.drawText(str, text_start_x,
                        text_start_y - 25.0f, timePaint);

                canvas.drawText(allDayTextArray[allDayTextArray.length - 1], text_start_x,
                        text_start_y + 25.0f, timePaint);
            }
        } else {
            canvas.drawText(allDayText, text_start_x,
                    text_start_y, textPaint);
        }
    }

    /**
     * Shrinks the paint by textSizeStep at most three times; if the text is still wider than
     * timeColumnWidth it is ellipsized at the reduced size, and the original size is restored
     * after drawing.
     */
    private void drawShrinkText(Canvas canvas, String schText, float text_start_x, float strEndY, TextPaint timePaint) {
        float timeTextSize = timePaint.getTextSize();
        int shrinkColum = 0;
        while (timePaint.measureText(schText) > timeColumnWidth) {
            shrinkColum++;
            if (shrinkColum > 3) {
                // truncate
                schText = TextUtils.ellipsize(schText, timePaint, timeColumnWidth,
                        TextUtils.TruncateAt.END).toString();
                break;
            } else {
                timePaint.setTextSize(timePaint.getTextSize() - textSizeStep);
            }
        }
        canvas.drawText(schText, text_start_x, strEndY, timePaint);
        timePaint.setTextSize(timeTextSize);
    }

    /**
     * Gives the first line of a time cell: the all-day label, or the start time. For multi-day
     * spans it keeps the start time if the event starts today, shows the end-date label if it only
     * ends today, and shows the all-day label otherwise.
     */
    private String getEventText(WidgetSimpleEvent event) {
        String str;
        final long eventStart = event.getStartMillise();
        final long eventEnd = event.getEndMillise();
        if (event.isAllDay()) {
            str = allDayText;
        } else {
            str = CalendarUtils.formatDateRange(getContext(), eventStart, eventStart, DateUtils.FORMAT_SHOW_TIME, zoneId);
            if (eventStart != eventEnd) {
                // 开始时间和结束时间不相同显示结束信息
                long now;
                if (zoneId == null) {
                    zoneId = CalendarUtils.getTimeZoneId(getContext(), null);
                }
                Calendar localCalendar = new GregorianCalendar(TimeZone.getTimeZone(zoneId));
                localCalendar.setTime(new Date());
                now = localCalendar.getTimeInMillis();
                boolean start = CalendarUtils.isSameDayInZone(eventStart, now, zoneId);
                boolean end = CalendarUtils.isSameDayInZone(eventEnd, now, zoneId);
                if (start) {
                } else if (end) {
                    str = endDateText;
                } else {
                    str = allDayText;
                }
            }
        }
        return str;
    }

    /**
     * Maps the hover position plus the current scroll to a row by summing row heights, builds a
     * spoken description of that event, and sends accessibility events; it returns true whenever a
     * row is found.
     */
    @Override
    public final boolean onHoverEvent(MotionEvent event) {
        int hovered_row;
        // rowHeight is only set in onDraw, so before the first draw hovering is ignored.
        if (event == null || rowHeight == 0) {
            return false;
        }
        float hoverY = event.getY() + getScrollY();
        hovered_row = -1;
        float rowBottom = 0;
        // Uses the same hidden-row heights as onDraw's highlight, without the 2 px gaps counted in
        // scrollOffset.
        for (int i = 0; i < events.size(); i++) {
            rowBottom += MonthWidgetUtils.shouldHideEvent(events.get(i), hostContext) ? allDayRowHeight
                    : rowHeight;
            if (hoverY < rowBottom) {
                hovered_row = i;
                break;
            }
        }
        if (hovered_row < 0 || events.size() <= hovered_row) {
            return false;
        }
        final WidgetSimpleEvent item = events.get(hovered_row);
        StringBuilder b = new StringBuilder();
        b.append(item.getTitle());
        b.append(item.getLocation());
        b.append(" ");
        String accessTime;
        String allDayLabel;
        final long mStartMillis = item.getStartMillise();
        final long mEndMillis = item.getEndMillise();
        // 86400000 ms is 24 hours, so an all-day event lasting one day or less is read as a single
        // date.
        boolean lessaDay = item.getEndStartOffset() <= 86400000L;

        // Construct the time string
        if (item.isHolidayEventId() || (item.isAllDay() && lessaDay)) {
            accessTime = CalendarUtils.formatDateRangeLocal(getContext(), mStartMillis, mStartMillis,
                    DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE);
            allDayLabel = getResources().getString(R.string.all_day);
        } else {
            int formatflags;

            if (item.isAllDay()) { // if it is an all day event
                formatflags = DateUtils.FORMAT_UTC | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY;
                allDayLabel = getResources().getString(R.string.all_day);
            } else {  // normal event
                if (DateFormat.is24HourFormat(getContext())) {
                    formatflags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_24HOUR;
                } else {
                    formatflags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY
                            | DateUtils.FORMAT_SHOW_DATE;
                }
                allDayLabel = "";
            }
            accessTime = CalendarUtils.formatDateRangeLocal(getContext(), mStartMillis, mEndMillis,
                    formatflags);
        }

        LogBuilder.appendThree(accessTime, ". ", allDayLabel, b);

        this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);

        // With touch exploration the view takes focus and sends the description itself; an
        // IllegalStateException turns this path off for the rest of the view's life.
        if (touchExplorationEnabled) {
            requestFocus();
            final AccessibilityEvent accessibilityEvent = AccessibilityEvent
                    .obtain(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            final String text = b.toString();

            accessibilityEvent.getText().add(text);
            accessibilityEvent.setAddedCount(text.length());
            try {
                sendAccessibilityEventUnchecked(accessibilityEvent);
            } catch (IllegalStateException ex) {
                CalendarLog.logErrorDetail(TAG, "send accessibility event fail, IllegalStateException.");
                touchExplorationEnabled = false;
            }
        }
        return true;
    }

    @Override
    public void setDownFlag(boolean flag) {
        downFlag = flag;
    }

    /**
     * Stores the caller's list and redraws.
     */
    public void setEvent(ArrayList<WidgetSimpleEvent> fEvents) {
        events = fEvents;
        invalidate();
    }

    public void setShouldLock(boolean is_shouldLock) {
        shouldLock = is_shouldLock;
        invalidate();
    }

    /**
     * In TongTou mode, checked on hostContext, the inverse text colors are used; the colors are
     * resolved from the context passed in.
     */
    private void updateColorWhenModeChange(Context context) {
        if (HnUtils.isTongTouMode(hostContext)) {
            primaryTextColor = CalendarHelper2.getThemeColor(context, android.R.attr.textColorPrimaryInverse,
                CalendarEventView.TAG);
            secondaryTextColor = CalendarHelper2.getThemeColor(context, android.R.attr.textColorSecondaryInverse,
                CalendarEventView.TAG);
        } else {
            primaryTextColor = CalendarHelper2.getThemeColor(context, android.R.attr.textColorPrimary,
                CalendarEventView.TAG);
            secondaryTextColor = CalendarHelper2.getThemeColor(context, android.R.attr.textColorSecondary,
                CalendarEventView.TAG);
        }
    }

    /**
     * Shared fill paint reused by the highlight and the account bars.
     */
    Paint fillPaint = new Paint();
    private Paint linePaint = new Paint();

}
