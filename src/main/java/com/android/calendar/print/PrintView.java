/*
 * Renders a printable calendar page onto a Canvas in one of three layouts chosen by viewType: one
 * day with an hourly grid (0), seven day columns with an all-day row and an hour grid (1), or a
 * month grid with event slots in each cell (2). A caller sets the day range with setDateRange,
 * which also sets how many loads must finish, and passes events keyed by Julian day and the
 * calendar legend map with setEventData. It then calls finishLoad or finishLoadAsync as many times
 * as the range has days; the last call sets the layout and triggers a redraw. onDraw scales every
 * coordinate from a fixed design width (2100 units for the day page, 2970 for the others), then
 * draws a title, a legend of calendar color chips, the grid and the events. Holiday and lunar
 * names are added as synthetic all-day events at draw time.
 */
package com.android.calendar.print;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.android.calendar.CalendarStyleables;
import com.android.calendar.CalendarUtils;
import com.android.calendar.EventLayout;
import com.android.calendar.day.MoreAlldayEvent;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.util.HnUtils;
import android.util.MonthDisplayHelper;
import com.android.calendar.util.Utils;
import com.hihonor.android.text.StaticLayoutEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;

import calendar.holiday.HolidayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Extends View only to paint. onMeasure may force the height from the styled aspect ratio, and all
 * content comes from onDraw.
 */
public class PrintView extends View {
    /**
     * Static, so one lock guards pendingCount across every PrintView instance; setDateRange,
     * finishLoad and finishLoadAsync all synchronize on it.
     */
    private static final byte[] LOCK = new byte[0];
    /**
     * Alpha for the faded day numbers of neighbouring months in the month grid.
     */
    private static final int SIXTY_FOUR = 64;
    /**
     * Alpha for grid lines and for the translucent fills behind legend-free event titles in the
     * week and month pages.
     */
    private static final int THIRTY_TWO = 32;
    /**
     * Used as the longest event title, in characters, that buildEventLayout keeps before cutting.
     */
    private static final int MORE_EVENTS_SWITCH = 500;
    /**
     * Divisor for each nonzero RGB channel of an event color that has no palette entry, darkening
     * it for text; a red of 200 becomes round(200 / 1.56) = 128.
     */
    private static final float EVENT_CUR_DATA = 1.56f;
    /**
     * Alpha for events of the neglected type, applied both to their block fill and to their text.
     */
    private static final int NINETY_SIX = 96;
    private Paint paint = new Paint();
    private Context context;
    private String[] dayNames;
    /**
     * Hour row height of the day page. It is recomputed from the grid height in each day-page draw
     * and handed to eventLayoutHelper.
     */
    private float hourHeight;
    /**
     * Configured in init, then given the real hour height and minimum event height in the day-page
     * draw before it places events.
     */
    private EventLayout eventLayoutHelper;
    private float cornerRadius;
    private float padding;
    /**
     * Day-page hour grid. After the hour lines are drawn its left and right edges move inward by 4
     * units, so event blocks sit inside the lines.
     */
    private RectF gridRect;
    /**
     * Events keyed by Julian day number. The day page sorts its day's list in place and writes
     * arrangement results into those events.
     */
    private SparseArray<ArrayList<Event>> eventsByDay;
    /**
     * Minimum event height: one fifth of hourHeight once the day page has drawn, zero before that.
     */
    private float eventSpacing;
    /**
     * Smallest and normal sizes for timed event titles; buildEventLayout reloads both from
     * resources if either is zero.
     */
    private float minTextSize;
    private float textSize;
    /**
     * Height divided by width, read from the styled attribute. Zero leaves the height to the
     * parent's measure spec.
     */
    private float aspectRatio;
    /**
     * Starting size of all-day titles before they shrink to fit; init replaces the 12.0 default
     * with a dimension resource.
     */
    private float titleTextSize = 12.0f;
    /**
     * Line height at textSize in unscaled pixels; multiplied by the page scale it gives one
     * all-day row on the day page.
     */
    private float textLineHeight;
    private int verticalPadding;
    private int horizontalPadding;
    private int dp1;
    private String timeZoneId;
    /**
     * Zero-based column that shows the "more events" summary: always the last visible column.
     */
    private int moreColumn;
    private int minEventHeight;
    /**
     * Only stored and returned through getLoadView; this class never draws or changes it.
     */
    private HwProgressBar loadView;
    /**
     * Number of event columns shown side by side, from CalendarUtils.getPageDayCount for
     * maxColumns and the current orientation.
     */
    private int maxVisibleColumns;
    /**
     * First and last Julian day being printed, both inclusive.
     */
    private int firstDay;
    private int lastDay;
    /**
     * Layout to draw: 0 day, 1 week, 2 month. The initial -1 matches no case, so nothing is drawn
     * until loading finishes.
     */
    private int viewType = -1;
    /**
     * Day loads still outstanding. setDateRange sets it, and each finish call counts it down under
     * LOCK.
     */
    private int pendingCount = -1;
    /**
     * Calendar id to legend entry. Every event whose calendar is found here adds that entry to the
     * legend chips.
     */
    private ConcurrentHashMap<Long, PrintActivity.CalendarInfo2> calendarMap;
    /**
     * Date of the page. The day and month pages format their titles from it, and the month page
     * builds its grid from its year and month.
     */
    private CalendarTime currentDate;
    private PrintColors colors;
    /**
     * Matches a tab or newline directly followed by a comma; buildEventLayout replaces each match
     * with a single comma.
     */
    private Pattern separatorPattern = Pattern.compile("[\t\n]" + ",");
    /**
     * Set when the number of arrangement results differs from the number of timed events. It is
     * passed on to layoutEventHorizontally.
     */
    private boolean arrangementError;
    private int maxColumns;
    /**
     * One rectangle per weekday column of the week page. Index 0 is the first day of the range,
     * already mirrored in right-to-left locales.
     */
    private RectF[] weekColumnRects = new RectF[7];
    /**
     * Month grid cells stored row-major, seven per row, for at most six rows.
     */
    private RectF[] dayCellRects = new RectF[6 * 7];

    /**
     * Index in dayCellRects just before the cell of day 1 of the shown month, so adding a day of
     * the month gives that day's cell.
     */
    private int firstDayIndex = 0;
    /**
     * Refreshed at the start of each onDraw. It mirrors x positions and switches text alignment
     * throughout the drawing code.
     */
    private boolean isRtl = false;
    /**
     * Shared paint for titles, labels and chips. Many draw steps change its size, color, alpha and
     * alignment, and later steps inherit those settings.
     */
    private TextPaint textPaint;
    private Resources resources;

    /**
     * Pixel width of day-page grid lines; drawLayoutClipped also adds it to the clip height.
     */
    private int gridLineWidth = 1;
    /**
     * Gap between the day-page grid edges and the area where events are placed.
     */
    private int eventInset = 2;

    /**
     * Canvas width divided by the 2970-unit design width of the week page.
     */
    private float weekScale;
    /**
     * Canvas width divided by the 2970-unit design width of the month page.
     */
    private float unitScale;
    /**
     * Canvas width divided by the 2100-unit design width of the day page.
     */
    private float dayScale;

    public PrintView(Context context) {
        this(context, null);
    }

    public PrintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the aspect ratio from index 0 of the PrintView styleable, defaulting to zero. The
     * TypedArray is recycled in finally even if reading throws, and init runs afterwards.
     */
    public PrintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        TypedArray array = null;
        try {
            array = context.obtainStyledAttributes(attrs, CalendarStyleables.PrintView);
            aspectRatio = array.getFloat(0, 0.0f);
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
        init(context);
    }

    /**
     * Static accessors take the view as an argument and return its private fields.
     */
    static HwProgressBar getLoadView(PrintView ref) {
        return ref.loadView;
    }

    static int getType(PrintView view) {
        return view.viewType;
    }

