/*
 * Draws one day of events as a vertically scrolling time grid. It paints hour lines with time
 * labels in a side column, then paints each event as a tinted rounded block with a wrapped,
 * clipped title. setEvents stores the day, the event list and the focused event, then calls
 * refresh and invalidates; refresh runs the subclass hook prepareLayout before deriving
 * pixelsPerMinute and rebuilding the EventLayout. onDraw turns timed events into minute ranges and
 * hands them to Utils.arrangeEvents, writing the returned positions into each Event before
 * EventLayout places its rectangle. Width and height come only from onSizeChanged, and callers
 * shift the drawing by setting scrollY.
 */
package com.android.calendar.month.conflict;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.graphics.drawable.a_2;

import com.android.calendar.CalendarUtils;
import com.android.calendar.EventLayout;
import com.android.calendar.day.MoreAlldayEvent;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.Utils;
import com.hihonor.android.text.StaticLayoutEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.AccountColorUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;

import app.common.CommonUtils;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ConflictEventView extends View {
    /**
     * Static, so every instance shares it; each call to init overwrites it with the current
     * theme's divider colour.
     */
    private static int dividerColor;
    /**
     * Set by onDraw when the arrangement result count does not match the number of timed events,
     * and passed on to EventLayout.layoutEventHorizontally.
     */
    private boolean arrangementFailed;
    private int width;
    private Resources resources;
    private int gridLineWidth = 2;
    /**
     * Replaced in init by gridLineWidth / 2 using integer division, so a width of 3 gives 1.
     */
    private int halfGridLineWidth = 1;
    /**
     * Vertical space between the horizontal hours lines.
     */
    public int hourCellHeight = 100;
    private int timeColumnWidth;
    private Paint gridPaint = new Paint();
    /**
     * Replaced in init by a quarter of hourCellHeight and handed to EventLayout as the minimum
     * event height.
     */
    public float hourHeight = (float) 24;
    /**
     * Assigned only in refresh, so it stays 0 until refresh runs; with a 120 px hour cell it is 2
     * px per minute.
     */
    private float pixelsPerMinute;
    private int dp1Size;
    private int dp8Size;
    private int dp2Size;
    private int eventsStartX;
    /**
     * Vertical scroll offset in content pixels; onDraw translates by its negative and clips to the
     * scrollY..scrollY+height band.
     */
    public int scrollY;
    private int maxColumns;
    private int columnLimit;
    private int cornerRadius;
    /**
     * Matches a tab or newline directly followed by a comma; onDraw replaces each match with a
     * lone comma, so "Lunch\n,Room" becomes "Lunch,Room".
     */
    private Pattern titlePattern = Pattern.compile("[\t\n],");
    public int height;
    private boolean isRtl;
    private int secondaryTextColor;
    private float ampmTextSize = 9;
    private boolean is24HourFormat;
    private Rect eventRect = new Rect();
    private Paint eventTextPaint = new Paint();
    private int verticalPadding;
    private int horizontalPadding;
    private float textSize;
    private int minTextSize;
    private Paint timeTextPaint = new Paint();
    private float timeTextSize;
    private Rect clipRect = new Rect();
    private int focusedTextColor;
    private int accentColor;

    private Context context;

    /**
     * The hour-line loop writes 25 lines of 4 coordinates each, 100 values, which fits in these
     * 108 slots.
     */
    private float[] gridLinePoints = new float[27 * 4];
    private int julianDay;

    public ArrayList<Event> events;
    public Event focusedEvent;

    /**
     * Inset rectangles already drawn in the current onDraw pass; cleared at the start of each pass
     * and used for the overlap test.
     */
    ArrayList placedRects = new ArrayList();

    /**
     * Becomes true once any drawn block overlaps an earlier one; every block drawn after that in
     * the same pass gets the extra backdrop.
     */
    private boolean hasConflict = false;

    static {
        new HashMap<>();
    }

    public ConflictEventView(Context context) {
        this(context, null);
    }

    public ConflictEventView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConflictEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Each of the shorter constructors chains down to this one, which runs init after the View is
     * set up.
     */
    public ConflictEventView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, 0);
        init(context);
    }

    private EventLayout eventLayout;

    /**
     * Builds a fresh EventLayout from the current metrics, so it must run after hourHeight,
     * hourCellHeight and the dp sizes are set.
     */
    private void updateEventLayout() {
        eventLayout = new EventLayout();
        eventLayout.setMinEventHeight(hourHeight);
        eventLayout.setAllDayHeight(2);
        eventLayout.setDayHeight(hourCellHeight);
        eventLayout.setColumnGap(dp2Size);
        eventLayout.setLimitHeight(dp1Size);
    }

    private void init(Context context) {
        // With no context or resources, init returns early and every field keeps its declared
        // default.
        if (context == null || context.getResources() == null) {
            return;
        }
        this.context = context;
        resources = context.getResources();
        focusedTextColor = resources.getColor(R.color.magic_text_primary_inverse, this.context.getTheme());
        accentColor = HnUtils.getColorAccent(this.context);
        dividerColor = resources.getColor(R.color.magic_color_divider_horizontal);
        hourCellHeight = resources.getDimensionPixelOffset(R.dimen.conflict_detail_cell_height);
        gridLineWidth = resources.getInteger(R.integer.dayview_grid_line_inner_width);
        // Half width is used to offset event blocks so they sit beside the grid lines rather than
        // on them.
        halfGridLineWidth = gridLineWidth / 2;
        isRtl = CalendarHelper2.isRtlLanguage();
        timeColumnWidth = CalendarUtils.getTimeAxisWidth(resources, false, context);
        timeTextSize = resources.getDimensionPixelSize(R.dimen.time_axle_time_text_size);

        Paint p = timeTextPaint;
        int textColor = resources.getColor(R.color.magic_color_gray_7);
        p.setColor(textColor);
        // Time labels align right in right-to-left languages so the column mirrors to the other
        // side of the view.
        p.setTextAlign(isRtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
        p.setTextSize(timeTextSize);
        p.setAntiAlias(true);
        p.setFakeBoldText(false);
        CalendarUtils.applyTypeface(CalendarUtils.getRegularTypeface(), p);

        dp1Size = resources.getDimensionPixelSize(R.dimen.dimen_1dp);
        dp8Size = resources.getDimensionPixelSize(R.dimen.dimen_8dp);
        dp2Size = resources.getDimensionPixelSize(R.dimen.dimen_2dp);

        Paint eventTextPaint = this.eventTextPaint;
        eventTextPaint.setTextSize(resources.getDimension(R.dimen.day_view_event_text_size));
        eventTextPaint.setTextAlign(Paint.Align.LEFT);
        eventTextPaint.setAntiAlias(true);
        this.cornerRadius = resources.getDimensionPixelOffset(R.dimen.magic_corner_radius_xsmal);
        this.textSize = (int) resources.getDimension(R.dimen.day_view_event_text_size);
        this.minTextSize = (int) resources.getDimension(R.dimen.event_view_text_size_min);
        this.is24HourFormat = DateFormat.is24HourFormat(this.context);
        this.secondaryTextColor = CalendarHelper2.getThemeColor(this.context, android.R.attr.textColorSecondary, "ConflictEventView");
        ampmTextSize = (int) resources.getDimension(R.dimen.ampm_text_size);

        // The minimum event height is a quarter hour; a 120 px cell gives 30 px.
        hourHeight = hourCellHeight / 4.0f;
        this.verticalPadding = (int) resources.getDimension(R.dimen.magic_dimens_element_vertical_xsmall);
        this.horizontalPadding = (int) resources.getDimension(R.dimen.magic_dimens_element_horizontal_xsmall);
        // Effectively no column limit in this view.
        this.maxColumns = Integer.MAX_VALUE;
        this.columnLimit = Integer.MAX_VALUE - 1;
        this.textSize = (int) resources.getDimension(R.dimen.day_view_event_text_size);
        this.minTextSize = (int) resources.getDimension(R.dimen.event_view_text_size_min);
        resources.getDimension(R.dimen.event_min_height);
        // This theme-dependent radius replaces the value read earlier in init.
        if (CalendarUtils.isNovaThemeSupported()) {
            this.cornerRadius = resources.getDimensionPixelOffset(R.dimen.magic_corner_radius_small);
        } else {
            this.cornerRadius = resources.getDimensionPixelOffset(R.dimen.monthview_event_info_radius);
        }
        this.focusedTextColor = resources.getColor(R.color.magic_text_primary_inverse, this.context.getTheme());
        this.accentColor = HnUtils.getColorAccent(this.context);
        // Called last so the layout picks up every metric loaded above.
        updateEventLayout();
    }

    /**
     * Recomputes the layout metrics and rebuilds the event layout.
     */
    public final void refresh() {
        // prepareLayout runs first so any metric it changes is used when pixelsPerMinute and the
        // EventLayout are derived.
        prepareLayout();
        pixelsPerMinute = hourCellHeight / 60.0f;
        updateEventLayout();
    }

    /**
     * Hook for subclasses, called at the start of each refresh.
     */
    public abstract void prepareLayout();

    /**
     * The list is kept by reference, and onDraw writes arrangement results back into these same
     * Event objects.
     */
    public final void setEvents(int julianDay, ArrayList<Event> events, Event focusedEvent) {
        this.events = events;
        this.julianDay = julianDay;
        this.focusedEvent = focusedEvent;
        refresh();
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        // Content y equal to scrollY is drawn at the top of the view; with scrollY 300 and height
        // 800, the clip band covers content y 300 to 1100.
        float yTranslate = -scrollY;
        canvas.translate(0, yTranslate);
        float currentY = -yTranslate;
        Rect r = clipRect;
        r.top = (int) currentY;
        r.bottom = (int) (height - yTranslate);
        r.left = 0;
        r.right = width;

        canvas.save();
        canvas.clipRect(r);

        Paint gridPaint = this.gridPaint;
        final Paint.Style saveStyle = gridPaint.getStyle();

        gridPaint.setColor(dividerColor);
        gridPaint.setStrokeWidth(gridLineWidth);
        gridPaint.setAntiAlias(false);

        // Draw the horizontal hour lines
        int y = 0;
        // In left-to-right layouts the lines start after the time column plus an 8 dp gap; in
        // right-to-left layouts they stop short of the column on the right.
        final float startX = isRtl ? 0 : (timeColumnWidth + dp8Size);
        final float stopX = isRtl ? width - timeColumnWidth - dp8Size : width;
        int i = 0;

        final float[] pts = gridLinePoints;
        // Draws 25 lines for hours 0 to 24, spaced hourCellHeight plus 2 px; with a 120 px cell
        // they sit at y 0, 122, 244 and so on, the last at 2928.
        for (int hour = 0; hour <= 24; hour++) {
            pts[i++] = startX;
            pts[i++] = y;
            pts[i++] = stopX;
            pts[i++] = y;
            y += hourCellHeight + 2;
        }

        canvas.drawLines(pts, 0, i, gridPaint);

        gridPaint.setStyle(saveStyle);
        gridPaint.setAntiAlias(true);

        // Use the locale's time separator in the hour labels
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeZone(CalendarTime.DEFAULT_TIME_ZONE);
        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
        String timeStr = timeFormat.format(cal.getTime());
        String formatStr = "kk:mm";
        // Takes the first character after the leading digit run of the formatted current time as
        // the separator, so "9.30" turns the pattern into "kk.mm"; with no match, "kk:mm" is kept.
        Pattern sp = Pattern.compile("(\\D*)(\\d+)(.)(\\d+)(.*)");
        Matcher matcher = sp.matcher(timeStr);
        if (matcher.find()) {
            formatStr = "kk:mm".replace(":", matcher.group(3));
        }

        // Draw the hours text
        Paint gridTextPaint = timeTextPaint;
        gridTextPaint.setColor(CalendarHelper2.getThemeColor(context, android.R.attr.textColorTertiary, "ConflictEventView"));
        y = 0;
        gridTextPaint.setTextAlign(isRtl ? Paint.Align.RIGHT : Paint.Align.LEFT);

        for (int hour = 0; hour <= 24; hour++) {
            // Each label is formatted from an offset of whole hours from the epoch, read in the
            // calendar's time zone.
            cal.setTimeInMillis(hour * DateUtils.HOUR_IN_MILLIS);
            String descText = (String) DateFormat.format(formatStr, cal);

            // The baseline is derived from the line's y, so each label is placed relative to its
            // own hour line.
            int k = (int) CalendarUtils.getTextBaselineOffset(gridTextPaint, y, 2);
            final float numWidth = gridTextPaint.measureText(descText);
            // Centres the label in the time column: a 100 px column and a 40 px label give x = 30;
            // in right-to-left layouts the same value is measured back from the right edge.
            canvas.drawText(descText, (int) (isRtl ?
                    (this.width - (timeColumnWidth - numWidth) / 2) : (timeColumnWidth - numWidth) / 2), k, gridTextPaint);
            y += hourCellHeight + 2;
        }
        gridPaint.setFakeBoldText(false);
        canvas.restore();

        // currentY equals -yTranslate, so these two translations cancel before the restore.
        canvas.translate(0, currentY);
        if (!is24HourFormat) {
            Paint p2 = new Paint();
            p2.setColor(secondaryTextColor);
            p2.setTypeface(null);
            p2.setTextSize(ampmTextSize);
            p2.setAntiAlias(true);
            p2.setTextAlign(isRtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
        }
        canvas.translate(0, yTranslate);
        canvas.restore();

        // A second save for the event pass, translated by the scroll offset and clipped to the
        // same band as the grid.
        canvas.save();
        // Use the translate to migrate the offset at Y-axis
        canvas.translate(0, yTranslate);
        canvas.clipRect(r);

        int skin;
        if (isRtl) {
            skin = halfGridLineWidth + dp2Size;
            eventsStartX = width - timeColumnWidth - skin - dp2Size - gridLineWidth + halfGridLineWidth;
        } else {
            skin = timeColumnWidth + halfGridLineWidth + dp8Size + dp2Size;
            eventsStartX = width - skin - dp2Size - gridLineWidth + halfGridLineWidth;
        }

        // Content y of the bottom edge of the visible band; blocks that start below it get no
        // text.
        final int bottomPix = scrollY + height;

        ArrayList<Event> events = this.events;
        if (events != null) {
            final int count = events.size();
            Context context = this.context;
            int dimensionPixelOffset = 0;
            if (context != null) {
                Resources res = context.getResources();
                // Default detail height, or 0 when there is no context; below, it decides whether
                // a block is shortened toward the focused event.
                dimensionPixelOffset = res.getDimensionPixelOffset(R.dimen.conflict_detail_default_height);
            }
            int heightLimit = dimensionPixelOffset;
            // Parse events to native array
            ArrayList<Event> eventList = events;
            int matchJulianDay = this.julianDay;
            int columnsOnWholeDay = eventsStartX;
            // Rows are written at each event's own index: timed rows hold start minute, end minute
            // and index, all-day rows stay zero here; eventsArrayIndex counts the timed events and
            // is passed as the count.
            int[][] eventsArray = new int[eventList.size()][3];
            int[][] eventsArrayAllday = new int[eventList.size()][5];
            int eventsArrayIndex = 0;
            for (int eventIndex = 0; eventIndex < eventList.size(); eventIndex++) {
                // All day events are marked and left out of the arrangement
                if (!eventList.get(eventIndex).drawAsAllday()) {
                    int startMinutes = eventList.get(eventIndex).startTime;
                    int endMinutes = eventList.get(eventIndex).endTime;
                    int startDay = eventList.get(eventIndex).startDay;
                    int endDay = eventList.get(eventIndex).endDay;
                    // Multi-day events are clamped to this day, so an event from the previous day
                    // ending at minute 90 becomes 0..90, and one running past midnight ends at
                    // 1440.
                    if (startDay < matchJulianDay) {
                        startMinutes = 0;
                    }
                    if (endDay > matchJulianDay) {
                        endMinutes = 24 * 60;
                    }
                    // Zero-length events are widened to one minute: 600..600 becomes 600..601, and
                    // 1440..1440 becomes 1439..1440 so the range stays inside the day.
                    if (startMinutes == endMinutes) {
                        if (endMinutes == 24 * 60) {
                            startMinutes = endMinutes - 1;
                        } else {
                            endMinutes = startMinutes + 1;
                        }
                    }
                    eventsArray[eventIndex][0] = startMinutes;
                    eventsArray[eventIndex][1] = endMinutes;
                    eventsArray[eventIndex][2] = eventIndex;
                    eventsArrayIndex++;
                } else {
                    // Marks the event as all-day by setting the first four slots to 1 and the
                    // fifth to its index; slot 0 is the marker checked when results are assigned.
                    int slot = 0;
                    eventsArrayAllday[eventIndex][slot] = 1;
                    ++slot;
                    eventsArrayAllday[eventIndex][slot] = 1;
                    ++slot;
                    eventsArrayAllday[eventIndex][slot] = 1;
                    ++slot;
                    eventsArrayAllday[eventIndex][slot] = 1;
                    ++slot;
                    eventsArrayAllday[eventIndex][slot] = eventIndex;
                }
            }
            // Start native arrangeEvents
            int[][] result;
            // Expected to return one row per timed event, read below as left, top, height and
            // width.
            result = Utils.arrangeEvents(columnsOnWholeDay, eventsArray, eventsArrayIndex, false);
            // Check it the result is mapped the event array
            if (result.length != eventsArrayIndex) {
                CalendarLog.logErrorDetail("ConflictEventView", "C++ events arrangement algorithm gives a wrong result with result length: " + result.length);
                arrangementFailed = true;
            } else {
                // Assign arrangement result to each event
                int arrangementIndex = 0;
                // Results are taken in order, one per event whose all-day marker is 0, so the
                // result order must follow the order of the timed events.
                for (int eventIndex = 0; eventIndex < eventList.size(); eventIndex++) {
                    if (eventsArrayAllday[eventIndex][0] == 0) {
                        eventList.get(eventIndex).arrangementResultLeft = result[arrangementIndex][0];
                        eventList.get(eventIndex).arrangementResultTop = result[arrangementIndex][1];
                        eventList.get(eventIndex).arrangementResultHeight = result[arrangementIndex][2];
                        eventList.get(eventIndex).arrangementResultWidth = result[arrangementIndex][3];
                        arrangementIndex++;
                    }
                }
                arrangementFailed = false;
            }

            // Overlap tracking starts fresh on every draw pass.
            placedRects.clear();
            hasConflict = false;
            for (int eventIndex = 0; eventIndex < count; eventIndex++) {
                Event event = events.get(eventIndex);

                // Returns false for events that should not be drawn; the event's left, top, right
                // and bottom are read after it returns.
                boolean arrangeEvent = eventLayout.layoutEventHorizontally(
                        julianDay, skin, halfGridLineWidth,
                        eventsStartX, event, 1, getResources().getConfiguration().orientation,
                        arrangementFailed);
                if (!arrangeEvent) {
                    continue;
                }
                // Only the focused event instance gets the opaque colour and the inverse text
                // colour.
                boolean relocation = event.isSameEventInstance(this.focusedEvent);
                int left = (int) event.left;
                int top = (int) event.top;
                int right = (int) event.right;
                int bottom1 = (int) event.bottom;
                Rect eventRect = this.eventRect;
                eventRect.set(left, top, right, bottom1);

                // Offsets the block 4 px down and 6 px right of the rectangle computed by
                // EventLayout.
                RectF rf = new RectF(eventRect);
                rf.top += 4.0f;
                rf.left += 6.0f;

                // Draw Event
                if (hasConflict) {
                    // Overlay the background first, then the event color on top of it.
                    gridPaint.setColor(this.context.getColor(R.color.magic_listcard_bg));
                    canvas.drawRoundRect(rf, cornerRadius, cornerRadius, gridPaint);
                    gridPaint.setColor(event.color);
                    gridPaint.setAlpha(96);
                    RectF rectF = new RectF(rf);
                    rectF.top += 1.5f;
                    rectF.bottom -= 1.5f;
                    rectF.left += 1.5f;
                    rectF.right -= 1.5f;
                    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, gridPaint);
                }
                // A further 3 px inset on every side; this inset rectangle is the one recorded,
                // filled and used for the text.
                rf.top += 3f;
                rf.left += 3f;
                rf.bottom -= 3f;
                rf.right -= 3f;
                placedRects.add(new RectF(rf));
                // Compares the newly added rectangle with every earlier one; size() - 1 leaves out
                // the rectangle just added.
                for (int j = 0; j < placedRects.size() - 1; j++) {
                    RectF rect = (RectF) placedRects.get(j);
                    if (rect == rf) {
                        continue;
                    }
                    if (RectF.intersects(rf, rect)) {
                        hasConflict = true;
                        break;
                    }
                }

                // An opaque base fill first, so the translucent tint drawn next does not mix with
                // the grid lines or overlapping blocks beneath.
                gridPaint.setColor(this instanceof ConflictEventViewForMonth ?
                        this.context.getColor(R.color.magic_dialog_bg) : this.context.getColor(R.color.magic_listcard_bg));
                gridPaint.setAlpha(255);
                gridPaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(rf, cornerRadius, cornerRadius, gridPaint);
                gridPaint.setAntiAlias(true);
                int bgColor = AccountColorUtils.resolveBgColor(this.context, 2, event.color, event);
                // The focused event is fully opaque; the "more" case uses the theme colour at
                // alpha 51 (about 20%); other events use alpha 25, or 12 for neglected events.
                if (relocation) {
                    CalendarLog.logInfoDetail("ConflictEventView", "The event is focused. Use event color as background.");
                    gridPaint.setColor(bgColor);
                    gridPaint.setAlpha(255);
                } else if (((!event.drawAsAllday() && event.getMaxColumns() > maxColumns
                        && event.getColumn() == columnLimit) || event instanceof MoreAlldayEvent)) {
                    // The event is "more allday" event || "more detail" event
                    gridPaint.setColor(resources.getColor(R.color.magic_theme_color));
                    gridPaint.setAlpha(51);
                } else {
                    boolean neglectedType = event.isNeglectedType();
                    int alpha = neglectedType ? 12 : 25;
                    gridPaint.setColor(bgColor);
                    gridPaint.setAlpha(alpha);
                    gridPaint.setStyle(Paint.Style.FILL);
                }
                canvas.drawRoundRect(rf, cornerRadius, cornerRadius, gridPaint);

                // Copies the inset float rectangle into integer pixels for the text layout and
                // clipping.
                eventRect.top = (int) rf.top;
                eventRect.bottom =  (int) rf.bottom;
                eventRect.left = (int) rf.left;
                eventRect.right = (int) rf.right;

                // An empty or inverted rectangle collapses to zero size, so the text has no room.
                if (eventRect.bottom <= eventRect.top || eventRect.right <= eventRect.left) {
                    eventRect.bottom = eventRect.top;
                    eventRect.right = eventRect.left;
                }

                // The block is already painted; only its text is skipped when it lies wholly
                // outside the visible band.
                if (eventRect.top > bottomPix || eventRect.bottom < scrollY) {
                    continue;
                }

                StaticLayout layout = null;

                Paint eventTextPaint = this.eventTextPaint;
                if (eventTextPaint != null) {
                    SpannableStringBuilder spannableStrBuilder = new SpannableStringBuilder();
                    // "! " reserves a character that the importance icon span later covers at
                    // index 0..1.
                    if (event.isImportantType()) {
                        spannableStrBuilder.append("! ");
                    }
                    if (event.title != null) {
                        if (!"".equals(event.title)) {
                            String eventTitle = event.title;
                            eventTitle = this.titlePattern.matcher(eventTitle).replaceAll(",");
                            //Resolve text length to 500
                            int  maxLength = 500;
                            // Titles are cut to 500 characters before layout.
                            if (eventTitle.length() > maxLength) {
                                eventTitle = eventTitle.substring(0, maxLength);
                            }
                            // Any remaining newlines become spaces so the title wraps only where
                            // the layout breaks it.
                            spannableStrBuilder.append(CommonUtils.removeNoticePrefix(0, eventTitle.replace('\n', ' '), true));
                        }
                    }
                    if (CalendarUtils.isMyanmarLocale(context)) {
                        eventTextPaint.setTextSize(minTextSize);
                    } else {
                        // Sizes the title from the smaller side of the block, with step as the
                        // change in font size per pixel of line height; the result is clamped
                        // between minTextSize and textSize, so a value of 16 with a 14 limit
                        // becomes 14.
                        double baseFont = Math.min(eventRect.height(), eventRect.width());
                        eventTextPaint.setTextSize(textSize);
                        Paint.FontMetrics fm = eventTextPaint.getFontMetrics();
                        float bigTextHeight = fm.bottom - fm.top;

                        eventTextPaint.setTextSize(minTextSize);
                        fm = eventTextPaint.getFontMetrics();
                        float targetTextHeight = fm.bottom - fm.top;

                        float step = (textSize - minTextSize) / (bigTextHeight - targetTextHeight);
                        float minus = minTextSize;
                        float eventHeadFontSize = (float) a_2.e((float) baseFont, targetTextHeight, step, minus);
                        if (eventHeadFontSize > textSize) {
                            eventHeadFontSize = textSize;
                        }
                        if (eventHeadFontSize < minTextSize) {
                            eventHeadFontSize = minTextSize;
                        }
                        eventTextPaint.setTextSize(eventHeadFontSize);
                    }

                    float eventHeadFontSize = eventTextPaint.getTextSize();
                    // This scaled value only sets the importance icon size; the paint keeps the
                    // size chosen above.
                    if (event.drawAsAllday()) {
                        // Makes the all day event title font size reduce to a percentage
                        // based on the day view event text size
                        eventHeadFontSize *= 0.8f;
                    }

                    int importanteSize = (int) eventHeadFontSize;
                    if (event.isImportantType()) {
                        // If the event is important type, use importance icon and add a empty space before the event title
                        spannableStrBuilder.setSpan(CalendarUtils.getImportanceIcon(this.context,
                                importanteSize, importanteSize, relocation), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    spannableStrBuilder.setSpan(new TypefaceSpan("HnChinese-medium"), 0, spannableStrBuilder.length(), 0);
                    spannableStrBuilder.setSpan(new StyleSpan(Typeface.NORMAL), 0, spannableStrBuilder.length(), 0);
                    resources.getColor(R.color.color_foreground, this.context.getTheme());

                    // The color of the event title
                    int foregroundTextColor;
                    // Text colour follows the same precedence as the background: focused first,
                    // then the "more" case, then the account colour.
                    if (relocation) {
                        foregroundTextColor = focusedTextColor;
                    } else if (!event.drawAsAllday() && event.getMaxColumns() > maxColumns
                            && event.getColumn() == columnLimit) {
                        // The event is "more detail" event
                        foregroundTextColor = accentColor;
                    } else {
                        foregroundTextColor = AccountColorUtils.resolveTextColor(context, 2, event.color, event);
                    }

                    // The color of neglected type event is opcity-reduced.
                    if (event.isNeglectedType()) {
                        // Neglected events keep their RGB, but alpha is set to 0x7F, about half
                        // opacity.
                        int red = Color.red(foregroundTextColor);
                        int green = Color.green(foregroundTextColor);
                        int blue = Color.blue(foregroundTextColor);
                        foregroundTextColor = Color.argb(0x7F, red, green, blue);
                    }

                    spannableStrBuilder.setSpan(new ForegroundColorSpan(foregroundTextColor),
                            0, spannableStrBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Appended after the colour span is set; with INCLUSIVE_EXCLUSIVE, text added
                    // at the end falls outside that span.
                    spannableStrBuilder.append(' ');
                    eventTextPaint.setColor(foregroundTextColor);
                    float spacingMult;
                    boolean fontPaddingLayout;
                    if (CalendarUtils.isMyanmarLocale(context)) {
                        spacingMult = 1.2f;
                        fontPaddingLayout = true;
                    } else {
                        spacingMult = 1.0f;
                        fontPaddingLayout = false;
                    }
                    // Wraps the text to the block width and ellipsizes at the end; lines that do
                    // not fit in height are handled below.
                    TextPaint textPaint = new TextPaint(eventTextPaint);
                    layout = StaticLayoutEx.getStaticLayout(spannableStrBuilder, 0, spannableStrBuilder.length(),
                            textPaint, eventRect.width(), Layout.Alignment.ALIGN_NORMAL, TextDirectionHeuristics.FIRSTSTRONG_LTR,
                            spacingMult, 0.0f,
                            fontPaddingLayout, TextUtils.TruncateAt.END, eventRect.width(), Integer.MAX_VALUE);
                }
                // Text normally starts at the block top; it is moved to scrollY when the block is
                // shortened below.
                int adjustTop = eventRect.top;
                if (focusedEvent != null) {
                    int eventTimeMin = event.startTime;
                    int focusEventTime = focusedEvent.startTime;
                    // The current event starts before the focused event,
                    // the view is no taller than the default height
                    // and has scrolled past the top of the current event
                    if (eventTimeMin < focusEventTime && height <= heightLimit
                            && scrollY > adjustTop) {
                        // Move current event bottom time up to focused event
                        float rollUpBottom = (float) ((focusEventTime / 60 * 60 - eventTimeMin) * pixelsPerMinute);
                        // With a focused start of 605, an event start of 540 and 2 px per minute:
                        // 605 / 60 * 60 = 600, minus 540 gives 60 minutes, so the bottom moves up
                        // 120 px.
                        eventRect.bottom = (int) (eventRect.bottom - rollUpBottom);
                        // Keep the text at the top of the visible area
                        adjustTop = scrollY;
                    }
                }
                // Content y of the bottom of the visible band; text is skipped for blocks that
                // start below it.
                int visibleStart = scrollY + height;
                float pixHeight = eventRect.bottom - eventRect.top;
                float viewWidth = eventRect.width();
                //set text color
                if (layout == null) {
                    continue;
                }
                // The layout paint is set to black at alpha 153, about 60%.
                int color = Color.rgb(0,0,0);
                layout.getPaint().setColor(color);
                layout.getPaint().setAlpha(153);

                int realHeight = adjustTop;
                int layoutHeight = 0;
                int lineCount = layout.getLineCount();
                // Keeps lines while their bottom fits the block height. With a block height of 50
                // and line bottoms 20, 40 and 60, the layout is rebuilt with 2 lines and an
                // ellipsis, and layoutHeight is 40; if even the first line does not fit,
                // layoutHeight stays 0.
                for (int j = 0; j < lineCount; j++) {
                    // Bottom of the current line
                    int lineBottom = layout.getLineBottom(j);
                    if (lineBottom > pixHeight) {
                        // Overlap bottom: keep only the lines that fit
                        if (j < lineCount) {
                            String str = layout.getText().toString();
                            int maxEms = (int) viewWidth;
                            StaticLayout.Builder layoutBuilder = StaticLayout.Builder.obtain(layout.getText(), 0, str.length(), layout.getPaint(), maxEms);
                            layoutBuilder.setEllipsize(TextUtils.TruncateAt.END).setMaxLines(j);
                            layout = layoutBuilder.build();
                        }
                        break;
                    }
                    layoutHeight = lineBottom;
                }

                boolean isMyamarLocale = CalendarUtils.isMyanmarLocale(context);
                // For Myanmar, the layout's bottom padding is taken off so the clip hugs the
                // visible glyphs.
                if (isMyamarLocale) {
                    int bottomPadding = layout.getBottomPadding();
                    layoutHeight -= bottomPadding;
                }

                // Nothing is drawn when no line fits or the block starts below the visible band.
                if (layoutHeight == 0 || eventRect.top > visibleStart) {
                    continue;
                }

                // Text is drawn in block-local coordinates, offset by the paddings from the
                // block's left edge and from realHeight, and clipped to the fitted lines plus a
                // grid-line width (or 0 or 1 px for Myanmar).
                canvas.save();
                int left2 = eventRect.left + horizontalPadding;
                int top2 = realHeight + verticalPadding;
                canvas.translate(left2, top2);
                eventRect.left = 0;
                eventRect.right = (int) viewWidth - horizontalPadding;
                eventRect.top = 0;
                if (isMyamarLocale) {
                    eventRect.bottom = layoutHeight + (lineCount > 1 ? 0 : 1);
                } else {
                    eventRect.bottom = layoutHeight + this.gridLineWidth;
                }
                canvas.clipRect(eventRect);
                layout.draw(canvas);
                canvas.restore();
            }
        }
        // Undoes the scroll translation before the save from the event pass is restored.
        canvas.translate(0, currentY);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }
}