    /**
     * Appends one all-day event to events for each distinct lunar term or holiday name found for
     * startDay. Names are gathered in a HashSet, so a name returned by two sources gives one
     * event, and the added events follow the set's order, not the sources'. With a null context
     * nothing is added.
     */
    private void addHolidayEvents(int startDay, ArrayList<Event> events) {
        CalendarTime time = new CalendarTime();
        time.setJulianDay(startDay);
        Context activity = context;
        int year = time.getYear();
        // CalendarTime months are zero-based here, so one is added before the lunar and holiday
        // lookups.
        int month = time.getMonth() + 1;
        int day = time.getDay();
        HashSet<String> festivalSet = new HashSet<>();
        if (activity != null) {
            LunarCalendar calendar = new LunarCalendar(activity);
            calendar.setLunarDate(year, month, day);
            String calendarId = HnUtils.getChangedCalendarDisplayId(activity);
            boolean supportLunar = LunarCalendar.isSupportLunarYear(year);
            String su = "";
            // The lunar term and the getFuAndJiu text are added only when the changed display id
            // equals this fixed id and the lunar calendar supports the year. Otherwise su stays
            // empty.
            if ("0001".equals(calendarId) && supportLunar) {
                su = calendar.getLunarTerm(false, false);
                String fuAndJiu = calendar.getFuAndJiu();
                if (!TextUtils.isEmpty(su)) {
                    festivalSet.add(su);
                }
                if (!TextUtils.isEmpty(fuAndJiu)) {
                    festivalSet.add(fuAndJiu);
                }
            }
            // Holiday names are added only when the subscription switch allows it. Years that
            // HolidayUtils supports use its holiday list; other years fall back to the lunar
            // festival plus month-day holidays.
            if (SubscriptionUtils.showHolidaysBySwitch(activity)) {
                if (HolidayUtils.isYearSupported(year, activity)) {
                    ArrayList<String> temp =
                            HolidayUtils.queryHolidayList(activity, year, month, day);
                    if (temp.size() > 0) {
                        festivalSet.addAll(temp);
                    }
                } else {
                    String festival = calendar.getLunarFestival(true);
                    if (!TextUtils.isEmpty(festival)) {
                        // A lunar festival that already contains the lunar term text is skipped,
                        // so the same name is not listed twice in two forms.
                        if (TextUtils.isEmpty(su) || !festival.contains(su)) {
                            festivalSet.add(festival);
                        }
                    }
                    ArrayList<String> temp =
                            HolidayUtils.queryMonthDayHolidays(activity, year, month, day);
                    festivalSet.addAll(temp);
                }
            }
        }

        // Every element is a String; the instanceof check only guards the cast.
        for (Object font : festivalSet) {
            if (!(font instanceof String)) {
                continue;
            }

            Event event = new Event();
            // time is reset on each pass, and normalize makes getMillis match the Julian day just
            // set.
            time.setJulianDay(startDay);
            time.normalize();
            event.title = (String) font;
            event.allDay = true;
            // Each synthetic event has id 0, the same start and end day, and an end exactly one
            // DAY_IN_MILLIS after its start.
            event.id = 0;
            event.startDay = startDay;
            event.endDay = startDay;
            event.startMillis = time.getMillis();

            long endMillis = event.startMillis + DateUtils.DAY_IN_MILLIS;
            event.endMillis = endMillis;
            event.color = CalendarUtils.getHolidayColor(context);
            events.add(event);
        }
    }

    /**
     * Draws the calendar legend in sortedSet order. Each entry is a rounded color square of 28
     * units with its name beside it, two entries per column, and columns run away from the start
     * edge. right is the first column's offset from the start edge, taken from the right edge in
     * RTL. Returns the lowest chip bottom drawn, or top if none is drawn.
     */
    private float drawEventChips(Canvas canvas, float top, TreeSet<PrintActivity.CalendarInfo2> sortedSet, float factor,
                                 float right) {
        float textYOffset;
        int width = canvas.getWidth();
        // The square's side and the label text size are both 28 units.
        final float itemHeight = 28 * factor;
        textPaint.setTextSize(itemHeight);
        // Outermost text edge reached so far; the next column of chips starts beyond it
        float leftLine;
        RectF rectFilter = new RectF();
        // leftLine starts at the start edge and follows the far end of each label, moving leftward
        // from the full width in RTL.
        if (isRtl) {
            leftLine = width;
        } else {
            leftLine = 0;
        }
        float cornerRadius = 8 * factor;

        // Labels may not pass a point 48 units from the far edge. That limit decides between plain
        // text and an ellipsized layout.
        final float rightLine;
        if (isRtl) {
            rightLine = factor * 48;
        } else {
            rightLine = width - factor * 48;
        }

        int index = 0;
        float collect = top;
        Iterator<PrintActivity.CalendarInfo2> iterator = sortedSet.iterator();
        while (iterator.hasNext()) {
            PrintActivity.CalendarInfo2 information = iterator.next();
            // An even index starts a new column in the top row, and an odd index goes in the row
            // below. With factor 1 and top 122, rows start at 122 + 21 = 143 and 143 + 28 + 18 =
            // 189.
            int newRaw = index % 2;

            if (newRaw == 0) {
                if (index == 0) {
                    rectFilter.left = isRtl ? width - right - itemHeight : right;
                } else {
                    // Each new column starts 48 units beyond the farthest label end of the columns
                    // before it.
                    float widthLimit = factor * 48;
                    rectFilter.left = isRtl ? leftLine - widthLimit - itemHeight : leftLine + widthLimit;
                }
                rectFilter.top = top + 21 * factor;
                rectFilter.right = rectFilter.left + itemHeight;
            } else {
                rectFilter.top = rectFilter.bottom + 18 * factor;
            }
            rectFilter.bottom = rectFilter.top + itemHeight;
            textPaint.setColor(information.color);
            canvas.drawRoundRect(rectFilter, cornerRadius, cornerRadius, textPaint);

            textPaint.setColor(Color.BLACK);
            if (isRtl) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
            }

            // Horizontal start of the label: 16 units after the square in LTR, or 16 units before
            // it with right alignment in RTL.
            textYOffset = isRtl ? rectFilter.left - 16 * factor : rectFilter.right + 16 * factor;
            String upName = information.displayName;
            // Names longer than 10 characters are cut to their first 10 plus an ellipsis before
            // measuring; in RTL the ellipsis comes first.
            if (upName.length() > 10) {
                if (isRtl) {
                    upName = "..." + upName.substring(0, 10);
                } else {
                    upName = upName.substring(0, 10) + "...";
                }
            }

            float position = isRtl
                    ? textYOffset - textPaint.measureText(upName)
                    : textYOffset + textPaint.measureText(upName);

            boolean textToRight = isRtl
                    ? position > rightLine
                    : position < rightLine;
            // leftLine records the far end of the cut label even when it is then ellipsized
            // further, so the next column is placed past it.
            if (isRtl ? leftLine > position : leftLine < position) {
                leftLine = position;
            }
            if (textToRight) {
                canvas.drawText(upName, textYOffset, getTextBaseline(rectFilter.centerY()), textPaint);
            } else {
                // Room left before rightLine. If the label already starts past that limit, the
                // width falls back to the width of "..." so the layout still gets a positive
                // width.
                int clipWidth = (int) (rightLine - textYOffset);
                if (clipWidth < 0) {
                    clipWidth = (int) textPaint.measureText("...");
                }
                TextPaint textPaintClone = new TextPaint(textPaint);
                // This layout uses the full display name, not the 10-character cut, ellipsized at
                // the end to one line of clipWidth.
                StaticLayout staticLayout = StaticLayoutEx.getStaticLayout(information.displayName, 0,
                        information.displayName.length(), textPaintClone, clipWidth, Layout.Alignment.ALIGN_NORMAL,
                        TextDirectionHeuristics.LOCALE, 1.0f, 0, false, TextUtils.TruncateAt.END, clipWidth, 1);
                canvas.save();
                canvas.translate(textYOffset, rectFilter.top);
                staticLayout.draw(canvas);
                canvas.restore();
                // A squeezed label in the second row ends the legend, and the remaining calendars
                // are not drawn. A squeezed first-row label lets the loop continue.
                if (newRaw != 0) {
                    break;
                }
            }
            index++;
            // collect keeps the lowest bottom reached, so the caller can place the next block
            // below the legend.
            if (collect < rectFilter.bottom) {
                collect = rectFilter.bottom;
            }
        }
        return top < collect ? collect : top;
    }

    /**
     * Paints an event background as layered rounded rectangles and returns the inner area for its
     * text. With skipLeftBox the given rect is used; otherwise the event's own left, top, right
     * and bottom are used. The layers are a 12-unit stroke in the inverse text color, a
     * translucent 3-unit stroke in the event color, a fill in the inverse color, and a fill in the
     * palette background. paint is left in FILL style with the last color set.
     */
    private Rect drawEventBlock(Event event, Canvas canvas, Paint paint,
                                Rect rect, boolean skipLeftBox, float factor) {
        Rect rectCopy = new Rect(rect);
        if (!skipLeftBox) {
            rectCopy.set((int) event.left, (int) event.top, (int) event.right, (int) event.bottom);
        }

        // The top moves in 7 units and the left 6 before drawing, leaving a gap to neighbouring
        // blocks and the grid.
        final RectF rectInnerBorder = new RectF(rectCopy);

        rectInnerBorder.top += 7 * factor;
        rectInnerBorder.left += 6 * factor;

        paint.setColor(colors.mTextColorInverse);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12 * factor);
        canvas.drawRoundRect(rectInnerBorder, cornerRadius * factor, cornerRadius * factor, paint);

        paint.setColor(event.color);
        paint.setAlpha(96);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * factor);

        final RectF rectMiddleBox = new RectF(rectInnerBorder);
        // Moving the ring in by half its 3-unit stroke keeps the whole stroke inside
        // rectInnerBorder.
        rectMiddleBox.top += 3 * factor / 2;
        rectMiddleBox.bottom -= 3 * factor / 2;
        rectMiddleBox.left += 3 * factor / 2;
        rectMiddleBox.right -= 3 * factor / 2;
        canvas.drawRoundRect(rectMiddleBox, cornerRadius * factor, cornerRadius * factor, paint);

        // Shrinking by the full stroke width keeps both fills inside the colored ring. With factor
        // 1, a block whose left is 100 gets fills starting at 100 + 6 + 3 = 109.
        rectInnerBorder.top += 3 * factor;
        rectInnerBorder.left += 3 * factor;
        rectInnerBorder.bottom -= 3 * factor;
        rectInnerBorder.right -= 3 * factor;

        paint.setColor(colors.mTextColorInverse);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRoundRect(rectInnerBorder, cornerRadius * factor, cornerRadius * factor, paint);
        paint.setAntiAlias(true);
        // Overflow-column events and MoreAlldayEvent entries get the theme color at alpha 51
        // instead of their own palette color.
        if (isOverflowEvent(event) || (event instanceof MoreAlldayEvent)) {
            paint.setColor(resources.getColor(R.color.magic_theme_color));
            paint.setAlpha(51);
        } else {
            int color;
            int alpha;
            // The event color is a key into the palette map, and the value it maps to indexes both
            // the background color and alpha arrays.
            if (colors.mColorMap.containsKey(event.color)) {
                color = colors.mBackgroundColors[colors.mColorMap.get(event.color)];
                alpha = colors.mBackgroundAlphas[colors.mColorMap.get(event.color)];
            } else {
                CalendarLog.logWarnMessage("PrintView", "COLOR_MAP does not contain "
                            + "event.color. Use event.color as background color." + " Event color: "
                            + event.color);
                // An unknown color falls back to the first background color at alpha 204, with a
                // warning logged.
                color = colors.mBackgroundColors[0];
                alpha = 204;
            }
            if (!event.isNeglectedType()) {
                paint.setColor(color);
                paint.setAlpha(alpha);
            } else {
                paint.setColor(color);
                paint.setAlpha(NINETY_SIX);
            }
            paint.setStyle(Paint.Style.FILL);
        }
        canvas.drawRoundRect(rectInnerBorder, cornerRadius * factor, cornerRadius * factor, paint);

        rectCopy.top = (int) rectInnerBorder.top;
        rectCopy.bottom = (int) rectInnerBorder.bottom;
        rectCopy.left = (int) rectInnerBorder.left;
        rectCopy.right = (int) rectInnerBorder.right;
        // An inset larger than the block leaves an inverted rect. It is collapsed to zero size at
        // its top-left, so callers get an empty area instead of a negative width or height.
        if (rectCopy.bottom <= rectCopy.top || rectCopy.right <= rectCopy.left) {
            rectCopy.bottom = rectCopy.top;
            rectCopy.right = rectCopy.left;
        }
        return rectCopy;
    }

    /**
     * Draws layout inside dst, keeping only whole lines that fit dst's height. If some line does
     * not fit, the text is laid out again with that many lines and an end ellipsis. Nothing is
     * drawn when no line fits or when dst's top lies below maxBottom. charTop is the y where the
     * text starts, before verticalPadding is added.
     */
    private void drawLayoutClipped(StaticLayout layout, Rect dst, Canvas canvas, int maxBottom, int charTop) {
        Rect rect = new Rect(dst);
        int dstW = rect.width();
        int dstH = rect.bottom - rect.top;
        if (layout == null) {
            return;
        }
        int dstLine = layout.getLineCount();
        int fitLines = 0;
        int limitHeight = 0;
        // Line bottoms of 20, 40 and 60 in a 50-high rect stop the loop at the third line, giving
        // fitLines 2, limitHeight 40 and a rebuild limited to two lines.
        while (fitLines < dstLine) {
            int lineBottom = layout.getLineBottom(fitLines);
            if (lineBottom > dstH) {
                // Rebuild the layout ellipsized to the lines that fit into the rect
                String strLayout = layout.getText().toString();
                StaticLayout.Builder builder = StaticLayout.Builder.obtain(layout.getText(),
                        0,
                        strLayout.length(),
                        layout.getPaint(),
                        dstW);
                builder.setEllipsize(TextUtils.TruncateAt.END).setMaxLines(fitLines);
                layout = builder.build();
                break;
            }
            limitHeight = lineBottom;
            fitLines++;
        }
        // In the Myanmar locale the clip leaves out the layout's bottom padding.
        final boolean myanmarLocale = CalendarUtils.isMyanmarLocale(context);
        if (myanmarLocale) {
            limitHeight -= layout.getBottomPadding();
        }
        // limitHeight is zero when even the first line is too tall, so such blocks show no text.
        if (limitHeight != 0 && rect.top <= maxBottom) {
            canvas.save();
            // After the translate, the clip rect is in layout coordinates: the width less the
            // horizontal padding, and the height of the fitted lines.
            canvas.translate(rect.left + horizontalPadding, charTop + verticalPadding);
            rect.left = 0;
            rect.right = dstW - horizontalPadding;
            rect.top = 0;
            if (myanmarLocale) {
                // Myanmar text is clipped one pixel below the fitted height for a single line, and
                // exactly at it for several lines; other locales add one grid line width.
                rect.bottom = limitHeight + 1;
                if (dstLine > 1) {
                    rect.bottom = limitHeight;
                }
            } else {
                rect.bottom = (limitHeight + gridLineWidth);
            }
            canvas.clipRect(rect);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Builds the styled text layout for an event. The text is an optional importance icon followed
     * by either the title or, for the overflow column, a count of hidden events. It sets paint's
     * size to fit rect and colors the text from the palette. All-day layouts are limited to one
     * line and timed ones are not, both ellipsized at rect's width, and paint's size and color
     * stay changed afterwards.
     */
    private StaticLayout buildEventLayout(ArrayList<Event> eventsList,
                                          Event event, Paint paint, Rect rect, boolean allday, float factor) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // "! " gives the icon span a character to cover at index 0.
        if (event.isImportantType()) {
            builder.append("! ");
        }
        if (event.title != null && !"".equals(event.title)) {
            // Outside PC display mode, the overflow column shows a count of hidden events instead
            // of its title.
            if (!DeviceUtils.isPcDisplayMode() && isOverflowEvent(event)) {
                String rectCopy;
                // Blocks shorter than minEventHeight show "..." instead of the plural text.
                if (event.bottom - event.top >= minEventHeight) {
                    // eventCount only picks the plural form; the number printed is
                    // moreEvents.size().
                    int eventCount = event.getOverlappingColumns() - moreColumn;
                    rectCopy = resources.getQuantityString(R.plurals.month_more_events, eventCount);
                    final ArrayList<Event> moreEvents = new ArrayList<>();
                    int num = eventsList.size();
                    for (int j = 0; j < num; j++) {
                        Event theEvent = eventsList.get(j);
                        boolean moreEvent = false;
                        // A hidden event counts when it sits at or past the "more" column, shares
                        // the start or end day, and is timed. It must also start or end at the
                        // same moment as this event, or overlap its time span in either direction.
                        if (theEvent.getColumn() >= moreColumn) {
                            if ((theEvent.startDay == event.startDay || theEvent.endDay == event.endDay)) {
                                if (!theEvent.drawAsAllday()) {
                                    if (theEvent.startMillis == event.startMillis) {
                                        moreEvent = true;
                                    }
                                    if ((theEvent.endMillis < event.endMillis && theEvent.endMillis
                                            > event.startMillis) ||
                                            (theEvent.startMillis > event.startMillis && theEvent.startMillis
                                                    < event.endMillis) ||
                                            (theEvent.startMillis < event.startMillis && theEvent.endMillis
                                                    > event.endMillis) ||
                                            (theEvent.endMillis == event.endMillis)) {
                                        moreEvent = true;
                                    }
                                    // The contains check keeps each event from being counted
                                    // twice.
                                    if (moreEvent && !moreEvents.contains(theEvent)) {
                                        moreEvents.add(theEvent);

                                    }
                                }
                            }
                        }
                    }
                    rectCopy = String.format(rectCopy, moreEvents.size());
                } else {
                    rectCopy = "...";
                }
                builder.append(rectCopy);
            } else {
                int MAX_EVENT_TITLE_LENGTH = MORE_EVENTS_SWITCH;
                // Titles lose a tab or newline before a comma, are cut to 500 characters, and
                // their remaining newlines become spaces, so lines break only on width.
                String title = separatorPattern.matcher(event.title).replaceAll(",");
                if (title.length() > MAX_EVENT_TITLE_LENGTH) {
                    title = title.substring(0, MAX_EVENT_TITLE_LENGTH);
                }
                title = title.replace('\n', ' ');
                builder.append(title);
            }
        }

        // Sizes are reloaded from the same resources as in init when any of them is zero.
        if (titleTextSize == 0 || textSize == 0 || minTextSize == 0) {
            if (DeviceUtils.isPcDisplayMode()) {
                titleTextSize = resources.getDimension(R.dimen.textSizeBody3_dp);
            } else {
                titleTextSize = resources.getDimension(R.dimen.textSizeCaption_dp);
            }
            textSize = (int) resources.getDimension(R.dimen.day_view_event_text_size);
            minTextSize = (int) resources.getDimension(R.dimen.event_view_text_size_min);
        }
        // All-day text starts at titleTextSize and shrinks by 10% per pass until one scaled line
        // fits. If height tracks size, a 16-pixel line in a 13-pixel rect goes 16, 14.4, 12.96 and
        // stops at 81% of the starting size.
        if (allday) {

            float size = titleTextSize;
            float height = measureTextHeight(paint, size) * factor;
            // With a zero or negative height the error is only logged. paint keeps the unscaled
            // size that measureTextHeight just set on it.
            if (rect.height() <= 0) {
                CalendarLog.logError("PrintView",
                        "Invalid Rect with invalid height: " + rect.height());
            } else {
                // Shrink the text until one line fits into the rect
                while (height > rect.height()) {
                    size = size * 0.9f;
                    height = measureTextHeight(paint, size) * factor;
                }
                paint.setTextSize(size * factor);
            }
        } else {
            // Timed text in the Myanmar locale always uses the smallest size.
            if (CalendarUtils.isMyanmarLocale(context)) {
                paint.setTextSize(minTextSize * factor);
            } else {
                float size;
                // The shorter side of rect drives the size. After mapping it is capped at textSize
                // and raised to at least minTextSize, then scaled by factor.
                if (rect.height() < rect.width()) {
                    size = rect.height();
                } else {
                    size = rect.width();
                }
                float height = measureTextHeight(paint, textSize);
                float minHeight = measureTextHeight(paint, minTextSize);
                size = androidx.appcompat.graphics.drawable.a_2.e(size, minHeight,
                        (textSize - minTextSize) / (height - minHeight), minTextSize);
                if (size > textSize) {
                    size = textSize;
                }
                paint.setTextSize(factor * (size < minTextSize ? minTextSize : size));
            }
        }
        float size = paint.getTextSize();
        // All-day events get an icon at 80% of the text size.
        final int fontsize = (int) (event.drawAsAllday() ? (int) (size * 0.8f) : (int) size);
        if (event.isImportantType()) {
            builder.setSpan(CalendarUtils.getImportanceIcon(context, fontsize, fontsize, false), 0, 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        builder.setSpan(new TypefaceSpan("HnChinese-medium"), 0, builder.length(), 0);
        builder.setSpan(new StyleSpan(0), 0, builder.length(), 0);
        resources.getColor(R.color.color_foreground, context.getTheme());
        int color;
        // Text color is the accent color for the overflow column, or the palette text color at
        // alpha 204 for known colors. Any other color is the event color darkened by
        // EVENT_CUR_DATA at full alpha.
        if (isOverflowEvent(event)) {
            color = colors.mAccentColor;
        } else {
            if (colors.mColorMap.get(event.color) != null) {
                int targetColor = event.color;
                if (colors.mColorMap.containsKey(event.color)) {
                    targetColor = colors.mTextColors[colors.mColorMap.get(event.color)];
                }
                color = Color.argb(204, Color.red(targetColor), Color.green(targetColor),
                        Color.blue(targetColor));
            } else {
                color = event.color;
                int r = Color.red(color) == 0 ? 0 : Math.round(Color.red(color) / EVENT_CUR_DATA);
                int g = Color.green(color) == 0 ? 0 : Math.round(Color.green(color) / EVENT_CUR_DATA);
                int b = Color.blue(color) == 0 ? 0 : Math.round(Color.blue(color) / EVENT_CUR_DATA);
                int a = 255;
                color = Color.argb(a, r, g, b);
            }
        }
        // Neglected events keep their hue but drop to alpha 96.
        if (event.isNeglectedType()) {
            color = Color.argb(96, Color.red(color), Color.green(color), Color.blue(color));
        }
        builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(' ');

        paint.setColor(color);

        float lineSpacingMultiplier = 1;
        boolean lineSpacingExtraFlag = false;
        // Myanmar text gets 1.2 line spacing with extra padding; other locales use single spacing.
        if (CalendarUtils.isMyanmarLocale(context)) {
            lineSpacingMultiplier = 1.2f;
            lineSpacingExtraFlag = true;
        }
        TextPaint textPaint = new TextPaint(paint);
        // FIRSTSTRONG_LTR takes the text direction from the title's first strong character and
        // falls back to left-to-right.
        return StaticLayoutEx.getStaticLayout(builder, 0, builder.length(), textPaint,
                rect.width(), Layout.Alignment.ALIGN_NORMAL, TextDirectionHeuristics.FIRSTSTRONG_LTR,
                lineSpacingMultiplier, 0.0f, lineSpacingExtraFlag,
                TextUtils.TruncateAt.END, rect.width(), allday ? 1 : Integer.MAX_VALUE);
    }

    // Called when loading finishes on another thread.
    public final void finishLoadAsync(int viewType) {
        // Same countdown as finishLoad, but it redraws with postInvalidate, which may be called
        // from a thread other than the UI thread. The view type changes only on the call that
        // brings the count to zero.
        synchronized (LOCK) {
            --pendingCount;
            // Calls beyond the expected count push pendingCount below zero and do nothing more.
            if (pendingCount == 0) {
                setType(viewType);
                postInvalidate();
            }
        }
    }

    /**
     * invalidate must run on the UI thread, so this variant is for callers already on it.
     */
    public final void finishLoad(int viewType) {
        synchronized (LOCK) {
            --pendingCount;
            if (pendingCount == 0) {
                setType(viewType);
                invalidate();
            }
        }
    }

    /**
     * Stores the references as given. onDraw later clones or sorts these lists and adjusts times
     * in their events.
     */
    public final void setEventData(SparseArray<ArrayList<Event>> events,
                                   ConcurrentHashMap<Long, PrintActivity.CalendarInfo2> calendarMap) {
        eventsByDay = events;
        this.calendarMap = calendarMap;

    }

    /**
     * firstDay comes from time's millis and GMT offset. A 7-day range starting at Julian day
     * 2460000 gives lastDay 2460006 and expects seven finish calls.
     */
    public final void setDateRange(int duration, CalendarTime time) {
        currentDate = time;
        firstDay = CalendarTime.computeJulianDay(time.getMillis(), time.getGmtOffset());
        lastDay = firstDay + duration - 1;
        synchronized (LOCK) {
            pendingCount = duration;
        }
    }

    public void setLoadView(HwProgressBar view) {
        loadView = view;
    }

    /**
     * Recomputes the visible column count for the current orientation and moves the overflow
     * column to the last visible slot.
     */
    public void setMaxColumns(int maxColumns) {
        this.maxColumns = maxColumns;
        maxVisibleColumns = CalendarUtils.getPageDayCount(maxColumns,
                resources.getConfiguration().orientation);
        moreColumn = maxVisibleColumns - 1;
    }

    public void setType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Inclusive count, equal to the duration passed to setDateRange.
     */
    public int getDuration() {
        return lastDay - firstDay + 1;
    }

    /**
     * Loads sizes and paddings from resources and sets up the palette and eventLayoutHelper.
     * hourHeight and eventSpacing are still zero here; the day page supplies real values before it
     * lays events out.
     */
    void init(Context context) {
        this.context = context;
        resources = context.getResources();

        timeZoneId = CalendarUtils.getTimeZoneId(this.context, null);
        dayNames = new String[7];
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);

        colors = new PrintColors(context);
        maxColumns = 1;
        if (DeviceUtils.isPcDisplayMode()) {
            titleTextSize = resources.getDimension(R.dimen.textSizeBody3_dp);
        } else {
            titleTextSize = resources.getDimension(R.dimen.textSizeCaption_dp);
        }

        textSize = (int) resources.getDimension(R.dimen.day_view_event_text_size);
        minTextSize = (int) resources.getDimension(R.dimen.event_view_text_size_min);

        minEventHeight = (int) resources.getDimension(R.dimen.event_min_height);
        // Which resource supplies the corner radius depends on theme support.
        if (CalendarUtils.isNovaThemeSupported()) {
            cornerRadius = resources.getDimensionPixelOffset(R.dimen.magic_corner_radius_small);
        } else {
            cornerRadius = resources.getDimensionPixelOffset(R.dimen.monthview_event_info_radius);
        }
        verticalPadding = (int) resources.getDimension(R.dimen.magic_dimens_element_vertical_xsmall);
        horizontalPadding = (int) resources.getDimension(R.dimen.magic_dimens_element_horizontal_xsmall);
        dp1 = resources.getDimensionPixelSize(R.dimen.dimen_1dp);
        padding = 2.0f;
        // Measured with a fresh Paint at textSize without scaling; onDraw multiplies it by the
        // page scale.
        textLineHeight = measureTextHeight(new Paint(), textSize);

        maxVisibleColumns = CalendarUtils.getPageDayCount(maxColumns,
                resources.getConfiguration().orientation);
        moreColumn = maxVisibleColumns - 1;
        eventLayoutHelper = new EventLayout();
        eventLayoutHelper.setMinEventHeight(eventSpacing);
        eventLayoutHelper.setAllDayHeight(padding);
        eventLayoutHelper.setDayHeight(hourHeight);
        eventLayoutHelper.setColumnGap(0);
        eventLayoutHelper.setLimitHeight(dp1);
    }

    /**
     * Each draw refreshes the RTL flag, posts a PrintViewHider to the UI thread when the context
     * is an Activity, and dispatches on viewType. Case 0 draws the day firstDay, case 1 draws day
     * columns from firstDay, and case 2 draws the month of currentDate. Any other value draws only
     * the base view.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        isRtl = CalendarUtils.isRtlLocale();
        Context activity = context;
        if (activity instanceof Activity) {
            ((Activity) activity).runOnUiThread(new PrintViewHider(this));
        }

        int viewType = this.viewType;

        switch (viewType) {
            case 0: {
                // The day page is 2100 units wide. A 1050-pixel canvas gives scale 0.5, so the
                // 170-unit start margin becomes 85 pixels.
                dayScale = canvas.getWidth() / 2100f;
                if (context == null || currentDate == null || eventsByDay == null) {
                    break;
                }
                canvas.getWidth();
                float headerBottom = drawMonthHeader(canvas, formatDateTitle(context, currentDate,
                        DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE),
                        dayScale);
                ArrayList<Event> events;
                // A shallow clone: the list is copied, but adjustEventTime still changes the Event
                // objects shared with eventsByDay.
                if (eventsByDay.get(firstDay) != null) {
                    events = (ArrayList<Event>) eventsByDay.get(firstDay).clone();
                } else {
                    events = null;
                }
                TreeSet<PrintActivity.CalendarInfo2> sortedCalendarInfos = new TreeSet<>();
                ArrayList<Event> allDayEvents = new ArrayList<>();
                if (events != null) {
                    for (Event event : events) {
                        PrintEventUtils.adjustEventTime(firstDay, context, event);
                        PrintActivity.CalendarInfo2 calendarInfo2 = calendarMap.get(event.getCalendarId());
                        if (calendarInfo2 != null) {
                            sortedCalendarInfos.add(calendarInfo2);
                        }
                        if (event.allDay) {
                            allDayEvents.add(event);
                        }
                    }
                }
                // Holidays join only the all-day row, not the timed grid.
                addHolidayEvents(firstDay, allDayEvents);
                float scale = dayScale;
                float chipsBottom = drawEventChips(canvas, headerBottom, sortedCalendarInfos, scale, scale * 170);
                int width = canvas.getWidth();
                // All-day rows begin 53 units below the legend.
                float y = 53 * scale + chipsBottom;
                int size = allDayEvents.size();
                if (size > 0) {
                    Rect rowRect = new Rect();
                    // Each row runs from 170 units off the start edge to 52 units off the far edge
                    // and is one scaled text line high.
                    rowRect.left = (int) (isRtl ? scale * 52 : scale * 170);
                    rowRect.top = (int) y;
                    float widthF = width;
                    rowRect.right = (int) (widthF - (isRtl ? 170 : 52) * scale);
                    rowRect.bottom = (int) (textLineHeight * scale + y);
                    String allDayText = context.getResources().getString(R.string.edit_event_all_day_label);
                    textPaint.setAlpha(130);
                    canvas.drawText(allDayText, isRtl ? widthF - scale * 48 : scale * 48,
                            getTextBaseline(rowRect.centerY()), textPaint);
                    textPaint.setAlpha(255);
                    new Rect();
                    for (int i = 0; i < size; i++) {
                        Event event = allDayEvents.get(i);
                        Rect eventRect = drawEventBlock(event, canvas, textPaint, rowRect, true, scale);
                        textPaint.setColor(Color.BLACK);
                        textPaint.setAlpha(255);
                        TextPaint eventTextPaint = createTextPaint(scale * 28);
                        // There are at most five slots. With more than five events the fifth slot
                        // shows "+N" for the rest, so seven events show four titles and "+3".
                        if (i == 4 && size > 5) {
                            // Replace the remaining events with a "+N" counter
                            if (isRtl) {
                                eventTextPaint.setTextAlign(Paint.Align.RIGHT);
                            }
                            float inset = 8 * scale;
                            float xPos = isRtl ? rowRect.right - inset : rowRect.left + inset;
                            canvas.drawText("+" + (size - 4), xPos, getTextBaseline(rowRect.centerY()),
                                    eventTextPaint);
                            break;
                        }
                        drawLayoutClipped(buildEventLayout(allDayEvents, event, eventTextPaint, eventRect, true, scale),
                                eventRect, canvas, Integer.MAX_VALUE, eventRect.top);
                        if (i < size - 1) {
                            float rowTop = rowRect.top;
                            float rowHeight = textLineHeight * scale;
                            // Each next row begins a row height plus 6 units below the previous
                            // top.
                            rowRect.top = (int) (12 * scale / 2 + rowHeight + rowTop);
                            rowRect.bottom = (int) (rowHeight + rowRect.top);
                        }
                    }
                    // The hour grid starts 20 units below the last all-day row, or 53 units below
                    // the legend if there are no all-day events.
                    y = scale * 20 + rowRect.bottom;
                }
                int width2 = canvas.getWidth();
                int height = canvas.getHeight();
                Paint cellLinePaint = new Paint();
                float lineWidth = gridLineWidth;
                cellLinePaint.setStrokeWidth(lineWidth);
                cellLinePaint.setAlpha(THIRTY_TWO);
                float startX = 166 * scale;
                float margin = 48 * scale;
                float widthF = width2;
                // The grid runs from 166 units off the start edge to 48 units off the far edge,
                // and down to 48 units above the bottom.
                gridRect = new RectF(isRtl ? margin : startX, y, widthF - (isRtl ? startX : margin),
                        height - margin);
                canvas.drawLine(gridRect.left, gridRect.top, gridRect.left, gridRect.bottom, cellLinePaint);
                canvas.drawLine(gridRect.right, gridRect.top, gridRect.right, gridRect.bottom, cellLinePaint);
                Rect rect = new Rect();
                textPaint.getTextBounds("0", 0, 1, rect);
                textPaint.setAlpha(130);
                long millis = getMillisForDay(firstDay, timeZoneId);
                String text = CalendarUtils.getDateRangeText(context, millis, millis,
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
                float textWidth = textPaint.measureText(text);
                // Hour lines start after the label width in LTR and stop before it in RTL, so they
                // stay clear of the time labels. The first label's width is used for all of them.
                float lineStart = isRtl ? gridRect.left : scale * 64 + textWidth;
                float lineStop = isRtl ? widthF - scale * 64 - textWidth : gridRect.right;
                // rowHeight spaces the 25 drawn lines evenly, while hourH sets aside 2 pixels for
                // each of the 25 lines. A 2400-pixel grid gives rowHeight 100, hourH (2400 - 50) /
                // 24 ≈ 97.9 and eventSpacing ≈ 19.6.
                float rowHeight = gridRect.height() / 24f;
                float hourH = (gridRect.height() - padding * 25) / 24f;
                hourHeight = hourH;
                eventSpacing = hourH / 5;
                eventLayoutHelper.setDayHeight(hourH);
                eventLayoutHelper.setMinEventHeight(eventSpacing);
                // Labels for hours 0 through 24 step the time by one hour each. Each baseline sits
                // half a digit height below its line, centering the digits on it.
                for (int hour = 0; hour <= 24; hour++) {
                    if (hour != 0) {
                        millis += DateUtils.HOUR_IN_MILLIS;
                    }
                    canvas.drawText(CalendarUtils.getDateRangeText(context, millis, millis,
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR),
                            isRtl ? widthF - margin : margin, rect.height() / 2 + y, textPaint);
                    canvas.drawLine(lineStart, y, lineStop, y, cellLinePaint);
                    y += rowHeight;
                }
                textPaint.setAlpha(255);
                float inset = scale * 4;
                gridRect.left += inset;
                gridRect.right -= inset;
                Paint eventPaint = this.paint;
                float factor = dayScale;
                ArrayList<Event> dayEvents = eventsByDay.get(firstDay);
                if (dayEvents == null) {
                    break;
                }
                // Sorts the stored list in place, so the events keep this order in eventsByDay.
                Collections.sort(dayEvents);
                int gridWidth = (int) gridRect.width();
                int gridHeight = (int) gridRect.height();
                // The event area starts one grid line plus eventInset inside the grid's top and
                // left.
                int eventsTop = (int) (gridLineWidth + eventInset + gridRect.top);
                int eventsLeft = (int) (lineWidth + gridRect.left);
                int eventsWidth = gridWidth - eventsLeft - eventInset - gridLineWidth * 2;
                int eventsBottom = (int) (gridRect.height() + eventsTop);
                int eventCount = dayEvents.size();
                Rect eventRect = new Rect();
                Paint eventTextPaint = new Paint();
                int day = firstDay;
                // Each timed event: start minute, end minute, index in dayEvents
                int[][] timeRanges = new int[dayEvents.size()][3];
                // Marks all-day events, which take no part in the arrangement
                int[][] allDayMarks = new int[dayEvents.size()][5];
                int timedCount = 0;
                for (int i = 0; i < dayEvents.size(); i++) {
                    Event event = dayEvents.get(i);
                    if (!event.drawAsAllday()) {
                        int startTime = event.startTime;
                        int endTime = event.endTime;
                        // Parts of multi-day events outside this day are clamped to minutes 0 and
                        // 1440.
                        if (event.startDay < day) {
                            startTime = 0;
                        }
                        if (event.endDay > day) {
                            endTime = 1440;
                        }
                        // A zero-length span gets one minute so it still takes a slot: 600..600
                        // becomes 600..601, and 1440..1440 becomes 1439..1440.
                        if (startTime == endTime) {
                            if (endTime == 1440) {
                                startTime = endTime - 1;
                            } else {
                                endTime = startTime + 1;
                            }
                        }
                        int[] range = timeRanges[timedCount];
                        range[0] = startTime;
                        range[1] = endTime;
                        range[2] = i;
                        timedCount++;
                    } else {
                        allDayMarks[i] = new int[]{1, 1, 1, 1, i};
                    }
                }
                // Only the first timedCount rows are filled and passed. Each result row gives
                // left, top, height and width for the timed event at the same position.
                int[][] arranged = Utils.arrangeEvents(gridWidth, timeRanges, timedCount, false);
                boolean error;
                if (arranged.length != timedCount) {
                    CalendarLog.logError("PrintView",
                            "C++ events arrangement algorithm gives a wrong result with result length: "
                                    + arranged.length);
                    error = true;
                } else {
                    int k = 0;
                    for (int i = 0; i < dayEvents.size(); i++) {
                        // A zero mark means the event is timed, so k walks the results in the same
                        // order the ranges were filled.
                        if (allDayMarks[i][0] == 0) {
                            Event event = dayEvents.get(i);
                            event.arrangementResultLeft = arranged[k][0];
                            event.arrangementResultTop = arranged[k][1];
                            event.arrangementResultHeight = arranged[k][2];
                            event.arrangementResultWidth = arranged[k][3];
                            k++;
                        }
                    }
                    error = false;
                }
                arrangementError = error;
                // layoutEventHorizontally decides whether the event is drawn at all. Text is added
                // only when the block overlaps the event area vertically, and it is clipped at the
                // grid bottom.
                for (int i = 0; i < eventCount; i++) {
                    Event event = dayEvents.get(i);
                    if (eventLayoutHelper.layoutEventHorizontally(firstDay, eventsLeft, (int) gridRect.top, eventsWidth, event,
                            1, getResources().getConfiguration().orientation, arrangementError)) {
                        Rect blockRect = drawEventBlock(event, canvas, eventPaint, eventRect, false, factor);
                        if (blockRect.top <= eventsBottom && blockRect.bottom >= eventsTop) {
                            drawLayoutClipped(buildEventLayout(dayEvents, event, eventTextPaint, blockRect,
                                    event.drawAsAllday(), factor), blockRect, canvas, eventsTop + gridHeight,
                                    blockRect.top);
                        }
                    }
                }
            }
            break;
            case 1: {
                // The week page is 2970 units wide.
                weekScale = canvas.getWidth() / 2970f;
                if (context == null) {
                    break;
                }
                // dayNames[0] is Sunday, because DateUtils numbers days from Calendar.SUNDAY,
                // which is 1.
                for (int i = 1; i <= 7; i++) {
                    dayNames[i - 1] = DateUtils.getDayOfWeekString(i, DateUtils.LENGTH_LONG);
                }
                int width = canvas.getWidth();
                float widthF = width;
                textPaint.setTextSize(56 * widthF / 2970f);
                long monthFrom = getMillisForDay(firstDay, timeZoneId);
                long monthTo = getMillisForDay(lastDay, timeZoneId);
                // The title shows the first day with its year and the last day without, joined by
                // " - ".
                String titleText = CalendarUtils.getDateRangeText(context, monthFrom, monthFrom,
                        DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE)
                        + " - " + CalendarUtils.getDateRangeText(context, monthTo, monthTo,
                        DateUtils.FORMAT_SHOW_DATE);
                float headerBottom = drawMonthHeader(canvas, titleText, weekScale);

                // Collect the calendars and the all-day events of each day.
                int duration = lastDay - firstDay + 1;
                SparseArray<ArrayList<Event>> dayEvents = new SparseArray<>();
                TreeSet<PrintActivity.CalendarInfo2> sortedCalendarInfos = new TreeSet<>();

                // For each day in the range, every event updates the legend, and all-day events
                // are gathered with that day's holidays. dayEvents is keyed by offset from
                // firstDay and leaves out days with nothing gathered.
                for (int k = 0; k < duration; ++k) {
                    ArrayList<Event> allAlldayEvents = new ArrayList<>();
                    ArrayList<Event> events = eventsByDay.get(firstDay + k);
                    if (events != null) {
                        for (Event event : events) {
                            PrintEventUtils.adjustEventTime(firstDay + k, context, event);
                            PrintActivity.CalendarInfo2 calendarInfo2 =
                                    calendarMap.get(event.getCalendarId());
                            if (calendarInfo2 != null) {
                                sortedCalendarInfos.add(calendarInfo2);
                            }

                            if (event.allDay) {
                                allAlldayEvents.add(event);
                            }
                        }
                    }
                    addHolidayEvents(firstDay + k, allAlldayEvents);
                    if (allAlldayEvents.size() > 0) {
                        dayEvents.put(k, allAlldayEvents);
                    }
                }

                float chipsLeft = width * 192 / 2970f + androidx.constraintlayout.motion.widget.q_2.b(widthF,
                        170, 2970, textPaint.measureText(titleText));
                float chipsBottom = drawEventChips(canvas, weekScale * 41, sortedCalendarInfos, weekScale, chipsLeft);
                // The weekday row goes below whichever of the title and the legend ends lower.
                float allDayRowTop = drawWeekdayRow(canvas, headerBottom < chipsBottom ? chipsBottom : headerBottom,
                        widthF * 166 / 2970f);

                if (dayEvents.size() != 0) {
                    float length = canvas.getWidth();
                    float rowTop = androidx.constraintlayout.motion.widget.q_2.b(length, 5, 2970, allDayRowTop);
                    float startX = length * 166 / 2970f;
                    String allDayText = context.getResources().getString(R.string.edit_event_all_day_label);
                    textPaint.setAlpha(130);
                    float textRightX = isRtl ? length - (length * 48 / 2970f)
                            : length * 48 / 2970f;
                    float allDayEventsRowHeight = 38 * length / 2970f;

                    canvas.drawText(allDayText, textRightX, getTextBaseline(
                            allDayEventsRowHeight / 2 + rowTop), textPaint);

                    textPaint.setAlpha(255);
                    // x1 is one day column: the width less 214 units of margin (166 + 48), divided
                    // by seven. x2 is a 4-unit inset.
                    float x1 = (length - (214 * length / 2970f)) / 7f;
                    float x2 = length * 4 / 2970f;
                    // The start position advances by x1 even for days without all-day events, so
                    // each list stays under its weekday.
                    for (int k = 0; k < 7; k++) {
                        ArrayList<Event> events = dayEvents.get(k);
                        if (events == null) {
                            startX += x1;
                            continue;
                        }
                        int size = events.size();
                        RectF rectF = new RectF();
                        rectF.left = isRtl ? length - startX - x2 - x1 : startX + x2;
                        rectF.top = rowTop;
                        rectF.right = rectF.left + x1 - (length * 8 / 2970f);
                        rectF.bottom = rowTop + allDayEventsRowHeight;
                        for (int j = 0; j < size; j++) {
                            Event event1 = events.get(j);
                            float width1 = canvas.getWidth();
                            float radius = width1 * 8 / 2970f;

                            textPaint.setColor(event1.color);
                            textPaint.setAlpha(THIRTY_TWO);
                            canvas.drawRoundRect(rectF, radius, radius, textPaint);

                            textPaint.setColor(Color.BLACK);
                            textPaint.setAlpha(255);
                            TextPaint textPaint = createTextPaint(width1 * 28 / 2970f);
                            // Up to three rows per day. With more than three events the third row
                            // shows "+N" for the rest, so five events show two titles and "+3".
                            if (j != 2 || size <= 3) {
                                StaticLayout layout = PrintEventUtils.createEventLayout(event1.getTitle(),
                                        (int) (rectF.width() - (16 * width1 / 2970f)),
                                        textPaint, 1f, false, 1, event1);
                                canvas.save();
                                canvas.translate(rectF.left + radius,
                                        androidx.constraintlayout.motion.widget.q_2.b(width1, 5, 2970, rectF.top));
                                layout.draw(canvas);
                                canvas.restore();
                                // The slot moves down for the next event; the last event leaves
                                // rectF where it is.
                                if (j < size - 1) {
                                    rectF.top = androidx.constraintlayout.motion.widget.q_2.b(length, 46, 2970,
                                            rectF.top);
                                    rectF.bottom = rectF.top + allDayEventsRowHeight;
                                }
                            } else {
                                if (isRtl) {
                                    textPaint.setTextAlign(Paint.Align.RIGHT);
                                }
                                String more = "+" + (size - 2);
                                if (isRtl) {
                                    canvas.drawText(more, rectF.right - radius,
                                            getTextBaseline(rectF.centerY()), textPaint);
                                } else {
                                    canvas.drawText(more, rectF.left + radius,
                                            getTextBaseline(rectF.centerY()), textPaint);
                                }
                                break;
                            }
                        }
                        float rowBottom = androidx.constraintlayout.motion.widget.q_2.b(length, 20, 2970,
                                rectF.bottom);
                        // allDayRowTop ends below the lowest column, and the hour grid begins
                        // there.
                        if (allDayRowTop < rowBottom) {
                            allDayRowTop = rowBottom;
                        }
                        startX += x1;
                    }
                }
                {
                    int width1 = canvas.getWidth();
                    int hetight1 = canvas.getHeight();
                    Paint cellLinePaint = new Paint();
                    cellLinePaint.setStrokeWidth(1.0f);
                    cellLinePaint.setAlpha(THIRTY_TWO);

                    float length = width1;
                    float startX = 166 * length / 2970f;
                    float topX = allDayRowTop;
                    float bottomX = 48 * length / 2970f;
                    // The grid spans from 166 units off the start edge to 48 units off the far
                    // edge, and stops 48 units above the bottom.
                    RectF weekGrid = new RectF(isRtl ? bottomX : startX,
                            topX, length - (isRtl ? startX : bottomX), hetight1 - bottomX);
                    float colWidth = weekGrid.width() / 7;
                    // Eight vertical lines bound the seven columns.
                    for (int k = 0; k <= 7; k++) {
                        float x = k * colWidth + weekGrid.left;
                        canvas.drawLine(x, weekGrid.top, x, weekGrid.bottom, cellLinePaint);
                    }
                    textPaint.setColor(Color.BLACK);
                    Rect rect = new Rect();
                    textPaint.getTextBounds("0", 0, 1, rect);
                    textPaint.setAlpha(130);
                    // draw hour lines
                    long millis = getMillisForDay(firstDay, timeZoneId);
                    String text = CalendarUtils.getDateRangeText(context, millis, millis,
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
                    float x = textPaint.measureText(text);
                    float lineStart = isRtl ? weekGrid.left
                            : androidx.constraintlayout.motion.widget.q_2.b(length, 64, 2970, x);
                    float lineStop = isRtl ? length - (length * 64 / 2970f) - x
                            : weekGrid.right;
                    // Unlike the day page, each hour row here is an even 24th of the grid with no
                    // padding.
                    float hourHeight = weekGrid.height() / 24f;

                    for (int hour = 0; hour <= 24; hour++) {
                        if (hour != 0) {
                            millis += DateUtils.HOUR_IN_MILLIS;
                        }
                        text = CalendarUtils.getDateRangeText(context, millis, millis,
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
                        canvas.drawText(text, isRtl ? length - bottomX : bottomX, rect.height() / 2 + topX,
                                textPaint);
                        canvas.drawLine(lineStart, topX, lineStop, topX, cellLinePaint);

                        topX += hourHeight;
                    }
                    textPaint.setAlpha(255);
                    x = isRtl ? weekGrid.right : weekGrid.left;
                    float paddingLeft = length * 4 / 2970f;
                    // Column k covers day firstDay + k. In RTL the first day is at the right edge,
                    // and each column is inset 4 units on both sides.
                    for (int k = 0; k < 7; k++) {
                        if (isRtl) {
                            float nextX = x - colWidth;
                            weekColumnRects[k] = new RectF(nextX + paddingLeft, weekGrid.top,
                                    x - paddingLeft, weekGrid.bottom);
                            x = nextX;
                        } else {
                            float columnLeft = x + paddingLeft;
                            x += colWidth;
                            weekColumnRects[k] = new RectF(columnLeft, weekGrid.top,
                                    x - paddingLeft, weekGrid.bottom);
                        }
                    }
                    int days = lastDay - firstDay + 1;
                    for (int column = 0; column < days; column++) {
                        ArrayList<Event> allDayEvents = eventsByDay.get(firstDay + column);
                        RectF columnRect = weekColumnRects[column];
                        Context context = this.context;

                        ArrayList<EventLayoutNode> layoutNodeList = new ArrayList<>();
                        // The day's full list is read again from eventsByDay. All-day events are
                        // skipped below because they were drawn in the row above.
                        if (allDayEvents == null || allDayEvents.size() == 0) {
                            continue;
                        }
                        int size = allDayEvents.size();
                        ArrayList<EventLayoutNode> eventLayoutNodeList = new ArrayList<>();
                        for (int i = 0; i < size; ++i) {
                            Event currentEvent = allDayEvents.get(i);
                            if (currentEvent.allDay) {
                                continue;
                            }
                            // For every overlapping pair, increment is called on both the new node
                            // and the earlier one.
                            EventLayoutNode currentNode = new EventLayoutNode(currentEvent, columnRect, context);
                            int nodeSize = eventLayoutNodeList.size();
                            for (int j = 0; j < nodeSize; ++j) {
                                EventLayoutNode prevNode = eventLayoutNodeList.get(j);
                                if (currentNode.overlaps(prevNode)) {
                                    currentNode.increment();
                                    prevNode.increment();
                                }
                            }
                            eventLayoutNodeList.add(currentNode);
                        }
                        if (eventLayoutNodeList.size() == 0) {
                            continue;
                        }
                        // Nodes are sorted by EventLayoutNode's natural order before insertion.
                        Collections.sort(eventLayoutNodeList);
                        // Insert each node into the first root that accepts it, else start a new root.
                        layoutNodeList.add(eventLayoutNodeList.get(0));
                        int eventNodeSize = eventLayoutNodeList.size();
                        for (int i = 1; i < eventNodeSize; ++i) {
                            boolean isInserted = false;
                            int nodeSize = layoutNodeList.size();
                            for (int j = 0; j < nodeSize; ++j) {
                                EventLayoutNode jPrevNode = layoutNodeList.get(j);
                                if (jPrevNode.insert(eventLayoutNodeList.get(i))) {
                                    isInserted = true;
                                    break;
                                }
                            }
                            if (!isInserted) {
                                layoutNodeList.add(eventLayoutNodeList.get(i));
                            }
                        }

                        int size2 = layoutNodeList.size();
                        for (int j = 0; j < size2; ++j) {
                            EventLayoutNode node = layoutNodeList.get(j);
                            // draw is called only on the root nodes collected in layoutNodeList.
                            node.draw(canvas, 0f, 0);
                        }

                    }
                }
            }

            break;
            case 2: {
                // The month page is 2970 units wide.
                unitScale = canvas.getWidth() / 2970f;
                float scale = unitScale;
                for (int i = 1; i <= 7; i++) {
                    dayNames[i - 1] = DateUtils.getDayOfWeekString(i,
                            DateUtils.LENGTH_LONG);
                }
                // This size gives way to drawMonthHeader's 56 units before the title is measured
                // for the legend.
                textPaint.setTextSize(canvas.getWidth() / 37.5f);
                if (context == null || currentDate == null) {
                    break;
                }
                int width = canvas.getWidth();
                String text = formatDateTitle(context, currentDate,
                        DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY);
                float headerBottom = drawMonthHeader(canvas, text, scale);

                int duration = getDuration();
                TreeSet<PrintActivity.CalendarInfo2> sortedCalendarInfos = new TreeSet<>();

                for (int k = 0; k < duration; k++) {
                    ArrayList<Event> events = eventsByDay.get(firstDay + k);
                    if (events != null) {
                        for (Event event : events) {

                            PrintEventUtils.adjustEventTime(firstDay + k, context, event);
                            PrintActivity.CalendarInfo2 calendarInfo2 = calendarMap.get(event.getCalendarId());
                            if (calendarInfo2 != null) {
                                sortedCalendarInfos.add(calendarInfo2);
                            }
                        }
                    }
                }

                float length = textPaint.measureText(text);
                float widthF = width;
                float chipsLeft = width * 192 / 2970f
                        + androidx.constraintlayout.motion.widget.q_2.b(widthF, 170, 2970, length);
                float chipsBottom = drawEventChips(canvas, scale * 41, sortedCalendarInfos, scale, chipsLeft);

                {
                    // Weekday names
                    float y = drawWeekdayRow(canvas, headerBottom < chipsBottom ? chipsBottom : headerBottom,
                            widthF * 48 / 2970f);
                    int width1 = canvas.getWidth();
                    int height = canvas.getHeight();

                    float gridWidth = width1;
                    float x = 48 * gridWidth / 2970f;
                    // MonthDisplayHelper takes the zero-based month from CalendarTime and the
                    // configured first day of the week.
                    int firstDayOfWeek = CalendarUtils.getFirstDayOfWeek2(context);
                    MonthDisplayHelper mHelper = new MonthDisplayHelper(currentDate.getYear(),
                            currentDate.getMonth(), firstDayOfWeek);

                    // getRowOf gives the zero-based row of the month's last day, so rowCount is
                    // the number of week rows; a last day in row 4 gives five rows.
                    int numRows = mHelper.getRowOf(mHelper.getNumberOfDaysInMonth());

                    float gridRight = gridWidth - x;
                    float gridBottom = height - x;
                    final RectF gridRect = new RectF(x, y, gridRight, gridBottom);

                    int rowCount = numRows + 1;
                    float rowHeight = (gridBottom - y) / rowCount;
                    float colWidth = gridRect.width() / 7;
                    float topY = gridRect.top;
                    Paint cellLinePaint = new Paint();
                    cellLinePaint.setStrokeWidth(1.0f);
                    cellLinePaint.setAlpha(THIRTY_TWO);

                    // rowCount + 1 horizontal lines bound the rows.
                    for (int i = 0; i <= rowCount; i++) {
                        canvas.drawLine(gridRect.left, topY, gridRect.right, topY, cellLinePaint);
                        topY += rowHeight;
                    }
                    float leftX = gridRect.left;
                    for (int i = 0; i <= 7; i++) {
                        canvas.drawLine(leftX, gridRect.top, leftX, gridRect.bottom, cellLinePaint);
                        leftX += colWidth;
                    }
                    textPaint.setAlpha(THIRTY_TWO);
                    Rect rect = new Rect();
                    textPaint.getTextBounds("0", 0, 1, rect);
                    final TextPaint dayPaint = createTextPaint(gridWidth * 28 / 2970f);
                    dayPaint.setAlpha(SIXTY_FOUR);

                    if (isRtl) {
                        dayPaint.setTextAlign(Paint.Align.RIGHT);
                    }
                    // Day numbers of the shown month are drawn opaque, those of neighbouring months faded
                    boolean firstDayFound = false;
                    for (int row = 0; row <= numRows; row++) {
                        for (int col = 0; col < 7; col++) {
                            RectF rectF = new RectF();
                            float includeDay = isRtl
                                    ? gridRight - (col + 1) * colWidth
                                    : col * colWidth + x;
                            rectF.left = includeDay;
                            rectF.top = row * rowHeight + y;
                            rectF.right = includeDay + colWidth;
                            rectF.bottom = (row + 1) * rowHeight + y;
                            int index = row * 7 + col;
                            dayCellRects[index] = rectF;
                            int dayNumber = mHelper.getDayAt(row, col);
                            // The first 1 seen starts the shown month: numbers become opaque from
                            // there, and firstDayIndex is set to one before its cell. The second 1
                            // starts the next month and fades again. Days before the first 1 keep
                            // the initial alpha 64.
                            if (dayNumber == 1) {
                                if (firstDayFound) {
                                    dayPaint.setAlpha(64);
                                    firstDayFound = false;
                                } else {
                                    dayPaint.setAlpha(255);
                                    firstDayIndex = index - 1;
                                    firstDayFound = true;
                                }
                            }
                            // Each day number is drawn 2 pixels in from the cell's start edge, one
                            // digit height below its top.
                            canvas.drawText(String.valueOf(CalendarUtils.formatNumber(dayNumber)),
                                    isRtl ? rectF.right - 2f : rectF.left + 2f,
                                    rectF.top + rect.height() + 1f,
                                    dayPaint);
                        }
                    }
                    // Each day of the range goes to cell firstDayIndex + day of month. If day 1 is
                    // at index 3, firstDayIndex is 2 and day 15 goes to index 17, which is row 2,
                    // column 3.
                    int eventDuration = lastDay - this.firstDay + 1;
                    textPaint.setColor(Color.BLACK);
                    for (int k = 0; k < eventDuration; ++k) {
                        int currDay = this.firstDay + k;

                        ArrayList<Event> events = new ArrayList<>();
                        ArrayList<Event> tempEvents = eventsByDay.get(currDay);
                        // Holidays are added only for days that already have an entry in
                        // eventsByDay.
                        if (tempEvents != null) {
                            events.addAll(tempEvents);
                            addHolidayEvents(currDay, events);
                            int size = events.size();
                            // At most seven slots per cell; the seventh shows "+N" when more remain
                            int l = 0;
                            while (l < size && l < 7) {
                                final Event event = events.get(l);
                                // l is incremented first, so the first slot starts one eighth of
                                // the cell down, leaving the top eighth for the day number.
                                l++;
                                int width2 = canvas.getWidth();
                                CalendarTime tempTime = new CalendarTime();
                                tempTime.set(getMillisForDay(currDay, timeZoneId));
                                int dayIndex = firstDayIndex + tempTime.getDay();

                                RectF rectF = dayCellRects[dayIndex];
                                Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
                                paint1.setColor(event.color);
                                paint1.setAlpha(THIRTY_TWO);

                                float slotWidth = width2;
                                float distant = slotWidth * 4 / 2970f;
                                // A cell holds eight equal strips, and each slot is one strip less
                                // a 4-unit gap.
                                float height1 = rectF.height() / 8;
                                RectF rectF2 = new RectF();
                                rectF2.left = rectF.left + distant;
                                rectF2.top = l * height1 + rectF.top;
                                rectF2.right = rectF.right - distant;
                                rectF2.bottom = rectF2.top + height1 - distant;
                                float width3 = canvas.getWidth() * 8f / 2970f;
                                canvas.drawRoundRect(rectF2, width3, width3, paint1);

                                TextPaint paint2 = createTextPaint(slotWidth * 28 / 2970f);

                                // With more than seven events the seventh slot shows "+" and size
                                // - 6, the number of events without a title. Ten events show six
                                // titles and "+4".
                                if (l == 7 && size > l) {
                                    if (isRtl) {
                                        paint2.setTextAlign(Paint.Align.RIGHT);
                                    }
                                    float XPos = isRtl ? rectF2.right - distant * 2 : rectF2.left + distant * 2;
                                    canvas.drawText("+" + (size - 6), XPos,
                                            getTextBaseline(rectF2.centerY()), paint2);
                                } else {
                                    String title = event.getTitle();
                                    StaticLayout eventLayout = PrintEventUtils.createEventLayout(title,
                                            (int) (rectF2.width() - distant * 2), paint2, 1f, false, 1, event);
                                    // Centers the one-line title vertically in its slot.
                                    float yOffset = (rectF2.height() - eventLayout.getHeight()) / 2f;
                                    canvas.save();
                                    canvas.translate(rectF2.left + distant * 2, rectF2.top + yOffset);
                                    eventLayout.draw(canvas);
                                    canvas.restore();
                                }

                            }
                        }
                    }

                }
            }

            break;
            default: {
                break;
            }
        }

        // super.onDraw runs after the page content.
        super.onDraw(canvas);
    }

    /**
     * Draws seven weekday names in equal cells starting at x2, mirrored in RTL, and returns the y
     * below the row plus a 48-unit gap. The first name is the configured first day of the week on
     * the month page and currentDate's weekday otherwise.
     */
    private float drawWeekdayRow(Canvas canvas, float offset, float x2) {
        float width1 = canvas.getWidth();
        float y = androidx.constraintlayout.motion.widget.q_2.b(width1, 64, 2970, offset);
        // The cells share the width between x2 and a 48-unit far margin.
        float subWidth = width1 - x2;
        float x = 48 * width1 / 2970f;
        float cellWidth = (subWidth - x) / 7;
        RectF weekRect = new RectF();
        // In RTL the first cell is the rightmost, and later cells move left.
        if (isRtl) {
            x2 = subWidth - cellWidth;
        }

        weekRect.left = x2;
        weekRect.top = y;
        weekRect.right = x2 + cellWidth;
        weekRect.bottom = androidx.constraintlayout.motion.widget.q_2.b(width1, 38, 2970, y);
        TextPaint p = createTextPaint(width1 * 28 / 2970f);
        p.setFakeBoldText(true);
        int j;
        if (viewType == 2) {
            j = CalendarUtils.getFirstDayOfWeek2(this.context) - 1;
        } else {
            j = currentDate.getWeekday();
        }
        for (int k = 0; k < 7; ++k) {
            if (k > 0) {
                if (isRtl) {
                    weekRect.right = weekRect.left;
                    weekRect.left = weekRect.right - cellWidth;
                } else {
                    weekRect.left = weekRect.right;
                    weekRect.right = weekRect.left + cellWidth;
                }
            }
            // j % 7 is made non-negative, so j = -1 maps to index 6.
            int x4 = j % 7;
            if (x4 < 0) {
                x4 += 7;
            }
            ++j;
            float w = textPaint.measureText(dayNames[x4]);

            canvas.drawText(dayNames[x4], (cellWidth - w) / 2 + weekRect.left,
                    getTextBaseline(weekRect.centerY()), p);
        }
        return weekRect.bottom + x;
    }

    // Draws the title at the top of the page and returns its bottom.
    private float drawMonthHeader(Canvas canvas, String text, float scale) {
        // The text is centered vertically on the band from 48 to 122 units. It starts 170 units
        // from the start edge, measured from the right in RTL.
        RectF rectHeader = new RectF();
        int length = canvas.getWidth();
        float startX = 170 * scale;
        rectHeader.left = startX;
        rectHeader.top = 48 * scale;
        rectHeader.right = startX;
        rectHeader.bottom = 122 * scale;

        // Leaves textPaint at 56 units, black and with this alignment, so later steps that use
        // textPaint inherit these settings.
        textPaint.setTextSize(56 * scale);
        textPaint.setColor(Color.BLACK);
        textPaint.setFakeBoldText(true);
        if (isRtl) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, length - rectHeader.left,
                    getTextBaseline(rectHeader.centerY()), textPaint);
        } else {
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(text, rectHeader.left,
                    getTextBaseline(rectHeader.centerY()), textPaint);
        }
        textPaint.setFakeBoldText(false);
        return 0 + rectHeader.bottom;
    }

    /**
     * Returns the baseline that centers the font's full height on y. With top -30 and bottom 8 the
     * result is y + 19 - 8 = y + 11.
     */
    private float getTextBaseline(float y) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return y + (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom;
    }

    /**
     * Sets textSize on the given paint as a side effect and returns the distance from the top to
     * the bottom of its font metrics.
     */
    private static float measureTextHeight(Paint textPaint, float textSize) {
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return fontMetrics.bottom - fontMetrics.top;
    }

    /**
     * Calendar.set with year, month and day keeps the current time of day. The same instant is
     * passed as start and end, so the text shows one date in the requested format.
     */
    private static String formatDateTitle(Context context, CalendarTime time,
                                          int formatFlags) {
        String timezone = CalendarUtils.getTimeZoneId(context, null);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        calendar.set(time.getYear(), time.getMonth(), time.getDay());
        long startMillis = calendar.getTimeInMillis();
        long endMillis = startMillis;
        return CalendarUtils.getDateRangeText(context, startMillis, endMillis, formatFlags);
    }

    /**
     * Millis for the Julian day in the given zone, as CalendarTime gives them after normalize.
     */
    private static long getMillisForDay(int julianDay, String timezone) {
        CalendarTime time = new CalendarTime(timezone);
        time.setJulianDay(julianDay);
        return time.normalize();
    }

    /**
     * A new anti-aliased black fill paint on each call, so callers can change its alignment
     * without touching textPaint.
     */
    private static TextPaint createTextPaint(float textSize) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        return paint;
    }

    /**
     * True for a timed event placed in the last visible column when its group needs more columns
     * than are shown; that slot carries the "more" summary.
     */
    private boolean isOverflowEvent(Event event) {
        return !event.drawAsAllday() && event.getMaxColumns() > maxVisibleColumns &&
                event.getColumn() == moreColumn;
    }

    /**
     * With a nonzero aspect ratio the height is fixed to width times ratio, so 1000 × 1.414 gives
     * 1414. Otherwise the parent's spec is kept.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (aspectRatio != 0) {
            int newHeight = (int) (width * aspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
